/*
 * Leaf tree node for a single operator override, labelled by its id and its two argument types.
 * The override's own type decides the drop options: type 1 removes the drop script export, and the
 * drop action is enabled only for type 2. Menus for one selected node and for several depend on
 * the session user type, and types 0 and 3 share the fuller menus.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.UDOperatorOverridePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UDOperatorCreateAction;
import com.norrolix.manager.model.UDOperatorOverride;

public class UDOperatorOverrideNode extends ScriptableNode {
	public UDOperatorOverrideNode(CommonTreeNode parent, UDOperatorOverride nodeObject) {
		super(parent, nodeObject);
	}

	@Override
	public String getColumnText(int columnIndex) {
		UDOperatorOverride upOperatorOverride = (UDOperatorOverride)nodeObject;
		// The label ignores columnIndex; for example id 7 with argument types int and text gives
		// "7[int, text]".
		return upOperatorOverride.getId() + "[" + upOperatorOverride.getLeftArgType() +  ", " + upOperatorOverride.getRightArgType() + "]";
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();

		UDOperatorOverride upOperatorOverride = (UDOperatorOverride)nodeObject;
		// Only type 1 loses the drop export here; type 2 and any other value keep it.
		if(upOperatorOverride.getType() == 1){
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
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.UD_OPERATOR;
	}

	@Override
	public void property() {
		UDOperatorOverride upOperatorOverride = (UDOperatorOverride)nodeObject;
		// Opens the dialog on the node's current override without a service refresh first.
		UDOperatorOverridePropertyDialog dialog = new UDOperatorOverridePropertyDialog(this.httpSession, upOperatorOverride);
		dialog.draw();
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
		
		UDOperatorOverride udOperator = (UDOperatorOverride)nodeObject;
		// Drop is enabled only for type 2, while the export menu hides drop only for type 1, so a
		// type other than 1 or 2 shows the export entry but disables the action.
		dropAction.setEnable(udOperator.getType() == 2);
		
		return new CommonContextAction[] {
				new UDOperatorCreateAction(this),
				exportScriptMenuAction,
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
	
	@Override
	public CommonContextAction[] getMultActions() {
		// checkScriptActions runs for every user type, including the types that receive an empty
		// menu.
		checkScriptActions();
		
		int userType = this.getHttpSession().getDbSessionUserType();
		switch(userType){
			case 0: {
				// When several overrides are selected, types 0 and 3 get only export and drop;
				// create, refresh and property are left out.
				return new CommonContextAction[] {
						exportScriptMenuAction,
						separatorAction,
						dropAction
				};
			}
			case 1: {
				return new CommonContextAction[0];
			}
			case 2: {
				return new CommonContextAction[0];
			}
			case 3: {
				return new CommonContextAction[] {
						exportScriptMenuAction,
						separatorAction,
						dropAction
				};
			}
		}
		// User types outside 0 to 3 get an empty array here, not the null that getSingleActions
		// returns.
		return new CommonContextAction[0];
	}
}
