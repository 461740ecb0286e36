package com.norrolix.manager.model;

public class Context extends DatabaseObject {
	private String objName;
	private String objSchemaName;

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getObjSchemaName() {
		return objSchemaName;
	}

	public void setObjSchemaName(String objSchemaName) {
		this.objSchemaName = objSchemaName;
	}
}
