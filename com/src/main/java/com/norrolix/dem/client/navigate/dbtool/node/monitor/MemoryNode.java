/*
 * Leaf node for memory-pool monitoring: requesting its properties fetches memory column
 * definitions over GWT RPC and opens a MemoryPanel built from them. The panel appears only after
 * the server replies successfully. On failure an error dialog shows the caught exception and
 * nothing else happens.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.MemoryPanel;
import com.norrolix.dem.client.service.dbtool.monitor.IMemoryService;
import com.norrolix.dem.client.service.dbtool.monitor.IMemoryServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class MemoryNode extends ToolTreeNode {

	public MemoryNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "内存池监视";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.MEMORY;
	}

	@Override
	public void property() {
		// The async proxy is created on each call rather than stored.
		IMemoryServiceAsync memoryService = (IMemoryServiceAsync)GWT.create(IMemoryService.class);
		memoryService.getMemoryColumnInfos(httpSession, new AsyncCallback<List<ColumnInfo>>() {
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}

			@Override
			public void onSuccess(List<ColumnInfo> result) {
				PanelEngine.openPanel(new MemoryPanel(MemoryNode.this, result));
			}
		});
	}
}
