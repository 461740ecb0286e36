/*
 * Leaf tree node for a check constraint. Its icon and context menu follow the constraint's enabled
 * flag, and its property action opens a dialog on the constraint. The base class builds the
 * script-export submenu in initExportScriptActions, and this override then prunes it.
 * getSingleActions calls checkScriptActions before it hands the pruned submenu out together with
 * the create, modify, status and common node actions.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.CheckConstraintPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CheckConstraintCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CheckConstraintModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ConstraintStatusAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.manager.model.CheckConstraint;

public class CheckConstraintNode extends ScriptableNode
{
	/**
	 * The node keeps one enable action and one disable action for its whole lifetime.
	 * getSingleActions resets which of the two is clickable on every menu build instead of
	 * creating new ones.
	 */
	private ConstraintStatusAction				enableAction	= new ConstraintStatusAction(this, true);
	private ConstraintStatusAction				disableAction	= new ConstraintStatusAction(this, false);

	public CheckConstraintNode(CommonTreeNode parentNode, Object nodeObject)
	{
		super(parentNode, nodeObject);
	}

	@Override
	public void property()
	{
		new CheckConstraintPropertyDialog(httpSession, (CheckConstraint) nodeObject).draw();
	}

	@Override
	public String getNodeImage()
	{
		if (((CheckConstraint) nodeObject).isEnable())
		{
			return Images.CHECK_CONSTRAINT;
		}
		else
		{
			return Images.CHECK_CONSTRAINT_DISABLED;
		}
	}

	@Override
	protected void initExportScriptActions()
	{
		super.initExportScriptActions();
		// The drop-script entry survives only when the owning table's getType() returns 2. The
		// alter, separator, select, insert, update and delete entries are removed for any table
		// type.
		if (((CheckConstraint) nodeObject).getTable().getType() != 2)
		{
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		}
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	@Override
	public boolean hasChild()
	{
		return false;
	}

	@Override
	public CommonContextAction[] getSingleActions()
	{
		checkScriptActions();
		RenameAction renameAction = new RenameAction(this);
		// Exactly one of the pair is enabled at a time. For example, when isEnable() is true,
		// enableAction is switched off and disableAction on, so an enabled constraint only offers
		// disable.
		if (((CheckConstraint) nodeObject).isEnable())
		{
			enableAction.setEnable(false);
			disableAction.setEnable(true);
		}
		else
		{
			enableAction.setEnable(true);
			disableAction.setEnable(false);
		}
		// The same separatorAction instance appears three times to split the menu into groups. The
		// create and modify actions are built fresh on each call.
		return new CommonContextAction[] { new CheckConstraintCreateAction(this), new CheckConstraintModifyAction(this), exportScriptMenuAction,
				separatorAction, enableAction, disableAction, separatorAction, renameAction, dropAction, separatorAction, refreshAction, propertyAction };
	}
}
