/*
 * Toolbar action for adding a new database proxy. It supplies enabled and disabled add icons and,
 * when run, draws a fresh ConnectDialog without using the tree node.
 */
package com.norrolix.dem.client.navigate.dbtool.action.proxy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.proxy.ConnectDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ProxyCreateAction extends ToolTreeNodeAction{

	public ProxyCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	
	@Override
	public String getActionImage() {
		return Images.ADD;
	}
	
	@Override
	public String getActionImageDisabled() {
		return Images.ADD_DISABLED;
	}

	@Override
	public String getActionName() {
		return "新建数据库代理";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// A new dialog is built on each run, so nothing carries over from an earlier one.
		ConnectDialog dg = new ConnectDialog();
		dg.draw();
	}

}
