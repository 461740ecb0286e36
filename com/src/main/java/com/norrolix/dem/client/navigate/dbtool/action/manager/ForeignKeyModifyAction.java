/*
 * Opens a ForeignKeyDialog constructed with 2 directly on the selected node, with no server call
 * beforehand.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.ForeignKeyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ForeignKeyNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ForeignKeyModifyAction extends ToolTreeNodeAction {

	public ForeignKeyModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// The action's node must be a ForeignKeyNode, or the cast throws.
		ForeignKeyDialog fkDialog = new ForeignKeyDialog(2,(ForeignKeyNode) treeNode);
		fkDialog.draw();
		afterDoRun();
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		// Returns null, so this action supplies no image.
		return null;
	}
}
