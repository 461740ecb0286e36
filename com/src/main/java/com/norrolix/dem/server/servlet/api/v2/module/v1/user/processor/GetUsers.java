/*
 * Handles getUsers. GetUsersRequest decodes paging and the optional filter parameters into
 * filters. The DAO then returns one page of users and, for the same filters, the total count. Each
 * user is converted through GetUser.getUserData, and Page.getData combines the total, this page's
 * size and the requested page size and number into the page summary. The ReqParam constants
 * describe the accepted filter parameters for the API documentation.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.data.UsersData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.request.GetUsersRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

/**
 * 查询用户列表
 */
@Action(name = "getUsers", title = "查询用户列表", funDesc = "查询用户列表。")
@RespData(type = 1, clazz=UsersData.class, desc = "用户(User)列表。")
@ReqData(paging = true)
public class GetUsers extends UserProcessor
{	
	/**
	 * Paging parameter names, used to build the documentation request example below.
	 */
	public static final String REQ_PARAM_PAGE_NUM = "pageNum";
	public static final String REQ_PARAM_PAGE_SIZE = "pageSize";
	
	/**是否启用*/
	@ReqParam(desc = "####user@enable", require = false, sampleValue = "true", type = String.class)
	public static final String REQ_PARAM_ENABLE = "enable";
	
	/**性别：男、女*/
	@ReqParam(desc = "####user@sex", require = false, sampleValue = "男", type = String.class)
	public static final String REQ_PARAM_SEX = "sex";
	
	/**所属角色ID*/
	@ReqParam(desc = "所属角色ID。", require = false, sampleValue = "1", type = String.class)
	public static final String REQ_PARAM_ROLE_ID = "roleId";
	
	/**用户类型*/
	@ReqParam(desc = "####user@type", require = false, sampleValue = "1", type = String.class)
	public static final String REQ_PARAM_TYPE = "type";
	
	/**登录名的关键词，不区分大小写*/
	@ReqParam(desc = "登录名的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
	public static final String REQ_PARAM_LOGIN_NAME = "loginName";
	
	/**用户邮箱的关键词,不区分大小写*/
	@ReqParam(desc = "用户邮箱的关键词，不区分大小写。", require = false, sampleValue = "xx@xx", type = String.class)
	public static final String REQ_PARAM_EMAIL = "email";
	
	/**用户手机号的关键词,不区分大小写*/
	@ReqParam(desc = "用户手机号的关键词，不区分大小写。", require = false, sampleValue = "123xxx", type = String.class)
	public static final String REQ_PARAM_PHONE = "phone";
	
	public GetUsers()
	{
		super(new GetUsersRequest());
	}
	
	public ServiceAnnotation.Operation getOperation()
	{
		return ServiceAnnotation.Operation.GET;
	}
	
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception
	{
		GetUsersRequest myRequest = (GetUsersRequest)baseReq;
		// Both calls use the same filters, so users holds only the requested page while totalCount
		// covers every match. They are separate queries, so a write between them can make the two
		// disagree.
		List<User> users = userDao.getUsers(myRequest.pageSize, myRequest.pageNum, myRequest.filters);
		long totalCount = userDao.getUserCount(myRequest.filters);
		UsersData myData = new UsersData();
		for(User user : users)
		{
			myData.elements.add(GetUser.getUserData(user));
		}
		// users.size() is the number on this page and can be below pageSize on the last page. For
		// example, totalCount 2 with pageSize 10 and pageNum 1 gives size 2, as in the sample
		// response with totalPage 1 and number 1.
		Page page = Page.getData(totalCount, users.size(), myRequest.pageSize, myRequest.pageNum);
		myData.page = page;

		processOnSuccess(myData);
	}
	
	/**
	 * API 文档输出工具中获取请求数据示例
	 */
	@Override
	public ReqDocExample getReqDocExample()
	{	
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getUsers");

		// The example asks for page 1 with ten per page; the sample response numbers pages from 1
		// as well.
		data.pairs.add(new Pair(GetUsers.REQ_PARAM_PAGE_NUM, "1"));
		data.pairs.add(new Pair(GetUsers.REQ_PARAM_PAGE_SIZE, "10"));

		return data;
	}
	
	/**
	 * API 文档输出工具中获取结果数据示例
	 */
	@Override
	public String getRespDataJsonExample()
	{	
		// Fixed sample of two users fitting on one page, with a page block showing totalCount 2,
		// totalPage 1, size 2 and number 1.
		String str = "{\r\n" + 
				"        \"elements\": [\r\n" + 
				"            {\r\n" + 
				"                \"id\": 24565225,\r\n" + 
				"                \"loginName\": \"admin\",\r\n" + 
				"                \"realName\": \"超级管理员\",\r\n" + 
				"                \"sex\": \"男\",\r\n" + 
				"                \"enable\": true,\r\n" + 
				"                \"roleId\": 3,\r\n" + 
				"                \"type\": 1,\r\n" + 
				"                \"email\": \"\",\r\n" + 
				"                \"phone\": \"\",\r\n" + 
				"                \"gmtCreate\": \"2022-12-07 14:12:29\"\r\n" + 
				"            },\r\n" + 
				"            {\r\n" + 
				"                \"id\": 1670574921529,\r\n" + 
				"                \"loginName\": \"ptyh\",\r\n" + 
				"                \"realName\": \"pptt\",\r\n" + 
				"                \"sex\": \"女\",\r\n" + 
				"                \"enable\": true,\r\n" + 
				"                \"roleId\": 1,\r\n" + 
				"                \"type\": 2,\r\n" + 
				"                \"email\": \"\",\r\n" + 
				"                \"phone\": \"\",\r\n" + 
				"                \"gmtCreate\": \"2022-12-09 16:35:20\"\r\n" + 
				"            }\r\n" + 
				"        ],\r\n" + 
				"        \"page\": {\r\n" + 
				"            \"totalCount\": 2,\r\n" + 
				"            \"totalPage\": 1,\r\n" + 
				"            \"size\": 2,\r\n" + 
				"            \"number\": 1\r\n" + 
				"        }\r\n" + 
				"    }";
		
		return str;
	}
}
