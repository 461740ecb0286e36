package com.norrolix.isql.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A foreign key as read for its DDL: columns of both sides, the referenced table and the update and
 * delete actions (0 cascade, 2 set null, 3 no action, 4 set default).
 */
public class ForeignKey {
	private String name;
	/** Columns of the referencing table, in key order. */
	private List<String> primaryColumns = new ArrayList<String>();
	/** Columns of the referenced table, in key order. */
	private List<String> refColumns = new ArrayList<String>();
	private String refTableSchName;
	private String refTableName;
	private String pTableSchName;
	private String pTableName;
	private int updateAction = 3;
	private int deleteAction = 3;

	/** True when an update action other than "no action" is set. */
	public boolean isUpdateRef() {
		return updateAction == 0 || updateAction == 2 || updateAction == 4;
	}

	/** True when a delete action other than "no action" is set. */
	public boolean isDeleteRef() {
		return deleteAction == 0 || deleteAction == 2 || deleteAction == 4;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getPrimaryColumns() {
		return primaryColumns;
	}

	public void setPrimaryColumns(List<String> primaryColumns) {
		this.primaryColumns = primaryColumns;
	}

	public List<String> getRefColumns() {
		return refColumns;
	}

	public void setRefColumns(List<String> refColumns) {
		this.refColumns = refColumns;
	}

	public String getRefTableSchName() {
		return refTableSchName;
	}

	public void setRefTableSchName(String refTableSchName) {
		this.refTableSchName = refTableSchName;
	}

	public String getRefTableName() {
		return refTableName;
	}

	public void setRefTableName(String refTableName) {
		this.refTableName = refTableName;
	}

	public String getpTableSchName() {
		return pTableSchName;
	}

	public void setpTableSchName(String pTableSchName) {
		this.pTableSchName = pTableSchName;
	}

	public String getpTableName() {
		return pTableName;
	}

	public void setpTableName(String pTableName) {
		this.pTableName = pTableName;
	}

	public int getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(int updateAction) {
		this.updateAction = updateAction;
	}

	public int getDeleteAction() {
		return deleteAction;
	}

	public void setDeleteAction(int deleteAction) {
		this.deleteAction = deleteAction;
	}
}
