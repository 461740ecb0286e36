package com.norrolix.manager.model;

public class Schema extends DatabaseObject {
	private String desc;
	private String owner;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
