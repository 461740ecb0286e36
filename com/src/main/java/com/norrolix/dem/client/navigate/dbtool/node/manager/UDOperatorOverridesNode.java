/*
 * Folder node that groups the overrides of its parent operator; its own object is an empty
 * UDOperatorOverrides, and it reads all its data from the parent node's UDOperator. Loading asks
 * the operator service to refresh that parent operator, copies the result into it, links each
 * override back to the operator and adds one leaf node per override. The drop script export is
 * kept only if some override in the parent's list, as it stands when the menu is built, has type
 * 2. Filter and refresh actions appear for every known user type, and create and export appear
 * only for types 0 and 3.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UDOperatorCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorService;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorServiceAsync;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperatorOverride;
import com.norrolix.manager.model.UDOperatorOverrides;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class UDOperatorOverridesNode extends FilterableTreeNode{
	public UDOperatorOverridesNode(CommonTreeNode parent, UDOperatorOverrides nodeObject) {
		super(parent, nodeObject);
	}

	@Override
	public String getColumnText(int columnIndex) {
		// A fixed label returned for every column, which also appears in the load error message.
		return "重载";
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();

		// Requires the parent node to hold a UDOperator; any other parent object fails the cast
		// with ClassCastException.
		UDOperator udOperator = (UDOperator)this.getParentNode().getNodeObject();
		// true while no override of type 2 has been found
		boolean havingSystemObject = true;
		List<UDOperatorOverride> udOperatorOverrideArgTypeList = udOperator.getUdOperatorOverrideList();
		// An empty list keeps the flag true and so removes the drop export; a single type 2 entry
		// is enough to keep it.
		for(UDOperatorOverride udOperatorOverride : udOperatorOverrideArgTypeList) {
			if(udOperatorOverride.getType() == 2){
				havingSystemObject = false;
				break;
			}
		}
		
		if(havingSystemObject) {
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		}
		
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
		exportScriptMenuAction.removeAction(exportCallScriptMenuAction);
	}

	@Override
	protected void loadChild() {
		// Declared final so the callback updates the parent node's own operator object, which
		// means the parent UDOperatorNode also sees the refreshed overrides.
		final UDOperator udOperator = (UDOperator)this.getParentNode().getNodeObject();
		
		IUDOperatorServiceAsync udOperatorService = GWT.create(IUDOperatorService.class);
		udOperatorService.resetUDOperatorOverrideArgType(httpSession, udOperator, new AsyncCallback<UDOperator>() {
			@Override
			public void onFailure(Throwable caught) {
				// afterLoadChild runs on failure as well, so loading finishes even when no
				// children were added.
				SimpleMessageDialog.openError(getColumnText(0) + "获取失败!", caught);
				afterLoadChild();
			}

			@Override
			public void onSuccess(UDOperator result) {
				// reset runs before the list is read, so the children reflect the server's result.
				udOperator.reset(result);
				
				List<UDOperatorOverride> udOperatorOverrideList = udOperator.getUdOperatorOverrideList();
				for(UDOperatorOverride udOperatorOverride : udOperatorOverrideList) {
					// Each override gets a link back to its operator before its leaf node is
					// created.
					udOperatorOverride.setParent(udOperator);
					
					addChild(new UDOperatorOverrideNode(UDOperatorOverridesNode.this, udOperatorOverride));
				}

				afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Stays null for user types outside 0 to 3.
		CommonContextAction[] contextActions = null;
		int userType = this.getHttpSession().getDbSessionUserType();
		switch(userType){
			case 0: {
				contextActions = getSingleActionsForDba();
				break;
			}
			case 1: {
				contextActions = getSingleActionsForAudit();
				break;
			}
			case 2: {
				contextActions = getSingleActionsForPolicy();
				break;
			}
			case 3: {
				contextActions = getSingleActionsForDbo();
				break;
			}
		}
		return contextActions;
	}
	
	private CommonContextAction[] getSingleActionsForDba() {
		checkScriptActions();
		
		// This folder menu has no drop or property action, unlike the operator and override menus.
		return new CommonContextAction[] {
					new UDOperatorCreateAction(this),
					exportScriptMenuAction,
					separatorAction,
					getFilterSettingAction(),
					getFilterRemoveAction(),
					separatorAction,
					refreshAction};
	}
	
	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] {
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction,
				refreshAction};
	}
	
	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] {
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction,
				refreshAction};
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return this.getSingleActionsForDba();
	}
}
