package com.norrolix.manager.dao;

import com.norrolix.manager.model.Restore2;
import com.norrolix.manager.model.RestoreFile;
import com.norrolix.manager.model.TableSpaceFile;

import java.util.List;

public interface IRestore2Dao {
	List<TableSpaceFile> getTsDataFile(String tsName);
	List<RestoreFile> getMirrorFile(String path);
	void restoreTable(Restore2 restore);
	List<String> buildTableRestoreDDL(Restore2 restore);
	void restoreTableSpace(Restore2 restore, boolean mount);
	List<String> buildTableSpaceRestoreDDL(Restore2 restore, boolean mount);
}
