package com.norrolix.console.dwmon;

/**
 * Watcher configuration of one instance (the dmwatcher.ini items), filled from native code.
 */
public class DwConfigInfo extends ReturnData {
	private String groupName;
	private String dwType;
	private String dwMode;
	private int dwErrorTime;
	private String instIni;
	private int instOguid;
	private int instRecoverTime;
	private int instErrorTime;
	private int instAutoRestart;
	private String instStartupCmd;
	private int instHostCheck;
	private int rlogSendThreshold;
	private int rlogApplyThreshold;
	private String dcrIni;
	private String dcsIni;
	private int dcsPort;
	private String dcsStartupCmd;

	public String getGroupName() {
		return groupName;
	}

	public String getDwType() {
		return dwType;
	}

	public String getDwMode() {
		return dwMode;
	}

	public int getDwErrorTime() {
		return dwErrorTime;
	}

	public String getInstIni() {
		return instIni;
	}

	public int getInstOguid() {
		return instOguid;
	}

	public int getInstRecoverTime() {
		return instRecoverTime;
	}

	public int getInstErrorTime() {
		return instErrorTime;
	}

	public int getInstAutoRestart() {
		return instAutoRestart;
	}

	public String getInstStartupCmd() {
		return instStartupCmd;
	}

	public int getInstHostCheck() {
		return instHostCheck;
	}

	public int getRlogSendThreshold() {
		return rlogSendThreshold;
	}

	public int getRlogApplyThreshold() {
		return rlogApplyThreshold;
	}

	public String getDcrIni() {
		return dcrIni;
	}

	public String getDcsIni() {
		return dcsIni;
	}

	public int getDcsPort() {
		return dcsPort;
	}

	public String getDcsStartupCmd() {
		return dcsStartupCmd;
	}
}
