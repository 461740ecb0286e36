package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.User;

/**
 * One row of a user/role list: a user (type 1) or a role (type 2).
 */
class UserRole {

	/** 1 用户，2 角色 */
	private int type;

	private User user;

	private Role role;

	public UserRole(int type, User user, Role role) {
		this.type = type;
		this.user = user;
		this.role = role;
	}

	public int getType() {
		return type;
	}

	public User getUser() {
		return user;
	}

	public Role getRole() {
		return role;
	}

	/**
	 * The full name of the user or of the role.
	 */
	public String getFullName() {
		return type == 1 ? user.getFullName() : role.getFullName();
	}
}
