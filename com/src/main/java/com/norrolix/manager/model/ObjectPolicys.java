package com.norrolix.manager.model;

public class ObjectPolicys extends DatabaseObject {
	private long colID;
	private String colName;
	private long objID;
	private String objType;

	public long getColID() {
		return colID;
	}

	public void setColID(long colID) {
		this.colID = colID;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public long getObjID() {
		return objID;
	}

	public void setObjID(long objID) {
		this.objID = objID;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}
}
