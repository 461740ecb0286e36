package com.norrolix.audit;

import java.io.Serializable;

/**
 * One database audit record, as read from audit files by the native analyser or from the
 * repository; the field names are also the keys of its JSON form.
 */
public class AuditRecord implements Serializable {
	private int userId;
	private String userName;
	private int roleId;
	private String roleName;
	private String ip;
	private int schId;
	private String schName;
	private int objId;
	private String objName;
	private int optType;
	private int succFlag;
	private String statement;
	private String desc;
	private String time;
	private String mac;
	private int hpcSeqNo;
	private String userMarkStr;
	private String objMarkStr;
	private String markSource;

	public AuditRecord() {
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getSchId() {
		return schId;
	}

	public void setSchId(int schId) {
		this.schId = schId;
	}

	public String getSchName() {
		return schName;
	}

	public void setSchName(String schName) {
		this.schName = schName;
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public int getOptType() {
		return optType;
	}

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public int getSuccFlag() {
		return succFlag;
	}

	public void setSuccFlag(int succFlag) {
		this.succFlag = succFlag;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getHpcSeqNo() {
		return hpcSeqNo;
	}

	public void setHpcSeqNo(int hpcSeqNo) {
		this.hpcSeqNo = hpcSeqNo;
	}

	public String getUserMarkStr() {
		return userMarkStr;
	}

	public void setUserMarkStr(String userMarkStr) {
		this.userMarkStr = userMarkStr;
	}

	public String getObjMarkStr() {
		return objMarkStr;
	}

	public void setObjMarkStr(String objMarkStr) {
		this.objMarkStr = objMarkStr;
	}

	public String getMarkSource() {
		return markSource;
	}

	public void setMarkSource(String markSource) {
		this.markSource = markSource;
	}
}
