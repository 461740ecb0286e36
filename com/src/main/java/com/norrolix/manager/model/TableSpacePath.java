package com.norrolix.manager.model;

public class TableSpacePath extends DatabaseObject {
	private boolean temp;
	private TableSpace ts;

	public boolean isTemp() {
		return temp;
	}

	public void setTemp(boolean temp) {
		this.temp = temp;
	}

	public TableSpace getTs() {
		return ts;
	}

	public void setTs(TableSpace ts) {
		this.ts = ts;
	}
}
