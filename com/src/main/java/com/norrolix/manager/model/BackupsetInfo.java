package com.norrolix.manager.model;

import java.io.Serializable;
import java.util.List;

public class BackupsetInfo implements Serializable {
	private int backupId;
	private String backupName;
	private String backupPath;
	private String backupTime;
	private String baseName;
	private long beginLSN;
	private int bkpNum;
	private int compresseLevel;
	private boolean cumulative;
	private BackupsetDbInfo dbInfo;
	private int dbfNum;
	private boolean ddlClone;
	private String description;
	private String deviceType;
	private int encryptType;
	private long endLSN;
	private BackupsetFileInfo fileInfo;
	private int level;
	private int minExecVer;
	private long minTrxStartLSN;
	private boolean mppFlag;
	private int objId;
	private String objName;
	private int parallelNum;
	private long pkgSize;
	private int range;
	private List<BackupsetInfo> subList;
	private BackupsetTableInfo tableInfo;
	private int type;
	private boolean withoutLog;

	public int getBackupId() {
		return backupId;
	}

	public void setBackupId(int backupId) {
		this.backupId = backupId;
	}

	public String getBackupName() {
		return backupName;
	}

	public void setBackupName(String backupName) {
		this.backupName = backupName;
	}

	public String getBackupPath() {
		return backupPath;
	}

	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}

	public String getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(String backupTime) {
		this.backupTime = backupTime;
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public long getBeginLSN() {
		return beginLSN;
	}

	public void setBeginLSN(long beginLSN) {
		this.beginLSN = beginLSN;
	}

	public int getBkpNum() {
		return bkpNum;
	}

	public void setBkpNum(int bkpNum) {
		this.bkpNum = bkpNum;
	}

	public int getCompresseLevel() {
		return compresseLevel;
	}

	public void setCompresseLevel(int compresseLevel) {
		this.compresseLevel = compresseLevel;
	}

	public boolean isCumulative() {
		return cumulative;
	}

	public void setCumulative(boolean cumulative) {
		this.cumulative = cumulative;
	}

	public BackupsetDbInfo getDbInfo() {
		return dbInfo;
	}

	public void setDbInfo(BackupsetDbInfo dbInfo) {
		this.dbInfo = dbInfo;
	}

	public int getDbfNum() {
		return dbfNum;
	}

	public void setDbfNum(int dbfNum) {
		this.dbfNum = dbfNum;
	}

	public boolean isDdlClone() {
		return ddlClone;
	}

	public void setDdlClone(boolean ddlClone) {
		this.ddlClone = ddlClone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public long getEndLSN() {
		return endLSN;
	}

	public void setEndLSN(long endLSN) {
		this.endLSN = endLSN;
	}

	public BackupsetFileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(BackupsetFileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getMinExecVer() {
		return minExecVer;
	}

	public void setMinExecVer(int minExecVer) {
		this.minExecVer = minExecVer;
	}

	public long getMinTrxStartLSN() {
		return minTrxStartLSN;
	}

	public void setMinTrxStartLSN(long minTrxStartLSN) {
		this.minTrxStartLSN = minTrxStartLSN;
	}

	public boolean isMppFlag() {
		return mppFlag;
	}

	public void setMppFlag(boolean mppFlag) {
		this.mppFlag = mppFlag;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public int getParallelNum() {
		return parallelNum;
	}

	public void setParallelNum(int parallelNum) {
		this.parallelNum = parallelNum;
	}

	public void setPkgSize(long pkgSize) {
		this.pkgSize = pkgSize;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public List<BackupsetInfo> getSubList() {
		return subList;
	}

	public void setSubList(List<BackupsetInfo> subList) {
		this.subList = subList;
	}

	public BackupsetTableInfo getTableInfo() {
		return tableInfo;
	}

	public void setTableInfo(BackupsetTableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isWithoutLog() {
		return withoutLog;
	}

	public void setWithoutLog(boolean withoutLog) {
		this.withoutLog = withoutLog;
	}
}
