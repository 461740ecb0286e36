/*
 * Handles the createUser action. It rejects a login name that already exists, then builds a User
 * from the CreateUserData body and passes it to the DAO's create call. It then reads the new user
 * back by login name and password and returns it as UserData. The create call's return value is
 * not used, so this read-back is what supplies the response, and anything other than exactly one
 * match fails the request with CREATE_FAIL. getReqDocExample and getRespDataJsonExample give
 * sample bodies for the API documentation.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.processor;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.data.CreateUserData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.data.UserData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.request.CreateUserRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 创建用户
 */
@Action(name = "createUser", title = "创建用户", funDesc = "创建DEM的用户。")
@RespData(clazz = UserData.class, type = 2, desc = "创建成功的用户(User)信息。")
@ReqData(clazz = CreateUserData.class, type = 2)
public class CreateUser extends UserProcessor
{				
	public CreateUser()
	{
		// The CreateUserRequest passed up here is the object doProcess later casts back to read
		// userData.
		super(new CreateUserRequest());
	}	
	
	public ServiceAnnotation.Operation getOperation()
	{
		return ServiceAnnotation.Operation.SET;
	}
	
	@Override
	protected void doProcess(BaseRequest baseReq)
	{
		// The cast relies on the constructor having passed a CreateUserRequest to the base class.
		CreateUserRequest myRequest = (CreateUserRequest)baseReq;
		
		// 1、是否存在重复用户名
		if (existUserName(myRequest.userData.loginName))
		{
			// A duplicate login name is rejected before createUser is called, so nothing is
			// written for it.
			ApiException.REJECT_REQUEST.throwException("user(" + myRequest.userData.loginName + ") already exist!");
		}

		// 2、创建
		userDao.createUser(getUser(myRequest.userData));

		// 3、查询已创建的用户
		User user = getUser(myRequest.userData.loginName, myRequest.userData.pwd);
		if (null == user)
		{
			// A null list, no match, or more than one match all count as a failed create here.
			ApiException.CREATE_FAIL.throwException("user", myRequest.userData.loginName);
		}

		UserData myData = GetUser.getUserData(user);

		processOnSuccess(myData);
	}
	
	private boolean existUserName(String loginName)
	{
		// Counts the users whose login name matches. Any count above zero means the name is taken;
		// a count of zero means it is free.
		UserFilter filter = new UserFilter();
		// 按登录名过滤
		filter.setFilterType(2);
		filter.setFilterString(loginName);

		if(userDao.getUserCount(Arrays.asList(filter)) > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private User getUser(CreateUserData data)
	{
		// Builds the User to insert. enable is inverted into forbidden, so null or true gives an
		// enabled user and only false forbids it. An empty or null sex falls back to 男.
		User user = new User();

		// 登录名
		user.setLoginName(data.loginName);

		// 真实姓名
		user.setRealName(data.realName);

		// 是否启用
		user.setForbidden(data.enable == null ? false : !data.enable);
		
		// 性别
		user.setSex(StringUtil.isEmpty(data.sex) ? "男" : data.sex);

		// 邮箱
		user.setEmail(data.email);

		// 手机号
		user.setCellPhone(data.phone);
		
		// 密码
		user.setNewPassword(data.pwd);

		// 角色
		Role role = new Role();
		// Only the role id is set; the Role object exists just to carry that id.
		role.setId(data.roleId);
		user.setRole(role);

		return user;
	}
	
	/**
	 * 查询已创建的用户
	 * @param loginName 用户名
	 * @param pwd 密码
	 * @return 唯一匹配的用户，否则为 null
	 */
	private User getUser(String loginName, String pwd)
	{
		// Two filters, login name and password, both given to one query, so a user must match both
		// to be found.
		List<UserFilter> filters = new ArrayList<>();
		// 按登录名过滤
		UserFilter userFilter = new UserFilter();
		userFilter.setFilterType(2);
		userFilter.setFilterString(loginName);
		filters.add(userFilter);
		
		// 按密码过滤
		userFilter = new UserFilter();
		userFilter.setFilterType(3);
		// The password filter takes pwd exactly as it came in the request body.
		userFilter.setFilterString(pwd);
		filters.add(userFilter);

		// The first two arguments are page size and page number, in the order GetUsers passes
		// them; here both are 0.
		List<User> userList = userDao.getUsers(0, 0, filters);
		if((userList == null) || (userList.size() != 1))
		{
			return null;
		}

		return userList.get(0);
	}
		
	/**
	 * API 文档输出工具中获取请求数据示例
	 */
	@Override
	public ReqDocExample getReqDocExample()
	{
		// The example body is CreateUserData serialized with the processor's documentation Gson,
		// so it shows the same field names the API reads.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("createUser");

		// Body
		CreateUserData userData = new CreateUserData();
		userData.email = "test@mail.example";
		userData.enable = true;
		userData.loginName = "test";
		userData.pwd = "049A126D86609A9E";
		userData.realName = "测试用户";
		userData.roleId = 1;
		userData.sex = "男";
		data.bodyJson = this.getDocGson().toJson(userData);

		return data;
	}
	
	/**
	 * API 文档输出工具中获取结果数据示例
	 */
	@Override
	public String getRespDataJsonExample()
	{
		// Fixed sample of a single UserData response, matching the example request body above.
		String str = "{\r\n" + 
				"        \"id\": 1672283088113,\r\n" + 
				"        \"loginName\": \"test\",\r\n" + 
				"        \"realName\": \"测试用户\",\r\n" + 
				"        \"sex\": \"男\",\r\n" + 
				"        \"enable\": true,\r\n" + 
				"        \"roleId\": 1,\r\n" + 
				"        \"type\": 2,\r\n" + 
				"        \"email\": \"test@mail.example\",\r\n" + 
				"        \"gmtCreate\": \"2022-12-29 11:04:47\"\r\n" + 
				"    }";
		
		return str;
	}
}
