/*
 * Adds a new manager connection under the current tree node. doRun prepares an empty
 * ServerConnection typed MANAGER and opens a ServerConnectionDialog on it. Nothing changes in the
 * tree until the dialog's OK handler runs; that handler builds the child node from the connection
 * and session the dialog returns.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.ServerConnectionDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ManagerNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ManagerCreateAction extends ToolTreeNodeAction {


	public ManagerCreateAction(CommonTreeNode treeNode) {
		super(treeNode);

	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	public String getActionImageDisabled() {
		return Images.ADD_DISABLED;
	}

	@Override
	public String getActionName() {
		return "新建对象管理";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		ServerConnection conn = new ServerConnection();
		conn.setType(ServerConnection.MANAGER);
		// Mode 1 is the value the other create actions here pass to their dialogs, while modify
		// actions pass 2.
		new ServerConnectionDialog(conn, 1) {

			@Override
			protected void afterOkPressed(ServerConnection conn, HttpSession httpSession) {
				CommonTreeNode _treeNode = treeNode;
				ManagerNode node = new ManagerNode(_treeNode, conn);
				_treeNode.addChild(node);
				_treeNode.openNode();
				_treeNode.resetNodeProperties();
				_treeNode.getTree().selectSingleRecord(node);
				resetTreeNode(node, conn, httpSession, true);
				this.destroy();

			}

		}.draw();

	}

}
