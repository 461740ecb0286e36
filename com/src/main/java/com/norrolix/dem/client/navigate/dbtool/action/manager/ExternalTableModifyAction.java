/*
 * Fetches the columns of the selected ExternalTable from the table service, then opens an
 * ExternalTableDialog constructed with 2, the node and that list. The dialog appears only on
 * success. Either callback ends with afterDoRun, so completion waits for the reply.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ExternalTableDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.ExternalTable;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

public class ExternalTableModifyAction extends ToolTreeNodeAction {

	public ExternalTableModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// A new RPC proxy is created on every run instead of being held in a field.
		ITableServiceAsync tableService = GWT.create(ITableService.class);
		// The node object must be an ExternalTable. The third argument, true, is passed through
		// unchanged.
		tableService.getColumns(httpSession, (ExternalTable) (treeNode.getNodeObject()), true,
				new AsyncCallback<List<Column>>() {

					@Override
					public void onSuccess(List<Column> columnList) {
						ExternalTableDialog dialog = new ExternalTableDialog(2,
								(ToolTreeNode) treeNode, columnList);
						dialog.draw();
						afterDoRun();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取列失败!", caught);
						afterDoRun();
					}

				});
	}

}
