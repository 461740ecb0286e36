package com.norrolix.tool.model;

import java.io.Serializable;

/**
 * User identity settings of a monitor service, created empty with each OsMonService.
 */
public class UserID implements Serializable {

	public UserID() {
	}
}
