/*
 * Creates a role from a JSON body: getRole maps ReqRoleData onto a client Role, existRoleName
 * rejects a taken name, the DAO stores the role, and the stored record is read back and returned
 * as RoleData. The name check runs before createRole so a duplicate never reaches storage.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor;

import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.RoleFilter;
import com.norrolix.dem.server.dao.admin.IRoleDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqData;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.data.DemPermissionData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.data.ReqRoleData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.data.RoleData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.request.CreateRoleRequest;
import com.norrolix.dem.shared.DemPermission;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.Arrays;
import java.util.List;

/**
 * 功能：创建role。
 */
@Action(name = "createRole", title = "创建角色", funDesc = "创建DEM的角色。")
@RespData(clazz = RoleData.class, type = 2, desc = "创建成功的角色(Role)信息。")
@ReqData(clazz = ReqRoleData.class, type = 2)
public class CreateRole extends RoleProcessor {

	public CreateRole() {
		super(new CreateRoleRequest());
	}
	
	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.SET;
	}
	
	
	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		CreateRoleRequest myRequest = (CreateRoleRequest) baseReq;
		Role newRole = getRole(myRequest.data);
		// The result is ignored; a duplicate name ends the request by exception before anything is
		// stored.
		existRoleName(roleDao, newRole.getName());
		long roleId = roleDao.createRole(newRole);
		// Reading back by the returned id makes the response show what was stored, including the
		// assigned id.
		Role role = roleDao.getRoleByID(roleId);
		if (role == null) {
			ApiException.CREATE_FAIL.throwException("role", newRole.getName());
		}
		RoleData myData = GetRole.getRoleData(role);
		processOnSuccess(myData);
	}

	/**
	 * @return role
	 */
	public static Role getRole(ReqRoleData data) {
		// Requires data.permission to be set, since it is dereferenced below. Example: name test
		// with only sysPrivilage 3 gives a type 2 role with otherPrivilage 0 and an empty
		// permission map, as in the response sample.
		Role role = new Role();
		role.setDesc(data.description);
		role.setName(data.name);
		// Fixed regardless of caller, since the request shape has no type field.
		role.setType(2);
		DemPermission permission = new DemPermission();
		permission.sysPrivilage = data.permission.sysPrivilage;
		permission.otherPrivilage = data.permission.otherPrivilage;
		permission.getPermissions().putAll(data.permission.permissions);
		role.setPermission(permission);
		return role;
	}

	/**
	 * Selects roles through a name RoleFilter and throws REJECT_REQUEST on any hit; otherwise it
	 * returns false, so callers rely on the exception, not the result.
	 */
	public static boolean existRoleName(IRoleDao roleDao, String name) {
		RoleFilter roleFilter = new RoleFilter();
		// filter by name
		roleFilter.setFilterType(3);
		roleFilter.setFilterStr(name);
		List<Role> roleList = roleDao.getRoles(0, 0, Arrays.asList(roleFilter));
		if (roleList.size() > 0) {
			ApiException.REJECT_REQUEST.throwException("role(" + name + ") already exist!");
		}
		return false;
	}
	
	/********************************************************************************************
	 * doc data
	 ********************************************************************************************/
	@Override
	public ReqDocExample getReqDocExample() {
		// Only sysPrivilage is set, so otherPrivilage stays 0 and the permissions map stays empty
		// in the example object.
		ReqDocExample data = ApiV2Util.getInitReqDocExample("createRole");
		ReqRoleData roleData = new ReqRoleData();
		roleData.name = "test";
		roleData.description = "测试数据";
		DemPermissionData permissions = new DemPermissionData();
		roleData.permission = permissions;
		roleData.permission.sysPrivilage = 3;
		data.bodyJson = this.getDocGson().toJson(roleData);
		return data;
	}

	@Override
	public String getRespDataJsonExample() {
		// Fixed sample, not generated, that matches the request example once getRole applies type
		// 2.
		String str = "{\r\n" + 
				"        \"id\": 1675652195400,\r\n" + 
				"        \"name\": \"test\",\r\n" + 
				"        \"description\": \"测试数据\",\r\n" + 
				"        \"type\": 2,\r\n" + 
				"        \"permission\": {\r\n" + 
				"            \"sysPrivilage\": 3,\r\n" + 
				"            \"otherPrivilage\": 0,\r\n" + 
				"            \"permissions\": {}\r\n" + 
				"        }\r\n" + 
				"    }";
		return str;
	}
}
