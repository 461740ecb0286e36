package com.norrolix.manager.model;

public class User extends DatabaseObject {
	private boolean locked;
	private String userType;

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		User user = (User) dbobj;
		locked = user.locked;
		userType = user.userType;
	}
}
