/*
 * Leaf tree node for session monitoring that, on property(), fetches column descriptions from the
 * session RPC service and opens a panel with them. The panel is built only after the asynchronous
 * reply succeeds; if the call fails, an error dialog with the exception is shown instead.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.SessionPanel;
import com.norrolix.dem.client.service.dbtool.monitor.ISessionService;
import com.norrolix.dem.client.service.dbtool.monitor.ISessionServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SessionNode extends ToolTreeNode {

	public SessionNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "会话监视";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.SESSION;
	}

	@Override
	public void property() {
		// The proxy is created on every property() call, and the request carries the inherited
		// httpSession value.
		ISessionServiceAsync sessionService = GWT.create(ISessionService.class);
		sessionService.getSessionColumnInfos(httpSession, new AsyncCallback<List<ColumnInfo>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}

			@Override
			public void onSuccess(List<ColumnInfo> result) {
				// The column list is passed as received, together with the node referenced through
				// SessionNode.this, because inside the callback a plain this is the AsyncCallback.
				PanelEngine.openPanel(new SessionPanel(SessionNode.this, result));
			}
		});
	}
}
