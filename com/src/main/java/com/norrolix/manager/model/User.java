package com.norrolix.manager.model;

public class User extends DatabaseObject {
	private boolean locked;
	private int userType;

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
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
