package com.norrolix.manager.model;

public class TableSpaceTable extends DatabaseObject {
	private boolean externalTable;
	private TableSpace tableSpace;

	public boolean isExternalTable() {
		return externalTable;
	}

	public void setExternalTable(boolean externalTable) {
		this.externalTable = externalTable;
	}

	public void setTableSpace(TableSpace tableSpace) {
		this.tableSpace = tableSpace;
	}
}
