package com.norrolix.common.util.system.user;

import java.io.Serializable;

/**
 * 操作系统用户：用户名与主组名。
 */
public class OSUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String groupName;

	public OSUser() {
	}

	public OSUser(String name, String groupName) {
		this.name = name;
		this.groupName = groupName;
	}

	public String getName() {
		return name;
	}

	public String getGroupName() {
		return groupName;
	}
}
