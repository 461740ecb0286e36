/*
 * Leaf tree node for SQL monitoring: property() asks the SQL RPC service for column descriptions
 * and, once they arrive, opens a panel with them. Failures surface only as an error dialog, and
 * each call to property() sends a fresh request.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.SQLPanel;
import com.norrolix.dem.client.service.dbtool.monitor.ISQLService;
import com.norrolix.dem.client.service.dbtool.monitor.ISQLServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SQLNode extends ToolTreeNode {

	public SQLNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	
	@Override
	public String getNodeTitle() {
		return "SQL监视";
	}

	@Override
	public boolean hasChild() {
		return false;
	}
	
	@Override
	public String getNodeImage(){
		return Images.SQL;
	}

	@Override
	public void property() {
		// GWT.create returns the async stub for ISQLService. Its method receives the inherited
		// httpSession value, and the reply comes back through the callback below rather than as a
		// return value.
		ISQLServiceAsync sqlService = GWT.create(ISQLService.class);
		sqlService.getSqlColumnInfos(httpSession, new AsyncCallback<List<ColumnInfo>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}
			
			@Override
			public void onSuccess(List<ColumnInfo> result) {
				// SQLNode.this is needed because a bare this would refer to the anonymous
				// callback, not to the node.
				PanelEngine.openPanel(new SQLPanel(SQLNode.this, result));
			}
		});
	}
}
