/*
 * Answers a getRole call by loading one role by its id, failing through checkGetNull when none is
 * found, and replying with it as RoleData through processOnSuccess. The static getRoleData copies
 * a Role into RoleData. GetRoles and ModifyRole also use it, so a change there changes all three
 * responses. getReqDocExample and getRespDataJsonExample only supply sample text for the generated
 * docs.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.data.DemPermissionData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.data.RoleData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.HashMap;

/**
 * <p>
 * 查询角色
 * </p>
 * 
 */
@Action(name = "getRole", title = "查询角色信息", funDesc = "查询DEM角色的详细信息。")
@RespData(type = 2, clazz = RoleData.class, desc = "角色(Role)信息。")
public class GetRole extends RoleProcessor {
	/**
	 * Request parameter holding the role id; the doc example sends it as "2".
	 */
	@ReqParam(desc = "角色ID。", require = true, sampleValue = "1", type = Long.class)
	static public final String REQ_PARAM_ID = "id";

	public GetRole() {
		super(new GetByIdRequest(2));
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		GetByIdRequest myRequest = (GetByIdRequest) baseReq;

		// The id arrives as a string, so a non-numeric value such as "abc" makes Long.parseLong
		// throw NumberFormatException before any lookup.
		Role role = roleDao.getRoleByID(Long.parseLong(myRequest.id));
		checkGetNull(role, Role.class, myRequest.id);

		RoleData myData = getRoleData(role);

		this.processOnSuccess(myData);
	}

	/**
	 * Calls role.getPermission() three times with no null check, so a role without a permission
	 * object throws NullPointerException here.
	 */
	public static RoleData getRoleData(Role role) {
		RoleData data = new RoleData();
		data.description = role.getDesc();
		data.name = role.getName();
		data.id = role.getId();
		DemPermissionData permission = new DemPermissionData();
		permission.otherPrivilage = role.getPermission().otherPrivilage;
		permission.sysPrivilage = role.getPermission().sysPrivilage;
		// The cast needs the map from getPermissions to be a HashMap at run time, or it throws
		// ClassCastException. The same map object is assigned, not a copy of it.
		permission.permissions = (HashMap<String, Integer>) role.getPermission().getPermissions();
		data.permission = permission;
		data.type = role.getType();
		return data;
	}

	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample data = ApiV2Util.getInitReqDocExample("getRole");
		data.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "2"));
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		String example = "{\r\n" +
				"        \"id\": 2,\r\n" +
				"        \"name\": \"高级用户\",\r\n" +
				"        \"description\": \"拥有除系统管理模块外其他模块的读写权限\",\r\n" +
				"        \"type\": 1,\r\n" +
				"        \"permission\": {\r\n" +
				"            \"sysPrivilage\": 0,\r\n" +
				"            \"otherPrivilage\": 7,\r\n" +
				"            \"permissions\": {}\r\n" +
				"        }\r\n" +
				"    }";
		return example;
	}
}
