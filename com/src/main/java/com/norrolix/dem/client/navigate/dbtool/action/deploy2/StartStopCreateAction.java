/*
 * Create action for cluster start and stop deploys. It gives BaseDeployCreateAction type code 4
 * and a StartStopNode factory, and the base class runs the dialog and inserts the node.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.BaseDeployNode;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.StartStopNode;

public class StartStopCreateAction extends BaseDeployCreateAction {

	public StartStopCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建集群启停";
	}

	@Override
	protected int getDeployType() {
		// Passed to DeployDialog as the deploy type when the add dialog is built.
		return 4;
	}

	@Override
	protected BaseDeployNode createBaseDeployNode(CommonTreeNode parentNode, Deploy deploy) {
		return new StartStopNode(parentNode, deploy);
	}

}
