/*
 * Container node listing security users, fetched with one asynchronous getUsers call whose second
 * argument is 2. Each User is turned into a UserNode. The context menu depends on session user
 * type: types 0, 1 and 3 share the same export, filter and refresh list, and type 2 puts the
 * user-create action in front. checkScriptActions runs once before the switch, so every branch
 * gets the checked export menu, and any other type value returns null.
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

/**
 * 安全用户根节点
 *
 */
public class PolicyUsersNode extends FilterableTreeNode{	
	
	/**
	 * Built once per node and reused each time the type 2 menu is built, instead of being created
	 * on every call.
	 */
	private UserCreateAction userCreateAction = new UserCreateAction(this);
	
	/** 与Manager Service端通讯的服务 */
	private final IUserServiceAsync userService = (IUserServiceAsync)GWT.create(IUserService.class);
	
	public PolicyUsersNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	/*
	 * 初始化导出SQL脚本菜单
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
	
	@Override
	public String getNodeTitle() {
		return "安全用户";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() { 
		// Both callbacks end in afterLoadChild, so a failed request still completes the load after
		// the error dialog.
		userService.getUsers(httpSession, 2, new AsyncCallback<List<User>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle()+"获取失败!", caught);
				afterLoadChild();
			}

			@Override
			public void onSuccess(List<User> result) {
				// An empty list adds no children.
				for (User user : result) {
					addChild(new UserNode(PolicyUsersNode.this, user));
				}
				afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		CommonContextAction[] actions = null;
		switch(getHttpSession().getDbSessionUserType()){
			case 0:
				actions = getSingleActionsForDba();  //管理员
				break;
			case 1:
				actions = getSingleActionsForAudit();    //审计员
				break;
			case 2:
				actions = getSingleActionsForPolicy();  //安全管理员
				break;
			case 3:
				actions = getSingleActionsForDbo();     //应用管理员
				break;
		}
		return actions;
	}

	/**
	 * The DBA, audit and DBO lists are separate arrays with identical entries, so changing one
	 * role's menu means editing only its own method.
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
	
	/**
	 * The only list with a create entry; it reuses the userCreateAction field.
	 */
	private CommonContextAction[] getSingleActionsForPolicy() {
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
