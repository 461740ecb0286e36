/*
 * Opens ProfileDialog in mode 2 on the selected node, which must be a ProfileNode or the cast
 * fails. No data is fetched first, so the dialog works from whatever the node already holds.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.ProfileDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProfileNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ProfileModifyAction extends ToolTreeNodeAction {

	public ProfileModifyAction(CommonTreeNode treeNode) {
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
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... newData) throws Exception {
		// Mode 2 matches the value ProcedureModifyAction passes, while ProfileCreateAction passes
		// 1.
		ProfileDialog dialog = new ProfileDialog(2, (ProfileNode) treeNode);
		dialog.draw();
		afterDoRun();
	}
}
