package com.norrolix.manager.model;

import com.norrolix.common.persistence.model.SQLColumn;

public class Column extends DatabaseObject {
	private SQLColumn sqlColumn;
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
}
