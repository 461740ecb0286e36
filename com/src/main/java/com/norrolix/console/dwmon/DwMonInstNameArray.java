package com.norrolix.console.dwmon;

/**
 * Instance names returned by the monitor: instNum names in nameArray.
 */
public class DwMonInstNameArray extends ReturnData {
	private int instNum;
	private String[] nameArray;

	public int getInstNum() {
		return instNum;
	}

	public String[] getNameArray() {
		return nameArray;
	}
}
