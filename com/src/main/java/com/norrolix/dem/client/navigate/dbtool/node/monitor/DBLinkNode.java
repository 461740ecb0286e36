/*
 * Leaf node for database-link monitoring that requests link column definitions over GWT RPC and
 * opens a DBLinkPanel with them once the reply arrives. The panel is never opened before the
 * server answers. A failed call instead raises an error dialog showing the caught exception.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.DBLinkPanel;
import com.norrolix.dem.client.service.dbtool.monitor.IDBLinkService;
import com.norrolix.dem.client.service.dbtool.monitor.IDBLinkServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class DBLinkNode extends ToolTreeNode {

	public DBLinkNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "数据库链接监视";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.DBLINK;
	}

	@Override
	public void property() {
		// A fresh async proxy is made for every property request.
		IDBLinkServiceAsync dbLinkService = (IDBLinkServiceAsync)GWT.create(IDBLinkService.class);
		dbLinkService.getDBLinkColumnInfos(httpSession, new AsyncCallback<List<ColumnInfo>>() {
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}

			@Override
			public void onSuccess(List<ColumnInfo> result) {
				PanelEngine.openPanel(new DBLinkPanel(DBLinkNode.this, result));
			}
		});
	}
}
