/*
 * Handles modifyRole. The id parameter names the role to change, and the JSON body gives its new
 * name, description and permissions. doProcess loads the stored role and fails through
 * checkModifyNull if it is absent. It checks a changed name with CreateRole.existRoleName and
 * builds the replacement in getNewRole. It then passes the old and new roles to
 * roleDao.modifyRole, reads the role back and replies with GetRole.getRoleData. Roles of type 1
 * are refused inside getNewRole.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor;

import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.data.ReqRoleData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.data.RoleData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.request.ModifyRoleRequest;
import com.norrolix.dem.shared.DemPermission;
import com.norrolix.dem.shared.ServiceAnnotation;

import dm.jdbc.util.StringUtil;

/**
 * <p>
 * 修改角色
 * </p>
 * 
 */
@Action(name = "modifyRole", title = "修改角色", funDesc = "修改指定的DEM角色。")
@RespData(
		type = 2,
		clazz = RoleData.class, desc = "修改成功的角色(Role)信息。")
@ReqData(type = 2, 
		clazz = ReqRoleData.class)
public class ModifyRole extends RoleProcessor {
	/**
	 * Id of the role to modify. doProcess passes myRequest.id straight to getRoleByID and turns it
	 * into text only for the not-found report.
	 */
	@ReqParam(desc = "角色ID。", require = true, sampleValue = "1", type = Long.class)
	static public final String REQ_PARAM_ID = "id";

	public ModifyRole() {
		super(new ModifyRoleRequest());
	}

	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		ModifyRoleRequest myRequest = (ModifyRoleRequest) baseReq;

		Role oldRole = roleDao.getRoleByID(myRequest.id);
		checkModifyNull(oldRole, Role.class, String.valueOf(myRequest.id));

		// The name check runs only when the requested name differs from the stored one, so
		// resending a role's current name never tests it against itself. It runs before
		// getNewRole, so for a type 1 role with a new name the check still happens before the
		// refusal.
		if (!StringUtil.equals(oldRole.getName(), myRequest.data.name)) {
			CreateRole.existRoleName(roleDao, myRequest.data.name);
		}

		roleDao.modifyRole(oldRole, getNewRole(oldRole, myRequest.data));

		// The role is read back after the write instead of returning the in-memory newRole, so the
		// reply shows what roleDao stored.
		Role newRole = roleDao.getRoleByID(myRequest.id);

		RoleData myData = GetRole.getRoleData(newRole);

		this.processOnSuccess(myData);

	}

	/**
	 * Refuses roles of type 1 via REJECT_REQUEST before anything is built. Only description, name
	 * and permission come from the request; every other field is left as newRole.reset(oldRole)
	 * sets it.
	 */
	private Role getNewRole(Role oldRole, ReqRoleData data) {
		if(oldRole.getType() == 1) {
			ApiException.REJECT_REQUEST.throwException(new String[]{"cannot modify the default role!"});
		}
		Role newRole = new Role();
		newRole.reset(oldRole);
		newRole.setDesc(data.description);
		newRole.setName(data.name);
		// A fresh DemPermission is built, and the old role's permission object is not written to
		// here. The body must carry a permission object, or reading sysPrivilage throws
		// NullPointerException. Its permissions map entries are added with putAll.
		DemPermission permission = new DemPermission();
		permission.sysPrivilage = data.permission.sysPrivilage;
		permission.otherPrivilage = data.permission.otherPrivilage;
		permission.getPermissions().putAll(data.permission.permissions);
		newRole.setPermission(permission);
		return newRole;
	}


	@Override
	public ReqDocExample getReqDocExample() {

		ReqDocExample data = ApiV2Util.getInitReqDocExample("modifyRole");
		data.pairs.add(new Pair<String, String>(REQ_PARAM_ID, "1675308437262"));
		// Sample body without id or type: the id comes from the request parameter, and getNewRole
		// never reads a type from the body.
		data.bodyJson = "{\r\n" +
				"        \"name\": \"test\",\r\n" +
				"        \"description\": \"测试角色权限\",\r\n" +
				"        \"permission\": {\r\n" +
				"            \"sysPrivilage\": 0,\r\n" +
				"            \"otherPrivilage\": 0,\r\n" +
				"            \"permissions\": {\r\n" +
				"                \"AUDIT\": 3,\r\n" +
				"                \"DTS\": 3,\r\n" +
				"                \"INSPECT\": 7,\r\n" +
				"                \"UNDEPLOY\": 7,\r\n" +
				"                \"UD_SQL\": 7,\r\n" +
				"                \"UD_SCRIPT\": 7,\r\n" +
				"                \"ALERT\": 7,\r\n" +
				"                \"USER\": 7,\r\n" +
				"                \"ALERT_RULES\": 7,\r\n" +
				"                \"ROLE\": 7,\r\n" +
				"                \"BACKUP\": 7,\r\n" +
				"                \"RESOURCE_PKG\": 7,\r\n" +
				"                \"REDEPLOY\": 7,\r\n" +
				"                \"DASHBOARD\": 7,\r\n" +
				"                \"START_STOP\": 7,\r\n" +
				"                \"MANAGER\": 7,\r\n" +
				"                \"BATCH\": 7,\r\n" +
				"                \"DEPLOY\": 7,\r\n" +
				"                \"REPLACE\": 7,\r\n" +
				"                \"INSPECT_DB\": 7,\r\n" +
				"                \"SYSSTAT\": 7,\r\n" +
				"                \"RESOURCE\": 7,\r\n" +
				"                \"SYSCONFIG\": 7\r\n" +
				"            }\r\n" +
				"        }\r\n" +
				"    }";
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Sample reply for the body above. The id and type 2 belong to the stored role, while
		// AUDIT and DTS show the new value 3 from the request.
		String example = "{\r\n" +
				"        \"id\": 1675308437262,\r\n" +
				"        \"name\": \"test\",\r\n" +
				"        \"description\": \"测试角色权限\",\r\n" +
				"        \"type\": 2,\r\n" +
				"        \"permission\": {\r\n" +
				"            \"sysPrivilage\": 0,\r\n" +
				"            \"otherPrivilage\": 0,\r\n" +
				"            \"permissions\": {\r\n" +
				"                \"AUDIT\": 3,\r\n" +
				"                \"DTS\": 3,\r\n" +
				"                \"INSPECT\": 7,\r\n" +
				"                \"UNDEPLOY\": 7,\r\n" +
				"                \"UD_SQL\": 7,\r\n" +
				"                \"UD_SCRIPT\": 7,\r\n" +
				"                \"ALERT\": 7,\r\n" +
				"                \"USER\": 7,\r\n" +
				"                \"ALERT_RULES\": 7,\r\n" +
				"                \"ROLE\": 7,\r\n" +
				"                \"BACKUP\": 7,\r\n" +
				"                \"RESOURCE_PKG\": 7,\r\n" +
				"                \"REDEPLOY\": 7,\r\n" +
				"                \"DASHBOARD\": 7,\r\n" +
				"                \"START_STOP\": 7,\r\n" +
				"                \"MANAGER\": 7,\r\n" +
				"                \"BATCH\": 7,\r\n" +
				"                \"DEPLOY\": 7,\r\n" +
				"                \"REPLACE\": 7,\r\n" +
				"                \"INSPECT_DB\": 7,\r\n" +
				"                \"SYSSTAT\": 7,\r\n" +
				"                \"RESOURCE\": 7,\r\n" +
				"                \"SYSCONFIG\": 7\r\n" +
				"            }\r\n" +
				"        }\r\n" +
				"    }";
		return example;
	}

}
