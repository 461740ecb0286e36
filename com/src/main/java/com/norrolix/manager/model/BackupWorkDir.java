package com.norrolix.manager.model;

public class BackupWorkDir extends DatabaseObject {
	private String bakDir;
	private boolean defaultDir;
	private String desc;
	private int deviceType;

	public BackupWorkDir() {
	}

	public BackupWorkDir(String bakDir) {
		this.bakDir = bakDir;
	}

	public String getBakDir() {
		return bakDir;
	}

	public void setBakDir(String bakDir) {
		this.bakDir = bakDir;
	}

	public boolean isDefaultDir() {
		return defaultDir;
	}

	public String getDesc() {
		return desc;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		BackupWorkDir backupWorkDir = (BackupWorkDir) dbobj;
		bakDir = backupWorkDir.bakDir;
		defaultDir = backupWorkDir.defaultDir;
		desc = backupWorkDir.desc;
		deviceType = backupWorkDir.deviceType;
	}
}
