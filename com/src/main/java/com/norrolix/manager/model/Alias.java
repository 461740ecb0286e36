package com.norrolix.manager.model;

public class Alias extends DatabaseObject {
	private String baseDataType;
	private String scale;
	private String size;

	public String getBaseDataType() {
		return baseDataType;
	}

	public void setBaseDataType(String baseDataType) {
		this.baseDataType = baseDataType;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
