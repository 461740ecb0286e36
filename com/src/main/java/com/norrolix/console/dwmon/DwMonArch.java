package com.norrolix.console.dwmon;

/**
 * Archive information of one database: its asyncNum asynchronous archive destinations.
 */
public class DwMonArch extends ReturnData {
	private int asyncNum;
	private String[] asyncDest;

	public int getAsyncNum() {
		return asyncNum;
	}

	public String[] getAsyncDest() {
		return asyncDest;
	}
}
