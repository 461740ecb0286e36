package com.norrolix.manager.model;

import java.io.Serializable;

public class AuditRecord implements Serializable {
	private String dateTime;
	private String desc;
	private String ip;
	private String objId;
	private String objName;
	private String operation;
	private String schId;
	private String schName;
	private String sql;
	private String succFlag;
	private String userId;
	private String userName;

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setSchId(String schId) {
		this.schId = schId;
	}

	public void setSchName(String schName) {
		this.schName = schName;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void setSuccFlag(String succFlag) {
		this.succFlag = succFlag;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
