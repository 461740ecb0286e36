/*
 * Lists database-level triggers under a trigger folder. loadChild asks the trigger service,
 * asynchronously, for the triggers of the schema held by the node's Triggers object, then adds a
 * TriggerNode for each one. Context menus depend on the session's user type: DBA and DBO users get
 * create, export and filter entries, and policy users get filter and refresh only.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TriggerCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerService;
import com.norrolix.dem.client.service.dbtool.manager.ITriggerServiceAsync;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.Triggers;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TriggersDatabaseNode extends FilterableTreeNode {
	
	/**
	 * Each node instance gets its own GWT RPC proxy, created when the node is constructed.
	 */
	private final ITriggerServiceAsync triggerService = (ITriggerServiceAsync)GWT.create(ITriggerService.class);

	public TriggersDatabaseNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// Besides the entries that the sibling trigger folders strip, this node also removes the
		// call-script entry from the export menu.
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
		exportScriptMenuAction.removeAction(exportCallScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "库级触发器";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		// Returning true asks the base class to mask the node while the asynchronous load is
		// pending.
		return true;
	}

	@Override
	protected void loadChild() {
		// The node object must be a Triggers instance, or the cast throws; its schema scopes the
		// query.
		triggerService.getDatabaseTriggers(
				httpSession,
				((Triggers)getNodeObject()).getSchema(),
				new AsyncCallback<List<Trigger>>(){

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle()+"获取失败!", caught);
						// afterLoadChild runs on failure as well as on success, so the load still
						// ends after the error dialog is shown.
						afterLoadChild();
					}

					@Override
					public void onSuccess(List<Trigger> result) {
						// Children are added in the order returned. An empty list leaves the
						// folder empty; the result must not be null, or the loop throws.
						for(Trigger trigger :result) {
							addChild(new TriggerNode(TriggersDatabaseNode.this, trigger));
						}
						afterLoadChild();
					}
			
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// User types outside 0 to 3 return null.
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
		// Audit sessions get null here, and TriggersNode never adds this node for audit users.
		return null;
	}
	
	private CommonContextAction[] getSingleActionsForPolicy() {
		// Policy users can filter and refresh, but they cannot create or export.
		return new CommonContextAction[]{
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction,
				refreshAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
}
