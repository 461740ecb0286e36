/*
 * Leaf node in the database tool tree that, when its properties are requested, asks the watcher
 * RPC service for lists of header strings and opens a panel built from them. The call is
 * asynchronous, so property() returns before any panel appears. A failed call shows an error
 * dialog carrying the exception, and no panel opens.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.RapplyLogPanel;
import com.norrolix.dem.client.service.dbtool.monitor.IDmWatcherService;
import com.norrolix.dem.client.service.dbtool.monitor.IDmWatcherServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class RapplyLogNode extends ToolTreeNode {

	public RapplyLogNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "备库重做日志信息监视";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.RAPPLY_LOG;
	}

	@Override
	public void property() {
		IDmWatcherServiceAsync dmWatcherService = GWT.create(IDmWatcherService.class);
		dmWatcherService.getRapplyLogHeaders(httpSession, new AsyncCallback<List<List<String>>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}
			
			@Override
			public void onSuccess(List<List<String>> result) {
				// The outer list must hold at least three lists. Items 0, 1 and 2 go to the panel
				// in that order, any further lists are ignored, and a shorter reply throws inside
				// this callback.
				PanelEngine.openPanel(new RapplyLogPanel(RapplyLogNode.this, result.get(0), result.get(1), result.get(2)));
			}
		});
	}

}
