package com.norrolix.manager.dao;

import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.RestoreFile;

import java.util.List;

public interface IRestoreDao {
	List<RestoreFile> getRestoreFile(String path);
	void restoreTable(Backup backup, boolean useName, String password, String cipherName, List<RestoreFile> bakDirList);
	String buildTableRestoreDDL(Backup backup, boolean useName, String password, String cipherName, List<RestoreFile> bakDirList);
	void restoreTableSpace(Backup backup, boolean useName, String password, String cipherName, List<RestoreFile> bakDirList, List<RestoreFile> archDirList, List<RestoreFile> fileList);
	List<String> buildTableSpaceRestoreDDL(Backup backup, boolean useName, String password, String cipherName, List<RestoreFile> bakDirList, List<RestoreFile> archDirList, List<RestoreFile> fileList);
	void restoreDatabase(Backup backup, boolean useName, String password, String cipherName, List<RestoreFile> bakDirList, List<RestoreFile> archDirList, List<RestoreFile> fileList);
	String buildDatabaseRestoreDDL(Backup backup, boolean useName, String password, String cipherName, List<RestoreFile> bakDirList, List<RestoreFile> archDirList, List<RestoreFile> fileList);
}
