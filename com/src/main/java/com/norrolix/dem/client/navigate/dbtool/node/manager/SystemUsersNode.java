/*
 * Tree folder node that lists database users as UserNode children, fetched from the user service
 * with a fixed argument of 4 and no schema. Its export-script submenu loses the alter, select,
 * insert, update and delete entries and a separator. Its context menu is chosen by the session's
 * user type, with one private builder per type.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.User;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SystemUsersNode extends FilterableTreeNode {
	private final IUserServiceAsync userService = GWT.create(IUserService.class);

	public SystemUsersNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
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
		return "系统用户";
	}
	
	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		// Both callbacks end in afterLoadChild, so the load completes whether the call fails,
		// returns an empty list or returns users. Children follow the list order.
		userService.getUsers(httpSession, 4, new AsyncCallback<List<User>>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}
			
			public void onSuccess(List<User> result) {
				for (User user : result) {
					addChild(new UserNode(SystemUsersNode.this, user));
				}
				afterLoadChild();
			}
		});
	}

	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		CommonContextAction[] actions = null;
		// Type 0 goes to the Dba builder, 1 to Audit, 2 to Policy and 3 to Dbo. Any other value
		// matches no case, so actions stays null and null is returned.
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
		}

		return actions;
	}

	/**
	 * The four builders return arrays with the same entries: the script submenu, filter setting
	 * and removal, and refresh, grouped by separators. Each call asks the filter getters anew.
	 */
	private CommonContextAction[] getSingleActionsForDba() {
		return new CommonContextAction[] { exportScriptMenuAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { exportScriptMenuAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { exportScriptMenuAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return new CommonContextAction[] { exportScriptMenuAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}
}
