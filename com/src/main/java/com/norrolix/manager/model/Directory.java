package com.norrolix.manager.model;

public class Directory extends DatabaseObject {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
