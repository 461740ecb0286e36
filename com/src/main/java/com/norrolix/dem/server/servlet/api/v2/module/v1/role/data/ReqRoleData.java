/*
 * Body of a createRole request; it has no id or type because CreateRole.getRole fixes the type and
 * the stored id comes back from the DAO.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

/** 
 * REST接口server直接使用的role配置信息，与client Role的定义应该保持一致。
 */
@DataObj(name = "角色(Role)")
public class ReqRoleData implements Serializable {
	@ObjField(desc = "角色名称。", sampleValue = "foo", method = 2)
	public String name;
	@ObjField(desc = "描述。", sampleValue = "test", method = 2)
	public String description;
	@ObjField(desc = "权限(Permission)。", clazz = ReqDemPermissionData.class, method = 2)
	public DemPermissionData permission;
}
