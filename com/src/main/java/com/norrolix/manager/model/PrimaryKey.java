package com.norrolix.manager.model;

public class PrimaryKey extends Key {
	private Table table;

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}
}
