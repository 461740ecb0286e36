/*
 * Turns on the row auxiliary table for the node's table through the table service, with no
 * confirmation step. On success, only the local Table object is updated with setWithDelta(true),
 * with no reload or refresh of the node. On failure, an error naming the table is shown. Both
 * paths end with afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class TableWithDeltaAction extends ToolTreeNodeAction{

	public TableWithDeltaAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "启用行辅助表";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... selectRecords) throws Exception {
		// The node must be a ToolTreeNode for this cast; a node of another type throws here,
		// before any request is sent.
		HttpSession httpSession = ((ToolTreeNode)this.treeNode).getHttpSession();
		final ITableServiceAsync  tableService = GWT.create(ITableService.class);
		final Table table = (Table)this.treeNode.getNodeObject();
		// The server call runs first; on failure the local Table is left as it was, on success it
		// is marked below.
		tableService.withDelta(httpSession, table, new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("表("+table.getFullName()+" )启用行辅助表失败!", caught);
				afterDoRun();
			}
			@Override
			public void onSuccess(Void result) {
				table.setWithDelta(true);
				afterDoRun();
			}
		});
	}
}
