package com.norrolix.manager.model;

public class SubParameter extends DatabaseObject {
	private boolean ret;
	private String type;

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
}
