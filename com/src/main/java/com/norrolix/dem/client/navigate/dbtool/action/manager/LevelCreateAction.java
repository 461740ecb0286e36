/*
 * Opens the level range dialog for a new level under the nearest levels node.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.LevelRangeDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.LevelsNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

public class LevelCreateAction extends ToolTreeNodeAction {

	public LevelCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建等级";
	}

	@Override
	public String getActionImage() {
		return Images.NEW;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Climbs to the nearest LevelsNode and reassigns the inherited treeNode field, so the
		// action stays on that ancestor after this run.
		while(!(treeNode instanceof LevelsNode)){
			treeNode = treeNode.getParentNode();
		}
		// A new, empty list is passed to the dialog; no existing level nodes are gathered here.
		List<ToolTreeNode> nodeList = new ArrayList<ToolTreeNode>();
		
		LevelRangeDialog dialog = new LevelRangeDialog(1
				,nodeList,(ToolTreeNode)treeNode,1);
		dialog.draw();
		afterDoRun();
	}
}
