package com.norrolix.manager.model;

public class Role extends DatabaseObject {
	private int userType;

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
