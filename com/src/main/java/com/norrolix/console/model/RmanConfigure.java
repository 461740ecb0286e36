/*
 * Holds backup tool settings as mutable fields: device settings, a trace-file switch and path, a
 * backup set directory, an archive directory list, and the use_ap choice with its port. All of
 * them are read and written through getters and setters, with no validation.
 */
package com.norrolix.console.model;

import java.util.List;

public class RmanConfigure {

	private String deviceType;
	private String deviceParams;
	/**
	 * enableTraceFile and traceFile are independent; turning the flag on does not require
	 * traceFile to be set.
	 */
	private boolean enableTraceFile;
	private String traceFile;
	private String backupsetDir;

	private List<RmanArchDirectory> archDirList;

	public static final int USE_AP_0 = 0;
	public static final int USE_AP_1 = 1;
	public static final int USE_AP_2 = 2;
	/**
	 * Starts at 1, equal to USE_AP_1; setUse_ap accepts any int, not only 0 to 2.
	 */
	private int use_ap = 1;
	/**
	 * Stays -1 until set; the setter takes any int without a range check.
	 */
	private int apPort = -1;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceParams() {
		return deviceParams;
	}

	public void setDeviceParams(String deviceParams) {
		this.deviceParams = deviceParams;
	}

	public boolean isEnableTraceFile() {
		return enableTraceFile;
	}

	public void setEnableTraceFile(boolean enableTraceFile) {
		this.enableTraceFile = enableTraceFile;
	}

	public String getTraceFile() {
		return traceFile;
	}

	public void setTraceFile(String traceFile) {
		this.traceFile = traceFile;
	}

	public String getBackupsetDir() {
		return backupsetDir;
	}

	public void setBackupsetDir(String backupsetDir) {
		this.backupsetDir = backupsetDir;
	}

	public void setArchDirList(List<RmanArchDirectory> archDirList) {
		this.archDirList = archDirList;
	}

	public List<RmanArchDirectory> getArchDirList() {
		return this.archDirList;
	}

	public int getUse_ap() {
		return use_ap;
	}

	public void setUse_ap(int use_ap) {
		this.use_ap = use_ap;
	}

	public int getApPort() {
		return apPort;
	}

	public void setApPort(int apPort) {
		this.apPort = apPort;
	}
}
