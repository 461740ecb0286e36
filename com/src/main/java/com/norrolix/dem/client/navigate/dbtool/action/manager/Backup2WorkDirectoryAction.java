/*
 * Handles the backup work-directory menu entry in two modes chosen by the constructor flag. With
 * the flag set, it resets the node's Backups object to its default directory, refreshes the node
 * and reports success. Otherwise it opens Backup2WorkDirectoryDialog to choose a directory. The
 * same flag picks the label and icon.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.Backup2WorkDirectoryDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.Backups2Node;
import com.norrolix.manager.model.Backups;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class Backup2WorkDirectoryAction extends ToolTreeNodeAction {

	private boolean def = false;
	
	public Backup2WorkDirectoryAction(CommonTreeNode treeNode, boolean def) {
		super(treeNode);
		this.def = def;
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
	protected void doRun(ListGridRecord... records) throws Exception {
		Backups bakups = (Backups) treeNode.getNodeObject();
		if (def) {
			// This branch casts treeNode to Backups2Node, so the default mode needs the action
			// attached to such a node.
			bakups.reset(bakups.getDefDir());
			((Backups2Node)treeNode).refresh();
		    SimpleMessageDialog.openInformation("工作目录转换成功!");
		}else{
			Backup2WorkDirectoryDialog dialog = new Backup2WorkDirectoryDialog(bakups,httpSession);
			dialog.draw();
		}
		
		this.afterDoRun();
		
	}
}
