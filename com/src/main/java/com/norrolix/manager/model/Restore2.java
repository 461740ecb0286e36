package com.norrolix.manager.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Restore2 implements Serializable {
	private ArrayList<RestoreFile> archDirList;
	private ArrayList<RestoreFile> bakDirList;
	private String bakName;
	private String bakPath;
	private String cipherName;
	private ArrayList<TableSpaceFile> datafileList;
	private String deviceParms;
	private int deviceType;
	private int indexType;
	private String mappedFile;
	private boolean notParallel;
	private String password;
	private int range;
	private int restoreType;
	private String schName;
	private String tabName;
	private String taskThreadText;
	private String traceFile;
	private int traceLevel;
	private String tsName;
	private String untilLsn;
	private String untilTime;
	private boolean useName;
	private boolean withConstraint;

	public ArrayList<RestoreFile> getArchDirList() {
		return archDirList;
	}

	public void setArchDirList(ArrayList<RestoreFile> archDirList) {
		this.archDirList = archDirList;
	}

	public ArrayList<RestoreFile> getBakDirList() {
		return bakDirList;
	}

	public void setBakDirList(ArrayList<RestoreFile> bakDirList) {
		this.bakDirList = bakDirList;
	}

	public String getBakName() {
		return bakName;
	}

	public void setBakName(String bakName) {
		this.bakName = bakName;
	}

	public String getBakPath() {
		return bakPath;
	}

	public void setBakPath(String bakPath) {
		this.bakPath = bakPath;
	}

	public String getCipherName() {
		return cipherName;
	}

	public void setCipherName(String cipherName) {
		this.cipherName = cipherName;
	}

	public ArrayList<TableSpaceFile> getDatafileList() {
		return datafileList;
	}

	public void setDatafileList(ArrayList<TableSpaceFile> datafileList) {
		this.datafileList = datafileList;
	}

	public String getDeviceParms() {
		return deviceParms;
	}

	public void setDeviceParms(String deviceParms) {
		this.deviceParms = deviceParms;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getIndexType() {
		return indexType;
	}

	public void setIndexType(int indexType) {
		this.indexType = indexType;
	}

	public String getMappedFile() {
		return mappedFile;
	}

	public void setMappedFile(String mappedFile) {
		this.mappedFile = mappedFile;
	}

	public boolean isNotParallel() {
		return notParallel;
	}

	public void setNotParallel(boolean notParallel) {
		this.notParallel = notParallel;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public int getRestoreType() {
		return restoreType;
	}

	public void setRestoreType(int restoreType) {
		this.restoreType = restoreType;
	}

	public String getSchName() {
		return schName;
	}

	public void setSchName(String schName) {
		this.schName = schName;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getTaskThreadText() {
		return taskThreadText;
	}

	public void setTaskThreadText(String taskThreadText) {
		this.taskThreadText = taskThreadText;
	}

	public String getTraceFile() {
		return traceFile;
	}

	public void setTraceFile(String traceFile) {
		this.traceFile = traceFile;
	}

	public int getTraceLevel() {
		return traceLevel;
	}

	public void setTraceLevel(int traceLevel) {
		this.traceLevel = traceLevel;
	}

	public String getTsName() {
		return tsName;
	}

	public void setTsName(String tsName) {
		this.tsName = tsName;
	}

	public String getUntilLsn() {
		return untilLsn;
	}

	public void setUntilLsn(String untilLsn) {
		this.untilLsn = untilLsn;
	}

	public String getUntilTime() {
		return untilTime;
	}

	public void setUntilTime(String untilTime) {
		this.untilTime = untilTime;
	}

	public boolean isUseName() {
		return useName;
	}

	public boolean isWithConstraint() {
		return withConstraint;
	}

	public void setWithConstraint(boolean withConstraint) {
		this.withConstraint = withConstraint;
	}
}
