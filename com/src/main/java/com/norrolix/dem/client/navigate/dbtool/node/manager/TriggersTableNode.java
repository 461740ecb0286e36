/*
 * Lists table-level triggers for the schema held by the node's Triggers object. The triggers are
 * fetched asynchronously from the trigger service, and each result becomes a TriggerNode child.
 * Menus depend on the session's user type: DBA and DBO users get create, export, filter and
 * refresh, while audit and policy users get filter and refresh only.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TriggerCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.Triggers;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TriggersTableNode extends FilterableTreeNode {

	/**
	 * A separate GWT RPC proxy is created for each node instance.
	 */
	private final ITriggerServiceAsync triggerService = (ITriggerServiceAsync)GWT.create(ITriggerService.class);

	public TriggersTableNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// super must run first to build the export menu. This node then removes the separator and
		// the select, insert, update and delete entries, but keeps the others.
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "表级触发器";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		// A mask covers the node until the asynchronous load returns.
		return true;
	}

	@Override
	protected void loadChild() {
		// The cast requires a Triggers node object; its schema is what the table-trigger query is
		// scoped to.
		Schema schema = ((Triggers)getNodeObject()).getSchema();
		triggerService.getTableTriggers(
				httpSession,
				schema,
				new AsyncCallback<List<Trigger>>(){

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle()+"获取失败!", caught);
						// Calling afterLoadChild here, as well as on success, lets a failed
						// request end the load once the error dialog is open.
						afterLoadChild();
					}

					@Override
					public void onSuccess(List<Trigger> result) {
						// Each returned trigger becomes a child in list order; an empty list adds
						// none, and a null list would throw in the loop.
						for(Trigger trigger :result) {
							addChild(new TriggerNode(TriggersTableNode.this, trigger));
						}
						afterLoadChild();
					}
			
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// Any user type other than 0 to 3 leaves actions null.
		switch(getHttpSession().getDbSessionUserType()) {
			case 0:
				actions = getSingleActionsForDba();
				break;
			case 1:
				actions = getSingleActionsForAudit();
				break;
			case 2:
				actions = getSingleActionsForPolicy();
				break;
			case 3:
				actions = getSingleActionsForDbo();
				break;
		}
		return actions;
	}
	
	private CommonContextAction[] getSingleActionsForDba() {
		checkScriptActions();
		return new CommonContextAction[]{
				new TriggerCreateAction(this),
				exportScriptMenuAction,
				separatorAction,
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction,
				refreshAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForAudit() {
		// Audit users get the filter actions but no create or export.
		return new CommonContextAction[]{
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction,
				refreshAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[]{
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction,
				refreshAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForDbo() {
		// DBO users get exactly the DBA menu.
		return getSingleActionsForDba();
	}
}
