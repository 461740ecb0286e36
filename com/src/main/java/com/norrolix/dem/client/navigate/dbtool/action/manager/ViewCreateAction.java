/*
 * Starts creation of a new view under the nearest ViewsNode ancestor. doRun climbs to that
 * container and seeds an empty View with the container's schema. It wraps the View in a ViewNode
 * that is given the container's HTTP session, then draws a ViewDialog in mode 1. afterDoRun is
 * called right after drawing, without waiting for the dialog.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ViewDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewsNode;
import com.norrolix.manager.model.View;
import com.norrolix.manager.model.Views;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 视图新建action
 *
 */
public class ViewCreateAction extends ToolTreeNodeAction {

	public ViewCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建视图";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Requires some ancestor, or the node itself, to be a ViewsNode; treeNode is left pointing
		// at it.
		while(!(treeNode instanceof ViewsNode)){
			treeNode = treeNode.getParentNode();
		}
		View view = new View();
		view.setSchema(((Views)treeNode.getNodeObject()).getSchema());
		ViewNode viewNode = new ViewNode(treeNode,  view);
		// The new ViewNode takes its session from the container, cast to ToolTreeNode.
		viewNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
		ViewDialog dialog = new ViewDialog(1, viewNode);
		dialog.draw();
		afterDoRun();
	}
}
