/*
 * Serializable aggregate for one backup set: the ini path, numeric group and set ids, and
 * references to its metadata, file info, database info, MPP site configuration and table info. It
 * also holds a list of child BackupSet objects, so sets can nest into a tree. Every accessor
 * stores or returns the reference as given, so these parts are shared with whoever set them.
 */
package com.norrolix.console.model;

import java.io.Serializable;
import java.util.List;

public class BackupSet implements Serializable {
	
	private String iniPath;
	private long groupID;
	private long backupSetID;
	private BackupMetadata metadata;
	private BackupFileInfo fileInfo;
	private BackupDbInfo dbInfo;
	private MppSiteConfig mppSiteConfig;
	private BackupTableInfo tableInfo;

	/**
	 * Holds BackupSet itself, so a set can contain sets; null until set, so code that walks the
	 * tree must handle null at each level.
	 */
	private List<BackupSet> subBackupsets;
	
	public String getIniPath() {
		return iniPath;
	}

	public void setIniPath(String iniPath) {
		this.iniPath = iniPath;
	}

	public long getGroupID() {
		return groupID;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public long getBackupSetID() {
		return backupSetID;
	}

	public void setBackupSetID(long backupSetID) {
		this.backupSetID = backupSetID;
	}

	public BackupMetadata getMetadata() {
		return metadata;
	}

	public void setMetadata(BackupMetadata metadata) {
		this.metadata = metadata;
	}

	public BackupFileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(BackupFileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public BackupDbInfo getDbInfo() {
		return dbInfo;
	}

	public void setDbInfo(BackupDbInfo dbInfo) {
		this.dbInfo = dbInfo;
	}

	
	public MppSiteConfig getMppSiteConfig() {
		return this.mppSiteConfig;
	}

	public void setMppSiteConfig(MppSiteConfig mppSiteConfig) {
		this.mppSiteConfig = mppSiteConfig;
	}

    /**
     * The tableInfo accessors list the setter before the getter; the order has no effect.
     */
    public void setTableInfo(BackupTableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }
    
    public BackupTableInfo getTableInfo() {
        return tableInfo;
    }

	public void setSubBackupsets(List<BackupSet> subBackupsets) {
		this.subBackupsets = subBackupsets;
	}
	
	public List<BackupSet> getSubBackupsets() {
		return subBackupsets;
	}

}
