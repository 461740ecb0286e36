/*
 * Lists the users that the user RPC service returns for type code 0, with one UserNode child each.
 * The export-script submenu is cut down to what remains after the alter, select, insert, update
 * and delete entries and the separator are removed. The context menu depends on the session's db
 * user type. Only the list chosen for value 0 offers user creation.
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

public class NormalUsersNode extends FilterableTreeNode {

	/**
	 * One create action, bound to this node, is reused every time a menu array is built.
	 */
	private UserCreateAction userCreateAction = new UserCreateAction(this);
	private final IUserServiceAsync userService = GWT.create(IUserService.class);

	public NormalUsersNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void initExportScriptActions() {
		// The superclass builds the full export submenu first; each removal below needs its entry
		// to be present already.
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		// This removes the shared separator instance from the export submenu, not from the context
		// menus, which still use separatorAction.
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "管理用户";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() {
		// 0: normal (management) users
		userService.getUsers(httpSession, 0, new AsyncCallback<List<User>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取用户列表失败!", caught);
				// afterLoadChild is called after a failure as well as after a success, so the
				// post-load step runs whatever the result, even with no children added.
				afterLoadChild();
			}

			@Override
			public void onSuccess(List<User> result) {
				for (User user : result) {
					addChild(new UserNode(NormalUsersNode.this, user));
				}
				afterLoadChild();
			}
		});
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		// checkScriptActions runs before any list is built, so the exportScriptMenuAction placed
		// in each list is the one it has just dealt with.
		checkScriptActions();
		CommonContextAction[] actions = null;
		// Value 0 picks the dba list, and 1, 2 and 3 pick the audit, policy and dbo lists. Any
		// other value leaves actions null, and null is returned.
		switch (getHttpSession().getDbSessionUserType()) {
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
			default:
				break;
		}
		return actions;
	}

	/**
	 * This is the only list in this class that includes userCreateAction.
	 */
	private CommonContextAction[] getSingleActionsForDba() {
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
	
	/**
	 * The audit, policy and dbo lists hold the same entries. They differ from the dba list only by
	 * lacking userCreateAction.
	 */
	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] {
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
