/*
 * Starts a new check constraint from any node at or below a constraints node. It builds an unsaved
 * constraint node bound to that node's table and opens the constraint dialog in mode 1, where
 * CheckConstraintModifyAction uses mode 2.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.CheckConstraintDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CheckConstraintNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ConstraintsNode;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.Constraints;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class CheckConstraintCreateAction extends ToolTreeNodeAction {

	public CheckConstraintCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... selections) throws Exception {
		// Climbs parents until a ConstraintsNode; the start node must be one or have one as an
		// ancestor. The inherited treeNode field is overwritten, so afterwards it points at the
		// constraints node.
		while (!(treeNode instanceof ConstraintsNode)){
			treeNode = treeNode.getParentNode();
		}
		CheckConstraint check=new CheckConstraint();
		// Binds the new constraint to the table owned by the constraints node found above.
		check.setTable(((Constraints)treeNode.getNodeObject()).getTable());
		CheckConstraintNode  checkTreeNode=new CheckConstraintNode(treeNode,check);
		// Copies the session from the constraints node so the node handed to the dialog carries
		// it.
		checkTreeNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
		CheckConstraintDialog dialog = new CheckConstraintDialog(1,checkTreeNode );
		dialog.draw();
		afterDoRun();
	}

	@Override
	public String getActionName() {
		return "新建检验约束";
	}
	@Override
	public String getActionImage() {
		return Images.NEW;
	}

}
