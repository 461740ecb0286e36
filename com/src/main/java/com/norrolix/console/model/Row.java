package com.norrolix.console.model;

/**
 * One result-set row whose values are held by column index.
 */
public class Row implements Cloneable {
	/**
	 * each node in values array represent value of a column.
	 */
	private Object[] values;

	/**
	 * values array length. aka column count. if this row is empty, columnCount
	 * should be 0.
	 */
	private int columnCount;

	/**
	 * the row number of this row in resultset.
	 */
	private int rowNumber;

	/**
	 * A negative count throws NegativeArraySizeException. Every slot starts null.
	 */
	public Row(int _columnCount) {
		this.columnCount = _columnCount;
		values = new Object[_columnCount];
	}

	public Row(Object[] _values) {
		// The array is kept by reference, not copied.
		setValues(_values);
	}

	public void setValues(Object[] _values) {
		values = _values;
		// A null array throws NullPointerException here.
		columnCount = values.length;
	}

	public void setValue(int columnIndex, Object object) {
		// No check against columnCount is made here, so a bad index fails with the array's own
		// exception.
		values[columnIndex] = object;
	}

	public Object getValue(int columnIndex) {
		// Valid indexes are 0 to columnCount - 1. For example, with 3 columns, index 3 throws.
		if (columnIndex < 0 || columnIndex > columnCount - 1) {
			throw new ArrayIndexOutOfBoundsException(columnIndex);
		}
		return values[columnIndex];
	}

	public Object[] getValues() {
		// Returns the internal array, so writes to it change this row.
		return values;
	}

	@Override
	public Object clone() {
		Row object = null;
		// Row implements Cloneable, so super.clone() does not throw here.
		try {
			object = (Row) super.clone();
		} catch (CloneNotSupportedException exception) {
			// Need to keep jvm happy.
		}
		// The copy gets a new array but shares the value objects, so this is a shallow copy.
		// rowNumber is carried over by super.clone().
		Object[] newObjects = new Object[columnCount];
		System.arraycopy(values, 0, newObjects, 0, columnCount);
		object.setValues(newObjects);
		return object;
	}

	public final int getRowNumber() {
		return rowNumber;
	}

	public final void setRowNumber(int _rowNumber) {
		rowNumber = _rowNumber;
	}
}
