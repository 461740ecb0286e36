package com.norrolix.manager.model;

import com.norrolix.common.persistence.model.SQLColumn;

import java.io.Serializable;

/**
 * One row of the column grid in the table dialog: the column, whether it was added in the dialog, and
 * the id of the original column it came from (rows of an existing table are numbered from 1).
 */
public class TableCreateColumnModel implements Serializable {
	private SQLColumn column;
	private boolean newColumn;
	private String oldColumnId;

	public TableCreateColumnModel() {
	}

	public TableCreateColumnModel(SQLColumn column, boolean newColumn) {
		this.column = column;
		this.newColumn = newColumn;
	}

	public TableCreateColumnModel(SQLColumn column, boolean newColumn, String oldColumnId) {
		this(column, newColumn);
		this.oldColumnId = oldColumnId;
	}

	public TableCreateColumnModel(SQLColumn column, boolean newColumn, int oldColumnId) {
		this(column, newColumn, String.valueOf(oldColumnId));
	}

	public SQLColumn getColumn() {
		return column;
	}

	public boolean isNewColumn() {
		return newColumn;
	}

	public String getOldColumnId() {
		return oldColumnId;
	}
}
