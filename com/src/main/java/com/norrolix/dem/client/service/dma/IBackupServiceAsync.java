/*
 * Asynchronous counterpart of IBackupService for GWT client code. Each method keeps the name and
 * leading parameters of its synchronous twin, returns void, and delivers the result or failure to
 * the AsyncCallback passed last. Methods that return nothing take an AsyncCallback<Void>, whose
 * onSuccess only signals completion. The call returns before the server replies, so callers must
 * use results inside the callback.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.BackupFilter;
import com.norrolix.dem.client.model.dma.filter.BackupStatFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IBackupServiceAsync extends IRemoteServiceAsync {

	/**
	 * firstRow and maxRows fill the positions of start and end in IBackupService and reach them in
	 * that order.
	 */
	void getBackupConfigs(List<BackupFilter> filters, long firstRow, long maxRows,
			AsyncCallback<List<Backup>> callback);

	void getBackupConfigByID(long id, AsyncCallback<Backup> asyncCallback);
	
	void createBackupConfig(Backup backup, User user, AsyncCallback<Void> callback);

	void modifyBackupConfig(Backup backup, Backup newBackup, AsyncCallback<Backup> callback);

	void deleteBackupConfigs(List<Backup> backups, AsyncCallback<Void> callback);
	
	void getBackupConfigCount(List<BackupFilter> filters, AsyncCallback<Long> callback);

	void modifyBackupConfigForbidden(Backup backup, boolean fobbiden, AsyncCallback<Backup> callback);

	void getBackupConfigRes(String id, AsyncCallback<List<Resource>> callback);

	void getBackupConfigUsers(long backupId, AsyncCallback<List<User>> callback);

	void getDatabaseBackupStatCount(BackupStatFilter filter, AsyncCallback<Long> callback);

	void getDatabaseBackupStats(BackupStatFilter filter, long firstRow, long maxRows,
			AsyncCallback<List<DatabaseBackupStat>> callback);

	void saveDatabaseBackupStat(DatabaseBackupStat stat, AsyncCallback<Void> callback);

	void deleteDatabaseBackupStats(List<DatabaseBackupStat> stats, AsyncCallback<Void> callback);

	/**
	 * Keeps the synchronous order, with maxRows before minRows.
	 */
	void getUsers(long maxRows, long minRows, List<UserFilter> filters, AsyncCallback<List<User>> callback);
	
}
