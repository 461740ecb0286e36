/*
 * Opens a ContextDialog on the selected node for editing, passing 2 as the dialog's first argument
 * where the create actions in this package pass 1.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.ContextDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ContextModifyAction extends ToolTreeNodeAction {
	public ContextModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... args) throws Exception {
		// The cast requires the action to be attached to a ContextNode; any other node type throws
		// ClassCastException before the dialog is built.
		ContextDialog contextDg = new ContextDialog(2, (ContextNode) treeNode);
		contextDg.draw();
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
