/*
 * Creates an empty HugeTableSpace under the nearest HugeTableSpacesNode. It opens a
 * HugeTableSpaceDialog constructed with 1 on the new node, whose session comes from that ancestor.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.HugeTableSpaceDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.HugeTableSpaceNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.HugeTableSpacesNode;
import com.norrolix.manager.model.HugeTableSpace;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;

public class HugeTableSpaceCreateAction extends ToolTreeNodeAction {

	public HugeTableSpaceCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建大表空间";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Walks up by reassigning treeNode until the HugeTableSpacesNode ancestor is found.
		while (!(treeNode instanceof HugeTableSpacesNode)) {
			treeNode = treeNode.getParentNode();
		}
		
		// Unlike the other create actions, no field is copied from the parent's object into the
		// new model.
		HugeTableSpace hts = new HugeTableSpace();
		HugeTableSpaceNode htsNode = new HugeTableSpaceNode(treeNode, hts);
		htsNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		// An empty ArrayList is passed as the third argument, so the dialog receives a non-null
		// list even though nothing has been loaded.
		HugeTableSpaceDialog dialog = new HugeTableSpaceDialog(1, htsNode, new ArrayList<>());
		dialog.draw();
		afterDoRun();
	}
}
