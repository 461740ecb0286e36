package com.norrolix.common.persistence.model;

import java.io.Serializable;

/**
 * 结果集的一行
 */
public class SQLRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object[] values;
	private long[] valuesLength;
	private String rowId;
	private int rowNumber;
	private int status;

	public SQLRow() {
		this(0);
	}

	public SQLRow(int columnCount) {
		values = new Object[columnCount];
		valuesLength = new long[columnCount];
	}

	public Object getValue(int index) {
		return values[index];
	}

	public void setValue(int index, Object value) {
		values[index] = value;
	}

	public int getColumnCount() {
		return values == null ? 0 : values.length;
	}

	public Object[] getValues() {
		return values;
	}

	public void setValues(Object[] values) {
		this.values = values;
	}

	public long[] getValuesLength() {
		return valuesLength;
	}

	public void setValuesLength(long[] valuesLength) {
		this.valuesLength = valuesLength;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
