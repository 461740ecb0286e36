/*
 * Clears the stored statistics for a table, column or index by calling the matching reset method
 * of the table service with the node's session and object. Each call reports success or failure in
 * a message that names the object's full name. afterDoRun runs in every callback to release the
 * mask. The branch is chosen by the class of the node object, not of the node.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ResetStatisticAction extends ToolTreeNodeAction {
	public ResetStatisticAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "清理统计信息";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		// The mask stays up until the asynchronous reset answers.
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... newData) throws Exception {
		// The session, service and object are final so the anonymous callbacks can read them. The
		// casts require a ToolTreeNode node holding a DatabaseObject.
		final HttpSession httpSession = ((ToolTreeNode) treeNode).getHttpSession();
		final ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
		final DatabaseObject dbObj = (DatabaseObject) treeNode.getNodeObject();
		// Table is tested first, then Column, then Index, and the first matching class decides
		// which of the three service methods runs.
		if (dbObj instanceof Table) {
			tableService.resetTableStatistic(httpSession, (Table) dbObj, new AsyncCallback<Void>() {

				@Override 
				public void onFailure(Throwable caught) {
					// Errors go through this package's SimpleMessageDialog, which takes the
					// exception, while the success notices use the common GUI SimpleMessageDialog.
					SimpleMessageDialog.openError("表(" + dbObj.getFullName() + " )统计信息清理失败!", caught);
					afterDoRun();
				}

				@Override
				public void onSuccess(Void result) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openInformation("表(" + dbObj.getFullName() + " )统计信息清理成功!");
					afterDoRun();
				}
			});

		} else if (dbObj instanceof Column) {
			tableService.resetColumnStatistic(httpSession, (Column) dbObj, new AsyncCallback<Void>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("列(" + dbObj.getFullName() + " )统计信息清理失败!", caught);
					afterDoRun();
				}

				@Override
				public void onSuccess(Void result) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openInformation("列(" + dbObj.getFullName() + " )统计信息清理成功!");
					afterDoRun();
				}
			});
		} else if (dbObj instanceof Index) {
			// The index branch mirrors the other two and differs only in its service method and
			// message text.
			tableService.resetIndexStatistic(httpSession, (Index) dbObj, new AsyncCallback<Void>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("索引(" + dbObj.getFullName() + " )统计信息清理失败!", caught);
					afterDoRun();
				}

				@Override
				public void onSuccess(Void result) {
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openInformation("索引(" + dbObj.getFullName() + " )统计信息清理成功!");
					afterDoRun();
				}
			});
		}
	}

}
