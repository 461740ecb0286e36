package com.norrolix.console.dwmon;

/**
 * The instances (archive destinations) of one database: epNum names in epName.
 */
public class DwDbInfo extends ReturnData {
	private int epNum;
	private String[] epName;

	public int getEpNum() {
		return epNum;
	}

	public String[] getEpName() {
		return epName;
	}
}
