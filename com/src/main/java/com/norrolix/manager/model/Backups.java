package com.norrolix.manager.model;

import java.util.List;

public class Backups extends DatabaseObject {
	private String bakDir;
	private List<BackupWorkDir> bakDirList;
	private String defDir;
	private String paraDir;

	public String getBakDir() {
		return bakDir;
	}

	public void setBakDir(String bakDir) {
		this.bakDir = bakDir;
	}

	public List<BackupWorkDir> getBakDirList() {
		return bakDirList;
	}

	public void setBakDirList(List<BackupWorkDir> bakDirList) {
		this.bakDirList = bakDirList;
	}

	public String getDefDir() {
		return defDir;
	}

	public String getParaDir() {
		return paraDir;
	}

	public void setParaDir(String paraDir) {
		this.paraDir = paraDir;
	}

	/**
	 * Sets the default, current and parameter backup directories to dir.
	 */
	public void reset(String dir) {
		this.defDir = dir;
		this.bakDir = dir;
		this.paraDir = dir;
	}
}
