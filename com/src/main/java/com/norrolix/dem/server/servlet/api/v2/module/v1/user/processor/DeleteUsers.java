/*
 * Handles deleteUsers. The ids parameter is decoded into a list of id strings, and every listed
 * user is checked first. The check rejects the request if any of them is a system user (type 1) or
 * the logged-in user; otherwise all listed users are removed in one DAO call, with the ids
 * converted to longs. The success response carries no data.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.request.DeleteObjectsRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.Arrays;
import java.util.List;

/**
 * 删除用户
 */
@Action(name="deleteUsers", title = "删除用户", funDesc ="删除指定的DEM用户。")
@RespData(type = 4)
public class DeleteUsers extends UserProcessor
{		
	/**DEM用户ID集合。*/
	@ReqParam(desc = "DEM用户ID集合，使用','间隔。", require = true, sampleValue = "1", type = String.class)
	public static final String REQ_PARAM_IDS = "ids";
	
	public DeleteUsers()
	{
		super(new DeleteObjectsRequest("long"));
	}
	
	public ServiceAnnotation.Operation getOperation()
	{
		return ServiceAnnotation.Operation.SET;
	}
	
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception
	{
		DeleteObjectsRequest myRequest = (DeleteObjectsRequest)baseReq;

		// The check is made before deleteUsers so that a rejection comes before anything is
		// removed.
		check(userDao, myRequest.ids);

		userDao.deleteUsers(ApiV2Util.getLongList(myRequest.ids));

		processOnSuccess();
	}
	
	/**
	 * 校验，系统用户和当前用户不能删除。
	 */
	private void check(IUserDao userDao, List<String> UserIds)
	{
		UserFilter systemFilter = new UserFilter();
		// 按ID集合过滤
		systemFilter.setFilterType(8);
		// The ids are joined into one string for filter type 8, so one query fetches every listed
		// user. An id that matches no user is not returned and so is never checked.
		systemFilter.setFilterString(StringUtil.join(UserIds.toArray()));
		List<User> systemUsers = userDao.getUsers(0, 0, Arrays.asList(systemFilter));
		for(User user : systemUsers)
		{
			// 类型 1 为系统用户
			if((user.getType() == 1) || (user.getId() == this.loginUser.getId()))
			{
				ApiException.REJECT_REQUEST.throwException("cannot delete system user or current user.");
			}
		}
	}
	
	/**
	 * API 文档输出工具中获取请求数据示例
	 */
	@Override
	public ReqDocExample getReqDocExample()
	{
		ReqDocExample data = ApiV2Util.getInitReqDocExample("deleteUsers");
		data.pairs.add(new Pair(DeleteUsers.REQ_PARAM_IDS, "10000"));
		
		return data;
	}
	
	/**
	 * API 文档输出工具中获取结果数据示例
	 */
	@Override
	public String getRespDataJsonExample()
	{
		// Empty, because this action returns no data body.
		return "";
	}
}
