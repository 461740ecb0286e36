/*
 * Builds an empty ExternalTable in the schema of the nearest ExternalTablesNode and opens an
 * ExternalTableDialog constructed with 1, the new node and no column list. There is no
 * showMaskWhenDoRun override, so masking follows the ToolTreeNodeAction default.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ExternalTableDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ExternalTableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ExternalTablesNode;
import com.norrolix.manager.model.ExternalTable;
import com.norrolix.manager.model.ExternalTables;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ExternalTableCreateAction extends ToolTreeNodeAction {

	public ExternalTableCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	public String getActionName() {
		return "新建外部表";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Walks up to the ExternalTablesNode ancestor by reassigning treeNode, which then stays as
		// the action's node.
		while (!(treeNode instanceof ExternalTablesNode)) {
			treeNode = treeNode.getParentNode();
		}
		ExternalTable externalTable = new ExternalTable();
		externalTable.setSchema(((ExternalTables) treeNode.getNodeObject()).getSchema());
		ExternalTableNode node = new ExternalTableNode(treeNode, externalTable);
		// Unlike the other create actions here, the node gets the action's httpSession field
		// rather than the ancestor node's session.
		node.setHttpSession(httpSession);
		// Passes null where ExternalTableModifyAction passes the columns it fetched from the
		// server.
		ExternalTableDialog dialog = new ExternalTableDialog(1, node, null);
		dialog.draw();
		afterDoRun();
	}

}
