/*
 * A package-private holder for one operation list entry, holding a group name, operation text and
 * integer key. getDBOpt and setDBOpt read and write the opt field.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

/**
 *  操作列表项
 * 
 */
class DbOptListItem {
	private String groupName;
	
	/** 操作名 */
	private String opt;
	
	/** 键值 */
	private int key;

	
	public String getGroupName() {
		return this.groupName;
	}
	
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public String getDBOpt() {
		return opt;
	}
	
	public void setDBOpt(String op) {
		this.opt = op;
	}

	
	public int getKey() {
		return this.key;
	}

	public void setKey(int key) {
		this.key = key;
	}
}
