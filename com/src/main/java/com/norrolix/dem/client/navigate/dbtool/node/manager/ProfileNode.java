/*
 * Shows a single profile as a leaf node with a fixed icon and a context menu chosen by the session
 * user type. The create and modify actions are made once in the constructor and reused by every
 * menu call, while the audit action is made new on each call. Opening properties is asynchronous.
 * The profile's resource limits are fetched first, and the property dialog is drawn only when they
 * arrive; on failure an error dialog opens instead.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ProfilePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditSettingAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ProfileCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ProfileModifyAction;
import com.norrolix.dem.client.service.dbtool.manager.IProfileService;
import com.norrolix.dem.client.service.dbtool.manager.IProfileServiceAsync;
import com.norrolix.manager.model.Profile;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ProfileNode extends ScriptableNode {
	/**
	 * The service is assigned in the constructor, and property() uses it for each request.
	 */
	protected IProfileServiceAsync profileService;
	private ProfileCreateAction profileCreateAction;
	private ProfileModifyAction profileModifyAction;
	
	public ProfileNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
		this.profileService = (IProfileServiceAsync)GWT.create(IProfileService.class);
		// These two actions are built once per node and appear in both the DBA and DBO menus.
		this.profileCreateAction = new ProfileCreateAction(this);
		this.profileModifyAction = new ProfileModifyAction(this);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		this.exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
		// Unlike the procedure nodes, this also removes the separator and adds no call-script
		// export. It must run after super, which fills the menu.
		this.exportScriptMenuAction.removeAction(this.separatorAction);
		this.exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeImage() {
		return Images.PROFILE;
	}
	
	@Override
	public boolean hasChild() {
		// This node reports no children for any user type.
		return false;
	}
	
	@Override
	public void property() {
		// The profile is final so that the anonymous callback can read it when the reply arrives.
		final Profile profile = (Profile)this.nodeObject;
		this.profileService.getProfileResourceLimit(this.httpSession, profile, 
				new AsyncCallback<List<String[]>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取对象失败", caught);
			}

			@Override
			public void onSuccess(List<String[]> resourceLimitList) {
				// The list of String arrays goes unchanged to the dialog, together with the same
				// Profile that was requested.
				new ProfilePropertyDialog(ProfileNode.this.httpSession, profile, resourceLimitList).draw();
			}
		});
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		// user types: 0 DBA, 1 audit, 2 policy, 3 DBO
		switch(this.getHttpSession().getDbSessionUserType()) {
				// Each case returns directly. A user type outside 0 to 3 falls through to the DBA
				// menu rather than to null.
				case 0:    return getSingleActionsForDba(); 
				case 1: return getSingleActionsForAudit(); 
				case 2: return getSingleActionsForPolicy();
				case 3:    return getSingleActionsForDbo(); 
		}
		return getSingleActionsForDba();
	}
	
	private CommonContextAction[] getSingleActionsForDba() {
		return new CommonContextAction[] {	this.profileCreateAction, this.profileModifyAction,
				this.exportScriptMenuAction,	this.separatorAction, 
				this.dropAction, this.separatorAction, 
				this.refreshAction, this.propertyAction
			};
		
	}
	private CommonContextAction[] getSingleActionsForAudit() {
		// The audit menu has no property entry, unlike the DBA menu.
		return new CommonContextAction[] { 
					new AuditSettingAction(this), this.separatorAction, this.refreshAction
				};		
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
			// Policy sessions can only refresh.
			return new CommonContextAction[] {
					this.refreshAction
					};		
	}

	private CommonContextAction[] getSingleActionsForDbo() {
			// This has the same entries as the DBA menu but as a separate copy, so editing one
			// does not change the other.
			return new CommonContextAction[] {	this.profileCreateAction, this.profileModifyAction,
					this.exportScriptMenuAction,	this.separatorAction, 
					this.dropAction, this.separatorAction, 
					this.refreshAction, this.propertyAction
				};		
	}
}
