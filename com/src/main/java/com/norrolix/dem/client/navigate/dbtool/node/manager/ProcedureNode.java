/*
 * Shows one procedure in the navigation tree and picks its icon, children and context menu from
 * the database session's user type. The node object is cast to Procedure throughout, so it must be
 * one. Children are built synchronously: a parameters child for types 0 and 3, an object-policy
 * child for type 2, and none for type 1, with afterLoadChild called in each of these branches.
 * Context actions use the same switch. For a procedure whose getType() is 1, the type 0 and 3
 * menus shrink to export, refresh and property.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ProcedurePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditSettingAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CompileAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ProcedureCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ProcedureModifyAction;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.Parameters;
import com.norrolix.manager.model.Procedure;

public class ProcedureNode extends DebugableNode {

	public ProcedureNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
		
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// This leaves the superclass export menu without its alter, select, insert, update and
		// delete entries and adds the call-script export. It must run after
		// super.initExportScriptActions, because that call fills the menu these removals act on.
		this.exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
		this.exportScriptMenuAction.addAction(this.exportCallScriptMenuAction);
	}
	
	@Override
	public String getNodeImage() {
		Procedure proc = (Procedure)this.nodeObject;
		// The icon follows the isValid flag as last loaded into the Procedure object. An invalid
		// procedure gets the uncompiled icon.
		if(proc.isValid())
			return Images.PROCEDURE;
		else
			return Images.PROCEDURE_UNCOMPILED;
	}
	
	@Override
	public void property() {
		
		// The dialog is drawn straight from the cached Procedure, with no service call first.
		new ProcedurePropertyDialog(this.httpSession, (Procedure) this.nodeObject).draw();
	}
	
	@Override
	public boolean hasChild() {
		// ret starts true, so a user type outside 0 to 3 still reports children. Only type 1
		// reports none, which matches loadChildForAudit adding nothing.
		boolean ret = true;
		// user types: 0 DBA, 1 audit, 2 policy, 3 DBO
		switch(this.getHttpSession().getDbSessionUserType()) {
			case 0:  ret= true; break;
			case 1: ret = false;break;
			case 2: ret = true;break;
			case 3:  ret= true; break;
		
		}
		
		return ret;
		  
	}

	@Override
	protected void loadChild() {
		
		// For a user type outside 0 to 3 no branch runs, so neither a child nor afterLoadChild is
		// added.
		switch(this.getHttpSession().getDbSessionUserType()) {
			case 0:   loadChildForDba(); break;
			case 1: loadChildForAudit(); break;
			case 2: loadChildForPolicy(); break;
			case 3:   loadChildForDbo(); break;
		
		}
		
	}

	private void loadChildForDba() {
		// The ParametersNode gets a new, empty Parameters object, with this node as its parent.
		addChild(new ParametersNode(this, new Parameters()));
		afterLoadChild();
	}

	private void loadChildForAudit() {
		afterLoadChild();
	}
	
	/**
	 * This method is protected, so a subclass may override the policy child it builds.
	 */
	protected void loadChildForPolicy() {
		Procedure procedure = (Procedure)this.nodeObject;
		ObjectPolicys objectPolicys = new ObjectPolicys();
		objectPolicys.setColName("");
		// Long.parseLong turns an id such as "123" into 123L. It throws NumberFormatException for
		// a null or non-numeric id, and in that case the child and afterLoadChild are not reached.
		objectPolicys.setObjID(Long.parseLong(procedure.getId()));
		objectPolicys.setObjType("PROCEDURE");
		addChild(new ObjectPolicysNode(this, objectPolicys));
		afterLoadChild();
	}
	
    private void loadChildForDbo() {
    	// DBO sessions get exactly the DBA children.
    	loadChildForDba();
    }

	@Override
	public CommonContextAction[] getSingleActions() {
		// actions stays null for a user type outside 0 to 3.
		CommonContextAction[] actions = null;
		switch(this.getHttpSession().getDbSessionUserType()) {
				case 0:     actions = getSingleActionsForDba(); break;
				case 1: actions = getSingleActionsForAudit(); break;
				case 2: actions = getSingleActionsForPolicy();break;
				case 3:     actions = getSingleActionsForDbo(); break;

			
		}
		return actions;
	}
	
	protected CommonContextAction[] getSingleActionsForDba() {
		// This runs before either array is built, because both of them include
		// exportScriptMenuAction.
		this.checkScriptActions();
		Procedure procedure = (Procedure) this.getNodeObject();
		// A procedure of type 1 gets no create, modify, privilege, compile, debug, dependency or
		// drop entries.
		if (procedure.getType() == 1) {
			return new CommonContextAction[]{
					this.exportScriptMenuAction,
					this.refreshAction,
					this.propertyAction
			};
		}
		// Separators split the menu into create/modify/export, privileges,
		// compile/debug/dependencies, drop, and refresh/property. The action objects are made
		// fresh on each call, while the inherited actions are shared.
		return new CommonContextAction[]{
				new ProcedureCreateAction(this), new ProcedureModifyAction(this),
				this.exportScriptMenuAction,	this.separatorAction, 
				new PrivilegeManagerAction(this),	this.separatorAction,
				new CompileAction(this), this.debugMenuAction, new DependObjectAction(this),
				this.separatorAction,
				this.dropAction, this.separatorAction, 
				this.refreshAction, this.propertyAction
			};
		
	}
	private CommonContextAction[] getSingleActionsForAudit() {
		// The audit menu has no export entry, so checkScriptActions is not called here.
		return new CommonContextAction[] { 
					new AuditSettingAction(this), this.separatorAction, this.refreshAction, this.propertyAction};
		
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
			return new CommonContextAction[] {this.refreshAction,this.propertyAction };
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		// DBO sessions get the DBA menu, including the reduced form for type 1 procedures.
		return getSingleActionsForDba();
	}
}
