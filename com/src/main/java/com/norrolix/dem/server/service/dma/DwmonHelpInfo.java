/*
 * Holds one help entry for a monitor command: its numeric code, its name, and help text in Chinese
 * and English, all settable after construction.
 */
package com.norrolix.dem.server.service.dma;

public class DwmonHelpInfo {
	/**
	 * A plain int code; nothing in this class checks its range or uniqueness.
	 */
	private int cmd;

	private String cmdName;
	
	private String cnHelpInfo; //中文help 信息
	
	private String enHelpInfo; //英文help 信息

	public DwmonHelpInfo(int cmd, String cmdName, String cnHelpInfo,String enHelpInfo) {
		super();
		this.cmd = cmd;
		this.cmdName = cmdName;
		this.cnHelpInfo = cnHelpInfo;
		this.enHelpInfo = enHelpInfo;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public String getCmdName() {
		return cmdName;
	}

	public void setCmdName(String cmdName) {
		this.cmdName = cmdName;
	}

	public String getCnHelpInfo() {
		return cnHelpInfo;
	}

	public void setCnHelpInfo(String cnHelpInfo) {
		this.cnHelpInfo = cnHelpInfo;
	}

	public String getEnHelpInfo() {
		return enHelpInfo;
	}

	public void setEnHelpInfo(String enHelpInfo) {
		this.enHelpInfo = enHelpInfo;
	}
	
	
}
