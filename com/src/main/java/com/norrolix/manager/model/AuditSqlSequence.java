package com.norrolix.manager.model;

public class AuditSqlSequence extends DatabaseObject {
	private String sqlStr;

	public String getSqlStr() {
		return sqlStr;
	}

	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}
}
