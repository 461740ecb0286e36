package com.norrolix.manager.model;

public class RangeGroupPriv extends DatabaseObject {
	private boolean def;
	private String pname;
	private boolean read;
	private boolean row;
	private boolean write;

	public RangeGroupPriv() {
	}

	public RangeGroupPriv(String name) {
		this.name = name;
	}

	public RangeGroupPriv(String name, String pname) {
		this.name = name;
		this.pname = pname;
	}

	public boolean isDef() {
		return def;
	}

	public void setDef(boolean def) {
		this.def = def;
	}

	public String getPname() {
		return pname;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isRow() {
		return row;
	}

	public void setRow(boolean row) {
		this.row = row;
	}

	public boolean isWrite() {
		return write;
	}

	public void setWrite(boolean write) {
		this.write = write;
	}
}
