/*
 * Represents one operator in the navigation tree and shapes its menus, children and property
 * dialog by the session user type from getDbSessionUserType. Two checks depend on the operator's
 * override list: the drop script export and the drop action are offered only when at least one
 * override has type 2. User types 0 and 3 get an overrides folder as a child, type 2 gets an
 * object-policy node, and type 1 gets none. The property dialog opens only after an async service
 * call has refreshed the operator in place.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.UDOperatorPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UDOperatorCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorService;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorServiceAsync;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperatorOverride;
import com.norrolix.manager.model.UDOperatorOverrides;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class UDOperatorNode extends ScriptableNode{
	public UDOperatorNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	/**
	 * Built once per node and reused by every call to getSingleActionsForDba, so each menu shows
	 * the same create action instance.
	 */
	private UDOperatorCreateAction udOperatorCreateAction = new UDOperatorCreateAction(this);
	
	@Override
	protected void initExportScriptActions() {
		// The removals below act on the menu left by this base setup, so they must run after it.
		super.initExportScriptActions();

		UDOperator udOperator = (UDOperator)nodeObject;
		// true while no override of type 2 has been found
		boolean havingSystemObject = true;
		List<UDOperatorOverride> udOperatorOverrideArgTypeList = udOperator.getUdOperatorOverrideList();
		// An empty override list leaves the flag true, so an operator with no overrides loses the
		// drop script export; for example types [1, 1] keep it true, while [1, 2] stops at the
		// second entry and sets it false.
		for(UDOperatorOverride udOperatorOverride : udOperatorOverrideArgTypeList) {
			if(udOperatorOverride.getType() == 2){
				havingSystemObject = false;
				break;
			}
		}
		
		if(havingSystemObject) {
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		}
		
		// These removals happen whatever the override types are, which leaves drop as the only
		// export entry that depends on the data.
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
		exportScriptMenuAction.removeAction(exportCallScriptMenuAction);
	}
	
	@Override
	public boolean hasChild() {
		// User type 1 is the only type that reports no children; any value outside 0 to 3 keeps
		// the default of true.
		boolean hasChild = true;
		int userType = this.getHttpSession().getDbSessionUserType();
		switch(userType){
			case 0: {
				hasChild = true;
				break;
			}
			case 1: {
				hasChild = false;
				break;
			}
			case 2: {
				hasChild = true;
				break;
			}
			case 3: {
				hasChild = true;
				break;
			}
		}
		
		return hasChild;
	}

	@Override
	protected void loadChild() {
		// afterLoadChild runs at the end for every user type, including type 1 and values outside
		// 0 to 3, which add no children.
		int userType = this.getHttpSession().getDbSessionUserType();
		switch(userType){
			case 0: {
				loadChildForDba();
				break;
			}
			case 1: {
				loadChildForAudit();
				break;
			}
			case 2: {
				loadChildForPolicy();
				break;
			}
			case 3: {
				loadChildForDbo();
				break;
			}
		}
		afterLoadChild();
	}

	private void loadChildForDba() {
		// The folder starts with an empty UDOperatorOverrides; its own loadChild fetches the
		// overrides through this parent operator.
		addChild(new UDOperatorOverridesNode(this, new UDOperatorOverrides()));
		afterLoadChild();
	}
	
	private void loadChildForAudit() {
	}
	
	/**
	 * Builds a policy holder for this operator from its id, an empty column name and object type
	 * OPERATOR; Long.parseLong throws NumberFormatException if the id string is not a decimal
	 * long.
	 */
	protected void loadChildForPolicy() {
		UDOperator udOperator = (UDOperator)nodeObject;
		ObjectPolicys objectPolicys = new ObjectPolicys();
		objectPolicys.setColName("");
		objectPolicys.setObjID(Long.parseLong(udOperator.getId()));
		objectPolicys.setObjType("OPERATOR");
		addChild(new ObjectPolicysNode(this, objectPolicys));
	}

	/**
	 * User type 3 shares the type 0 children.
	 */
	private void loadChildForDbo() {
		this.loadChildForDba();
	}
	
	@Override
	public void property() {
		// Declared final so the callback can update the same object this node holds.
		final UDOperator udOperator = (UDOperator)nodeObject;
		
		IUDOperatorServiceAsync udOperatorService = GWT.create(IUDOperatorService.class);
		// The dialog opens only in onSuccess; on failure an error is shown with the node's column
		// text and no dialog appears.
		udOperatorService.resetUDOperatorOverrideArgType(httpSession, udOperator, new AsyncCallback<UDOperator>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getColumnText(0) + "获取失败!", caught);
				afterLoadChild();
			}

			@Override
			public void onSuccess(UDOperator result) {
				udOperator.reset(result);
				
				// nodeObject is the same instance as udOperator, so after reset the dialog
				// receives the refreshed data.
				UDOperatorPropertyDialog dialog = new UDOperatorPropertyDialog(httpSession, (UDOperator)nodeObject);
				dialog.draw();
				
				afterLoadChild();
			}
		});
	}

	@Override
	public String getNodeImage() {
		return Images.UD_OPERATOR;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Stays null for user types outside 0 to 3, and the caller receives that null.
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
		
		UDOperator udOperator = (UDOperator)nodeObject;
		// Uses the same scan as initExportScriptActions: drop is enabled only if at least one
		// override has type 2, so an empty list disables it.
		boolean havingSystemObject = true;
		List<UDOperatorOverride> udOperatorOverrideArgTypeList = udOperator.getUdOperatorOverrideList();
		for(UDOperatorOverride udOperatorOverride : udOperatorOverrideArgTypeList) {
			if(udOperatorOverride.getType() == 2){
				havingSystemObject = false;
				break;
			}
		}
		dropAction.setEnable(!havingSystemObject);

		// The single separatorAction instance divides all three groups of the menu.
		return new CommonContextAction[] {
				udOperatorCreateAction,
				exportScriptMenuAction,
				separatorAction,
				new DependObjectAction(this),
				separatorAction,
				dropAction,
				separatorAction,
				refreshAction,
				propertyAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] {
				refreshAction,
				propertyAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] {
				refreshAction,
				propertyAction
		};
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
}
