/*
 * Represents a single backup set as a leaf in the backup tree. The icon is chosen from the set's
 * type. The context menu adds a restore action only when the set's range allows it for the
 * connected server's version. property() opens a property dialog and fetches the set's details
 * from the backup service the first time, then caches them on the Backupset. The node's parent
 * must be a Backups2Node, which supplies the create action.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.Backup2PropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.Backup2CheckAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.Backup2RestoreAction;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2ServiceAsync;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.BackupsetInfo;
import com.norrolix.manager.model.Database;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class Backup2Node extends ToolTreeNode {
	private final IBackup2ServiceAsync backup2Service = (IBackup2ServiceAsync) GWT
			.create(IBackup2Service.class);

	public Backup2Node(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		Backupset backup = (Backupset) getNodeObject();
		if (backup.getType() == 0) {
			return Images.BACKUP_FULL;
		} else if (backup.getType() == 1) {
			return Images.BACKUP_INCREMENT;
		} else if (backup.getType() == 2) {
			return Images.BACKUP_BTREE;
		} else if (backup.getType() == 3) {
			return Images.BACKUP_ARCHIVE;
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
		Backup2RestoreAction restoreAction = new Backup2RestoreAction(this);
		Backupset backupset = (Backupset) getNodeObject();

		// newer servers only allow restoring range 3 backups; older ones exclude range 4
		Database db = httpSession != null ? httpSession.getDatabase() : null;
		// The parsed server version is compared against 110368 to decide which range rule applies.
		if (db != null && CStringUtil.parseDBSvnNumber(db.getServerVersion()) >= 110368L) {
			restoreAction.setEnable(backupset.getRange()==3);
		} else {
			restoreAction.setEnable(backupset.getRange()!=4);
		}
		if(!restoreAction.isEnable()){
			// When restore is disabled it is left out of the menu rather than shown greyed. The
			// cast fails if the parent is not a Backups2Node.
			return new CommonContextAction[] { ((Backups2Node) getParentNode())
					.getBackupCreateAction(this), separatorAction,
					new Backup2CheckAction(this), separatorAction, dropAction,
					separatorAction, refreshAction, propertyAction };
		}
		else{
			return new CommonContextAction[] { ((Backups2Node) getParentNode())
					.getBackupCreateAction(this), separatorAction,
					restoreAction,
					new Backup2CheckAction(this), separatorAction, dropAction,
					separatorAction, refreshAction, propertyAction };	
		}
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	public void property() {
		// The mask is raised before branching. Each of the three exits calls afterLoadChild to end
		// it.
		beforeLoadChild();
		final Backupset backup = (Backupset) getNodeObject();
		
		// A cached BackupsetInfo skips the service call. A null result is never stored, so the
		// next call tries the fetch again.
		if(backup.getProps() == null){
			backup2Service.getBackupProperties(httpSession, backup, new AsyncCallback<BackupsetInfo>(){

				@Override
				public void onSuccess(BackupsetInfo props) {
					if(props == null){
						SimpleMessageDialog.openError("获取备份属性信息失败!");
					} else{
						backup.setProps(props);
						new Backup2PropertyDialog(httpSession, backup).draw();
					}			
					
					afterLoadChild();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取备份属性信息失败!", caught);
					afterLoadChild();
				}
				
			});
		} else {
			new Backup2PropertyDialog(httpSession, backup).draw();
			afterLoadChild();
		}
		

	}
}
