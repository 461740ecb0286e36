/*
 * Starts creating a new function or stored procedure. The constructor decides which from the
 * clicked node. doRun then climbs to the matching folder node, builds an empty model object that
 * carries the folder's schema, and wraps it in a new child node that shares the folder's session.
 * It then opens ProcedureDialog on that node in mode 1.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ProcedureDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FunctionNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FunctionsNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProcedureNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProceduresNode;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.Functions;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Procedures;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ProcedureCreateAction extends ToolTreeNodeAction {
	/**
	 * Set once in the constructor from the node the action was created on. doRun relies on this
	 * flag rather than on the node, because doRun reassigns treeNode.
	 */
	private boolean isFunction = false;

	public ProcedureCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
		if (treeNode instanceof FunctionsNode || treeNode instanceof FunctionNode) {
			isFunction = true;
		}
	}

	@Override
	public String getActionName() {
		// This tests the current treeNode, which doRun may have moved to a folder ancestor; either
		// function class still yields the function label.
		if (treeNode instanceof FunctionsNode || treeNode instanceof FunctionNode) {
			return "新建函数";
		}

		return "新建存储过程";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	protected void doRun(ListGridRecord... newData) throws Exception {
		if (isFunction) {
			// Walks up parents until it reaches a FunctionsNode: from a FunctionNode it reaches
			// its folder, and from a FunctionsNode it stops at once. The walk overwrites the
			// treeNode field, so later calls see the folder.
			while (!(treeNode instanceof FunctionsNode)) {
				treeNode = treeNode.getParentNode();
			}

			// The blank Function gets only the schema, read from the folder's Functions object;
			// everything else is left for the dialog to fill.
			Function func = new Function();
			func.setSchema(((Functions) treeNode.getNodeObject()).getSchema());
			FunctionNode funcNode = new FunctionNode(treeNode, func);
			// The new node has no session of its own, so it borrows the folder's.
			funcNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
			ProcedureDialog procDialog = new ProcedureDialog(1, funcNode);
			procDialog.draw();
			afterDoRun();
			// Returning here keeps the procedure branch below from also running.
			return;
		}

		// The same climb for procedures, stopping at the ProceduresNode ancestor and leaving
		// treeNode pointing at it.
		while (!(treeNode instanceof ProceduresNode)) {
			treeNode = treeNode.getParentNode();
		}

		Procedure proc = new Procedure();
		proc.setSchema(((Procedures) treeNode.getNodeObject()).getSchema());
		ProcedureNode procNode = new ProcedureNode(treeNode, proc);
		procNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		ProcedureDialog procDialog = new ProcedureDialog(1, procNode);
		procDialog.draw();
		afterDoRun();
	}
}
