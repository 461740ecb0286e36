package com.norrolix.manager.model;

public class TablePolicy extends ObjectPolicy {
	public static final int ROW_POLICY = 0;
	public static final int TABLE_OR_COL_POLICY = 1;

	private boolean columnHidden;
	private int type;

	public boolean isColumnHidden() {
		return columnHidden;
	}

	public void setColumnHidden(boolean columnHidden) {
		this.columnHidden = columnHidden;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
