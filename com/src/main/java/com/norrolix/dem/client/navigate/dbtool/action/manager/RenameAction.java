/*
 * Opens IdentifyDialog on the selected node with a leading 0. doRun returns as soon as the dialog
 * is drawn, without waiting for any result from it.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.IdentifyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class RenameAction extends ToolTreeNodeAction {

	public RenameAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... newData) throws Exception {
		IdentifyDialog dialog = new IdentifyDialog(0, treeNode);
		dialog.draw();
		afterDoRun();
	}

	@Override
	public String getActionName() {
		return "重命名";
	}

	@Override
	public String getActionImage() {
		return null;
	}
}
