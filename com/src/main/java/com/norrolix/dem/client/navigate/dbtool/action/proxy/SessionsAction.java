/*
 * Session statistics action. It delegates to showSessions on the selected node, which must be a
 * PsTreeNode, the same node type the SQL statistics action uses.
 */
package com.norrolix.dem.client.navigate.dbtool.action.proxy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.PsTreeNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 会话统计
 * 
 */

public class SessionsAction extends ToolTreeNodeAction {

	public SessionsAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "会话统计";
	}

	@Override
	public String getActionImage() {
		return Images.SESSION;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		((PsTreeNode)treeNode).showSessions();
	}
}
