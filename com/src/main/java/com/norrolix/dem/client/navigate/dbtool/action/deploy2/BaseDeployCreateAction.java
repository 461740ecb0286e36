/*
 * Shared create action for deploy2 tree nodes. doRun opens a DeployDialog in add mode for the type
 * the subclass gives. On confirmation it places a node built by the subclass under the right
 * parent, expands that parent and selects the new node. Subclasses supply only the type code, the
 * node factory and the action name.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.BaseDeployNode;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.BaseDeploysNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public abstract class BaseDeployCreateAction extends ToolTreeNodeAction {

	public BaseDeployCreateAction(CommonTreeNode treeNode) {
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
	protected void doRun(ListGridRecord... records) throws Exception {
		// 1: add mode
		new DeployDialog(null, getDeployType(), 1) {

			@Override
			protected void afterOkPressed(Deploy deploy) {
				if (treeNode != null) {
					CommonTreeNode parentNode = null;
					// From the container node the new node becomes its child; from an existing
					// deploy node it becomes a sibling under the same parent.
					if (treeNode instanceof BaseDeploysNode) {
						parentNode = treeNode;
					}
					else if (treeNode instanceof BaseDeployNode) {
						parentNode = treeNode.getParentNode();
					}
					BaseDeployNode baseDeployNode = createBaseDeployNode(parentNode, deploy);
					parentNode.addChild(baseDeployNode);
					parentNode.openNode();
					parentNode.resetNodeProperties();
					parentNode.getTree().selectSingleRecord(baseDeployNode);
				}
			}

		}.draw();
	}

	/**
	 * Type code forwarded to DeployDialog; the subclasses shown return 1, 2, 4 and 5.
	 */
	protected abstract int getDeployType();

	/**
	 * Builds the tree node that wraps the saved Deploy; the result is added under parentNode and
	 * then selected.
	 */
	protected abstract BaseDeployNode createBaseDeployNode(CommonTreeNode parentNode, Deploy deploy);

}
