/*
 * Proxy configuration entry point. It carries a config-edit icon and hands off to showConfigPanel
 * on the selected node, which must be a ProxyNode or the cast fails.
 */
package com.norrolix.dem.client.navigate.dbtool.action.proxy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 数据库代理配置入口
 * 
 */

public class ConfigAction extends ToolTreeNodeAction {

	public ConfigAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "配置";
	}

	@Override
	public String getActionImage() {
		return Images.CONFIG_EDIT;
	}

	/**
	 * All the work is delegated to the node; this action keeps no state of its own.
	 */
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		((ProxyNode)treeNode).showConfigPanel();
	}
}
