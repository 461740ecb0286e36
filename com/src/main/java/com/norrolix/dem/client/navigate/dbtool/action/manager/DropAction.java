/*
 * Deletes the tree nodes selected in the grid. The records passed to the action are collected as
 * tree nodes and handed, with the current node's session, to a DropDialog.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.DropDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

public class DropAction extends ToolTreeNodeAction {
	public DropAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "删除";
	}

	@Override
	public String getActionImage() {
		return Images.DELETE;
	}
	
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		List<CommonTreeNode> selectionNodes = new ArrayList<CommonTreeNode>();
		for(ListGridRecord record : records){
			// Each record must itself be a CommonTreeNode, because this unchecked cast throws for
			// any other record type.
			selectionNodes.add((CommonTreeNode)record);
		}
		
		// With no records passed, a warning is shown and the method returns without drawing the
		// dialog.
		if (selectionNodes.size() == 0) {
			SimpleMessageDialog.openWarning("没有对象!");
			return;
		}
		
		DropDialog dropDialog = new DropDialog(((ToolTreeNode) treeNode).getHttpSession(), 4, selectionNodes);
		dropDialog.draw();
		afterDoRun();
	}
}
