/*
 * Handles getUser. The id parameter is parsed as a long and the user is loaded by that id; a
 * missing user is reported through checkGetNull, and a found one is turned into UserData. The
 * static getUserData conversion is also used by CreateUser and GetUsers, so changing it changes
 * all three responses.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.data.UserData;
import com.norrolix.dem.shared.ServiceAnnotation;

/**
 * 查询用户信息
 */
@Action(name = "getUser", title = "查询用户信息", funDesc = "查询DEM用户的详细信息。")
@RespData(type = 2, clazz = UserData.class, desc = "用户(User)信息。")
public class GetUser extends UserProcessor
{	
	/**用户ID。*/
	@ReqParam(desc = "用户ID。", require = true, sampleValue = "1", type = Long.class)
	public static final String REQ_PARAM_ID = "id";
	
	public GetUser()
	{
		super(new GetByIdRequest(2));
	}
	
	public ServiceAnnotation.Operation getOperation()
	{
		return ServiceAnnotation.Operation.GET;
	}
	
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception
	{
		GetByIdRequest myRequest = (GetByIdRequest)baseReq;
		// Long.parseLong throws NumberFormatException for an empty or non-numeric id. The original
		// id string is kept for the not-found message below.
		User user = userDao.getUserByID(Long.parseLong(myRequest.id));
		checkGetNull(user, User.class, myRequest.id);
		UserData myData = getUserData(user);
		processOnSuccess(myData);
	}
	
	/**
	 * API 文档输出工具中获取请求数据示例
	 */
	@Override
	public ReqDocExample getReqDocExample()
	{
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getUser");
		data.pairs.add(new Pair(GetUser.REQ_PARAM_ID, "24565225"));
		
		return data;
	}
	
	/**
	 * API 文档输出工具中获取结果数据示例
	 */
	@Override
	public String getRespDataJsonExample()
	{		
		// The sample shows type 1, the value DeleteUsers treats as a system user.
		String str = "{\r\n" + 
				"        \"id\": 24565225,\r\n" + 
				"        \"loginName\": \"admin\",\r\n" + 
				"        \"realName\": \"超级管理员\",\r\n" + 
				"        \"sex\": \"男\",\r\n" + 
				"        \"enable\": true,\r\n" + 
				"        \"roleId\": 3,\r\n" + 
				"        \"type\": 1,\r\n" + 
				"        \"email\": \"\",\r\n" + 
				"        \"phone\": \"\",\r\n" + 
				"        \"gmtCreate\": \"2022-12-07 14:12:29\"\r\n" + 
				"    }";
		
		return str;
	}
	
	/**
	 * Requires user.getRole() to be non-null, since the roleId line calls getId on it. A forbidden
	 * user comes out with enable false, and any other user with true.
	 */
	public static UserData getUserData(User user)
	{
		UserData data = new UserData();
		data.id = user.getId();
		data.loginName = user.getLoginName();
		data.realName = user.getRealName();
		data.sex = user.getSex();
		data.enable = !user.isForbidden();
		data.roleId = user.getRole().getId();
		data.type = user.getType();
		data.email = user.getEmail();
		data.phone = user.getCellPhone();
		data.gmtCreate = user.getGmtCreate();
		
		return data;
	}
}
