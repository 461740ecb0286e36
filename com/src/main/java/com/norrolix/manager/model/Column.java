package com.norrolix.manager.model;

import com.norrolix.common.persistence.model.SQLColumn;

public class Column extends DatabaseObject {
	private SQLColumn sqlColumn = new SQLColumn();
	private Table table;

	public SQLColumn getSqlColumn() {
		return sqlColumn;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	@Override
	public String getFullName() {
		return table == null ? super.getFullName() : table.getFullName() + "." + super.getFullName();
	}
}
