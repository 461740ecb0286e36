package com.norrolix.manager.model;

public class SubParameter extends DatabaseObject {
	private boolean ret;
	private String type;
	/** IN 0, OUT 1, IN OUT 2; 3 for a function's return value. */
	private int mode;

	public boolean isRet() {
		return ret;
	}

	public void setRet(boolean ret) {
		this.ret = ret;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
