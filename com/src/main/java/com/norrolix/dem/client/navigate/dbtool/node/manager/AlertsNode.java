/*
 * Container node that fetches the alert list from the agent service when expanded and adds one
 * AlertNode per alert. The fetch is asynchronous, so children arrive in the callback, and
 * afterLoadChild closes the load on both the success and the failure path. Its menu offers alert
 * creation, the inherited filter actions and the history switches.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AlertCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AlertHistoryAction;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Alert;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class AlertsNode extends FilterableTreeNode {

	/**
	 * One RPC proxy per node instance, made by GWT.create from the synchronous service interface.
	 */
	private final IAgentServiceAsync alertService = GWT.create(IAgentService.class);

	public AlertsNode(CommonTreeNode lastNode, Object nodeObject) {
		super(lastNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);//不提供修改和查询脚本
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "警报";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {

		// The null and false arguments are passed as given; children are added in the list's
		// order, and an empty list yields no children but still reaches afterLoadChild.
		alertService.getAlerts(httpSession,null, false, new AsyncCallback<List<Alert>>() {
			public void onSuccess(List<Alert> result) {
				
				for(Alert alert : result){
					addChild(new AlertNode(AlertsNode.this, alert));
				}

				afterLoadChild();
			}

			public void onFailure(Throwable caught) {
				// The error dialog is shown before afterLoadChild, and no children are added when
				// the call fails.
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!",caught);
				afterLoadChild();
			}
		});
	}
	@Override
	public CommonContextAction[] getSingleActions() {
		AlertCreateAction alertCreateAction = new AlertCreateAction(this);
		AlertHistoryAction enableHistoryAction = new AlertHistoryAction(this,
				true);
		AlertHistoryAction disableHistoryAction = new AlertHistoryAction(this,
				false);
		CommonContextAction[] actions = new CommonContextAction[] {
				alertCreateAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, enableHistoryAction,
				disableHistoryAction, separatorAction, refreshAction };
		return actions;
	}
}
