/*
 * Opens the refresh dialog for the selected materialized view node, which must be an MViewNode for
 * the cast.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.MViewRefreshDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class MViewRefreshAction extends ToolTreeNodeAction {

	public MViewRefreshAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "更新";
	}

	@Override
	public String getActionImage() {
		return "";
	}	

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		MViewRefreshDialog dialog = new MViewRefreshDialog((MViewNode)treeNode);
		// afterDoRun is called as soon as the dialog is drawn; nothing here waits for the dialog.
		dialog.draw();
		afterDoRun();
	}
}
