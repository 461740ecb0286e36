/*
 * SQL statistics action. doRun casts the selected node to PsTreeNode and calls showStat, the
 * counterpart of the session action's showSessions on the same node type.
 */
package com.norrolix.dem.client.navigate.dbtool.action.proxy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.PsTreeNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * SQL统计
 * 
 */

public class StatAction extends ToolTreeNodeAction {

	public StatAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "SQL统计";
	}

	@Override
	public String getActionImage() {
		return Images.SQLSTAT;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		((PsTreeNode)treeNode).showStat();
	}
}
