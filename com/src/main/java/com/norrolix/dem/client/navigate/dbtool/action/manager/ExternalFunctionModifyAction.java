/*
 * Reloads the selected procedure from the server, stores the filled object back on the tree node,
 * and then opens an ExternalFunctionDialog constructed with 2 on that node. The dialog is drawn
 * only after fillProcedure succeeds. afterDoRun is called from both callbacks, so completion
 * follows the server reply.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ExternalFunctionDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.manager.model.Procedure;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ExternalFunctionModifyAction extends ToolTreeNodeAction {

	/**
	 * Package-visible RPC proxy, created once for each action instance.
	 */
	IProcedureServiceAsync procedureService = GWT.create(IProcedureService.class);
	
	public ExternalFunctionModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		// Only defers to the superclass, so this action shows ToolTreeNodeAction's default image.
		return super.getActionImage();
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		procedureService.fillProcedure(httpSession, (Procedure)treeNode.getNodeObject(), new AsyncCallback<Procedure>(){
			@Override
			public void onSuccess(Procedure proc) {
				// Replaces the node object before the dialog is built, so the dialog reads the
				// filled Procedure rather than the one that was sent.
				treeNode.setNodeObject(proc);
				ExternalFunctionDialog dialog = new ExternalFunctionDialog(2, (ToolTreeNode) treeNode);
				dialog.draw();
				afterDoRun();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取外部函数信息失败!", caught);
				afterDoRun();
			}});
	}
}
