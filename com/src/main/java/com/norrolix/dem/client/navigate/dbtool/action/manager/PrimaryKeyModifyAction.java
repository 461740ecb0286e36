/*
 * Opens PrimaryKeyDialog in mode 2, the value the other modify actions pass, for the primary key
 * node the action was created on.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.PrimaryKeyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PrimaryKeyNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class PrimaryKeyModifyAction extends ToolTreeNodeAction {

	public PrimaryKeyModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		// Returns null for the image, where other actions here return an empty string or an Images
		// constant.
		return null;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		PrimaryKeyDialog pkDialog = new PrimaryKeyDialog(2, (PrimaryKeyNode) treeNode);
		pkDialog.draw();
		afterDoRun();
	}
}
