package com.norrolix.manager.model;

import java.io.Serializable;

public class DebugDatabaseObject implements Serializable {
	private String callSql;
	private DatabaseObject databaseObject;
	private String[] debugNames;
	private int debugObjType;
	private String debugSql;

	public String getCallSql() {
		return callSql;
	}

	public void setCallSql(String callSql) {
		this.callSql = callSql;
	}

	public DatabaseObject getDatabaseObject() {
		return databaseObject;
	}

	public void setDatabaseObject(DatabaseObject databaseObject) {
		this.databaseObject = databaseObject;
	}

	public String[] getDebugNames() {
		return debugNames;
	}

	public void setDebugNames(String[] debugNames) {
		this.debugNames = debugNames;
	}

	public int getDebugObjType() {
		return debugObjType;
	}

	public void setDebugObjType(int debugObjType) {
		this.debugObjType = debugObjType;
	}

	public String getDebugSql() {
		return debugSql;
	}

	public void setDebugSql(String debugSql) {
		this.debugSql = debugSql;
	}
}
