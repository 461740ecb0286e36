/*
 * Holds the device, trace-file, default backup-set directory, archive-directory and AP settings of
 * an RMAN configuration as a plain mutable bean with no logic; callers set fields one by one and
 * read them back through the matching getters.
 */
package com.norrolix.agent.plugin.gather.model.backup.offline;

import java.util.List;

public class RmanConfigure {
	private String deviceType; //设备类型
	private String deviceParams;//设备参数
	private boolean enableTraceFile;//是否使能trace文件
	private String traceFile;//Trace文件名
	private String backupsetDir;//默认备份集存放目录
	/**
	 * Stored and returned by reference with no copy, and null until setArchDirList is called.
	 */
	private List<RmanArchDirectory> archDirList;//默认归档日志目录列表
	/**
	 * Starts at USE_AP_1, so an instance whose setter is never called reports 1; setUse_ap accepts
	 * any int without checking it against the three constants.
	 */
	private int use_ap = USE_AP_1;	//是否使用AP

	private int apPort = -1;

	public static final int USE_AP_0 = 0; //不设置--默认AP
	public static final int USE_AP_1 = 1; //使用NULL_AP
	public static final int USE_AP_2 = 2; //使用DM_AP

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
		return archDirList;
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
