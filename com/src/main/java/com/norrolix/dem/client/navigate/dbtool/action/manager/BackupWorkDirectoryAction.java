/*
 * Changes the work directory of a backups node in one of two modes fixed at construction: it
 * either resets the directory to the default in place or opens a dialog to pick one.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.BackupWorkDirectoryDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.BackupsNode;
import com.norrolix.manager.model.Backups;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class BackupWorkDirectoryAction extends ToolTreeNodeAction {
	/**
	 * Set by the constructor; selects the action's name, icon and behaviour.
	 */
	private boolean def=false;
	 public BackupWorkDirectoryAction (CommonTreeNode  treeNode,boolean def) {
	        super(treeNode);
	        this.def=def;
	    }

	@Override
	public String getActionName() {
		return def?"恢复默认工作目录":"指定工作目录";
	}
	@Override
	public String getActionImage() {
		return def?Images.BACKUP_DEF_WORK_DIRECTORY:Images.BACKUP_SET_WORK_DIRECTORY;
	}
	@Override
	public String getActionImageDisabled() {
		return "";
	}
	@Override
	protected void doRun(ListGridRecord... selections) throws Exception {
		Backups bakups=(Backups)treeNode.getNodeObject();
		if(def){
			// Resets to the model's own default directory, then refreshes the node so the tree
			// shows the change before the success message appears.
			bakups.reset(bakups.getDefDir());
			((BackupsNode)treeNode).refresh();
			SimpleMessageDialog.openInformation("工作目录转换成功!");
		}else{
			BackupWorkDirectoryDialog dialog=new BackupWorkDirectoryDialog((BackupsNode)treeNode);
			dialog.draw();
		}
		// Runs on both paths; with the dialog it runs right after drawing, not when the dialog
		// closes.
		afterDoRun();
	}

}
