package com.norrolix.dem.client.dialog.dbtool.manager;

/**
 * One name/value row of ConstraintPropertyTable.
 */
class ConstraintPropertyModel {

	private String propName;

	private String propValue;

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getPropValue() {
		return propValue;
	}

	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}
}
