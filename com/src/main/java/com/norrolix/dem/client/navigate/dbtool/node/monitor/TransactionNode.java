/*
 * Leaf tree node for transaction monitoring: property() requests column descriptions from the
 * transaction RPC service and opens a panel with them on success. The call is asynchronous, so the
 * panel appears only after the reply. A failed call shows an error dialog with the exception
 * instead.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.TransactionPanel;
import com.norrolix.dem.client.service.dbtool.monitor.ITransactionService;
import com.norrolix.dem.client.service.dbtool.monitor.ITransactionServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TransactionNode extends ToolTreeNode {

	public TransactionNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "事务监视";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.TRANSACTION;
	}

	@Override
	public void property() {
		// A new async proxy is created each time, and the inherited httpSession value goes with
		// the request.
		ITransactionServiceAsync transactionService = GWT.create(ITransactionService.class);
		transactionService.getTransactionColumnInfos(httpSession, new AsyncCallback<List<ColumnInfo>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}

			@Override
			public void onSuccess(List<ColumnInfo> result) {
				// TransactionNode.this is required because inside the anonymous callback a plain
				// this is the AsyncCallback. The column list is handed over unchanged.
				PanelEngine.openPanel(new TransactionPanel(TransactionNode.this, result));
			}
		});
	}

}
