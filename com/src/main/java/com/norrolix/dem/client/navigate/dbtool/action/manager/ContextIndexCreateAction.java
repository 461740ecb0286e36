/*
 * Handles the create command for a full-text index: from whichever node it was triggered on, it
 * climbs to the enclosing ContextIndexesNode, builds an empty ContextIndex wrapped in a
 * ContextIndexNode under that container with the container's session, and opens a
 * ContextIndexDialog on it.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ContextIndexDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextIndexNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ContextIndexesNode;
import com.norrolix.manager.model.ContextIndex;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ContextIndexCreateAction extends ToolTreeNodeAction {
	public ContextIndexCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建全文索引";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	protected void doRun(ListGridRecord... args) throws Exception {
		// Reassigns the inherited treeNode field up the parent chain, and the loop only ends at a
		// ContextIndexesNode, so such a node must enclose the starting node.
		while (!(treeNode instanceof ContextIndexesNode)) {
			treeNode = treeNode.getParentNode();
		}

		ContextIndex contextIndex = new ContextIndex();
		ContextIndexNode contextIndexNode = new ContextIndexNode(treeNode, contextIndex);
		contextIndexNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		ContextIndexDialog contextIndexDialog = new ContextIndexDialog(1, contextIndexNode);
		contextIndexDialog.draw();
		afterDoRun();
	}
}
