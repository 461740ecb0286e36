/*
 * Prepares a blank ExternalFunction under the nearest ExternalFunctionsNode and opens an
 * ExternalFunctionDialog constructed with 1 for it. The new function takes its schema from that
 * ancestor's ExternalFunctions object, and its node reuses the ancestor's HTTP session.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ExternalFunctionDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ExternalFunctionNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ExternalFunctionsNode;
import com.norrolix.manager.model.ExternalFunction;
import com.norrolix.manager.model.ExternalFunctions;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ExternalFunctionCreateAction extends ToolTreeNodeAction {
	public ExternalFunctionCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建外部函数";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Climbs from the clicked node to the nearest ExternalFunctionsNode, which may be the node
		// itself. Because treeNode is reassigned, the action afterwards holds that ancestor, not
		// the original node.
		while(!(treeNode instanceof ExternalFunctionsNode)) {
			treeNode = treeNode.getParentNode();
		}
		ExternalFunction extFunc = new ExternalFunction();
		extFunc.setSchema(((ExternalFunctions) treeNode.getNodeObject()).getSchema());
		ExternalFunctionNode extFuncNode = new ExternalFunctionNode(treeNode, extFunc);
		// The session comes from the ancestor node, not from the action's own httpSession field.
		extFuncNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		ExternalFunctionDialog dialog = new ExternalFunctionDialog(1, extFuncNode);
		dialog.draw();
		afterDoRun();
	}
}
