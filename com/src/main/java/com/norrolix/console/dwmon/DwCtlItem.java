package com.norrolix.console.dwmon;

/**
 * One item of an instance's control information, filled from native code.
 */
public class DwCtlItem extends ReturnData {
	private String orgTguid;
	private String newTguid;
	private long lsn;
	private int applyNum;
	private long[] applyLsn;
	private String time;
	private long mid;
	private String monIp;
	private String desc;

	public String getOrgTguid() {
		return orgTguid;
	}

	public String getNewTguid() {
		return newTguid;
	}

	public long getLsn() {
		return lsn;
	}

	public int getApplyNum() {
		return applyNum;
	}

	public long[] getApplyLsn() {
		return applyLsn;
	}

	public String getTime() {
		return time;
	}

	public long getMid() {
		return mid;
	}

	public String getMonIp() {
		return monIp;
	}

	public String getDesc() {
		return desc;
	}
}
