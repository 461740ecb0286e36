/*
 * Edits the name and description of the deploy on a selected deploy2 node. doRun opens a
 * DeployDialog in modify mode with the node's Deploy and the type given at construction. On
 * confirmation, the changed fields are copied into the node's original Deploy, and then the tree
 * node and the open panel's title are refreshed.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy2.AbstractDeployPanel;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 修改创建部署树节点
 */
public class DeployModifyAction extends ToolTreeNodeAction {

	/**
	 * Deploy type code forwarded to the dialog; it is fixed when the action is created.
	 */
	private int deployType;

	public DeployModifyAction(CommonTreeNode treeNode, int deployType) {
		super(treeNode);
		this.deployType = deployType;
	}

	@Override
	public String getActionImage() {
		return Images.EDIT;
	}

	@Override
	public String getActionImageDisabled() {
		return Images.EDIT_DISABLED;
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		final Deploy orgDeploy = (Deploy) treeNode.getNodeObject();
		// 2: modify mode
		new DeployDialog(orgDeploy, deployType, 2) {

			@Override
			protected void afterOkPressed(Deploy deploy) {
				// Only name and description are copied onto the original object, so the node keeps
				// the same Deploy instance and any other fields of the returned Deploy are
				// ignored.
				orgDeploy.setName(deploy.getName());
				orgDeploy.setDesc(deploy.getDesc());
				treeNode.refresh();
				// The panel id is computed from the updated original object, after the copy, so
				// the matching panel's title is refreshed with the new values.
				PanelEngine.updatePanelTitle(AbstractDeployPanel.getPanelId(orgDeploy));
			}

		}.draw();
	}

}
