/*
 * Tree node that lists the backups of the session's current database. loadChild asks the backup
 * service for them asynchronously and adds one BackupNode for each result. getSingleActions builds
 * the context menu from actions inherited from BackupsNode. The load runs with a mask, and
 * afterLoadChild is called after both success and failure, so loading is closed out either way.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IBackupService;
import com.norrolix.dem.client.service.dbtool.manager.IBackupServiceAsync;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.DatabaseBackups;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class DatabaseBackupsNode extends BackupsNode{
	/**
	 * Async RPC proxy created once per node through GWT deferred binding and reused by every load
	 * on this node.
	 */
	private IBackupServiceAsync backupService =  GWT.create(IBackupService.class);
	public DatabaseBackupsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "库备份";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		DatabaseBackups dbBakups =(DatabaseBackups) getNodeObject();		
		Database db = httpSession.getDatabase();
		// The DatabaseBackups node object is sent together with the name of the session's
		// database, so the request is tied to that database.
		backupService.getBackups(httpSession, dbBakups, 1, db.getName(), null, 0, 0, null, new AsyncCallback<List<Backup>>(){
			@Override
			public void onSuccess(List<Backup> result) {
				for(Backup backup:result){
					// Each backup becomes a child whose parent is this node; an empty list adds no
					// children but still reaches afterLoadChild.
					addChild(new BackupNode(DatabaseBackupsNode.this,backup));
				}
				afterLoadChild();
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取"+getNodeTitle()+"失败!", caught);
				afterLoadChild();
			}
		});
	}
	@Override
	public CommonContextAction[] getSingleActions() {
		// Only sessions that may change the backup path get the set-work-directory and
		// default-work-directory entries; the create, filter and refresh entries are the same in
		// both branches.
		if(httpSession.canModifyBakupPath()){			
			return new CommonContextAction[]{getBackupCreateAction(this),separatorAction,getFilterSettingAction(),getFilterRemoveAction(),separatorAction,getSetWorkDirAction(),getDefWorkDirAction(),separatorAction,refreshAction};
		}else{
			return new CommonContextAction[]{getBackupCreateAction(this),separatorAction,getFilterSettingAction(),getFilterRemoveAction(),separatorAction,refreshAction};
		}
	}
}
