/*
 * Opens the import dialog for the tree records the user selected. doRun copies each record into a
 * list of ToolTreeNode and asks the import/export service, through checkExpImpExeAndWin, whether
 * the needed executable is present. It then passes that flag, together with the nodes, to
 * ImpExpDialog. The service proxy is created once per action instance and reused across runs.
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

public class ImportAction extends ToolTreeNodeAction {
	
	private IImpExpServiceAsync impExpService = (IImpExpServiceAsync) GWT.create(IImpExpService.class);
	public ImportAction(CommonTreeNode treeNode) {
		super(treeNode);
	}
	
	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}	
	
	@Override
	public String getActionName() {
		return "导入";
	}
	
	@Override
	public String getActionImage() {
		return Images.IMPORT;
	}		
	
	@Override
	public String getActionImageDisabled() {
		return Images.IMPORT_DISABLED;
	}
	
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		final List<ToolTreeNode> objectNodes = new ArrayList<ToolTreeNode>();
		for (ListGridRecord record : records) {
			// Each selected record must be a ToolTreeNode or this cast throws; an empty selection
			// gives an empty array to the dialog.
			objectNodes.add((ToolTreeNode) record);
		}
		impExpService.checkExpImpExeAndWin(httpSession, false, new AsyncCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean exeExist) {
				// The dialog is built only in the callback, so it appears after the service
				// replies; on failure no dialog opens and only the error is shown.
				ImpExpDialog impExpDialog = new ImpExpDialog(objectNodes.toArray(new ToolTreeNode[objectNodes.size()]), false, exeExist);
				impExpDialog.draw();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("打开导入对话框出错!", caught);
			}
		});
		afterDoRun();
	}	
	
}
