/*
 * Creation entry point for proxy users. doRun dispatches to create() on the selected node when it
 * is a UserTreeNode or a UsersTreeNode.
 */
package com.norrolix.dem.client.navigate.dbtool.action.proxy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.UserTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.UsersTreeNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 创建用户入口
 * 
 */

public class CreateAction extends ToolTreeNodeAction {

	public CreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}
	
	@Override
	public String getActionName() {
		return "新建";
	}

	@Override
	public String getActionImage() {
		return Images.CREATE_NODE;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// UserTreeNode is tested first; any other node type matches neither branch, and the action
		// does nothing.
		if (treeNode instanceof UserTreeNode) {
			((UserTreeNode)treeNode).create();
		} else if (treeNode instanceof UsersTreeNode) {
			((UsersTreeNode)treeNode).create();
		}
	}
}
