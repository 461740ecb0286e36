/*
 * Opens UniqueConstraintDialog in mode 2 on the clicked node and calls afterDoRun straight after
 * drawing it. The node must be a UniqueConstraintNode for the cast to succeed.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.UniqueConstraintDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UniqueConstraintNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class UniqueConstraintModifyAction extends ToolTreeNodeAction {

	public UniqueConstraintModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// The modify actions pass mode 2, while the create action passes 1.
		UniqueConstraintDialog dialog = new UniqueConstraintDialog(2, (UniqueConstraintNode)treeNode);
		dialog.draw();
		afterDoRun();
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		return null;
	}

}
