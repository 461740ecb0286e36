/*
 * Opens a DirectoryDialog on the selected directory node for editing, with 2 as the first dialog
 * argument where DirectoryCreateAction passes 1.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.DirectoryDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DirectoryNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class DirectoryModifyAction extends ToolTreeNodeAction {
	public DirectoryModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}
	
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// The cast requires a DirectoryNode; on other nodes it throws before any dialog is drawn.
		DirectoryDialog dialog = new DirectoryDialog(2, (DirectoryNode) treeNode);
		dialog.draw();
		afterDoRun();
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		return "";
	}
}
