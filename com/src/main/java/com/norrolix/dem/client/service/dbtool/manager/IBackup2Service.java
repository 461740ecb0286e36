/*
 * Declares the GWT RPC interface at relative path "backup2" for backup work. It reads the backup
 * directory, lists backup sets and a schema's tables, creates, checks and drops backup sets, lists
 * cipher names and reads a set's properties. Each method takes the HttpSession first and is
 * annotated MANAGER with a DB_SESSION session. createBackup, checkBackup and dropBackup are tagged
 * Operation.SET; the rest are tagged GET. buildBackupDDL and buildBackupDropDDL return Strings for
 * a Backupset rather than acting on it.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.BackupsetInfo;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("backup2")
public interface IBackup2Service extends IRemoteService {
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	String getBackupDir(HttpSession session);
	
	/**
	 * Besides the Backups argument and an int index, takes a keyword, a startRow and endRow pair
	 * and an OrderByObject. OrderByObject is the same type that IAuditService.getAuditRules takes
	 * for ordering.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	List<Backupset> getBackups(HttpSession session, Backups backup, int index, 
			String filterKeyword, int startRow,int endRow, OrderByObject orderBy);

	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	String buildBackupDDL(HttpSession session, Backupset backup, boolean isCount);

	/**
	 * Takes a Backupset and a boolean, as dropBackup does, but returns a String.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	String buildBackupDropDDL(HttpSession session, Backupset backup, boolean isDelBackupfile);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	List<Table> getTables(HttpSession session, Schema schema);

	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET, session=Session.DB_SESSION)
	Backupset createBackup(HttpSession session, Backupset backup);

	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET, session=Session.DB_SESSION)
	boolean checkBackup(HttpSession session, Backupset backup);

	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	List<String> getEncriptCipherNames(HttpSession session);

	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET, session=Session.DB_SESSION)
	void dropBackup(HttpSession session, Backupset backup, boolean type);

	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET, session=Session.DB_SESSION)
	BackupsetInfo getBackupProperties(HttpSession session, Backupset backup);
	
}
