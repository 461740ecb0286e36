/*
 * Clears the filter conditions on a filterable tree node and then reloads that node.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FilterableTreeNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class FilterRemoveAction extends ToolTreeNodeAction {

	public FilterRemoveAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Throws ClassCastException if the action is attached to a node that is not a
		// FilterableTreeNode.
		FilterableTreeNode fnode = (FilterableTreeNode) treeNode;
		// Conditions are cleared before refresh, so the reload runs with none set.
		fnode.setConsList(null);
		fnode.refresh();
		afterDoRun();
	}

	@Override
	public String getActionName() {
		return "清除过滤";
	}

	@Override
	public String getActionImageDisabled() {
		return Images.FILTER_CLEAR_DISABLED;
	}

	@Override
	public String getActionImage() {
		return Images.FILTER_CLEAR;
	}
}
