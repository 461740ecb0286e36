/*
 * Leaf tree node for thread monitoring that asks the performance RPC service for thread column
 * descriptions and opens a panel with them when they arrive. If the request fails, an error dialog
 * shows the exception and no panel is created.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.ThreadPanel;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceService;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ThreadNode extends ToolTreeNode {

	public ThreadNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	public String getNodeTitle() {
		return "线程监视";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.THREAD;
	}

	@Override
	public void property() {
		IPerformanceServiceAsync performanceService = GWT.create(IPerformanceService.class);
		// property() returns as soon as the request is sent. onSuccess or onFailure runs later,
		// when the reply comes back.
		performanceService.getThreadColumnInfos(httpSession, new AsyncCallback<List<ColumnInfo>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}
			
			@Override
			public void onSuccess(List<ColumnInfo> result) {
				// ThreadNode.this passes the node itself, not the callback, to the panel along
				// with the received column list.
				PanelEngine.openPanel(new ThreadPanel(ThreadNode.this, result));
			}
		});
	}

}
