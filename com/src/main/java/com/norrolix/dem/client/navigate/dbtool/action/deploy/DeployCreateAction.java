/*
 * Adds a new deploy to the navigation tree. doRun opens a DeployDialog in add mode with no
 * starting object. When the user confirms, afterOkPressed builds a DeployNode for the returned
 * Deploy under the right parent, expands that parent and selects the new node.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployDialog;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.deploy.DeployNode;
import com.norrolix.dem.client.navigate.dbtool.node.deploy.DeploysNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class DeployCreateAction extends ToolTreeNodeAction {

	public DeployCreateAction(CommonTreeNode treeNode) {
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
		return "新建部署";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// 1: add mode
		new DeployDialog(null, 1) {

			@Override
			protected void afterOkPressed(Deploy deploy) {
				// Nothing is added to the tree when the action was created without a node, though
				// the dialog has still saved the deploy.
				if (treeNode != null) {
					CommonTreeNode parentNode = null;
					// Run on the container node, the new deploy goes directly under it; run on an
					// existing deploy node, it becomes a sibling under that node's parent.
					if (treeNode instanceof DeploysNode) {
						parentNode = treeNode;
					}
					else if (treeNode instanceof DeployNode) {
						parentNode = treeNode.getParentNode();
					}
					DeployNode deployNode = new DeployNode(parentNode, deploy);
					parentNode.addChild(deployNode);
					parentNode.openNode();
					parentNode.resetNodeProperties();
					// Selection comes last, after the child is attached and the parent is
					// expanded, so the new record is present in the tree when it is selected.
					parentNode.getTree().selectSingleRecord(deployNode);
				}
			}

		}.draw();
	}

}
