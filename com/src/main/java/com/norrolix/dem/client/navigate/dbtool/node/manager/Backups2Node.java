/*
 * Root of the newer backup tree. loadChild first fetches the backup directory from the backup2
 * service, then adds one group node for each backup kind the session may see, each group's model
 * reset to that directory. It also supplies the create action that child Backup2Nodes put in their
 * menus, and work-directory actions whose default-restore entry is enabled only when the
 * configured paths differ from the default.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.Backup2CreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.Backup2WorkDirectoryAction;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2ServiceAsync;
import com.norrolix.manager.model.ArchiveBackups;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.DatabaseBackups;
import com.norrolix.manager.model.TableBackups;
import com.norrolix.manager.model.TableSpaceBackups;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class Backups2Node extends FilterableTreeNode {
	private IBackup2ServiceAsync backup2Service = (IBackup2ServiceAsync) GWT.create(IBackup2Service.class);

	public Backups2Node(CommonTreeNode parentNode, Object nodeObject) {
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
		backup2Service.getBackupDir(httpSession, new AsyncCallback<String>() {

			// The service is called for every session. Which groups appear is decided only after
			// the directory arrives.
			public void onSuccess(String result) {
				// The trimmed directory is handed to every group's reset, so all groups share one
				// base path.
				String dir = CStringUtil.trimToEmpty(result);
				// Without the privilege flag, all four groups are shown. With it, type 0 gets
				// database, tablespace and archive, type 3 gets table, and any other type gets no
				// groups.
				if (!httpSession.isPrivFlag()) {
					DatabaseBackups dbBaks = new DatabaseBackups();
					dbBaks.reset(dir);
					addChild(new DatabaseBackups2Node(Backups2Node.this,
							dbBaks));

					TableBackups tabBaks = new TableBackups();
					tabBaks.reset(dir);
					addChild(new TableBackups2Node(Backups2Node.this, tabBaks));

					TableSpaceBackups tsBaks = new TableSpaceBackups();
					tsBaks.reset(dir);
					addChild(new TableSpaceBackups2Node(Backups2Node.this,
							tsBaks));
					ArchiveBackups archBaks = new ArchiveBackups();
					archBaks.reset(dir);
					addChild(new ArchiveBackups2Node(Backups2Node.this,
							archBaks));
				} else if (httpSession.getDbSessionUserType() == 0) {
					DatabaseBackups dbBaks = new DatabaseBackups();
					dbBaks.reset(dir);
					addChild(new DatabaseBackups2Node(Backups2Node.this,
							dbBaks));

					TableSpaceBackups tsBaks = new TableSpaceBackups();
					tsBaks.reset(dir);
					addChild(new TableSpaceBackups2Node(Backups2Node.this,
							tsBaks));
					ArchiveBackups archBaks = new ArchiveBackups();
					archBaks.reset(dir);
					addChild(new ArchiveBackups2Node(Backups2Node.this,
							archBaks));
				} else if (httpSession.getDbSessionUserType() == 3) {
					TableBackups tabBaks = new TableBackups();
					tabBaks.reset(dir);
					addChild(new TableBackups2Node(Backups2Node.this, tabBaks));
				}

				// Runs once after whichever branch ran, including the branch that adds nothing.
				afterLoadChild();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取备份目录失败!", caught);
				afterLoadChild();
			}

		});
	}

	/**
	 * function: 获取应用备份创建action
	 * 
	 * @return 备份创建action
	 */
	public CommonContextAction getBackupCreateAction(CommonTreeNode node) {
		// A new action is made on each call, bound to the node passed in, so Backup2Node menus act
		// on the clicked set.
		return new Backup2CreateAction(node);
	}

	// 默认备份路径恢复action
	protected CommonContextAction getDefWorkDirAction() {
		// The node object must be a Backups, or this cast throws.
		Backups bakups = (Backups) nodeObject;
		Backup2WorkDirectoryAction defWorkDirAction = new Backup2WorkDirectoryAction(
				this, true);
		// The action is enabled if the default directory differs, ignoring case, from either the
		// backup directory or the parameter directory. For example, default "/a", backup "/A" and
		// parameter "/b" give equal, then different, so the action is enabled.
		defWorkDirAction.setEnable(!CStringUtil.equalsIgnoreCase(
				bakups.getDefDir(), bakups.getBakDir())
				|| !CStringUtil.equalsIgnoreCase(bakups.getDefDir(),
						bakups.getParaDir()));
		return defWorkDirAction;
	}

	// 更改备份路径设置action
	protected CommonContextAction getSetWorkDirAction() {
		// The false flag selects the change-directory variant; the default-restore action passes
		// true.
		return new Backup2WorkDirectoryAction(this, false);
	}

	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { 
				refreshAction };
	}
}
