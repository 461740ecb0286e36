/*
 * Create action for cluster maintenance deploys. It gives BaseDeployCreateAction type code 2 and a
 * RedeployNode factory, and the base class runs the dialog and inserts the node.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.BaseDeployNode;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.RedeployNode;

public class RedeployCreateAction extends BaseDeployCreateAction {

	public RedeployCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建集群维护";
	}

	@Override
	protected int getDeployType() {
		// Passed to DeployDialog as the deploy type when the add dialog is built.
		return 2;
	}

	@Override
	protected BaseDeployNode createBaseDeployNode(CommonTreeNode parentNode, Deploy deploy) {
		return new RedeployNode(parentNode, deploy);
	}

}
