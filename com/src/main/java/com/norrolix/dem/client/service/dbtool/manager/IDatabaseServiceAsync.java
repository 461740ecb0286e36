/*
 * Asynchronous form of IDatabaseService. It declares the same calls with void returns and a
 * trailing AsyncCallback that carries each result, so client code reads database state, log files
 * and archives, or applies changes, without blocking.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Archive;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.LogFile;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.LinkedHashMap;
import java.util.List;

public interface IDatabaseServiceAsync extends IRemoteServiceAsync {
	void getDatabase(HttpSession session, AsyncCallback<Database> callback);

	void getDatabaseList(HttpSession session, AsyncCallback<List<Database>> callback);

	void getLogFiles(HttpSession session, AsyncCallback<List<LogFile>> callback);

	void getArchives(HttpSession session, AsyncCallback<List<Archive>> callback);

	void changeStatus(HttpSession session, Database database, String status, AsyncCallback<Database> callback);

	void changeMode(HttpSession session, Database database, String mode, AsyncCallback<Database> callback);

	void runCheckPoint(HttpSession session, Database database, int recordBound, AsyncCallback<Database> callback);

	/**
	 * Takes exactly the same database, log file and archive arguments as modify below. A client
	 * can pass one set of changes here first to get the statements as text, then pass it to modify
	 * to apply them.
	 */
	void buildModifyDDL(HttpSession session, Database database, List<LogFile> addLogFiles,
			List<LogFile> toDropLogFiles, Boolean changeArchive, List<Archive> addArchives, List<Archive> dropArchives,
			AsyncCallback<List<String>> callback);

	void modify(HttpSession session, Database database, List<LogFile> addLogFiles, List<LogFile> toDropLogFiles,
			Boolean changeArchive, List<Archive> addArchives, List<Archive> dropArchives, AsyncCallback<Void> callback);

	void updateDatabaseStatistic(HttpSession session, AsyncCallback<Void> callback);

	/**
	 * The callback receives a LinkedHashMap, whose iteration follows insertion order.
	 */
	void getDscEpInfoMap(HttpSession session, AsyncCallback<LinkedHashMap<Integer, String>> callback);
}
