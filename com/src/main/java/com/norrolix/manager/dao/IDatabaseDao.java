/*
 * Data-access contract for database-level state: the database record, mode and status changes,
 * checkpoints, log files, archives, table space use, a connection test and an Integer-keyed map.
 * Some methods carry @TransactionType("NO_TRANSACTION") and the rest carry no annotation.
 */
package com.norrolix.manager.dao;

import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.manager.model.Archive;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.LogFile;
import com.norrolix.manager.model.TableUseSpace;

import java.util.LinkedHashMap;
import java.util.List;

public interface IDatabaseDao {

	/**
	 * getDatabase is overloaded by a Long seqId or no argument, and both overloads are marked
	 * NO_TRANSACTION.
	 */
	@TransactionType("NO_TRANSACTION")
	Database getDatabase(Long seqId);

	@TransactionType("NO_TRANSACTION")
	Database getDatabase();

	List<Database> getDatabaseList();

	void changeMode(Database database, String mode);

	void changeStatus(Database database, String status);

	void runCheckPoint(Database database, int checkPointRate);

	@TransactionType("NO_TRANSACTION")
	List<LogFile> getLogFiles();

	void modifyLogFile(Database database, List<LogFile> logFileList, List<LogFile> orgLogFileList);

	/**
	 * This builder is marked NO_TRANSACTION while modifyLogFile is not, and buildArchiveModifyDDL
	 * carries no annotation at all.
	 */
	@TransactionType("NO_TRANSACTION")
	List<String> buildLogFileModifyDDL(Database database, List<LogFile> logFileList, List<LogFile> orgLogFileList);

	void updateDatabaseStatistic();

	List<Archive> getArchives();

	void modifyArchive(Database database, boolean setArch, List<Archive> archList, List<Archive> orgArchList);

	List<String> buildArchiveModifyDDL(Database database, boolean setArch, List<Archive> archList,
			List<Archive> orgArchList);

	List<TableUseSpace> getTableUseSpace(boolean hugeTable);

	@TransactionType("NO_TRANSACTION")
	void testConnect();

	/**
	 * A LinkedHashMap keeps insertion order, so iterating it yields entries in the order the
	 * implementation added them.
	 */
	LinkedHashMap<Integer, String> getDscEpInfoMap();
}
