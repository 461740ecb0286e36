package com.norrolix.manager.model;

public class TableSpaceIndex extends DatabaseObject {
	private boolean fbi;
	private boolean global;
	private TableSpace tableSpace;

	public void setFbi(boolean fbi) {
		this.fbi = fbi;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public void setTableSpace(TableSpace tableSpace) {
		this.tableSpace = tableSpace;
	}
}
