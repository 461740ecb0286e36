package com.norrolix.manager.model;

public class TableSpaceUser extends DatabaseObject {
	private TableSpace tableSpace;

	public void setTableSpace(TableSpace tableSpace) {
		this.tableSpace = tableSpace;
	}
}
