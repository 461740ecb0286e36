/*
 * Root of the older backup tree. loadChild shows the database, table and tablespace groups that
 * the session's privilege flag and user type allow. It fetches the backup directory first and
 * resets each group model to it before adding the group as a child. It also creates backup actions
 * for child BackupNodes and work-directory actions whose default-restore entry is enabled only
 * when the configured paths differ from the default.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.BackupCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.BackupWorkDirectoryAction;
import com.norrolix.dem.client.service.dbtool.manager.IBackupService;
import com.norrolix.dem.client.service.dbtool.manager.IBackupServiceAsync;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.DatabaseBackups;
import com.norrolix.manager.model.TableBackups;
import com.norrolix.manager.model.TableSpaceBackups;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class BackupsNode extends FilterableTreeNode {
	private IBackupServiceAsync backupService = (IBackupServiceAsync) GWT.create(IBackupService.class);

	public BackupsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "备份";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		// Without the privilege flag all three groups are shown. With it, user type 0 gets
		// database and tablespace, type 3 gets tables, and any other type gets no groups and the
		// load completes at once.
		if (!httpSession.isPrivFlag()) {
			// Each branch makes its own getBackupDir call, and each callback ends with
			// afterLoadChild, so the load completes on success and failure.
			backupService.getBackupDir(httpSession, new AsyncCallback<String>() {

				public void onSuccess(String result) {
					// The same trimmed directory seeds each group the branch adds.
					String dir = CStringUtil.trimToEmpty(result);
					DatabaseBackups dbBaks = new DatabaseBackups();
					dbBaks.reset(dir);
					addChild(new DatabaseBackupsNode(BackupsNode.this, dbBaks));

					TableBackups tabBaks = new TableBackups();
					tabBaks.reset(dir);
					addChild(new TableBackupsNode(BackupsNode.this, tabBaks));

					TableSpaceBackups tsBaks = new TableSpaceBackups();
					tsBaks.reset(dir);
					addChild(new TableSpaceBackupsNode(BackupsNode.this, tsBaks));
					afterLoadChild();
				}

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取备份目录失败!", caught);
					afterLoadChild();
				}

			});
		} else if (httpSession.getDbSessionUserType() == 0) {
			backupService.getBackupDir(httpSession, new AsyncCallback<String>() {

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取备份目录失败!", caught);
					afterLoadChild();
				}

				public void onSuccess(String result) {
					String dir = CStringUtil.trimToEmpty(result);
					DatabaseBackups dbBaks = new DatabaseBackups();
					dbBaks.reset(dir);
					addChild(new DatabaseBackupsNode(BackupsNode.this, dbBaks));
					TableSpaceBackups tsBaks = new TableSpaceBackups();
					tsBaks.reset(dir);
					addChild(new TableSpaceBackupsNode(BackupsNode.this, tsBaks));
					afterLoadChild();
				}

			});
		}else if (httpSession.getDbSessionUserType() == 3) {
			backupService.getBackupDir(httpSession, new AsyncCallback<String>() {

				public void onSuccess(String result) {
					String dir = CStringUtil.trimToEmpty(result);
					TableBackups tabBaks = new TableBackups();
					tabBaks.reset(dir);
					addChild(new TableBackupsNode(BackupsNode.this, tabBaks));
					afterLoadChild();
				}

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取备份目录失败!", caught);
					afterLoadChild();
				}

			});
		} else {
			// No service call is made here. The load is closed at once, leaving the node with no
			// children.
			afterLoadChild();
		}
	}

	/**
	 * function: 获取应用备份创建action
	 * 
	 * @return 备份创建action
	 */
	public CommonContextAction getBackupCreateAction(CommonTreeNode node) {
		// Returns a fresh action bound to the node passed in, which lets each BackupNode's menu
		// target its own backup.
		return new BackupCreateAction(node);
	}

	// 默认备份路径恢复action
	protected CommonContextAction getDefWorkDirAction() {
		// The node object must be a Backups, or this cast throws.
		Backups bakups = (Backups) nodeObject;
		BackupWorkDirectoryAction defWorkDirAction = new BackupWorkDirectoryAction(this, true);
		// The action is disabled only when the default directory equals both the backup and the
		// parameter directory, ignoring case. Default "/x", backup "/X" and parameter "/X" give a
		// disabled action.
		defWorkDirAction.setEnable(!CStringUtil.equalsIgnoreCase(bakups.getDefDir(),
				bakups.getBakDir()) || !CStringUtil.equalsIgnoreCase(bakups.getDefDir(),
				bakups.getParaDir()));
		return defWorkDirAction;
	}

	// 更改备份路径设置action
	protected CommonContextAction getSetWorkDirAction() {
		// The false flag makes this the change-directory variant, as opposed to the
		// default-restore one.
		return new BackupWorkDirectoryAction(this, false);
	}

	public CommonContextAction[] getSingleActions() {
	    // The menu holds only the refresh action.
	    return new CommonContextAction[] {
			    refreshAction
			  };
	}
}
