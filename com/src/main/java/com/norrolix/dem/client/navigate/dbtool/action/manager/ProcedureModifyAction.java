/*
 * Opens an existing function or procedure for editing. doRun asks the procedure service for the
 * full object and copies its DDL, body and parameters onto the node's own Procedure. Only then
 * does it open ProcedureDialog on the node in mode 2. The mask stays up until one of the two
 * callbacks calls afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ProcedureDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProcedureNode;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.Procedure;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ProcedureModifyAction extends ToolTreeNodeAction {
	public ProcedureModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	public String getActionImage() {
		return "";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		// The mask covers the wait for the asynchronous fetch.
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... newData) throws Exception {
		IProcedureServiceAsync procedureService = GWT.create(IProcedureService.class);
		procedureService.fillProcedure(httpSession, (Procedure) treeNode.getNodeObject(), new AsyncCallback<Procedure>() {

			@Override
			public void onFailure(Throwable caught) {
				// The wording of the message depends on whether the node object is a Function.
				// afterDoRun still runs, so the mask is released even though no dialog opens.
				SimpleMessageDialog.openError("无法获取"
						+ ((treeNode.getNodeObject() instanceof Function) ? "函数" : "存储过程") + "信息!", caught);
				afterDoRun();
			}

			// The three fields are copied into the existing object rather than replacing it, so
			// the tree node keeps its own reference and the dialog sees the fetched data.
			@Override
			public void onSuccess(Procedure result) {
				((Procedure) treeNode.getNodeObject()).setDDL(result.getDDL());
				((Procedure) treeNode.getNodeObject()).setBody(result.getBody());
				((Procedure) treeNode.getNodeObject()).setParameters(result.getParameters());

				// The cast requires the node to be a ProcedureNode. Mode 2 matches the value the
				// other modify action passes, while the create actions pass 1.
				ProcedureDialog procDialog = new ProcedureDialog(2, (ProcedureNode) treeNode);
				procDialog.draw();
				afterDoRun();
			}

		});
	}
}
