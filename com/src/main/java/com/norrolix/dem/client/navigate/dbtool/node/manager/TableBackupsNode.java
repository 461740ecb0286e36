/*
 * Tree node that holds a table's backup sets. When expanded, it fetches backups asynchronously
 * from the backup service and adds one BackupNode child per result. Its context menu offers backup
 * creation, filter settings and refresh, plus work-directory entries when the session allows
 * changing the backup path. The node object must be a TableBackups, since loadChild casts it to
 * that type.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IBackupService;
import com.norrolix.dem.client.service.dbtool.manager.IBackupServiceAsync;
import com.norrolix.manager.model.Backup;
import com.norrolix.manager.model.TableBackups;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 工具管理器-表备份-备份集父节点
 */
public class TableBackupsNode extends BackupsNode {

	/**
	 * Client proxy for the backup RPC service, created per node through GWT deferred binding.
	 */
	private IBackupServiceAsync backupService = (IBackupServiceAsync) GWT
			.create(IBackupService.class);

	/**
	 * 构造方法
	 * 
	 * @param parentNode
	 *            父节点
	 */
	public TableBackupsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "表备份";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	// 加载子节点
	protected void loadChild() {
		final TableBackups tabBakups = (TableBackups) getNodeObject();
		// 表备份集类型
		int bakSetType = 3;
		// The call returns at once, so loadChild itself adds nothing; children are added later,
		// inside onSuccess.
		backupService.getBackups(httpSession, tabBakups, bakSetType,
				null, null, 0, 0, null, new AsyncCallback<List<Backup>>() {
					public void onSuccess(List<Backup> result) {
						for (Backup backupItem : result) {
							addChild(new BackupNode(TableBackupsNode.this,
									backupItem));
						}
						// Called after every backup has become a child, so all results are
						// attached before loading ends.
						afterLoadChild();
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取"+getNodeTitle()+"失败!", caught);
						// afterLoadChild runs on the failure path too, so loading still completes
						// with no children when the fetch fails.
						afterLoadChild();
					}
				});
	}

	
	@Override
	public CommonContextAction[] getSingleActions() {
		// Only sessions allowed to change the backup path get the set and default work-directory
		// entries; both menus otherwise keep the same order.
		if (httpSession.canModifyBakupPath()) {
			return new CommonContextAction[]{getBackupCreateAction(this), separatorAction, 
					getFilterSettingAction(), getFilterRemoveAction(), separatorAction,
					getSetWorkDirAction(), getDefWorkDirAction(), separatorAction, refreshAction};
		} else {
			return new CommonContextAction[]{getBackupCreateAction(this), separatorAction, 
					getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction};
		}
		
	}

}
