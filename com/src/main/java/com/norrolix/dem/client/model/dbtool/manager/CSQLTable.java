/*
 * Query result table held as separate arrays of columns and rows, with helpers for counts and
 * column names.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.dem.client.model.BaseModel;

/**
 * 
 * 类名称：CSQLTable
 * 类描述：sql查询结果表
 * 
 */
@SuppressWarnings("serial")
public class CSQLTable extends BaseModel {
	private CSQLColumn[] columns;
	private CSQLRow[] rows;

	public CSQLColumn[] getColumns() {
		return columns;
	}

	public void setColumns(CSQLColumn[] columns) {
		this.columns = columns;
	}

	public CSQLRow[] getRows() {
		return rows;
	}

	public void setRows(CSQLRow[] rows) {
		this.rows = rows;
	}

	/**
	 * 获得结果列长度
	 * 
	 * @return int
	 */
	public int getColumnCount() {
		// Columns must have been set, because the count and name helpers read the array directly.
		return columns.length;
	}

	/**
	 * 获得结果列 列名
	 * 
	 * @return String[]
	 */
	public String[] getColumnNames() {
		// Names come out in column order, one per entry, so index i matches columns[i].
		String[] columnNames = new String[columns.length];
		int index = 0;
		for (CSQLColumn column : columns) {
			columnNames[index++] = column.getName();
		}
		return columnNames;
	}

	/**
	 * 获得结果 行长度
	 * 
	 * @return int
	 */
	public int getRowCount() {
		return rows.length;
	}
}
