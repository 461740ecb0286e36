/*
 * Creates a blank ForeignKey bound to the table of the nearest KeysNode. It then opens a
 * ForeignKeyDialog constructed with 1 on a new ForeignKeyNode under that KeysNode. The new node
 * reuses the ancestor's HTTP session.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ForeignKeyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ForeignKeyNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.KeysNode;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Keys;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ForeignKeyCreateAction extends ToolTreeNodeAction {

	public ForeignKeyCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建外键";
	}

	@Override
	public String getActionImage() {
		return Images.NEW;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Climbs the tree to the KeysNode by reassigning treeNode. The loop ends only when such a
		// node is reached.
		while(!(treeNode instanceof KeysNode)) {
			treeNode = treeNode.getParentNode();
		}
		ForeignKey fk = new ForeignKey();
		// The Keys object of the KeysNode supplies the owning table of the new key.
		fk.setTable(((Keys)treeNode.getNodeObject()).getTable());
		ForeignKeyNode fkNode = new ForeignKeyNode(treeNode, fk);
		fkNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		ForeignKeyDialog fkDialog = new ForeignKeyDialog(1, fkNode);
		fkDialog.draw();
		afterDoRun();
	}
}
