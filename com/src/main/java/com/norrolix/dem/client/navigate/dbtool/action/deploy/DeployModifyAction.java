/*
 * Edits the deploy held by the selected tree node. doRun opens a DeployDialog in modify mode on
 * the node's current Deploy. On confirmation, afterOkPressed puts the returned Deploy on the node
 * and refreshes it, so the tree shows the edited values.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.deploy.DeployDialog;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 修改创建部署树节点
 */
public class DeployModifyAction extends ToolTreeNodeAction {

	public DeployModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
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
		return "修改部署";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// 2: modify mode
		new DeployDialog((Deploy) treeNode.getNodeObject(), 2) {

			@Override
			protected void afterOkPressed(Deploy deploy) {
				// The node now holds whichever Deploy the dialog returned; refresh has to follow
				// so the tree shows the new values.
				treeNode.setNodeObject(deploy);
				treeNode.refresh();
			}

		}.draw();
	}

}
