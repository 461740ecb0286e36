package com.norrolix.manager.model;

public class Cipher extends DatabaseObject {
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
