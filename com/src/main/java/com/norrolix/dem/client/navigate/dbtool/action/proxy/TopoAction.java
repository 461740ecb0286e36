/*
 * Topology view action for a database proxy. doRun casts the selected node to ProxyNode and calls
 * showTopo; the configuration action uses the same node type.
 */
package com.norrolix.dem.client.navigate.dbtool.action.proxy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 数据库代理拓扑图
 * 
 */

public class TopoAction extends ToolTreeNodeAction {

	public TopoAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "拓扑图";
	}

	@Override
	public String getActionImage() {
		return Images.CHART_LINE;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		((ProxyNode)treeNode).showTopo();
	}
}
