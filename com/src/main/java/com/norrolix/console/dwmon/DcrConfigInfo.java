package com.norrolix.console.dwmon;

/**
 * Restart intervals of the cluster service for ASM and the database, filled from native code.
 */
public class DcrConfigInfo extends ReturnData {
	private int asmRestartItvl;
	private int dbRestartItvl;

	public int getAsmRestartItvl() {
		return asmRestartItvl;
	}

	public int getDbRestartItvl() {
		return dbRestartItvl;
	}
}
