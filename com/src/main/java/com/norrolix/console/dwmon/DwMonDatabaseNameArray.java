package com.norrolix.console.dwmon;

/**
 * Database names returned by the monitor: dbNum names in nameArray.
 */
public class DwMonDatabaseNameArray extends ReturnData {
	private int dbNum;
	private String[] nameArray;

	public int getDbNum() {
		return dbNum;
	}

	public String[] getNameArray() {
		return nameArray;
	}
}
