package com.norrolix.manager.model;

public class Keys extends DatabaseObject {
	private Table table;

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}
}
