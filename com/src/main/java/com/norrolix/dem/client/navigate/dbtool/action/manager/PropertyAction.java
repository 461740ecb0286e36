/*
 * Hands the property request to the node itself through ToolTreeNode.property and then completes
 * the action.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class PropertyAction extends ToolTreeNodeAction {

	public PropertyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "属性";
	}

	@Override
	public String getActionImage() {
		return Images.PROPERTY;
	}

	@Override
	protected void doRun(ListGridRecord... newData) throws Exception {
		// A node that is not a ToolTreeNode is skipped without any message, but afterDoRun runs in
		// both cases.
		if (treeNode instanceof ToolTreeNode) {
			((ToolTreeNode) treeNode).property();
		}
		afterDoRun();
	}
}
