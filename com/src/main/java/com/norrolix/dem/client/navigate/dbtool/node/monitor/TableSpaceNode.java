/*
 * Leaf tree node that fetches two groups of column descriptions from the storage RPC service and
 * opens a table space panel with both. Nothing opens until the asynchronous call succeeds, and a
 * failure shows an error dialog carrying the exception.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.TableSpacePanel;
import com.norrolix.dem.client.service.dbtool.monitor.IStorageService;
import com.norrolix.dem.client.service.dbtool.monitor.IStorageServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpaceNode extends ToolTreeNode {

	public TableSpaceNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "表空间";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.TABLE_SPACE;
	}

	@Override
	public void property() {
		IStorageServiceAsync storeageService = GWT.create(IStorageService.class);
		// The reply type is a list of column lists, one inner list for each column set the panel
		// needs.
		storeageService.getTableSpaceColumnInfos(httpSession, new AsyncCallback<List<List<ColumnInfo>>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}

			@Override
			public void onSuccess(List<List<ColumnInfo>> result) {
				// The reply must contain at least two inner lists. Index 0 and index 1 become the
				// panel's first and second column sets, and a shorter reply throws inside
				// onSuccess.
				PanelEngine.openPanel(new TableSpacePanel(TableSpaceNode.this, result.get(0), result.get(1)));
			}
		});
	}

}
