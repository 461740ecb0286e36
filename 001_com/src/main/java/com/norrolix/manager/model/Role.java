package com.norrolix.manager.model;

public class Role extends DatabaseObject {
	private String userType;

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
