/*
 * Column node whose loadChild fetches nothing. It builds an ObjectPolicys descriptor for this
 * column and adds it, synchronously, as the only child. Menus differ by role: DBO reuses the DBA
 * menu, while the policy and audit roles get reduced menus.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CommentAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.ObjectPolicys;

public class MViewColumnNode extends ColumnNode {

	public MViewColumnNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void loadChild() {
		Column column = (Column) nodeObject;
		
		ObjectPolicys objectPolicys = new ObjectPolicys();
		objectPolicys.setColName(column.getName());
		// The object id comes from the owning table's id and the column id from the column's own
		// id. Long.parseLong throws NumberFormatException on a non-numeric id before the child is
		// added.
		objectPolicys.setObjID(Long.parseLong(column.getTable().getId()));
		objectPolicys.setColID(Long.parseLong(column.getId()));
		objectPolicys.setObjType("COLUMN");
		addChild(new ObjectPolicysNode(this, objectPolicys));
		
		afterLoadChild();
	}

	@Override
	protected CommonContextAction[] getSingleActionsForDba() {
		return new CommonContextAction[] { new PrivilegeManagerAction(this),
				separatorAction, new CommentAction(this), separatorAction,
				propertyAction };
	}

	@Override
	protected CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { propertyAction };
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
