/*
 * Starts creating an operator. doRun moves to the enclosing OperatorsNode, builds an OperatorNode
 * around an empty Operator with that folder's session, and opens OperatorDialog in mode 1 on it.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.OperatorDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.OperatorNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.OperatorsNode;
import com.norrolix.manager.model.Operator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class OperatorCreateAction extends ToolTreeNodeAction {

	public OperatorCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Reassigns the treeNode field while climbing, so the current node must be an
		// OperatorsNode or lie below one.
		while (!(treeNode instanceof OperatorsNode)) {
			treeNode = treeNode.getParentNode();
		}
		Operator operator = new Operator();
		OperatorNode operatorNode = new OperatorNode(treeNode, operator);
		operatorNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
		OperatorDialog dialog = new OperatorDialog(1, operatorNode);
		dialog.draw();
		// No request is made here, so afterDoRun follows the draw call directly.
		afterDoRun();
	}

	@Override
	public String getActionName() {
		return "新建操作员";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

}
