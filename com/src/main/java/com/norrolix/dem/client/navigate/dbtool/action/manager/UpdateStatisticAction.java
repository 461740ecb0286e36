/*
 * Asks the server to update statistics for the object behind the clicked tree node. doRun chooses
 * the call by node type. A ManagerNode updates the whole database through the database service.
 * TableNode, ColumnNode and IndexNode pass their table, column or index to the matching
 * table-service method. Each callback shows a success or error message naming the object and then
 * calls afterDoRun. Any other node type calls afterDoRun at once and sends no request.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ColumnNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.IndexNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ManagerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseService;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class UpdateStatisticAction extends ToolTreeNodeAction {

	public UpdateStatisticAction(CommonTreeNode treeNode) {
		super(treeNode);
	}
	
	@Override
	public String getActionName() {
		return "更新统计信息";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// The session is read from the clicked node itself, and every callback below captures it.
		final HttpSession httpSession = ((ToolTreeNode)treeNode).getHttpSession();
		
		final ITableServiceAsync tableService = GWT.create(ITableService.class);
		// The checks run in this order, so a node that matches more than one type takes the first
		// branch that fits.
		if (treeNode instanceof ManagerNode) {
			IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);
			dbService.updateDatabaseStatistic(httpSession, new AsyncCallback<Void>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("统计信息更新失败!", caught);
					afterDoRun();
				}
				@Override
				public void onSuccess(Void result) {
					SimpleMessageDialog.openInformation("统计信息更新成功!");
					afterDoRun();
				}
			});
			
		} else if (treeNode instanceof TableNode) {
			// The node object is cast to the model type that goes with its node class. getFullName
			// supplies the name shown in both the success and the failure message.
			final Table table = (Table) treeNode.getNodeObject();
			tableService.updateTableStatistic(httpSession, table, new AsyncCallback<Void>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("表(" + table.getFullName() + ")统计信息更新失败!", caught);
					afterDoRun();
				}

				@Override
				public void onSuccess(Void result) {
					SimpleMessageDialog.openInformation("表(" + table.getFullName() + ")统计信息更新成功!");
					afterDoRun();
				}
			});
		} else if (treeNode instanceof ColumnNode) {
			final Column column = (Column) treeNode.getNodeObject();
			tableService.updateColumnStatistic(httpSession, column, new AsyncCallback<Void>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("列(" + column.getFullName() + ")统计信息更新失败!", caught);
					afterDoRun();
				}

				@Override
				public void onSuccess(Void result) {
					SimpleMessageDialog.openInformation("列(" + column.getFullName() +")统计信息更新成功!");
					afterDoRun();
				}
			});
		} else if (treeNode instanceof IndexNode) {
			final Index index = (Index) treeNode.getNodeObject();
			tableService.updateIndexStatistic(httpSession, index, new AsyncCallback<Void>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("索引(" + index.getFullName() + ")统计信息更新失败!", caught);
					afterDoRun();
				}

				@Override
				public void onSuccess(Void result) {
					SimpleMessageDialog.openInformation("索引(" + index.getFullName() + ")统计信息更新成功!");
					afterDoRun();
				}
			});
		} else {// 暂不支持更多的对象
			// Unsupported node types send no request but still call afterDoRun, as every other
			// branch does when its call completes.
			afterDoRun();
		}

	}

}
