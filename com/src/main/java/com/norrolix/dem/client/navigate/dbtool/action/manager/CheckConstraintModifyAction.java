/*
 * Opens the check constraint dialog in mode 2 on the existing constraint node;
 * CheckConstraintCreateAction uses mode 1 for a new one.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.CheckConstraintDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CheckConstraintNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class CheckConstraintModifyAction extends ToolTreeNodeAction {

	public CheckConstraintModifyAction(CommonTreeNode treeNode) {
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
	protected void doRun(ListGridRecord... selections) throws Exception {
		// The action's node must be a CheckConstraintNode or the cast throws; afterDoRun follows
		// right after drawing, not when the dialog closes.
		CheckConstraintDialog dialog = new CheckConstraintDialog(2,(CheckConstraintNode)treeNode );
		dialog.draw();
		afterDoRun();
	}

}
