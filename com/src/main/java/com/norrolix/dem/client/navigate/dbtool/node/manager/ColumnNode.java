/*
 * Tree node for one column of a table or view. Its icon reflects whether the column is virtual,
 * encrypted or a primary key. Its title shows the name, the real type name and nullability. Its
 * context menu is chosen by the session user type. For user type 2 the node is expandable and
 * holds a single policy folder for the column, which is keyed by the table id and the column id.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.dbtool.manager.ColumnPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ColumnVisibleAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CommentAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ResetStatisticAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UpdateStatisticAction;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.View;

public class ColumnNode extends ToolTreeNode
{
	public ColumnNode(CommonTreeNode parentNode, Object nodeObject)
	{
		super(parentNode, nodeObject);
	}

	@Override
	public void property()
	{
		new ColumnPropertyDialog(httpSession, (Column) nodeObject).draw();
	}

	@Override
	public String getNodeImage()
	{
		// The checks run in order, and a virtual column wins over everything else. Otherwise a
		// getEnc_type() of 0 selects the plain icons and any other value selects the ENCRYPT
		// icons, each split on primary key. For example, a non-virtual primary key with
		// getEnc_type() 3 gets COLUMN_PRIMARYKEY_ENCRYPT.
		Column column = (Column) nodeObject;
		if (column.getSqlColumn().isVisualColumn())
		{
			return Images.COLUMN_VIRTUAL;
		}
		if (column.getSqlColumn().getEnc_type()==0)
		{
			if (column.getSqlColumn().isPrimaryKey())
			{
				return Images.COLUMN_PRIMARYKEY;
			}
			else
			{
				return Images.COLUMN;
			}
		}
		else
		{
			if (column.getSqlColumn().isPrimaryKey())
			{
				return Images.COLUMN_PRIMARYKEY_ENCRYPT;
			}
			else
			{
				return Images.COLUMN_ENCRYPT;
			}
		}
	}

	@Override
	public boolean hasChild()
	{
		// Only user type 2 sees children. This matches loadChild, which adds the policy folder
		// without checking the type again.
		if(getHttpSession().getDbSessionUserType() == 2)
		{
			return true;
		}
		return false;
	}
	
	@Override
	protected void loadChild() 
	{
		// 数据表字段下的策略节点
		Column	  column   = (Column) nodeObject;
		ObjectPolicys objectPolicys = new ObjectPolicys();
		objectPolicys.setColName(column.getName());
		// Both the table id and the column id must parse as longs, or NumberFormatException is
		// thrown before any child is added.
		objectPolicys.setObjID(Long.parseLong(column.getTable().getId()));
		objectPolicys.setColID(Long.parseLong(column.getId()));
		objectPolicys.setObjType("COLUMN");
		addChild(new ObjectPolicysNode(this, objectPolicys));		
		// afterLoadChild is called directly, because the child is built locally without a server
		// request.
		afterLoadChild();
	}
	@Override
	public String getNodeTitle()
	{
		Column column = (Column) nodeObject;
		// Example: a nullable column named AGE whose real type name is INT is shown as "AGE
		// [INT,NULL]".
		StringBuilder text = new StringBuilder();
		text.append(column.getName());
		text.append(" [");
		text.append(CSQLUtil.getRealTypeName(column.getSqlColumn()));
		text.append(",");
		text.append(column.getSqlColumn().isAllowNull() ? "NULL" : "NOT NULL");
		text.append("]");
		return text.toString();
	}

	@Override
	public CommonContextAction[] getSingleActions()
	{
		CommonContextAction[] actions=null;
		// Types 0 and 3 share the full menu, type 1 gets property only, and type 2 gets refresh
		// and property. Any other type returns null.
		switch(getHttpSession().getDbSessionUserType())
		{
		case 0:
			actions = getSingleActionsForDba();
			break;
		case 3:
			actions = getSingleActionsForDbo();
			break;
		case 1:
			actions = getSingleActionsForAudit();
		    break;
		case 2:
			actions = getSingleActionsForPolicy();
		    break;
		default:
				break;
		}
		return actions;
	}
	
	protected CommonContextAction[] getSingleActionsForDba() {
		// The rename action is new on each call. dropAction is a shared field, so its enabled flag
		// must be set here every time.
		RenameAction renameAction = new RenameAction(this);
		Table table = ((Column) nodeObject).getTable();
		// For table type 1 both rename and drop are disabled, and for other types drop is
		// re-enabled. The sub-table check must stay after this step, because it disables drop
		// again for sub-tables of any type.
		if (table.getType() == 1)
		{
			renameAction.setEnable(false);
			dropAction.setEnable(false);
		}
		else
		{
			dropAction.setEnable(true);
		}
		if (table.isSubTable())
		{
			dropAction.setEnable(false);
		}
		// View columns get only the privilege, comment and property actions, so the rename and
		// drop states set above do not reach their menu.
		if (table instanceof View)
		{
			return new CommonContextAction[] { new PrivilegeManagerAction(this), separatorAction, new CommentAction(this), separatorAction,
					propertyAction };
		}
		else
		{
			// The action is built with the opposite of the column's current visibility, so it
			// toggles. For example, a visible column gets an action constructed with false.
			ColumnVisibleAction visAction = new ColumnVisibleAction(this, !((Column) nodeObject).getSqlColumn().isVisible());
			return new CommonContextAction[] { new PrivilegeManagerAction(this), separatorAction, new UpdateStatisticAction(this),
					new ResetStatisticAction(this), separatorAction, new CommentAction(this), separatorAction, visAction, separatorAction,
					renameAction, dropAction, separatorAction, propertyAction };
		}
	}
	
	protected CommonContextAction[] getSingleActionsForAudit(){
		return new CommonContextAction[] { propertyAction };
	}
	
	protected CommonContextAction[] getSingleActionsForPolicy(){
		return new CommonContextAction[] { refreshAction,propertyAction };
	}
	
	protected CommonContextAction[] getSingleActionsForDbo(){
		// The DBO menu is identical to the DBA menu, including the rename and drop rules.
		return getSingleActionsForDba();
	}
}
