/*
 * Tree folder node that lists the stored procedures of one schema, taken from its SystemProcedures
 * object, as ProcedureNode children. loadChild asks the procedure service asynchronously and adds
 * one child per returned procedure, and both success and failure end in afterLoadChild. The
 * export-script submenu is trimmed of the other script entries and gains the call-script entry.
 * The folder's menu holds that submenu, filter setting and removal, and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.SystemProcedures;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SystemProceduresNode extends FilterableTreeNode {
	/**
	 * RPC proxy for the procedure service, created per node through GWT deferred binding.
	 */
	private IProcedureServiceAsync procedureService = GWT.create(IProcedureService.class);

	public SystemProceduresNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// The alter, select, insert, update, delete, create and drop entries and the separator are
		// taken out first, then the call-script entry is appended.
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
		exportScriptMenuAction.removeAction(exportCreateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.addAction(exportCallScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "系统存储过程";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	protected void loadChild() {
		SystemProcedures sysProcedures = (SystemProcedures) nodeObject;
		this.procedureService.getProcedures(httpSession, sysProcedures.getSchema(), false, 1, new AsyncCallback<List<Procedure>>() {
			@Override
			public void onSuccess(List<Procedure> result) {
				// Children follow the order of the returned list; an empty list adds none but
				// still completes the load.
				for (Procedure procedure : result) {
					addChild(new ProcedureNode(SystemProceduresNode.this, procedure));
				}
				afterLoadChild();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				// The error title is the node title followed by a failure suffix. afterLoadChild
				// runs here too, so a failed fetch still ends the load.
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}
		});
	}

	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		return new CommonContextAction[] { exportScriptMenuAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}
}
