package com.norrolix.manager.model;

public class SubFunctions extends DatabaseObject {
	private Package pkg;

	public void setPackage(Package pkg) {
		this.pkg = pkg;
	}
}
