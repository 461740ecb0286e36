package com.norrolix.agent.plugin.smoke.exec;

import java.util.List;

/**
 * What {@link ResultComparator} keeps of one returned result set: column metadata and the rows (as
 * strings, or STRUCT objects).
 */
public class ResultSetInfo {

	private int columnCount;
	private String[] columnNames;
	private int[] columnTypes;
	private String[] columnTypeNames;
	private List<Object[]> actualResultSet;

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public int[] getColumnTypes() {
		return columnTypes;
	}

	public void setColumnTypes(int[] columnTypes) {
		this.columnTypes = columnTypes;
	}

	public String[] getColumnTypeNames() {
		return columnTypeNames;
	}

	public void setColumnTypeNames(String[] columnTypeNames) {
		this.columnTypeNames = columnTypeNames;
	}

	public List<Object[]> getActualResultSet() {
		return actualResultSet;
	}

	public void setActualResultSet(List<Object[]> actualResultSet) {
		this.actualResultSet = actualResultSet;
	}
}
