/*
 * Opens the label dialog on the selected node, which must be a LabelNode for the cast.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.LabelDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.LabelNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class LabelModifyAction extends ToolTreeNodeAction {

	public LabelModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		return "";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		LabelDialog dialog = new LabelDialog(2,
			(LabelNode)treeNode);
		// afterDoRun follows draw directly; nothing here waits for the dialog's outcome.
		dialog.draw();
		afterDoRun();
	}
}
