/*
 * Lists every profile the profile service returns, one ProfileNode each, under a filterable folder
 * node whose menu depends on the session user type. The request takes only the session, so no
 * parent node object is read. afterLoadChild runs on both success and failure, which closes the
 * load either way. One create action is built in the constructor and shared by the DBA and DBO
 * menus.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ProfileCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IProfileService;
import com.norrolix.dem.client.service.dbtool.manager.IProfileServiceAsync;
import com.norrolix.manager.model.Profile;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ProfilesNode extends FilterableTreeNode {
	/**
	 * The action is made once in the constructor and returned by each DBA or DBO menu call.
	 */
	private ProfileCreateAction profileCreateAction;
	
	private final IProfileServiceAsync profileService = (IProfileServiceAsync)GWT.create(IProfileService.class);
	
	public ProfilesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
		this.profileCreateAction = new ProfileCreateAction(this);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		this.exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
		// The separator is removed along with the alter, select, insert, update and delete
		// entries. This must run after super, which builds the menu.
		this.exportScriptMenuAction.removeAction(this.separatorAction);
		this.exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "资源限制";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// The callback runs after loadChild returns, and only this node's children are changed by
		// it.
		this.profileService.getProfiles(this.httpSession, new AsyncCallback<List<Profile>>() {

			@Override
			public void onFailure(Throwable caught) {
				// The error text starts with the node title, and the load is still closed.
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				ProfilesNode.this.afterLoadChild();
			}

			@Override
			public void onSuccess(List<Profile> result) {
				// Children are appended in the order the service returns them. An empty list
				// leaves the folder with no children.
				for(Profile profile : result) {
					ProfilesNode.this.addChild(new ProfileNode(ProfilesNode.this, profile));
				}
				ProfilesNode.this.afterLoadChild();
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
					this.profileCreateAction, 
					this.exportScriptMenuAction,this.separatorAction, 
					this.getFilterSettingAction(), this.getFilterRemoveAction(), this.separatorAction,
					this.refreshAction
				};
	}
	
	private CommonContextAction[] getSingleActionsForAudit() {	
		// Audit sessions get export, filter and refresh, but no create entry.
		return new CommonContextAction[] {
					this.exportScriptMenuAction,this.separatorAction, 
					this.getFilterSettingAction(), this.getFilterRemoveAction(), this.separatorAction,
					this.refreshAction
				};
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
			// The policy menu has the same entries as the audit menu.
			return new CommonContextAction[] {
					this.exportScriptMenuAction,this.separatorAction, 
					this.getFilterSettingAction(), this.getFilterRemoveAction(), this.separatorAction,
					this.refreshAction
					};
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		// DBO sessions get exactly the DBA menu, with the shared create action.
		return getSingleActionsForDba();
	}
}
