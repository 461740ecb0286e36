/*
 * A tree node for a database user account in a GWT client. It picks its icon from the lock state
 * and decides, by the session user's role, whether it expands to show the user's assigned
 * policies. It builds its context menus from the pairing of the session role and the node user's
 * type. Policies and user details are fetched asynchronously through RPC proxies: loaded policies
 * become child nodes, and the details open a property dialog with the password fields masked. The
 * create, modify, lock, unlock, export and import actions are field instances reused across menus,
 * so lock and unlock have their enabled flags reset each time a menu is built.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.UserPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditSettingAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ExportAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ImportAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UserCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UserLockAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UserModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UserPolicySettingAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UserUnlockAction;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IUserService;
import com.norrolix.dem.client.service.dbtool.manager.IUserServiceAsync;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserInfo;
import com.norrolix.manager.model.UserPolicy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

public class UserNode extends ScriptableNode {

	/**
	 * Static, so a single async proxy is created once and shared by every user node.
	 */
	private static final IPolicyServiceAsync policyService = GWT
			.create(IPolicyService.class);

	private UserCreateAction userCreateAction = new UserCreateAction(this);

	private UserModifyAction userModifyAction = new UserModifyAction(this);

	private UserLockAction lockAction = new UserLockAction(this);

	private UserUnlockAction unlockAction = new UserUnlockAction(this);

	private ExportAction expAction = new ExportAction(this);

	private ImportAction impAction = new ImportAction(this);

	public UserNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// Of the script entries the parent sets up, the alter, select, insert, update and delete
		// entries and the separator are removed; whatever else the parent adds stays.
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeImage() {
		User user = (User) this.nodeObject;
		if (user.isLocked()) {
			return Images.USER_LOCKED;
		} else {
			return Images.USER;
		}
	}

	@Override
	public boolean hasChild() {
		boolean hasChild = false;
		// Only an SSO session viewing a DBA or DBO user gets an expandable node. Auditor sessions
		// and every other session type fall through to false, so for example a DBA session never
		// expands a user node.
		switch (getHttpSession().getDbSessionUserType()) {
		case IUserType.AUDITOR:
			hasChild = false;
			break;
		case IUserType.SSO:
			/**
			 * 策略管理用户能够查看DBA用户/DBO用户已分配的策略
			 */
			User user = (User) this.nodeObject;
			if (user.getUserType() == IUserType.DBA
					|| user.getUserType() == IUserType.DBO) {
				hasChild = true;
			}
			break;
		}
		return hasChild;
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// The call runs asynchronously. Each returned policy becomes a UserPolicyNode child; an
		// empty list adds none.
		policyService.getUserPolicy(httpSession, (User) this.nodeObject,
				new AsyncCallback<List<UserPolicy>>() {

					@Override
					public void onSuccess(List<UserPolicy> result) {
						for (UserPolicy up : result) {
							addChild(new UserPolicyNode(UserNode.this, up));
						}
						// afterLoadChild is called on both the success and the failure path, so
						// the load is always finished even when the RPC fails.
						afterLoadChild();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("用户策略获取失败!", caught);
						afterLoadChild();
					}
				});
	}

	@Override
	public void property() {
		final User user = (User) this.nodeObject;
		// A new service proxy is created on every property request, unlike the shared static
		// policy proxy.
		IUserServiceAsync userService = GWT.create(IUserService.class);
		// 显示属性
		userService.getUserInfo(httpSession, user,
				new AsyncCallback<UserInfo>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取用户信息失败!", caught);
					}

					@Override
					public void onSuccess(UserInfo userInfo) {
						// Both password fields are overwritten with a fixed placeholder before the
						// dialog receives the info, so the dialog never gets the fetched values.
						userInfo.setPassword("(PASSWORD)");
						userInfo.setUserEncryptPassword("(PASSWORD)");
						new UserPropertyDialog(httpSession,
								(User) nodeObject, userInfo).draw();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		// Stays null when the session user type matches none of the four cases, so callers can
		// receive null.
		CommonContextAction[] actions = null;
		switch (getHttpSession().getDbSessionUserType()) {
		case IUserType.DBA:
			actions = getSingleActionsForDba();
			break;
		case IUserType.AUDITOR:
			actions = getSingleActionsForAudit();
			break;
		case IUserType.SSO:
			actions = getSingleActionsForPolicy();
			break;
		case IUserType.DBO:
			actions = getSingleActionsForDbo();
			break;
		}
		return actions;
	}

	private CommonContextAction[] getSingleActionsForDba() {
		User user = (User) this.nodeObject;
		if (user.getUserType() == IUserType.DBA) {
			// Lock is enabled only for an unlocked user and unlock only for a locked one, and both
			// require the session user name to equal "SYSDBA". At most one of the pair is enabled.
			// Example: SYSDBA viewing a locked DBA user gets lock disabled and unlock enabled; any
			// other DBA session gets both disabled.
			lockAction
					.setEnable(!user.isLocked()
							&& CStringUtil
									.equals("SYSDBA", httpSession.getDbSessionUserName()));
			unlockAction.setEnable(user.isLocked()
					&& CStringUtil
							.equals("SYSDBA", httpSession.getDbSessionUserName()));
			return new CommonContextAction[] { userCreateAction, userModifyAction,
					exportScriptMenuAction, separatorAction, lockAction, unlockAction,
					separatorAction, dropAction, separatorAction, expAction,
					impAction, separatorAction, refreshAction, propertyAction };
		} else {
			// Users who are not of the DBA type get only the export-script, refresh and property
			// entries.
			return new CommonContextAction[] { exportScriptMenuAction,
					separatorAction, refreshAction, propertyAction };

		}
	}

	private CommonContextAction[] getSingleActionsForAudit() {
		User user = (User) this.nodeObject;
		if (user.getUserType() == IUserType.AUDITOR) {
			lockAction
					.setEnable(!user.isLocked()
							&& CStringUtil.equals("SYSAUDITOR",
									httpSession.getDbSessionUserName()));
			unlockAction.setEnable(user.isLocked()
					&& CStringUtil.equals("SYSAUDITOR",
							httpSession.getDbSessionUserName()));
			// Unlike the field actions, AuditSettingAction is built fresh on each menu request,
			// and an auditor session gets it for every user type.
			return new CommonContextAction[] { userCreateAction, userModifyAction,
					exportScriptMenuAction, separatorAction,
					new AuditSettingAction(this), separatorAction, lockAction,
					unlockAction, separatorAction, dropAction, separatorAction,
					refreshAction, propertyAction };
		} else {
			return new CommonContextAction[] { exportScriptMenuAction,
					separatorAction, new AuditSettingAction(this),
					separatorAction, refreshAction, propertyAction };
		}
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
		User user = (User) this.nodeObject;
		// DBA and DBO users get the policy-setting entry without account management. SSO users get
		// the full menu, with lock and unlock gated on the session name "SYSSSO". Any other type
		// gets the short menu.
		switch (user.getUserType()) {
		case IUserType.DBA:
		case IUserType.DBO:
			return new CommonContextAction[] { exportScriptMenuAction,
					separatorAction, new UserPolicySettingAction(this),
					separatorAction, refreshAction, propertyAction };
		case IUserType.SSO:
			lockAction
					.setEnable(!user.isLocked()
							&& CStringUtil.equals("SYSSSO",
									httpSession.getDbSessionUserName()));
			unlockAction.setEnable(user.isLocked()
					&& CStringUtil.equals("SYSSSO",
							httpSession.getDbSessionUserName()));
			return new CommonContextAction[] { userCreateAction, userModifyAction,
					exportScriptMenuAction, separatorAction,
					new UserPolicySettingAction(this), separatorAction,
					lockAction, unlockAction, separatorAction, dropAction,
					separatorAction, refreshAction, propertyAction };
		default:
			return new CommonContextAction[] { exportScriptMenuAction,
					separatorAction, refreshAction, propertyAction };
		}
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		/*
		 * 只对DBO用户开放
		 */
		User user = (User) this.nodeObject;
		// Mirrors the DBA branch but checks for the "SYSDBO" name and DBO-type users. This
		// includes the export and import actions, which the auditor and SSO menus lack.
		if (user.getUserType() == IUserType.DBO) {
			lockAction
					.setEnable(!user.isLocked()
							&& CStringUtil.equals("SYSDBO",
									httpSession.getDbSessionUserName()));
			unlockAction.setEnable(user.isLocked()
					&& CStringUtil.equals("SYSDBO",
							httpSession.getDbSessionUserName()));
			return new CommonContextAction[] { userCreateAction, userModifyAction,
					exportScriptMenuAction, separatorAction, lockAction, unlockAction,
					separatorAction, dropAction, separatorAction, expAction,
					impAction, separatorAction, refreshAction, propertyAction };
		} else {
			return new CommonContextAction[] { exportScriptMenuAction,
					separatorAction, refreshAction, propertyAction };
		}
	}

	@Override
	public CommonContextAction[] getMultActions() {
		CommonContextAction[] actions = super.getMultActions();
		User user = (User) this.nodeObject;
		// Extra multi-selection actions apply only when the session role equals the node user's
		// type. Example: a DBA session on a DBO user returns the parent's actions unchanged.
		if (getHttpSession().getDbSessionUserType() != user.getUserType()) {
			return actions;
		}
		if (getHttpSession().getDbSessionUserType() == IUserType.DBA
				|| getHttpSession().getDbSessionUserType() == IUserType.DBO) {
			// The parent's array is copied into a list so that a separator, export and import can
			// be appended after the parent's entries. SSO and auditor sessions skip this and get
			// the parent's array as is.
			List<CommonContextAction> actionList = new ArrayList<CommonContextAction>();
			for (CommonContextAction action : actions) {
				actionList.add(action);
			}
			actionList.add(separatorAction);
			actionList.add(expAction);
			actionList.add(impAction);
			return actionList.toArray(new CommonContextAction[actionList.size()]);
		} else {
			return actions;
		}
	}
}
