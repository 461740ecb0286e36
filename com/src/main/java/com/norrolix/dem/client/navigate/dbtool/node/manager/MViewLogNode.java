/*
 * Node for one MViewLog, built on TableNode, whose children and menu depend on the session's user
 * type. Loading for DBA adds a column folder and, only inside a ToolTree, an index folder. The
 * policy role also gets an ObjectPolicys child for the whole table, and the audit role gets no
 * children. getSingleActions dispatches on the user type to one of four menu builders, and the
 * export script menu is trimmed of its alter, insert, update and delete entries.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditSettingAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CommentAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.MViewLogCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.MViewLogPurgeAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ResetStatisticAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableBrowseAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableRebuildAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UpdateStatisticAction;
import com.norrolix.manager.model.Columns;
import com.norrolix.manager.model.Indexs;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.ObjectPolicys;

public class MViewLogNode extends TableNode {

	public MViewLogNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	protected void initExportScriptActions() {
		// The superclass runs first so the export menu exists before the alter, insert, update and
		// delete entries are removed from it; the remaining export entries stay.
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}
	
	@Override
	public boolean hasChild() {
			// user type 1 is the audit user
			if (getHttpSession().getDbSessionUserType() == 1) {
				// Audit sessions see a leaf; every other user type, including values outside 0 to
				// 3, reports children.
				return false;
			}
			return true;
	}
	
	@Override
	protected void loadChildForDba() {
		Columns columns = new Columns();
		columns.setTable((MViewLog) nodeObject);
		addChild(new MViewColumnsNode(this, columns));
		// The index folder is added only when the owning tree is a ToolTree; in any other tree the
		// node shows just its column folder.
		if (getTree() instanceof ToolTree) {
			Indexs indexs = new Indexs();
			indexs.setTable((MViewLog) nodeObject);
			addChild(new MViewIndexsNode(this, indexs));
		}
		afterLoadChild();
	}
	
	@Override
	protected void loadChildForAudit() {
		afterLoadChild();
	}
	
	@Override
	protected void loadChildForPolicy() {
		MViewLog mviewlog = (MViewLog) nodeObject;
		Columns columns = new Columns();
		columns.setTable(mviewlog);
		addChild(new MViewColumnsNode(this, columns));
		Indexs indexs = new Indexs();
		indexs.setTable(mviewlog);
		addChild(new MViewIndexsNode(this, indexs));
		ObjectPolicys objectPolicys = new ObjectPolicys();
		objectPolicys.setColName("");
		// Long.parseLong throws NumberFormatException if the id is not numeric, before the policy
		// child is added. With objType TABLE, colName is left empty and no column id is set.
		objectPolicys.setObjID(Long.parseLong(mviewlog.getId()));
		objectPolicys.setObjType("TABLE");
		addChild(new ObjectPolicysNode(this, objectPolicys));
		afterLoadChild();
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		// User types 0 to 3 map to the DBA, audit, policy and DBO menus; any other value leaves
		// this null, and null is returned.
		CommonContextAction[] actions = null;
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
	
	@Override
	protected CommonContextAction[] getSingleActionsForDba() {
		checkScriptActions();
		// Separators group the DBA menu into several sections: creation and export, browsing,
		// rebuild, statistics, dependencies, purge, privileges, comment, drop, and finally refresh
		// with properties.
		return new CommonContextAction[] { new MViewLogCreateAction(this),
				exportScriptMenuAction,
				separatorAction, 
				new TableBrowseAction(this),
				separatorAction,
				new TableRebuildAction(this),
			    separatorAction,		
			    new UpdateStatisticAction(this),
			    new ResetStatisticAction(this),
			  	separatorAction,
			    new DependObjectAction(this),
				separatorAction,
				new MViewLogPurgeAction(this),
				separatorAction,
				new PrivilegeManagerAction(this),
				separatorAction, 
				new CommentAction(this),
				separatorAction,
				dropAction, 
				separatorAction,
				refreshAction, 
				propertyAction };
	}

	@Override
	protected CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { new AuditSettingAction(this),separatorAction, refreshAction, propertyAction };
	}

	@Override
	protected CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { refreshAction, propertyAction };
	}

	@Override
	protected CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}

}
