/*
 * Tree node listing the backup sets of a tablespace. loadChild asks the Backup2 service for the
 * node object's backups and adds one Backup2Node child per returned Backupset. Both callback
 * branches end with afterLoadChild, so the loading state is closed whether the call succeeds or
 * fails.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2ServiceAsync;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.TableSpaceBackups;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpaceBackups2Node extends Backups2Node {
	
	/**
	 * Async RPC proxy created once per node and reused by each loadChild call.
	 */
	private IBackup2ServiceAsync backup2Service = GWT.create(IBackup2Service.class);
	
	public TableSpaceBackups2Node(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	public String getNodeTitle() {
		return "表空间备份";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() {
		TableSpaceBackups tabBakups = (TableSpaceBackups)getNodeObject();
		// The literal 2, the nulls and the zeros go to the service unchanged. The reply arrives
		// later in a callback, so children appear only after it returns.
		backup2Service.getBackups(httpSession, tabBakups, 2, null, 0, 0, null, new AsyncCallback<List<Backupset>>(){
			@Override
			public void onSuccess(List<Backupset> result) {
				for(Backupset backup:result){
					addChild(new Backup2Node(TableSpaceBackups2Node.this,backup));
				}
				afterLoadChild();
			}
	        @Override
	        public void onFailure(Throwable caught) {
	        	// On failure an error dialog is built from the node title, and afterLoadChild
	        	// still runs so the node does not stay in its loading state.
	        	SimpleMessageDialog.openError("获取"+getNodeTitle()+"失败!", caught);
	            afterLoadChild();
	        }
	    });
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[]{
				getBackupCreateAction(this),separatorAction,
				getFilterSettingAction(),getFilterRemoveAction(),separatorAction,
				getSetWorkDirAction(),separatorAction,
				refreshAction};
	}
}
