package com.norrolix.console.dwmon;

/**
 * Group names returned by the monitor: groupNum names in nameArray.
 */
public class DwMonGrpNameArray extends ReturnData {
	private int groupNum;
	private String[] nameArray;

	public int getGroupNum() {
		return groupNum;
	}

	public String[] getNameArray() {
		return nameArray;
	}
}
