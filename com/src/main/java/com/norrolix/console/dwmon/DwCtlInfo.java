package com.norrolix.console.dwmon;

/**
 * Control information of one instance; its ctlNum items are read one by one as DwCtlItem.
 */
public class DwCtlInfo extends ReturnData {
	private String ctlStatus;
	private int ctlNum;
	private String curTguid;
	private String desc;

	public String getCtlStatus() {
		return ctlStatus;
	}

	public int getCtlNum() {
		return ctlNum;
	}

	public String getCurTguid() {
		return curTguid;
	}

	public String getDesc() {
		return desc;
	}
}
