/*
 * Leaf entry in the monitoring tree that, when its properties are requested, fetches ASM column
 * definitions over GWT RPC for the inherited session and opens an AsmPanel built from them. The
 * panel opens only once the call returns with a result. On failure an error dialog shows the
 * caught exception and no panel opens.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.AsmPanel;
import com.norrolix.dem.client.service.dbtool.monitor.IAsmService;
import com.norrolix.dem.client.service.dbtool.monitor.IAsmServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class AsmNode extends ToolTreeNode {

	public AsmNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	public String getNodeTitle() {
		return "ASM" + "监视";	
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.ASM;
	}

	@Override
	public void property() {
		// A new RPC proxy is created on every call rather than kept in a field.
		IAsmServiceAsync asmService = (IAsmServiceAsync)GWT.create(IAsmService.class);
		asmService.getAsmColumnInfos(httpSession, new AsyncCallback<List<ColumnInfo>>() {
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败!", caught);
			}

			@Override
			public void onSuccess(List<ColumnInfo> result) {
				PanelEngine.openPanel(new AsmPanel(AsmNode.this, result));
			}
		});
	}
}
