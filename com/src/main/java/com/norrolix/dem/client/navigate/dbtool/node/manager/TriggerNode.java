/*
 * Represents one trigger in the navigation tree. The node object is a Trigger, and its icon
 * reflects the trigger's enabled and valid flags. Its context menu is chosen by the session's user
 * type. The constructor builds one enable action and one disable action, which last for the node's
 * life and are re-flagged each time the DBA or DBO menu is built. For policy users the node has
 * one child, an object-policy node keyed on the trigger's id, which loadChild adds synchronously.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.TriggerPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditSettingAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CompileAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TriggerCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TriggerModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TriggerStatusAction;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.Trigger;

public class TriggerNode extends DebugableNode {
	
	/**
	 * Both status actions are created once in the constructor and reused by every menu build;
	 * getSingleActionsForDba resets which of the pair is enabled.
	 */
	private TriggerStatusAction triggerEnableAction;
	private TriggerStatusAction triggerDisableAction;

	public TriggerNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
		// The boolean tells the two otherwise identical actions apart: true for the enable action,
		// false for the disable action.
		triggerEnableAction = new TriggerStatusAction(this,true);
		triggerDisableAction = new TriggerStatusAction(this,false);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// super runs first so that the export menu and its entries exist before anything is
		// removed. Only the separator and the select, insert, update and delete entries are
		// removed; the call-script entry that TriggersDatabaseNode also strips is not removed
		// here.
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}
	
	@Override
	public boolean hasChild() {
		// only policy users (type 2) get the object policy child node
		if (getHttpSession().getDbSessionUserType() == 2) {
			return true;
		}
		return false;
	}

	@Override
	protected void loadChild() {
		Trigger trigger = (Trigger)nodeObject;
		ObjectPolicys objectPolicys = new ObjectPolicys();
		objectPolicys.setColName("");
		// Long.parseLong throws NumberFormatException if the trigger id is not a decimal number,
		// so the id must be numeric for the policy child to load.
		objectPolicys.setObjID(Long.parseLong(trigger.getId()));
		objectPolicys.setObjType("TRIGGER");
		addChild(new ObjectPolicysNode(this, objectPolicys));
		// No service call is made, so the load finishes at once.
		afterLoadChild();
	}

	@Override
	public String getNodeImage() {
		Trigger trigger = (Trigger)nodeObject;
		// A disabled trigger always shows the disabled icon, whatever its validity; only enabled
		// triggers are split into valid and invalid icons.
		return trigger.isEnable() ? (trigger.isValid() ? Images.TRIGGER : Images.TRIGGER_INVALID) : Images.TRIGGER_DISABLED;
	}

	@Override
	public void property() {
		new TriggerPropertyDialog(httpSession, (Trigger)nodeObject).draw();
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// User types outside 0 to 3 match no case, so null is returned.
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
		// Exactly one of the two status actions is active. For an enabled trigger, disable is on
		// and enable is off; for a disabled trigger it is the reverse.
		triggerDisableAction.setEnable(((Trigger)nodeObject).isEnable());
		triggerEnableAction.setEnable(!((Trigger)nodeObject).isEnable());
		// The array order is the menu layout, and the shared separatorAction instance appears
		// between groups.
		return new CommonContextAction[]{
				new TriggerCreateAction(this),
				new TriggerModifyAction(this),
				exportScriptMenuAction,
				separatorAction,
				new CompileAction(this),
				new DependObjectAction(this),
				separatorAction,
				triggerEnableAction,
				triggerDisableAction,
				separatorAction,
				dropAction,
				separatorAction,
				refreshAction,
				propertyAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[]{
				new AuditSettingAction(this),
				separatorAction,
				refreshAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[]{
				refreshAction,
				propertyAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForDbo() {
		// DBO users get the same menu as DBA users, including the status and drop actions.
		return getSingleActionsForDba();
	}
}
