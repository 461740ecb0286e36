package com.norrolix.manager.model;

public class SubParameter extends DatabaseObject {
	private boolean ret;
	private int type;

	public boolean isRet() {
		return ret;
	}

	public int getType() {
		return type;
	}
}
