/*
 * Backup container node that, when expanded, asks the backup service for the backup sets of the
 * ArchiveBackups it wraps and adds a Backup2Node for each. Its menu combines the inherited create,
 * filter and work-directory actions with refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2ServiceAsync;
import com.norrolix.manager.model.ArchiveBackups;
import com.norrolix.manager.model.Backupset;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ArchiveBackups2Node extends Backups2Node {

	public ArchiveBackups2Node(CommonTreeNode lastNode, Object nodeObject) {
		super(lastNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "归档备份";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// getNodeObject must hold an ArchiveBackups, or the cast fails before the request is sent.
		// The literal arguments go to the service unchanged.
		ArchiveBackups archBakups = (ArchiveBackups)getNodeObject();
		backup2Service.getBackups(httpSession,archBakups, 4, null, 0, 0, null, new AsyncCallback<List<Backupset>>() {
			public void onSuccess(List<Backupset> result) {
				for(Backupset backup : result){
					addChild(new Backup2Node(ArchiveBackups2Node.this, backup));
				}
	
				afterLoadChild();
			}
			public void onFailure(Throwable caught) {
				// Failure shows an error dialog and still calls afterLoadChild, so the load
				// finishes with no children.
				SimpleMessageDialog.openError("获取"+getNodeTitle()+"失败!",caught);
				afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] tempActions = new CommonContextAction[] {
				getBackupCreateAction(this), separatorAction,
				getFilterSettingAction(), getFilterRemoveAction(),
				separatorAction, getSetWorkDirAction(), separatorAction,
				refreshAction };
		return tempActions;
	}
	
	private IBackup2ServiceAsync backup2Service =(IBackup2ServiceAsync) GWT.create(IBackup2Service.class);  
}
