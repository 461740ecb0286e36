/*
 * Answers a getRoles call with one page of roles plus paging figures. doProcess takes the filters,
 * page size and page number already held in GetRolesRequest. It asks roleDao for that page and for
 * the total count under the same filters, and converts each role with GetRole.getRoleData. It
 * wraps the list and the Page data in RolesData for processOnSuccess. The name, description and
 * type constants are documented as optional filters, while the page constants name the paging
 * parameters.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.Page;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.data.RolesData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.request.GetRolesRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.List;

/**
 * <p>
 * 查询角色列表
 * </p>
 * 
 */
@Action(name = "getRoles", title = "查询角色列表", funDesc = "查询角色列表。")
@RespData(type = 1, clazz = RolesData.class, desc = "角色(Role)列表。")
@ReqData(paging = true)
public class GetRoles extends RoleProcessor {
	static public final String REQ_PARAM_PAGE_NUM = "pageNum";
	static public final String REQ_PARAM_PAGE_SIZE = "pageSize";

	@ReqParam(desc = "角色名称的关键词，不区分大小写。", require = false, sampleValue = "foo", type = String.class)
	static public final String REQ_PARAM_NAME = "name";

	@ReqParam(desc = "描述的关键字，不区分大小写。", require = false, sampleValue = "test", type = String.class)
	static public final String REQ_PARAM_DESCRIPTION = "description";

	@ReqParam(desc="####role@type", require = false, sampleValue = "1", type = String.class)
	static public final String REQ_PARAM_TYPE = "type";

	public GetRoles() {
		super(new GetRolesRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {

		GetRolesRequest myRequest = (GetRolesRequest) baseReq;

		// Note the argument order: page size comes before page number. The same filters object
		// goes to both DAO calls, so the count covers the filtered set and not every role.
		List<Role> roles = roleDao.getRoles(myRequest.pageSize, myRequest.pageNum, myRequest.filters);
		long totalCount = roleDao.getRoleCount(myRequest.filters);

		RolesData myData = new RolesData();

		// An empty page leaves elements empty, but page is still built from the count. Each
		// element goes through the converter getRole uses, so both calls render a role the same
		// way.
		for (Role role : roles) {
			myData.elements.add(GetRole.getRoleData(role));
		}

		// totalCount is the number of matches across all pages, while roles.size() is only this
		// page's length. In the response example two roles match on the first page, giving
		// totalCount 2, size 2, number 1 and totalPage 1.
		myData.page = Page.getData(totalCount, roles.size(), myRequest.pageSize, myRequest.pageNum);

		this.processOnSuccess(myData);
	}

	@Override
	public ReqDocExample getReqDocExample() {
		// Doc example: the first page of ten roles whose name matches the sample keyword.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getRoles");
		data.pairs.add(new Pair<String, String>(REQ_PARAM_PAGE_NUM, "1"));
		data.pairs.add(new Pair<String, String>(REQ_PARAM_PAGE_SIZE, "10"));
		data.pairs.add(new Pair<String, String>(REQ_PARAM_NAME, "管理"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Sample reply with two roles. The first has an empty permissions map but non-zero
		// sysPrivilage and otherPrivilage. The second has both privileges at 0 and a filled map,
		// so the docs show both shapes.
		String example = "{\r\n" +
				"        \"elements\": [\r\n" +
				"            {\r\n" +
				"                \"id\": 3,\r\n" +
				"                \"name\": \"管理员\",\r\n" +
				"                \"description\": \"拥有包括系统管理模块在内的所有模块的读写权限\",\r\n" +
				"                \"type\": 1,\r\n" +
				"                \"permission\": {\r\n" +
				"                    \"sysPrivilage\": 7,\r\n" +
				"                    \"otherPrivilage\": 7,\r\n" +
				"                    \"permissions\": {}\r\n" +
				"                }\r\n" +
				"            },\r\n" +
				"            {\r\n" +
				"                \"id\": 1675308437262,\r\n" +
				"                \"name\": \"管理test\",\r\n" +
				"                \"description\": \"测试角色权限\",\r\n" +
				"                \"type\": 2,\r\n" +
				"                \"permission\": {\r\n" +
				"                    \"sysPrivilage\": 0,\r\n" +
				"                    \"otherPrivilage\": 0,\r\n" +
				"                    \"permissions\": {\r\n" +
				"                        \"AUDIT\": 7,\r\n" +
				"                        \"DTS\": 7,\r\n" +
				"                        \"INSPECT\": 7,\r\n" +
				"                        \"UNDEPLOY\": 7,\r\n" +
				"                        \"UD_SQL\": 7,\r\n" +
				"                        \"UD_SCRIPT\": 7,\r\n" +
				"                        \"ALERT\": 7,\r\n" +
				"                        \"USER\": 7,\r\n" +
				"                        \"ALERT_RULES\": 7,\r\n" +
				"                        \"ROLE\": 7,\r\n" +
				"                        \"BACKUP\": 7,\r\n" +
				"                        \"RESOURCE_PKG\": 7,\r\n" +
				"                        \"REDEPLOY\": 7,\r\n" +
				"                        \"DASHBOARD\": 7,\r\n" +
				"                        \"START_STOP\": 7,\r\n" +
				"                        \"MANAGER\": 7,\r\n" +
				"                        \"BATCH\": 7,\r\n" +
				"                        \"DEPLOY\": 7,\r\n" +
				"                        \"REPLACE\": 7,\r\n" +
				"                        \"INSPECT_DB\": 7,\r\n" +
				"                        \"SYSSTAT\": 7,\r\n" +
				"                        \"RESOURCE\": 7,\r\n" +
				"                        \"SYSCONFIG\": 7\r\n" +
				"                    }\r\n" +
				"                }\r\n" +
				"            }\r\n" +
				"        ],\r\n" +
				"        \"page\": {\r\n" +
				"            \"totalCount\": 2,\r\n" +
				"            \"totalPage\": 1,\r\n" +
				"            \"size\": 2,\r\n" +
				"            \"number\": 1\r\n" +
				"        }\r\n" +
				"    }";
		return example;
	}

}
