/*
 * Tree folder listing the system functions of a schema. loadChild requests the schema's functions
 * from the procedure service and adds a FunctionNode for each result, ending the load on either
 * callback path. Every user type gets the same context menu: an export-script menu cut down to the
 * select script, the filter actions and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.SystemFunctions;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SystemFunctionsNode extends FilterableTreeNode {

	private IProcedureServiceAsync procedureService = GWT
			.create(IProcedureService.class);

	public SystemFunctionsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		// Only delegates to the superclass, so the icon is unchanged.
		return super.getNodeImage();
	}

	@Override
	public String getNodeTitle() {
		return "系统函数";
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
		exportScriptMenuAction.removeAction(exportCreateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportCallScriptMenuAction);
		// After removing these entries, the select script is added back at the end. It is the only
		// one of them left, and it now follows whatever the superclass menu keeps.
		exportScriptMenuAction.addAction(exportSelectScriptMenuAction);
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// 1: functions
		procedureService.getProcedures(httpSession,
				((SystemFunctions) nodeObject).getSchema(), true,
				1, new AsyncCallback<List<Procedure>>() {

					@Override
					public void onSuccess(List<Procedure> result) {
						// Each returned procedure becomes a FunctionNode child in the order the
						// service returns them.
						for (Procedure procedure : result) {
							addChild(new FunctionNode(SystemFunctionsNode.this,
									procedure));
						}
						afterLoadChild();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
						afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		// There is no switch on user type here, so the same menu is returned for every session and
		// never null.
		return new CommonContextAction[] { exportScriptMenuAction,
				separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}
}
