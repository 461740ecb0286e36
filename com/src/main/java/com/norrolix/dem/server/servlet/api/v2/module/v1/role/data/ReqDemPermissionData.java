/*
 * Request-side twin of DemPermissionData with identical fields, differing only in the method
 * attribute on each ObjField; ReqRoleData names it as the documented class while its field keeps
 * the DemPermissionData type.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.HashMap;

/**
 * REST接口server直接使用的role权限配置信息，与client DemPermission的定义应该保持一致。
 */
@DataObj(name = "权限(Permission)")
public class ReqDemPermissionData implements Serializable {
	@ObjField(desc = "所有系统模块权限一致管理", sampleValue = "3", method = 2)
	public int sysPrivilage;
	@ObjField(desc = "任意模块权限一致", sampleValue = "3", method = 2)
	public int otherPrivilage;
	@ObjField(desc = "####role@permission_value", sampleValue = "{\"AUDIT\":7,\"DTS\":7}", method = 2)
	public HashMap<String, Integer> permissions = new HashMap<>();
}
