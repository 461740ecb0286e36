/*
 * Represents a single backup as a leaf in the older backup tree. The icon is chosen from the
 * backup's type. The context menu always lists a restore action, but disables it for range-1
 * backups. The create action comes from the parent, which must be a BackupsNode.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.BackupPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.BackupCheckAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.BackupRestoreAction;
import com.norrolix.manager.model.Backup;

public class BackupNode extends ToolTreeNode {

	public BackupNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		// Only types 0 to 2 have their own icons here. Any other type gets the generic backup
		// icon.
		Backup backup = (Backup) getNodeObject();
		if (backup.getType() == 0) {
			return Images.BACKUP_FULL;
		} else if (backup.getType() == 1) {
			return Images.BACKUP_INCREMENT;
		} else if (backup.getType() == 2) {
			return Images.BACKUP_BTREE;
		} else {
			return Images.BACKUP;
		}
	}

	/**
	 * function: 获取备份右键菜单
	 * 
	 * @return 右键所有菜单项
	 */
	public CommonContextAction[] getSingleActions() {
		BackupRestoreAction restoreAction = new BackupRestoreAction(this);
		Backup backup = (Backup) getNodeObject();
		// A range-1 backup keeps its restore entry in the menu, disabled, unlike Backup2Node,
		// which drops the entry.
		if(backup.getRange()==1){
			restoreAction.setEnable(false);
		}
		return new CommonContextAction[] {
				((BackupsNode) getParentNode()).getBackupCreateAction(this),
				separatorAction,
				restoreAction,
				new BackupCheckAction(this),
				separatorAction, dropAction, separatorAction, refreshAction,
				propertyAction };
	}

	/**
	 * Opens the dialog straight from the node object, with no service call and no load mask.
	 */
	public void property() {
		new BackupPropertyDialog(httpSession, (Backup) getNodeObject()).draw();

	}
}
