package com.norrolix.manager.dao;

import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.OrderByObject;

import java.util.List;

public interface IBackupDao {
	String buildBackupDDL(Backup backup);
	boolean checkBackup(Backup backup);
	void createBackup(Backup backup);
	void dropBackup(String backupName, int range, String schName, String objName, String dir);
	String getBackupDir();
	List<Backup> getBackups(Backups dbBakups, int rangeDb, String objName, String schName, int pageSize, int pageNum, OrderByObject orderByObj);
}
