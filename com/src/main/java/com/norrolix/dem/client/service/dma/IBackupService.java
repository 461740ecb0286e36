/*
 * Declares the synchronous GWT RPC contract for backup configurations and database backup
 * statistics: listing, counting and fetching configs by id, creating, modifying and deleting them,
 * and reading their linked resources and users. Each method carries a ServiceAnnotation with
 * module BACKUP and session DEM_SESSION. Reads are marked GET, and writes (create, modify, delete,
 * save, forbidden toggle) are marked SET. IBackupServiceAsync mirrors each method by name, and
 * client calls made through it reach the servlet at the relative path below.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.BackupFilter;
import com.norrolix.dem.client.model.dma.filter.BackupStatFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT resolves this path against the module base URL, so the server servlet must be mapped at
 * dma_backup or every client call fails.
 */
@RemoteServiceRelativePath("dma_backup")
public interface IBackupService extends IRemoteService {

	/**
	 * start and end are passed along with the filters; getBackupConfigCount takes the same filter
	 * list, so one list can drive both calls.
	 */
	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.GET, session = Session.DEM_SESSION)
	List<Backup> getBackupConfigs(List<BackupFilter> filters, long start, long end);
	
	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.GET, session = Session.DEM_SESSION)
	Backup getBackupConfigByID(long id);

	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.SET, session = Session.DEM_SESSION)
	void createBackupConfig(Backup backup, User user);

	/**
	 * Takes the current Backup and its replacement as separate arguments and returns a Backup as
	 * the result.
	 */
	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.SET, session = Session.DEM_SESSION)
	Backup modifyBackupConfig(Backup backup, Backup newBackup);

	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.SET, session = Session.DEM_SESSION)
	void deleteBackupConfigs(List<Backup> backups);
	
	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.GET, session = Session.DEM_SESSION)
	Long getBackupConfigCount(List<BackupFilter> filters);

	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.SET, session = Session.DEM_SESSION)
	Backup modifyBackupConfigForbidden(Backup backup, boolean fobbiden);
	
	/**
	 * Takes the config id as a String, while getBackupConfigByID and getBackupConfigUsers take it
	 * as a long.
	 */
	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.GET, session = Session.DEM_SESSION)
	List<Resource> getBackupConfigRes(String id);

	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.GET, session = Session.DEM_SESSION)
	List<User> getBackupConfigUsers(long backupId);
	
	/**
	 * Shares BackupStatFilter with getDatabaseBackupStats, so one filter object serves both the
	 * count and the row fetch.
	 */
	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.GET, session = Session.DEM_SESSION)
	Long getDatabaseBackupStatCount(BackupStatFilter filter);
	
	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.GET, session = Session.DEM_SESSION)
	List<DatabaseBackupStat> getDatabaseBackupStats(BackupStatFilter filter, long firstRow, long maxRows);
	
	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.SET, session = Session.DEM_SESSION)
	void saveDatabaseBackupStat(DatabaseBackupStat stat);
	
	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.SET, session = Session.DEM_SESSION)
	void deleteDatabaseBackupStats(List<DatabaseBackupStat> stats);

	/**
	 * maxRows comes before minRows, with the filters last; positional callers must keep this
	 * order.
	 */
	@ServiceAnnotation(module = DemModule.BACKUP, operation = Operation.GET, session = Session.DEM_SESSION)
	List<User> getUsers(long maxRows, long minRows,List<UserFilter> filters);
	
}
