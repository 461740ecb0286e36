/*
 * Asynchronous GWT client counterpart of IBackup2Service. Each method repeats its partner's name
 * and parameters and returns void. The result goes to a final AsyncCallback named async, with
 * primitive and void returns boxed as Boolean and Void.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.BackupsetInfo;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * The async counterpart of <code>IBackup2Service</code>.
 */
public interface IBackup2ServiceAsync extends IRemoteServiceAsync{
	
	void getBackupDir(HttpSession session, AsyncCallback<String> async);

	/**
	 * The parameter is spelled orderby here, but it fills the same OrderByObject slot as orderBy
	 * in IBackup2Service.getBackups, because GWT matches methods by position and type.
	 */
	void getBackups(HttpSession session, Backups backup, int index, String filterKeyword,
			int startRow,int endRow, OrderByObject orderby, AsyncCallback<List<Backupset>> async);

	void buildBackupDDL(HttpSession session, Backupset backup, boolean isCount, AsyncCallback<String> async);
	
	void buildBackupDropDDL(HttpSession session, Backupset backup, boolean isDelBackupfile, AsyncCallback<String> async);

	void getTables(HttpSession session, Schema schema, AsyncCallback<List<Table>> async);

	void createBackup(HttpSession session, Backupset backup, AsyncCallback<Backupset> async);
	
	/**
	 * The boolean from checkBackup arrives boxed as a Boolean, so onSuccess receives an object
	 * rather than a primitive.
	 */
	void checkBackup(HttpSession session, Backupset backup, AsyncCallback<Boolean> async);

	void getEncriptCipherNames(HttpSession session, AsyncCallback<List<String>> async);

	void dropBackup(HttpSession session, Backupset backup, boolean type, AsyncCallback<Void> async);

	void getBackupProperties(HttpSession session, Backupset backup, AsyncCallback<BackupsetInfo> async);
}
