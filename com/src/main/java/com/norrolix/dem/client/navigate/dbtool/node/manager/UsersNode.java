/*
 * Builds the fixed users folder of the database tree: loading adds one child node per user
 * category, each wrapping a newly constructed model object, and the context menu depends on the
 * session's user type. Loading is synchronous, so afterLoadChild runs right after the last child
 * is added. DBA and DBO sessions get the same import-and-refresh menu, auditors get audit
 * settings, and SSO sessions get only refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditSettingAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ImportAction;
import com.norrolix.manager.model.AuditUsers;
import com.norrolix.manager.model.NormalUsers;
import com.norrolix.manager.model.OperateUsers;
import com.norrolix.manager.model.PolicyUsers;
import com.norrolix.manager.model.SystemUsers;

public class UsersNode extends FilterableTreeNode {

	public UsersNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "用户";
	}

	@Override
	protected void loadChild() {
		addChild(new NormalUsersNode(this, new NormalUsers()));
		addChild(new AuditUsersNode(this, new AuditUsers()));
		addChild(new PolicyUsersNode(this, new PolicyUsers()));
		// The operate-users category appears only when the session's privilege flag is set;
		// otherwise the folder has four children, with system users still last.
		if (httpSession.isPrivFlag()) {
			addChild(new OperateUsersNode(this, new OperateUsers()));
		}
		addChild(new SystemUsersNode(this, new SystemUsers()));
		afterLoadChild();
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		switch (getHttpSession().getDbSessionUserType()) {
		case IUserType.DBA:
			return getSingleActionsForDba();
		case IUserType.AUDITOR:
			return getSingleActionsForAudit();
		case IUserType.SSO:
			return getSingleActionsForPolicy();
		case IUserType.DBO:
			return getSingleActionsForDbo();
		// Any user type not matched above falls back to the DBA menu, so this method never returns
		// null.
		default:
			return getSingleActionsForDba();
		}
	}

	private CommonContextAction[] getSingleActionsForDba() {
		/*
		 * 导入用户
		 */
		ImportAction impAction = new ImportAction(this);
		return new CommonContextAction[] { impAction,
				separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { new AuditSettingAction(this),
				separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { refreshAction };
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		/*
		 * 导入用户
		 */
		ImportAction impAction = new ImportAction(this);
		return new CommonContextAction[] { impAction,
				separatorAction, refreshAction };
	}
}
