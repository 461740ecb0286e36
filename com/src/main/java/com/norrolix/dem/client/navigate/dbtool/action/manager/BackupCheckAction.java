/*
 * Sends the backup on the clicked node to the server for verification and shows the outcome. An
 * RPC failure opens an error dialog with the exception, while a completed call opens an
 * information message for either result. The mask stays up until one of the callbacks calls
 * afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IBackupService;
import com.norrolix.dem.client.service.dbtool.manager.IBackupServiceAsync;
import com.norrolix.manager.model.Backup;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * Asks the server to verify the selected backup and reports the result.
 */
public class BackupCheckAction extends ToolTreeNodeAction {

	public BackupCheckAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "备份校验";
	}
	
	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}
	
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// The node object must be a Backup, or the cast fails before any request is sent.
		Backup backup = (Backup) treeNode.getNodeObject();
		IBackupServiceAsync  bakupService = (IBackupServiceAsync) GWT.create(IBackupService.class);
		bakupService.checkBackup(httpSession, backup, new AsyncCallback<Boolean>() {
			@Override
			public void onFailure(Throwable caught) {
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("备份校验失败!",caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(Boolean valid) {
				// Comparing through Boolean.TRUE makes a null result count as a failed check
				// rather than throwing.
				if (Boolean.TRUE.equals(valid)) {
					SimpleMessageDialog.openInformation("备份校验成功!");
				} else {
					SimpleMessageDialog.openInformation("备份校验失败!");
				}
				BackupCheckAction.this.afterDoRun();
			} 
		});
	}
}
