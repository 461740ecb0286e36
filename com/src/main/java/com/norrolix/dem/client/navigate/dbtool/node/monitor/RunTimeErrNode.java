/*
 * Leaf tree node that, on property(), requests column descriptions from the runtime-error RPC
 * service and opens a panel listing them. The request is asynchronous: the panel is created only
 * inside onSuccess, while onFailure shows an error dialog with the exception and opens nothing.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.RunTimeErrPanel;
import com.norrolix.dem.client.service.dbtool.monitor.IRunTimeErrService;
import com.norrolix.dem.client.service.dbtool.monitor.IRunTimeErrServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class RunTimeErrNode extends ToolTreeNode {

	public RunTimeErrNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "运行时错误";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.RUNTIME_ERR;
	}

	@Override
	public void property() {
		// Each call to property() builds a new proxy and sends its own request, passing the
		// inherited httpSession value as the first argument.
		IRunTimeErrServiceAsync runTimeErrService = GWT.create(IRunTimeErrService.class);
		runTimeErrService.getRunTimeErrColumnInfos(httpSession, new AsyncCallback<List<ColumnInfo>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}
			
			@Override
			public void onSuccess(List<ColumnInfo> result) {
				// The node is handed to the panel through the qualified RunTimeErrNode.this, since
				// inside the anonymous callback this is the AsyncCallback. The column list is
				// passed on unchanged.
				PanelEngine.openPanel(new RunTimeErrPanel(RunTimeErrNode.this, result));
			}
		});
	}

}
