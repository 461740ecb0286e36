/*
 * Opens a FilterDialog for the action's node, which must be a FilterableTreeNode, passing 0 as the
 * dialog's second argument.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.FilterDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FilterableTreeNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class FilterSettingAction extends ToolTreeNodeAction {

	public FilterSettingAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		FilterableTreeNode fnode = (FilterableTreeNode) treeNode;
		new FilterDialog(fnode, 0).draw();
		// Called right after draw, so the action finishes while the dialog is still open. Any
		// change to the filter happens inside FilterDialog.
		afterDoRun();
	}

	@Override
	public String getActionName() {
		return "设置过滤";
	}

	@Override
	public String getActionImageDisabled() {
		return Images.FILTER_DISABLED;
	}

	@Override
	public String getActionImage() {
		return Images.FILTER;
	}
}
