/*
 * Lists synonyms as SynonymNode children under a filterable folder node whose context menu depends
 * on the session user type. Loading first adds a system-public-synonyms child synchronously, then
 * asks the synonym service asynchronously and appends one child per result. afterLoadChild runs in
 * both callbacks, so the load is closed on success and failure alike.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SynonymsCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymService;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymServiceAsync;
import com.norrolix.manager.model.Synonym;
import com.norrolix.manager.model.SystemPublicSynonyms;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class PublicSynonymsNode extends FilterableTreeNode {
	
	/**
	 * The async proxy is made by GWT deferred binding from the synchronous service interface, once
	 * per node.
	 */
	private final ISynonymServiceAsync synonymService = (ISynonymServiceAsync)GWT.create(ISynonymService.class);
	
	public PublicSynonymsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// The separator is removed along with the alter, select, insert, update and delete
		// entries. This must run after super, which builds the menu.
		this.exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.separatorAction);
		this.exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "公共同义词";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// This child gets a new, empty object and is added before the request, so it comes first
		// and stays even when the request fails.
		SystemPublicSynonyms  systemPublicSynonyms = new  SystemPublicSynonyms();
		addChild(new SystemPublicSynonymsNode(this, systemPublicSynonyms));
		
		// The null and 2 arguments are passed as they are, and no parent object is read. The
		// callback runs after loadChild returns.
		this.synonymService.getSynonyms(this.httpSession, null, 2, new AsyncCallback<List<Synonym>>() {

			@Override
			public void onFailure(Throwable caught) {
				// The error text starts with the node title, and afterLoadChild still runs to
				// close the load.
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				PublicSynonymsNode.this.afterLoadChild();
			}

			@Override
			public void onSuccess(List<Synonym> result) {
				// Children follow the service's order. An empty list leaves only the system child.
				for(Synonym synonym : result) {
					PublicSynonymsNode.this.addChild(new SynonymNode(PublicSynonymsNode.this, synonym));
				}
				PublicSynonymsNode.this.afterLoadChild();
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
	
	private CommonContextAction[] getSingleActionsForDba() {
             // This runs first because the returned menu includes exportScriptMenuAction.
             this.checkScriptActions();
	    	return new CommonContextAction[] {
						new SynonymsCreateAction(this), 
						this.exportScriptMenuAction, this.separatorAction,
						this.getFilterSettingAction(), this.getFilterRemoveAction(), this.separatorAction,
						this.refreshAction
					};
	}

	/**
	 * Audit and policy sessions get the same filter-and-refresh menu, with no create or export
	 * entry.
	 */
	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { 
				this.getFilterSettingAction(), this.getFilterRemoveAction(), this.separatorAction,
				this.refreshAction};
			
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { 
				this.getFilterSettingAction(), this.getFilterRemoveAction(), this.separatorAction,
				this.refreshAction};
	}

	private CommonContextAction[] getSingleActionsForDbo() {		
		// DBO sessions get exactly the DBA menu.
		return getSingleActionsForDba();
	}
}
