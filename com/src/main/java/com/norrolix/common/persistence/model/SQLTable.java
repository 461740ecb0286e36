package com.norrolix.common.persistence.model;

import java.io.Serializable;

/**
 * 全部读入内存的查询结果：列与行
 */
public class SQLTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private SQLColumn[] columns;
	private SQLRow[] rows;

	public SQLTable() {
	}

	public SQLTable(SQLColumn[] columns, SQLRow[] rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public SQLColumn[] getColumns() {
		return columns;
	}

	public void setColumns(SQLColumn[] columns) {
		this.columns = columns;
	}

	public SQLRow[] getRows() {
		return rows;
	}

	public void setRows(SQLRow[] rows) {
		this.rows = rows;
	}

	public SQLRow getRow(int index) {
		return rows[index];
	}

	public int getRowCount() {
		return rows == null ? 0 : rows.length;
	}
}
