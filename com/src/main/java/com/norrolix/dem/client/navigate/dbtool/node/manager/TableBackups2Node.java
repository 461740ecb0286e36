/*
 * Tree folder node under Backups2Node that lists the backup sets for the TableBackups object it
 * holds, each as a Backup2Node child. loadChild passes that object to the backup service with
 * fixed arguments and ends in afterLoadChild on success and failure alike. Its menu offers backup
 * creation, filter setting and removal, the work-directory setting and refresh, grouped by
 * separators.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2ServiceAsync;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.TableBackups;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableBackups2Node extends Backups2Node {
	private IBackup2ServiceAsync backup2Service = GWT.create(IBackup2Service.class);

	public TableBackups2Node(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	public String getNodeTitle() {
		return "表备份";
	}
	
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() {
		TableBackups tabBakups = (TableBackups) getNodeObject();
		// The node object is read through getNodeObject and must be a TableBackups. The service
		// receives the whole object, not just a schema.
		backup2Service.getBackups(httpSession, tabBakups, 3, null, 0, 0, null, new AsyncCallback<List<Backupset>>() {
			
			public void onSuccess(List<Backupset> result) {
				for (Backupset backup : result) {
					addChild(new Backup2Node(TableBackups2Node.this, backup));
				}
				afterLoadChild();
			}
			
			public void onFailure(Throwable caught) {
				// Here the error text puts a prefix before the title and a suffix after it, where
				// the system folders only append a suffix.
				SimpleMessageDialog.openError("获取" +getNodeTitle()+ "失败!", caught);
				afterLoadChild();
			}
		});
	}
	
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { getBackupCreateAction(this), separatorAction,
				getFilterSettingAction(),getFilterRemoveAction(), separatorAction,
				getSetWorkDirAction(),separatorAction, refreshAction };
	}

}
