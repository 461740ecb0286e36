/*
 * Opens the restore dialog for a backup node once it has fetched the extra data that backup needs.
 * It fetches the cipher list when the backup's encrypt type is nonzero, and the restore-file list
 * read from the backup's path when its range is 2. The two lookups nest, ciphers first, so the
 * dialog is built only after every needed answer has arrived. Each list that was not fetched is
 * passed as null, and every branch, including each RPC failure, ends with afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.BackupRestoreDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.BackupNode;
import com.norrolix.dem.client.service.dbtool.manager.ICipherService;
import com.norrolix.dem.client.service.dbtool.manager.ICipherServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IRestoreService;
import com.norrolix.dem.client.service.dbtool.manager.IRestoreServiceAsync;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.RestoreFile;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class BackupRestoreAction extends ToolTreeNodeAction {
	
	/**
	 * Async RPC proxies made by GWT.create, one pair per action instance, used only from doRun.
	 */
	ICipherServiceAsync cipherService = GWT.create(ICipherService.class);
	IRestoreServiceAsync restoreService = GWT.create(IRestoreService.class);
	
	public BackupRestoreAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "备份恢复";
	}

	/**
	 * Returns true; doRun finishes asynchronously and calls afterDoRun itself on every success and
	 * failure path.
	 */
	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... selections) throws Exception {
		final Backup backup=(Backup)treeNode.getNodeObject();
		// Four outcomes: nonzero encrypt type with range 2 gives ciphers and files; nonzero alone
		// gives ciphers and null files; range 2 alone gives null ciphers and files; neither opens
		// the dialog at once with two nulls.
		if(backup.getEncryptType()!=0){
			cipherService.getCiphers(httpSession,new AsyncCallback<List<Cipher>>(){
				@Override
				public void onSuccess(final List<Cipher> cipherList) {
					if(backup.getRange()==2){
						// The file lookup runs inside the cipher callback so the final cipherList
						// is in scope when the dialog is built.
						restoreService.getRestoreFile(httpSession, backup.getPath(), new AsyncCallback<List<RestoreFile>>(){
							@Override
							public void onSuccess(List<RestoreFile> resFileList) {
								BackupRestoreDialog dialog=new BackupRestoreDialog(1, (BackupNode)treeNode, cipherList,resFileList);
								dialog.draw();
								afterDoRun();
							}
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取恢复文件失败!",caught);
								afterDoRun();
							}
						});
					}else{
						BackupRestoreDialog dialog=new BackupRestoreDialog(1, (BackupNode)treeNode, cipherList,null);
						dialog.draw();
						afterDoRun();
					}
				}
				@Override
				public void onFailure(Throwable caught) {
					// A cipher failure stops here: the file lookup is skipped and no dialog opens.
					SimpleMessageDialog.openError("获取加密算法失败!",caught);
					afterDoRun();
				}
			});
		}else{
			if(backup.getRange()==2){
				restoreService.getRestoreFile(httpSession, backup.getPath(), new AsyncCallback<List<RestoreFile>>(){
					@Override
					public void onSuccess(List<RestoreFile> resFileList) {
						BackupRestoreDialog dialog=new BackupRestoreDialog(1, (BackupNode)treeNode, null,resFileList);
						dialog.draw();
						afterDoRun();
					}
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取恢复文件失败!",caught);
						afterDoRun();
					}
				});
			}else{
				BackupRestoreDialog dialog=new BackupRestoreDialog(1, (BackupNode)treeNode, null,null);
				dialog.draw();
				afterDoRun();
			}
			
		}
		
	}

}
