/*
 * Lists the users that the user RPC service returns for type code 3, with one UserNode child each.
 * The export-script submenu loses the alter, select, insert, update, delete and call entries and
 * the separator. The context menu is chosen by the session's db user type. Here only the list for
 * value 3 offers user creation.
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

public class OperateUsersNode extends FilterableTreeNode {

	/**
	 * One create action, bound to this node, is shared by every menu array that includes it.
	 */
	private UserCreateAction userCreateAction = new UserCreateAction(this);
	private final IUserServiceAsync userService = GWT.create(IUserService.class);

	public OperateUsersNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void initExportScriptActions() {
		// The superclass must build the full submenu before the removals below can take entries
		// out of it.
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
		// Unlike NormalUsersNode, this node also drops the call-script entry.
		exportScriptMenuAction.removeAction(exportCallScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "操作用户";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() {
		// 3: operate users
		userService.getUsers(httpSession, 3, new AsyncCallback<List<User>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取用户列表失败!", caught);
				// afterLoadChild runs on failure too, so loading finishes even when no children
				// are added.
				afterLoadChild();
			}

			@Override
			public void onSuccess(List<User> result) {
				for (User user : result) {
					addChild(new UserNode(OperateUsersNode.this, user));
				}
				afterLoadChild();
			}
		});
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		// checkScriptActions runs before any list is built, so each list gets the export submenu
		// as checkScriptActions leaves it.
		checkScriptActions();
		CommonContextAction[] actions = null;
		// Value 0 picks the dba list, and 1, 2 and 3 pick the audit, policy and dbo lists. Any
		// other value returns null.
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
	 * Here the dba list has no create action; the other lists differ only in whether they offer
	 * creation.
	 */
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
	
	/**
	 * This is the only list in this class that starts with userCreateAction.
	 */
	private CommonContextAction[] getSingleActionsForDbo() {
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
}
