/*
 * Client-side asynchronous counterpart of IBackupService: each method takes the same arguments in
 * the same order followed by an AsyncCallback, returns void, and later delivers the server's
 * result or failure to that callback.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IBackupServiceAsync extends IRemoteServiceAsync {

	public void getBackupDir(HttpSession session, AsyncCallback<String> callback);
	/**
	 * Primitive ints stay primitive in the arguments, while results are boxed in the callbacks, as
	 * List<Backup> here, Void for dropBackup and Boolean for checkBackup.
	 */
	public void getBackups(HttpSession session, Backups backups, int t, String name, String path, int limit,
			int pageSize ,OrderByObject sortInfo, AsyncCallback<List<Backup>> callback);
	public void getTables(HttpSession session, Schema schema, AsyncCallback<List<Table>> callback);
	public void buildBackupDDL(HttpSession session, Backup backup, AsyncCallback<String> callback);
	public void createBackup(HttpSession session, Backup backup, AsyncCallback<Backup> callback);
	/**
	 * A Void callback receives null on success, so only completion or failure carries information.
	 */
	public void dropBackup(HttpSession session, Backup backup, String ddl,AsyncCallback<Void> callback);
	public void checkBackup(HttpSession session, Backup backup, AsyncCallback<Boolean> callback);
}
