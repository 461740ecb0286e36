/*
 * Models a dmwatcher configuration: watcher type and mode, error and recovery times, the instance
 * ini path and startup commands, and flags for auto-restart and service IP checks, plus the redo
 * log send and apply thresholds. Public int constants define the codes. getDwTypeStr and
 * getDwTypeByStr convert dwType between its code and an upper-case name. Both fall back to LOCAL
 * for anything they do not recognise, so a round trip turns an unknown value into 0 rather than
 * failing.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

/**
 * 描述：dmwatcher配置文件模型
 */
public class DmWatcherIni extends BaseModel {
	private static final long serialVersionUID = 4800100002796473998L;

	/**
	 * Codes 0 through 4, which getDwTypeStr and getDwTypeByStr map to and from the names LOCAL,
	 * REALTIME, TIMELY, MARCH and GLOBAL.
	 */
	public final static int DW_TYPE_LOCAL = 0;
	public final static int DW_TYPE_REALTIME = 1;
	public final static int DW_TYPE_TIMELY = 2;
	public final static int DW_TYPE_MARCH = 3;
	public final static int DW_TYPE_GLOBAL = 4;
	public final static int DW_MODE_MANUAL = 0;
	public final static int DW_MODE_AUTO = 1;
	public final static int INST_SERVICE_IP_CHECK_NO = 0;
	public final static int INST_SERVICE_IP_CHECK_YES = 1;
	/**
	 * DM_WATCHER_CTL_NAME and DEFAULT_STARTUP_CMD_STR are not read anywhere inside this class.
	 */
	public final static String DM_WATCHER_CTL_NAME = "dmwatcher.ctl";
	public final static String DEFAULT_STARTUP_CMD_STR = "-----";
	public final static int AUTO_RESTART_FALSE = 0;
	public final static int AUTO_RESTART_TRUE = 1;

	private int dwType = DW_TYPE_LOCAL;
	private int dwMode = DW_MODE_MANUAL;
	private int dwErrorTime = 15;
	private int instErrorTime = 15;
	private int instOguid;
	/**
	 * instIni, winStartupCmd and linuxStartupCmd start as empty strings, but instStartupCmd starts
	 * as null. Check which field a reader uses before assuming it is non-null.
	 */
	private String instIni = "";
	private int instAutoRestart = AUTO_RESTART_FALSE;
	private String winStartupCmd = "";
	private String linuxStartupCmd = "";
	private String instStartupCmd;
	private int instServiceIpCheck = INST_SERVICE_IP_CHECK_NO;
	/**
	 * Starts as true. Setting any startup command does not change it, so callers must update it
	 * themselves to keep it consistent with the command fields.
	 */
	private boolean defaultInstStartCmd = true;
	private int instRecoverTime = 60;
	/**
	 * Both thresholds default to 0 and are stored without any range check.
	 */
	private int rlogSendThreshold = 0;
	private int rlogApplyThreshold = 0;

	public int getDwType() {
		return dwType;
	}

	public void setDwType(int dwType) {
		this.dwType = dwType;
	}

	public int getDwMode() {
		return dwMode;
	}

	public void setDwMode(int dwMode) {
		this.dwMode = dwMode;
	}

	public int getDwErrorTime() {
		return dwErrorTime;
	}

	public void setDwErrorTime(int dwErrorTime) {
		this.dwErrorTime = dwErrorTime;
	}

	public int getInstErrorTime() {
		return instErrorTime;
	}

	public void setInstErrorTime(int instErrorTime) {
		this.instErrorTime = instErrorTime;
	}

	public int getInstOguid() {
		return instOguid;
	}

	public void setInstOguid(int instOguid) {
		this.instOguid = instOguid;
	}

	public String getInstIni() {
		return instIni;
	}

	public void setInstIni(String instIni) {
		this.instIni = instIni;
	}

	public int getInstAutoRestart() {
		return instAutoRestart;
	}

	public void setInstAutoRestart(int instAutoRestart) {
		this.instAutoRestart = instAutoRestart;
	}

	public String getInstStartupCmd() {
		return instStartupCmd;
	}

	public void setInstStartupCmd(String instStartupCmd) {
		this.instStartupCmd = instStartupCmd;
	}

	public String getWinStartupCmd() {
		return winStartupCmd;
	}

	public void setWinStartupCmd(String winStartupCmd) {
		this.winStartupCmd = winStartupCmd;
	}

	public String getLinuxStartupCmd() {
		return linuxStartupCmd;
	}

	public void setLinuxStartupCmd(String linuxStartupCmd) {
		this.linuxStartupCmd = linuxStartupCmd;
	}

	public boolean isDefaultInstStartCmd() {
		return defaultInstStartCmd;
	}

	public void setDefaultInstStartCmd(boolean defaultInstStartCmd) {
		this.defaultInstStartCmd = defaultInstStartCmd;
	}

	public int getInstRecoverTime() {
		return instRecoverTime;
	}

	public int getInstServiceIpCheck() {
		return instServiceIpCheck;
	}

	public void setInstServiceIpCheck(int instServiceIpCheck) {
		this.instServiceIpCheck = instServiceIpCheck;
	}

	public void setInstRecoverTime(int instRecoverTime) {
		this.instRecoverTime = instRecoverTime;
	}

	public int getRlogSendThreshold() {
		return rlogSendThreshold;
	}

	public void setRlogSendThreshold(int rlogSendThreshold) {
		this.rlogSendThreshold = rlogSendThreshold;
	}

	public int getRlogApplyThreshold() {
		return rlogApplyThreshold;
	}

	public void setRlogApplyThreshold(int rlogApplyThreshold) {
		this.rlogApplyThreshold = rlogApplyThreshold;
	}

	/**
	 * Maps dwType through literal cases that match the DW_TYPE_ constants. Any other value, such
	 * as 7 or -1, returns "LOCAL", the same as 0.
	 */
	public String getDwTypeStr() {
		switch (dwType) {
		case 0:
			return "LOCAL";
		case 1:
			return "REALTIME";
		case 2:
			return "TIMELY";
		case 3:
			return "MARCH";
		case 4:
			return "GLOBAL";
		default:
			return "LOCAL";
		}
	}
	/**
	 * Parses only the argument and ignores this object's dwType. It returns a code without setting
	 * the field, so a caller must pass the result to setDwType. A null or empty string gives
	 * DW_TYPE_LOCAL.
	 */
	public int getDwTypeByStr(String dwTypeStr){
    	if(dwTypeStr==null||dwTypeStr.length()==0){
    		return DW_TYPE_LOCAL;
    	}else{
    		// Upper-casing makes the match ignore case, so "realtime" gives 1. Spaces are not
    		// trimmed, so " GLOBAL" falls through to 0.
    		dwTypeStr = dwTypeStr.toUpperCase();
    		if("LOCAL".equals(dwTypeStr)){
    			return DW_TYPE_LOCAL;
    		}
    		else if("REALTIME".equals(dwTypeStr)){
    			return DW_TYPE_REALTIME;
    		}
    		else if("TIMELY".equals(dwTypeStr)){
    			return DW_TYPE_TIMELY;
    		}
    		else if("MARCH".equals(dwTypeStr)){
    			return DW_TYPE_MARCH;
    		}
    		else if("GLOBAL".equals(dwTypeStr)){
    			return DW_TYPE_GLOBAL;
    		}
    		// Every name that matches no case ends here and yields 0, the same result as an
    		// explicit "LOCAL".
    		return DW_TYPE_LOCAL;
    	}
    }
}
