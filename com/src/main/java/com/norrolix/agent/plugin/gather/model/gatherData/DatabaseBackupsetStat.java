/*
 * Gather payload that wraps the list of backup sets for a database, tagged with resource type DB
 * and data type 37. It has no compress override, so merging uses what BaseGatherData provides.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

import java.util.List;

/**
 * 备份集
 */
public class DatabaseBackupsetStat extends BaseGatherData {

    private static final long serialVersionUID = 7838712525670782610L;
    
    private List<DatabaseBackupset> backupsetList;

	public List<DatabaseBackupset> getBackupsetList() {
		return backupsetList;
	}

	public void setBackupsetList(List<DatabaseBackupset> backupsetList) {
		this.backupsetList = backupsetList;
	}

	@Override
	public String getResType() {
		return "DB";
	}

	@Override
	public int getDataType() {
		return 37;
	}
}
