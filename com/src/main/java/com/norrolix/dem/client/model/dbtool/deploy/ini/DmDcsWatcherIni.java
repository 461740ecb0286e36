/*
 * Extends DmWatcherIni with settings for a dcs process: Linux and Windows startup commands, a
 * third startup command field, a flag for using the default command, an ini value and a service
 * port. The accessors only store and return fields, and no method chooses between the per-OS
 * commands.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

public class DmDcsWatcherIni extends DmWatcherIni {
	private static final long serialVersionUID = 1L;

	/**
	 * The two per-OS commands start as empty strings while dcsStartupCmd starts null, so readers
	 * must handle both empty and null.
	 */
	private String linuxDcsStartupCmd = ""; // linux下dcs启动命令
	private String winDcsStartupCmd = ""; // windows下dcs启动命令
	private String dcsStartupCmd; // dcs启动命令
	private boolean defaultDcsStartCmd = true; // 是否使用默认dcs启动命令
	
	private String dcsIni;// dcs 的 ini
	/**
	 * Kept as a String, so nothing checks that it holds a number.
	 */
	private String dcsPort; // dcs服务端口

	
	public String getLinuxDcsStartupCmd() {
		return linuxDcsStartupCmd;
	}

	public void setLinuxDcsStartupCmd(String linuxDcsStartupCmd) {
		this.linuxDcsStartupCmd = linuxDcsStartupCmd;
	}

	public String getWinDcsStartupCmd() {
		return winDcsStartupCmd;
	}

	public void setWinDcsStartupCmd(String winDcsStartupCmd) {
		this.winDcsStartupCmd = winDcsStartupCmd;
	}

	public String getDcsStartupCmd() {
		return dcsStartupCmd;
	}

	public void setDcsStartupCmd(String dcsStartupCmd) {
		this.dcsStartupCmd = dcsStartupCmd;
	}

	public boolean isDefaultDcsStartCmd() {
		return defaultDcsStartCmd;
	}

	public void setDefaultDcsStartCmd(boolean defaultDcsStartCmd) {
		this.defaultDcsStartCmd = defaultDcsStartCmd;
	}

	public String getDcsIni() {
		return dcsIni;
	}

	public void setDcsIni(String dcsIni) {
		this.dcsIni = dcsIni;
	}

	public String getDcsPort() {
		return dcsPort;
	}

	public void setDcsPort(String dcsPort) {
		this.dcsPort = dcsPort;
	}

}
