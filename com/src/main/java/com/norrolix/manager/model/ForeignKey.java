package com.norrolix.manager.model;

public class ForeignKey extends Key {
	private int deleteAction;
	private boolean deleteRef;
	private Table table;
	private int updateAction;
	private boolean updateRef;

	public int getDeleteAction() {
		return deleteAction;
	}

	public void setDeleteAction(int deleteAction) {
		this.deleteAction = deleteAction;
	}

	public boolean isDeleteRef() {
		return deleteRef;
	}

	public void setDeleteRef(boolean deleteRef) {
		this.deleteRef = deleteRef;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public int getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(int updateAction) {
		this.updateAction = updateAction;
	}

	public boolean isUpdateRef() {
		return updateRef;
	}

	public void setUpdateRef(boolean updateRef) {
		this.updateRef = updateRef;
	}
}
