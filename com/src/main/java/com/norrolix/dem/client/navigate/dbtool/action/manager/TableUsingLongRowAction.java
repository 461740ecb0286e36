/*
 * Enables long-row storage on the node's table through the table service, with no confirmation. On
 * success, only the local Table object is marked with setUseLongRow(true), so code that later
 * reads the node sees the flag without a reload. On failure, an error naming the table is shown.
 * Both paths end with afterDoRun.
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

public class TableUsingLongRowAction extends ToolTreeNodeAction{

	public TableUsingLongRowAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "启用超长记录";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... selectRecords) throws Exception {
		// The session comes from the node, cast to ToolTreeNode, rather than from the action's
		// httpSession field.
		HttpSession httpSession = ((ToolTreeNode)this.treeNode).getHttpSession();
		final ITableServiceAsync  tableService = GWT.create(ITableService.class);
		final Table table = (Table)this.treeNode.getNodeObject();
		tableService.usingLongRow(httpSession, table, new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("表("+table.getFullName()+" )启用超长记录失败!", caught);
				afterDoRun();
			}
			@Override
			public void onSuccess(Void result) {
				// The flag is set only after the server call succeeds, so the local model changes
				// only when the server did.
				table.setUseLongRow(true);
				afterDoRun();
			}
		});
	}
}
