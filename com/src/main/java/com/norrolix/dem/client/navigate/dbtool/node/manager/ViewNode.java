/*
 * Represents one database view in the tree, choosing its icon, children, export-script menu and
 * context menu from the view's updatable and valid flags, its parent node and the session's user
 * type. The node object must be a View, since every path casts it. DBA, DBO and SSO sessions get a
 * columns child, SSO sessions also get an object-policy child, and auditors get none. The create
 * and modify actions are built once per node and reused on each menu request.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.TablePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditSettingAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CommentAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CompileAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableBrowseAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ViewCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ViewModifyAction;
import com.norrolix.manager.model.Columns;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.View;

public class ViewNode extends ScriptableNode {

	private ViewCreateAction viewCreateAction = new ViewCreateAction(this);

	private ViewModifyAction viewModifyAction = new ViewModifyAction(this);

	public ViewNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		/*
		 * 不能导出ALTER脚本
		 */
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		// For example, a non-updatable view under SystemViewsNode loses the ALTER, DROP, INSERT,
		// UPDATE and DELETE export entries, one removal from each check.
		if (getParentNode() instanceof SystemViewsNode) {
			/*
			 * 系统视图不能导出删除脚本
			 */
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		}
		if (!((View) this.getNodeObject()).isUpdatable()) {
			/*
			 * 不可更新视图不能导出插入、更新和删除操作的脚本
			 */
			exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
			exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
			exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
		}
	}

	@Override
	public String getNodeImage() {
		// The icon comes from a two-by-two choice: updatable picks the pair of icons, and validity
		// picks the normal or expired icon within that pair.
		View view = (View) this.nodeObject;
		if (view.isUpdatable()) {
			if (view.isValid()) {
				return Images.VIEW_UPDATABLE;
			} else {
				return Images.VIEW_UPDATABLE_EXPIRED;
			}
		} else {
			if (view.isValid()) {
				return Images.VIEW;
			} else {
				return Images.VIEW_EXPIRED;
			}
		}
	}

	@Override
	public void property() {
		// The dialog receives the view and four null arguments, then draws itself at once.
		new TablePropertyDialog(httpSession, (View) this.nodeObject,
				null, null, null, null).draw();
	}

	@Override
	public boolean hasChild() {
		// Starts true, so any user type not listed keeps the node expandable; only auditor
		// sessions make it a leaf.
		boolean ret = true;
		switch (getHttpSession().getDbSessionUserType()) {
		case IUserType.DBA:
			ret = true;
			break;
		case IUserType.AUDITOR:
			ret = false;
			break;
		case IUserType.SSO:
			ret = true;
			break;
		case IUserType.DBO:
			ret = true;
			break;
		}
		return ret;
	}

	@Override
	protected void loadChild() {
		// Each branch reaches afterLoadChild through its helper; a user type outside these four
		// adds no children and makes no afterLoadChild call.
		switch (getHttpSession().getDbSessionUserType()) {
		case IUserType.DBA:
			loadChildForDba();
			break;
		case IUserType.AUDITOR:
			loadChildForAudit();
			break;
		case IUserType.SSO:
			loadChildForPolicy();
			break;
		case IUserType.DBO:
			loadChildForDbo();
			break;
		}
	}

	protected void loadChildForDba() {
		View view = (View) this.nodeObject;

		Columns columns = new Columns();
		columns.setTable(view);
		// The columns node is the only child for DBA and DBO sessions.
		addChild(new ColumnsNode(this, columns));

		afterLoadChild();
	}

	protected void loadChildForAudit() {
		// Auditors get no children, but afterLoadChild still runs so loading completes.
		afterLoadChild();
	}

	protected void loadChildForPolicy() {
		View view = (View) this.nodeObject;

		Columns columns = new Columns();
		columns.setTable(view);
		addChild(new ColumnsNode(this, columns));

		ObjectPolicys objectPolicys = new ObjectPolicys();
		objectPolicys.setColName("");
		// Long.parseLong throws NumberFormatException if the view id is null or not a decimal
		// number, which stops loading before the policy node is added and before afterLoadChild.
		objectPolicys.setObjID(Long.parseLong(view.getId()));
		objectPolicys.setObjType("VIEW");
		addChild(new ObjectPolicysNode(this, objectPolicys));
		afterLoadChild();
	}

	protected void loadChildForDbo() {
		loadChildForDba();
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Stays null for any user type outside the four cases, unlike UsersNode, which falls back
		// to the DBA menu.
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

	protected CommonContextAction[] getSingleActionsForDba() {
		// DBO sessions share this method, so both run checkScriptActions before the export menu is
		// placed in the array.
		checkScriptActions();
		return new CommonContextAction[] { viewCreateAction,
				viewModifyAction, exportScriptMenuAction, separatorAction,
				new TableBrowseAction(this), separatorAction,
				new CompileAction(this), new DependObjectAction(this),
				separatorAction, new PrivilegeManagerAction(this),
				separatorAction, new CommentAction(this), separatorAction,
				dropAction, separatorAction, refreshAction, propertyAction };
	}

	protected CommonContextAction[] getSingleActionsForAudit() {
		// Auditor and SSO menus keep refresh and properties but have no create, modify, drop or
		// export entries.
		return new CommonContextAction[] { new AuditSettingAction(this),
				separatorAction, refreshAction, propertyAction };
	}

	protected CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { refreshAction, propertyAction };
	}

	protected CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
}
