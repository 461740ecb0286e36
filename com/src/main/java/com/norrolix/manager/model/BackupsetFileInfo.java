package com.norrolix.manager.model;

import java.io.Serializable;
import java.util.List;

public class BackupsetFileInfo implements Serializable {
	private List<BackupsetArch> archList;
	private int archNum;
	private String backupPath;
	private List<BackupsetBKP> bkpList;
	private int bkpNum;
	private List<BackupsetDBF> dbfList;
	private int dbfNum;

	public List<BackupsetArch> getArchList() {
		return archList;
	}

	public void setArchList(List<BackupsetArch> archList) {
		this.archList = archList;
	}

	public int getArchNum() {
		return archNum;
	}

	public String getBackupPath() {
		return backupPath;
	}

	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}

	public List<BackupsetBKP> getBkpList() {
		return bkpList;
	}

	public void setBkpList(List<BackupsetBKP> bkpList) {
		this.bkpList = bkpList;
	}

	public int getBkpNum() {
		return bkpNum;
	}

	public List<BackupsetDBF> getDbfList() {
		return dbfList;
	}

	public void setDbfList(List<BackupsetDBF> dbfList) {
		this.dbfList = dbfList;
	}

	public int getDbfNum() {
		return dbfNum;
	}
}
