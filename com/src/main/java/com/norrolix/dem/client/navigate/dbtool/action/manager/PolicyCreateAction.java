/*
 * Starts creating a policy. doRun climbs to the enclosing PolicysNode, wraps an empty Policy in a
 * PolicyNode under it and opens PolicyDialog in mode 1.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.PolicyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PolicyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PolicysNode;
import com.norrolix.manager.model.Policy;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class PolicyCreateAction extends ToolTreeNodeAction {

	public PolicyCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建策略";
	}

	@Override
	public String getActionImage() {
		return Images.NEW;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Reassigns treeNode while climbing, so the current node must be a PolicysNode or lie
		// below one.
		while (!(treeNode instanceof PolicysNode)) {
			treeNode = treeNode.getParentNode();
		}
		Policy policy = new Policy();
		PolicyNode policyNode = new PolicyNode(treeNode, policy);
		// 加载httpSession
		policyNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());

		// The dialog is shown without any request, so afterDoRun is called straight after draw.
		PolicyDialog dialog = new PolicyDialog(1, policyNode);
		dialog.draw();
		afterDoRun();
	}
}
