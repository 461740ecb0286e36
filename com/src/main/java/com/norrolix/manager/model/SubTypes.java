package com.norrolix.manager.model;

public class SubTypes extends DatabaseObject {
	private Package pkg;

	public Package getPackage() {
		return pkg;
	}

	public void setPackage(Package pkg) {
		this.pkg = pkg;
	}
}
