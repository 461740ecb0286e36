/*
 * Opens a dialog for creating a unique constraint. The action climbs to the enclosing
 * ConstraintsNode and seeds a new UniqueConstraint with that node's table. It wraps the constraint
 * in a UniqueConstraintNode that carries the node's session and shows UniqueConstraintDialog in
 * mode 1.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.UniqueConstraintDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ConstraintsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UniqueConstraintNode;
import com.norrolix.manager.model.Constraints;
import com.norrolix.manager.model.UniqueConstraint;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class UniqueConstraintCreateAction extends ToolTreeNodeAction {
	
	public UniqueConstraintCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建唯一约束";
	}

	@Override
	public String getActionImage() {
		return Images.NEW;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Only the reassignment on the next line is in the loop body. treeNode ends as the
		// ConstraintsNode, whose node object is then cast to Constraints.
		while (!(treeNode instanceof ConstraintsNode)) 
			treeNode = treeNode.getParentNode();
			
		Constraints constraints = (Constraints) treeNode.getNodeObject();
		UniqueConstraint unique = new UniqueConstraint();
		unique.setTable(constraints.getTable());
		
		final UniqueConstraintNode uniqueNode = new UniqueConstraintNode(treeNode, unique);
		uniqueNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
		
		UniqueConstraintDialog dialog = new UniqueConstraintDialog(1, uniqueNode);
		dialog.draw();
		// No service call is made here, so afterDoRun follows directly after the dialog is drawn.
		afterDoRun();
	}

}
