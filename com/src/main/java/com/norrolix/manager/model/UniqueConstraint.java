package com.norrolix.manager.model;

public class UniqueConstraint extends Constraint {
	private String[] columns;
	private Table table;

	public String[] getColumns() {
		return columns;
	}

	public void setColumns(String[] columns) {
		this.columns = columns;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}
}
