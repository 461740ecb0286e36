/*
 * Leaf node for buffer-pool monitoring: asking for its properties fetches the buffer column
 * definitions over GWT RPC and opens a BufferPanel from them. The panel is built only inside
 * onSuccess, after the server answers. A failed call shows an error dialog carrying the exception
 * instead of opening anything.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.BufferPanel;
import com.norrolix.dem.client.service.dbtool.monitor.IBufferService;
import com.norrolix.dem.client.service.dbtool.monitor.IBufferServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class BufferNode extends ToolTreeNode {

	public BufferNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "缓冲池监视";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.BUFFER;
	}

	@Override
	public void property() {
		// The async proxy is created per call, not cached on the node.
		IBufferServiceAsync bufferService = (IBufferServiceAsync)GWT.create(IBufferService.class);
		bufferService.getBufferColumnInfos(httpSession, new AsyncCallback<List<ColumnInfo>>() {
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}

			@Override
			public void onSuccess(List<ColumnInfo> result) {
				PanelEngine.openPanel(new BufferPanel(BufferNode.this, result));
			}
		});
	}
}
