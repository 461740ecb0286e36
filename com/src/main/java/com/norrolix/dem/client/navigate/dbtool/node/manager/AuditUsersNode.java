/*
 * Lists the database's audit users as a filterable tree node. loadChild fetches users through the
 * user service and adds a UserNode for each one. The context menu depends on the session user
 * type. Only the auditor menu carries the user-creation action, and every menu shares the trimmed
 * export-script submenu built in initExportScriptActions.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UserCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class AuditUsersNode extends FilterableTreeNode {
	/**
	 * Built once per node and reused each time the auditor menu is built, so every menu for this
	 * node shares one create action.
	 */
	private UserCreateAction userCreateAction = new UserCreateAction(this);
	private final IUserServiceAsync userService = (IUserServiceAsync) GWT.create(IUserService.class);

	public AuditUsersNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	/**
	 * Lets the parent build the full export submenu first, then takes out the alter, select,
	 * insert, update and delete entries and one separator. Whatever else the parent added stays in
	 * the submenu.
	 */
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	public String getNodeTitle() {
		return "审计用户";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		// Both callbacks end with afterLoadChild, so the load finishes on success and failure
		// alike. A null result list would throw before that call.
		userService.getUsers(httpSession, 1, new AsyncCallback<List<User>>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}

			public void onSuccess(List<User> result) {
				for (User user : result) {
					addChild(new UserNode(AuditUsersNode.this, user));
				}
				afterLoadChild();
			}

		});
	}

	public CommonContextAction[] getSingleActions() {
		// Runs before any role's menu is chosen, so all four variants see the same export actions.
		checkScriptActions();
		// session user types: 0 DBA, 1 auditor, 2 security admin, 3 DBO
		switch (getHttpSession().getDbSessionUserType()) {
		case 0:
			return getSingleActionsForDba();
		case 1:
			return getSingleActionsForAudit();
		case 2:
			return getSingleActionsForPolicy();
		case 3:
			return getSingleActionsForDbo();
		default:
			return getSingleActionsForDba();
		}

	}
	private CommonContextAction[] getSingleActionsForDba() {
		return new CommonContextAction[] {
				exportScriptMenuAction, 
				separatorAction,
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction, 
				refreshAction 
				};
	}

	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] {
				userCreateAction,
				exportScriptMenuAction, 
				separatorAction,
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction, 
				refreshAction 
				};
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] {
				exportScriptMenuAction, 
				separatorAction,
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction, 
				refreshAction 
				};
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return new CommonContextAction[] {
				exportScriptMenuAction, 
				separatorAction,
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction, 
				refreshAction 
				};
	}


}
