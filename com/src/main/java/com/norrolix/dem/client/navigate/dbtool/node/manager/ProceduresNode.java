/*
 * Lists the procedures of the schema held by the parent node, under a filterable folder node whose
 * context menu depends on the session user type. Loading first adds a system-procedures child
 * synchronously. It then asks the procedure service asynchronously for the schema's procedures and
 * appends one ProcedureNode per result. afterLoadChild runs in both callbacks, so the load is
 * closed on success and failure alike. The export menu is trimmed the same way as on each
 * ProcedureNode, keeping the call-script export.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ProcedureCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SystemProcedures;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ProceduresNode extends FilterableTreeNode {
	
	/**
	 * The async proxy is made by GWT deferred binding from the synchronous service interface, once
	 * per node.
	 */
	private final IProcedureServiceAsync procedureService = (IProcedureServiceAsync)GWT.create(IProcedureService.class);
	
	public ProceduresNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// This keeps only the call-script export beyond the superclass basics, matching
		// ProcedureNode. It must run after super, which builds the menu.
		this.exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
		this.exportScriptMenuAction.addAction(this.exportCallScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "存储过程";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// The parent's node object must be a Schema; anything else throws ClassCastException here
		// before any child is added.
		final Schema schema = (Schema)this.getParentNode().getNodeObject();
		SystemProcedures systemProcedures = new SystemProcedures();
		systemProcedures.setSchema(schema);
		// The system-procedures child is added before the request is sent, so it comes first and
		// stays even when the request fails.
		addChild(new SystemProceduresNode(this, systemProcedures));
		// The false and 2 arguments are passed as they are. The callback runs later, after
		// loadChild has already returned.
		this.procedureService.getProcedures(this.httpSession, schema, false, 2, new AsyncCallback<List<Procedure>>() {

			@Override
			public void onFailure(Throwable caught) {
				// The error text starts with the node title. afterLoadChild still runs so that the
				// load is closed.
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				ProceduresNode.this.afterLoadChild();
			}

			@Override
			public void onSuccess(List<Procedure> result) {
				// Children are appended in the order the service returns them. An empty list
				// leaves only the system-procedures child.
				for(Procedure procedure : result) {
					ProceduresNode.this.addChild(new ProcedureNode(ProceduresNode.this, procedure));
				}
				ProceduresNode.this.afterLoadChild();
			}
			
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// actions stays null for a user type outside 0 to 3.
		CommonContextAction[] actions = null;
		// user types: 0 DBA, 1 audit, 2 policy, 3 DBO
		switch(this.getHttpSession().getDbSessionUserType()) {
				case 0:    actions = getSingleActionsForDba(); break;
				case 1: actions = getSingleActionsForAudit(); break;
				case 2: actions = getSingleActionsForPolicy();break;
				case 3:    actions = getSingleActionsForDbo(); break;

			
		}
		return actions;
	}
	
	protected CommonContextAction[] getSingleActionsForDba() {	
		    // This runs first because the returned menu includes exportScriptMenuAction.
		    this.checkScriptActions();
			return new CommonContextAction[] {
						new ProcedureCreateAction(this), 
						this.exportScriptMenuAction, this.separatorAction,
						this.getFilterSettingAction(), this.getFilterRemoveAction(), this.separatorAction,
						this.refreshAction
					};
	}

	/**
	 * Audit and policy sessions get the same filter-and-refresh menu, with no create or export
	 * entry.
	 */
	protected CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { 
				this.getFilterSettingAction(), this.getFilterRemoveAction(), this.separatorAction,
				this.refreshAction};
			
	}

	protected CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { 
				this.getFilterSettingAction(), this.getFilterRemoveAction(), this.separatorAction,
				this.refreshAction};
	}

	protected CommonContextAction[] getSingleActionsForDbo() {
		
		
		// DBO sessions get exactly the DBA menu.
		return getSingleActionsForDba();
	}
}
