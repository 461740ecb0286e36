/*
 * Opens LevelRangeDialog to create a range under the ranges folder. It passes the dialog an empty
 * list, the folder node and two integer arguments, then completes without waiting for the dialog.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.LevelRangeDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.RangesNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

public class RangeCreateAction extends ToolTreeNodeAction {
	public RangeCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建范围";
	}

	@Override
	public String getActionImage() {
		return Images.NEW;
	}

	@Override
	protected void doRun(ListGridRecord... newData) throws Exception {
		// Only one step up is taken: a RangesNode is used as it is, and any other node is swapped
		// for its parent. The field keeps that value after the run.
		if (!(treeNode instanceof RangesNode)) {
			treeNode = treeNode.getParentNode();
		}

		// The list starts empty and is handed to the dialog; this action never reads it back.
		List<ToolTreeNode> list = new ArrayList<ToolTreeNode>();
		// The cast requires the chosen node to be a ToolTreeNode.
		LevelRangeDialog dialog = new LevelRangeDialog(1, list, (ToolTreeNode) treeNode, 2);
		dialog.draw();
		afterDoRun();
	}
}
