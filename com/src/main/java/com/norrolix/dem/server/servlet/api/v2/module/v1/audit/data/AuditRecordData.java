/*
 * Serializable record of one audit entry as the API returns it; the annotations carry descriptions
 * for the doc package, and the class has no logic of its own.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.audit.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "审计信息(AuditRecord)")
public class AuditRecordData implements Serializable {
	/**
	 * id is a primitive long, so a field that was never set reads 0 rather than null; the same
	 * holds for timestamp, status and loginUserId.
	 */
	@ObjField(desc = "审计信息ID。")
	public long id;
	
	@ObjField(desc = "审计信息时间戳。")
	public long timestamp;
	
	@ObjField(desc = "所属模块。")
	public String module;
	
	@ObjField(desc = "操作。")
	public String operation;
	
	@ObjField(desc = "执行接口。")
	public String interfaceName;
	
	@ObjField(desc = "####audit@status")
	public int status;
	
	@ObjField(desc = "错误消息。")
	public String errorMsg;
	
	@ObjField(desc = "登录用户ID。")
	public long loginUserId;
	
	@ObjField(desc = "登录用户名称。")
	public String loginUserName;
	
	@ObjField(desc = "登录用户IP。")
	public String loginIp;
	
	@ObjField(desc = "数据库。")
	public String database;
	
	@ObjField(desc = "数据库用户。")
	public String dbUser;
	
	@ObjField(desc = "执行SQL。")
	public String sql;
	
	@ObjField(desc = "备注。")
	public String description;
}
