/*
 * Leaf node for log files that fetches log header data over GWT RPC and opens a LogFilePanel from
 * it. The service returns a list of string lists, and the panel receives the first three inner
 * lists as separate arguments. On failure an error dialog shows the exception and no panel opens.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.LogFilePanel;
import com.norrolix.dem.client.service.dbtool.monitor.IStorageService;
import com.norrolix.dem.client.service.dbtool.monitor.IStorageServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class LogFileNode extends ToolTreeNode {

	public LogFileNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "日志文件";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.FILE_LOG;
	}

	@Override
	public void property() {
		IStorageServiceAsync storeageService = (IStorageServiceAsync)GWT.create(IStorageService.class);
		storeageService.getLogHeaders(httpSession, new AsyncCallback<List<List<String>>>() {
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取日志列名失败!", caught);
			}

			@Override
			public void onSuccess(List<List<String>> result) {
				// Needs at least three inner lists; with fewer, get throws
				// IndexOutOfBoundsException inside the callback and no panel opens.
				PanelEngine.openPanel(new LogFilePanel(LogFileNode.this, result.get(0), result.get(1), result.get(2))); 
			}
		});
	}
}
