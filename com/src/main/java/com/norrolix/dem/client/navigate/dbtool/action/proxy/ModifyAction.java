/*
 * Modify entry point for proxy users and encryption engines. doRun calls modify() on the selected
 * node if it is a UserTreeNode or an EncryptEngineNode.
 */
package com.norrolix.dem.client.navigate.dbtool.action.proxy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.EncryptEngineNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.UserTreeNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 修改用户、修改加密引擎入口
 * 
 */

public class ModifyAction extends ToolTreeNodeAction {

	public ModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		return Images.EDIT;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Other node types match neither branch, so the action is a no-op for them.
		if (treeNode instanceof UserTreeNode) {
			((UserTreeNode)treeNode).modify();
		} else if (treeNode instanceof EncryptEngineNode) {
			((EncryptEngineNode)treeNode).modify();
		}
	}
}
