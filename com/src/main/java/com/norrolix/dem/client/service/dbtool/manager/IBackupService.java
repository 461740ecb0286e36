/*
 * Declares the synchronous side of a GWT RPC service, reached at the relative path "backup", for
 * listing, describing, creating, checking and removing Backup objects. Every method takes the
 * caller's HttpSession first and carries a ServiceAnnotation for the MANAGER module with
 * Session.DB_SESSION, tagged either Operation.GET or Operation.SET. IBackupServiceAsync must
 * mirror each method here with a void return and a trailing AsyncCallback of the matching result
 * type, or GWT's proxy generation fails for the pair.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * BackupService接口定义。
 */
@RemoteServiceRelativePath("backup")
public interface IBackupService extends IRemoteService {

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String getBackupDir(HttpSession session);
	
	/**
	 * All eight arguments, including the ints t, limit and pageSize and the OrderByObject, travel
	 * in this order; the async version repeats them in the same order before its callback, since
	 * GWT pairs methods by name, position and type.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<Backup> getBackups(HttpSession session, Backups backups, int t, String name, String path, int limit,
			int pageSize ,OrderByObject sortInfo);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public List<Table> getTables(HttpSession session, Schema schema);
	
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	public String buildBackupDDL(HttpSession session, Backup backup);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public Backup createBackup(HttpSession session, Backup backup);
	
	/**
	 * Unlike createBackup, this receives a ddl String in addition to the Backup and returns
	 * nothing, so any failure reaches the client only through the callback's onFailure.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public void dropBackup(HttpSession session, Backup backup, String ddl);

	/**
	 * Returns a primitive boolean, which reaches the client boxed as Boolean in
	 * IBackupServiceAsync; it carries Operation.SET like the create and drop methods rather than
	 * GET.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	public boolean checkBackup(HttpSession session, Backup backup);
}
