package com.norrolix.dem.client.dialog.dbtool.manager;

/**
 * One name/value row of the column information table in ViewContentDialog.
 */
class ColumnInfo {

	private String infoName;

	private String infoValue;

	public String getInfoName() {
		return infoName;
	}

	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	public String getInfoValue() {
		return infoValue;
	}

	public void setInfoValue(String infoValue) {
		this.infoValue = infoValue;
	}
}
