/*
 * Opens the partition management dialog for the table behind a sub-table collection node. doRun
 * takes the SubTables object from the node and asks the table service for a
 * SubTableManagerDialogInitParameter for its table. On success it shows SubTableManagerDialog with
 * the node and those parameters; on failure it shows an error. Both paths call afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.SubTableManagerDialog;
import com.norrolix.dem.client.model.dbtool.manager.SubTableManagerDialogInitParameter;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SubTablesNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.SubTables;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 分区管理
 */
public class SubTableManagerAction extends ToolTreeNodeAction {

    public SubTableManagerAction(CommonTreeNode treeNode) {
        super(treeNode);
    }

    @Override
    public String getActionName() {
        return "分区管理";
    }

    @Override
    protected boolean showMaskWhenDoRun() {
        return true;
    }

    @Override
    protected void doRun(ListGridRecord... records) throws Exception {
    	 SubTables subTables = (SubTables)treeNode.getNodeObject();
    	 ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
    	 // The request is made with the table returned by getTable, not with the SubTables wrapper
    	 // itself.
    	 tableService.getSubPartitionManagerDialogInitParameter(httpSession, subTables.getTable(), new AsyncCallback<SubTableManagerDialogInitParameter>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取分区管理参数失败!", caught);
                afterDoRun();
			}

			@Override
			public void onSuccess(SubTableManagerDialogInitParameter result) {
				// Here afterDoRun runs before the dialog is built and shown, the reverse of the
				// order used by the other actions.
				afterDoRun();
				// treeNode must be a SubTablesNode, or this cast throws ClassCastException inside
				// the callback.
				SubTableManagerDialog dialog = new SubTableManagerDialog((SubTablesNode) treeNode, result);
	            dialog.show();
			}
        });
    }
}
