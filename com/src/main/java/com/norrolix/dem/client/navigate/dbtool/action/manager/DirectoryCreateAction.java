/*
 * Starts creation of a directory object by climbing to the enclosing DirectorysNode, wrapping a
 * new empty Directory in a DirectoryNode under it and opening a DirectoryDialog on that node.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.DirectoryDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DirectoryNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DirectorysNode;
import com.norrolix.manager.model.Directory;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class DirectoryCreateAction extends ToolTreeNodeAction {
	public DirectoryCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}
	
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		while (!(treeNode instanceof DirectorysNode)) {
			treeNode = treeNode.getParentNode();
		}
		
		// Unlike the other create actions here, no session is copied onto the new node; the
		// DirectorysNode ancestor must exist, since the loop above only stops there.
		DirectoryNode dirNode = new DirectoryNode(treeNode, new Directory());
		DirectoryDialog dirDg = new DirectoryDialog(1, dirNode);
		dirDg.draw();
		afterDoRun();
	}

	@Override
	public String getActionName() {
		return "新建目录";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}
}
