package com.norrolix.manager.model;

public class IndexColumn extends DatabaseObject {
	private boolean asc = true;
	private String typeName;

	public boolean isAsc() {
		return asc;
	}

	public void setAsc(boolean asc) {
		this.asc = asc;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		IndexColumn indexColumn = (IndexColumn) dbobj;
		asc = indexColumn.asc;
		typeName = indexColumn.typeName;
	}

	public IndexColumn clone() {
		IndexColumn obj = new IndexColumn();
		obj.reset(this);
		return obj;
	}
}
