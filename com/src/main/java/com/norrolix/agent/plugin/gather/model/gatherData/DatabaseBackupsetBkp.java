/*
 * Serializable bean for one file of a backup set, holding the owning set's id, the file name and
 * the file length; DatabaseBackupset keeps a list of these.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

/**
 * 备份相关信息
 */
public class DatabaseBackupsetBkp implements Serializable {
    
	
	/**
	 * Fixed serialization version, so stored or transmitted instances keep matching this class.
	 */
	private static final long serialVersionUID = 3613149681385129650L;
	
	/**
	 * 备份集ID
	 */
	private long backupsetID;

	/**
	 * 备份文件名
	 */
	private String fileName;

	/**
	 * 文件长度
	 */
	private long bkpLen;

	public long getBackupsetID() {
		return backupsetID;
	}

	public void setBackupsetID(long backupsetID) {
		this.backupsetID = backupsetID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getBkpLen() {
		return bkpLen;
	}

	public void setBkpLen(long bkpLen) {
		this.bkpLen = bkpLen;
	}

    
}
