/*
 * Leaf tree node whose property() fetches column descriptions from the watcher RPC service and
 * opens a panel with them. Only the success callback creates the panel. On failure an error dialog
 * shows the caught exception and nothing opens.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.RecoverStatusPanel;
import com.norrolix.dem.client.service.dbtool.monitor.IDmWatcherService;
import com.norrolix.dem.client.service.dbtool.monitor.IDmWatcherServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class RecoverStatusNode extends ToolTreeNode {

	public RecoverStatusNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "备库恢复进度";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.RECOVER_STATUS;
	}

	@Override
	public void property() {
		// GWT.create builds the client-side async proxy for the service interface. The column list
		// arrives later through the callback, after property() has already returned.
		IDmWatcherServiceAsync dmWatcherService = GWT.create(IDmWatcherService.class);
		dmWatcherService.getRecoverStatusColumnInfos(httpSession, new AsyncCallback<List<ColumnInfo>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}
			
			@Override
			public void onSuccess(List<ColumnInfo> result) {
				// The whole column list goes to the panel with this node, written as
				// RecoverStatusNode.this because a plain this here would be the anonymous
				// callback.
				PanelEngine.openPanel(new RecoverStatusPanel(RecoverStatusNode.this, result));
			}
		});
	}

}
