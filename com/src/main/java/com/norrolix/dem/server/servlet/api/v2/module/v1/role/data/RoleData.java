/*
 * Role as returned by createRole, built from the stored Role by GetRole.getRoleData after the DAO
 * re-reads it; unlike ReqRoleData it adds id and type.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/** 
 * REST接口server直接使用的role配置信息，与client Role的定义应该保持一致。
 */
@DataObj(name = "角色(Role)")
public class RoleData implements Serializable {
	@ObjField(desc = "角色ID。")
	public long id;
	@ObjField(desc = "角色名称。")
	public String name;
	@ObjField(desc = "描述。")
	public String description;
	@ObjField(desc = "####role@type")
	public int type;
	@ObjField(desc = "权限(Permission)。", clazz = DemPermissionData.class)
	public DemPermissionData permission;
}
