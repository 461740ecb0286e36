package com.norrolix.dem.client.dialog.dbtool.manager;

/**
 * One scan path row of the incremental backup directory table in BackupDialog.
 */
class BackupDir {

	private String dir;

	public BackupDir(String dir) {
		this.dir = dir;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}
}
