/*
 * Opens the view dialog in mode 2 on the selected node, which must be a ViewNode, and calls
 * afterDoRun right after drawing it.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.ViewDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 视图修改action
 *
 */
public class ViewModifyAction extends ToolTreeNodeAction {
	
	public ViewModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		return null;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// The cast throws ClassCastException if this action is attached to any other node type.
		ViewDialog dialog = new ViewDialog(2, (ViewNode)treeNode);
		dialog.draw();
		afterDoRun();
	}
}
