/*
 * Create action for cluster setup deploys. It plugs type code 1 and DeployNode into
 * BaseDeployCreateAction, which handles the dialog and the tree insertion.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.BaseDeployNode;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.DeployNode;

public class DeployCreateAction extends BaseDeployCreateAction {

	public DeployCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建集群搭建";
	}

	@Override
	protected BaseDeployNode createBaseDeployNode(CommonTreeNode parentNode, Deploy deploy) {
		return new DeployNode(parentNode, deploy);
	}

	@Override
	protected int getDeployType() {
		// Passed to DeployDialog as the deploy type when the add dialog is built.
		return 1;
	}

}
