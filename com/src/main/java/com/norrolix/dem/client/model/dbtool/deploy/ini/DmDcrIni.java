/*
 * Holds one node's DCR settings: paths, a sequence number, restart intervals and startup commands
 * for ASM and DB, and two check values. Each startup command has a matching flag that starts true
 * while the command itself starts null; the class enforces no link between flag and command, and
 * nothing here builds a command when the flag is true. All fields are only stored and returned.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

public class DmDcrIni extends BaseModel {

	private static final long serialVersionUID = 7194038109522013283L;

	private String dmDcrPath;// DCR_PATH
	/**
	 * Starts at 0 when never set, so an explicit seqno of 0 looks the same as no value.
	 */
	private int dmDcrSeqno;// DCR_SEQNO

	private String dmDcrMalPath;// DCR_MAL_PATH

	/**
	 * Both restart intervals default to 0; the setters store any int without a range check.
	 */
	private int dmDcrAsmRestartInterval = 0;// DCR_ASM_RESTART_INTERVAL
	private String dmDcrAsmStartupCmd;// DCR_ASM_STARTUP_CMD

	private int dmDcrDbRestartInterval = 0;// DCR_DB_RESTART_INTERVAL
	private String dmDcrDbStartupCmd;// DCR_DB_STARTUP_CMD

	/**
	 * Changing either flag leaves the matching command field untouched, so a caller that clears a
	 * flag must also set that command itself.
	 */
	private boolean defaultDmDcrAsmStartCmd = true; // 是否使用默认ASM启动命令
	private boolean defaultDmDcrDbStartCmd = true; // 是否使用默认DB启动命令

	/**
	 * A long defaulting to 0, while dmdcrMessageCheck is an int starting at -1, so the two checks
	 * use different unset markers.
	 */
	private long dmdcrAutoOpenCheck;// DMDCR_AUTO_OPEN_CHECK
	private int dmdcrMessageCheck = -1;// DMDCR_MESSAGE_CHECK // 集群间同步节点信息检查时间间隔

	public String getDmDcrPath() {
		return dmDcrPath;
	}

	public void setDmDcrPath(String dmDcrPath) {
		this.dmDcrPath = dmDcrPath;
	}

	public int getDmDcrSeqno() {
		return dmDcrSeqno;
	}

	public void setDmDcrSeqno(int dmDcrSeqno) {
		this.dmDcrSeqno = dmDcrSeqno;
	}

	public String getDmDcrMalPath() {
		return dmDcrMalPath;
	}

	public void setDmDcrMalPath(String dmDcrMalPath) {
		this.dmDcrMalPath = dmDcrMalPath;
	}

	public long getDmdcrAutoOpenCheck() {
		return dmdcrAutoOpenCheck;
	}

	public void setDmdcrAutoOpenCheck(long dmdcrAutoOpenCheck) {
		this.dmdcrAutoOpenCheck = dmdcrAutoOpenCheck;
	}

	public int getDmdcrMessageCheck() {
		return dmdcrMessageCheck;
	}

	public void setDmdcrMessageCheck(int dmdcrMessageCheck) {
		this.dmdcrMessageCheck = dmdcrMessageCheck;
	}

	public int getDmDcrAsmRestartInterval() {
		return dmDcrAsmRestartInterval;
	}

	public void setDmDcrAsmRestartInterval(int dmDcrAsmRestartInterval) {
		this.dmDcrAsmRestartInterval = dmDcrAsmRestartInterval;
	}

	public String getDmDcrAsmStartupCmd() {
		return dmDcrAsmStartupCmd;
	}

	public void setDmDcrAsmStartupCmd(String dmDcrAsmStartupCmd) {
		this.dmDcrAsmStartupCmd = dmDcrAsmStartupCmd;
	}

	public int getDmDcrDbRestartInterval() {
		return dmDcrDbRestartInterval;
	}

	public void setDmDcrDbRestartInterval(int dmDcrDbRestartInterval) {
		this.dmDcrDbRestartInterval = dmDcrDbRestartInterval;
	}

	public String getDmDcrDbStartupCmd() {
		return dmDcrDbStartupCmd;
	}

	public void setDmDcrDbStartupCmd(String dmDcrDbStartupCmd) {
		this.dmDcrDbStartupCmd = dmDcrDbStartupCmd;
	}

	public boolean isDefaultDmDcrAsmStartCmd() {
		return defaultDmDcrAsmStartCmd;
	}

	public void setDefaultDmDcrAsmStartCmd(boolean defaultDmDcrAsmStartCmd) {
		this.defaultDmDcrAsmStartCmd = defaultDmDcrAsmStartCmd;
	}

	public boolean isDefaultDmDcrDbStartCmd() {
		return defaultDmDcrDbStartCmd;
	}

	public void setDefaultDmDcrDbStartCmd(boolean defaultDmDcrDbStartCmd) {
		this.defaultDmDcrDbStartCmd = defaultDmDcrDbStartCmd;
	}

}
