/*
 * Opens OperatorDialog in mode 2, the same mode the other modify actions use, for the operator
 * node the action was created on.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.OperatorDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.OperatorNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class OperatorModifyAction extends ToolTreeNodeAction {

	public OperatorModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// The cast requires the action's node to be an OperatorNode; unlike OperatorCreateAction,
		// no ancestor search is done.
		OperatorDialog dialog = new OperatorDialog(2, (OperatorNode) treeNode);
		dialog.draw();
		afterDoRun();
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

}
