/*
 * Counterpart of the Backup2 variant that reads Backup records through the backup service and adds
 * a BackupNode per record. Its context menu depends on the session. When canModifyBakupPath
 * returns true, the set and default work-directory actions are offered; otherwise they are left
 * out.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IBackupService;
import com.norrolix.dem.client.service.dbtool.manager.IBackupServiceAsync;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.TableSpaceBackups;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpaceBackupsNode extends BackupsNode {
	
	private IBackupServiceAsync backupService = GWT.create(IBackupService.class);
	
	public TableSpaceBackupsNode(CommonTreeNode parentNode, Object nodeObject) {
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
		// This service call takes one more null argument than the Backup2 variant. The reply is
		// handled asynchronously, so afterLoadChild must run in both callback branches.
		backupService.getBackups(httpSession, tabBakups, 2, null, null, 0, 0, null, new AsyncCallback<List<Backup>>(){
			@Override
			public void onSuccess(List<Backup> result) {
				for(Backup backup:result){
					// The parent passed in is the outer node through TableSpaceBackupsNode.this,
					// not the anonymous callback object.
					addChild(new BackupNode(TableSpaceBackupsNode.this,backup));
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
		// Only this branch exposes getSetWorkDirAction and getDefWorkDirAction; the else branch
		// keeps the create, filter and refresh actions.
		if(httpSession.canModifyBakupPath()){
			return new CommonContextAction[]{
					getBackupCreateAction(this),separatorAction,
					getFilterSettingAction(),getFilterRemoveAction(),separatorAction,
					getSetWorkDirAction(),getDefWorkDirAction(),separatorAction,
					refreshAction};
		}
		else{
			return new CommonContextAction[]{
					getBackupCreateAction(this),separatorAction,
					getFilterSettingAction(),getFilterRemoveAction(),separatorAction,
					refreshAction};
		}
	}
}
