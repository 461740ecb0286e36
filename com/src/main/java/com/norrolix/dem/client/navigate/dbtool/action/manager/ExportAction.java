/*
 * Opens an ImpExpDialog over the tree records selected when the action runs. doRun collects the
 * records as tree nodes, then asks the IImpExpService proxy a yes/no question through
 * checkExpImpExeAndWin. On success it passes that Boolean answer into the dialog it draws; on
 * failure it shows an error dialog instead.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ImpExpDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IImpExpService;
import com.norrolix.dem.client.service.dbtool.manager.IImpExpServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

public class ExportAction extends ToolTreeNodeAction {
	/**
	 * Async RPC proxy, created once for each action instance through GWT deferred binding.
	 */
	private IImpExpServiceAsync impExpService = GWT.create(IImpExpService.class);
	
	public ExportAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	public String getActionName() {
		return "导出";
	}

	@Override
	public String getActionImage() {
		return Images.EXPORT;
	}

	@Override
	public String getActionImageDisabled() {
		return Images.EXPORT_DISABLED;
	}

	@Override
	protected void doRun(ListGridRecord...records) throws Exception {
		// Every record must be a ToolTreeNode, or the cast below throws ClassCastException. An
		// empty selection gives the dialog an empty array.
		List<ToolTreeNode> objectNodes = new ArrayList<ToolTreeNode>();
		for(ListGridRecord record : records) {
			ToolTreeNode o = (ToolTreeNode) record;
			objectNodes.add(o);
		}
		impExpService.checkExpImpExeAndWin(httpSession, true, new AsyncCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				// The list is captured by the anonymous callback, so it must not be reassigned.
				// The Boolean from the server becomes the dialog's third argument.
				ImpExpDialog impExpDialog = new ImpExpDialog(objectNodes.toArray(new ToolTreeNode[objectNodes.size()]), true, result);
				impExpDialog.draw();
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("打开导出对话框出错!", caught);
			}
		});

		// Runs as soon as the request is sent, before either callback fires, so it does not wait
		// for the dialog to appear.
		afterDoRun();
	}
}
