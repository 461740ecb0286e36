/*
 * Leaf tree node for a context index. It opens a property dialog on the index and offers create,
 * script export, two rebuild variants, drop, refresh and property. Unlike the constraint nodes,
 * its export submenu keeps the drop-script entry for every index. It loses only the alter entry,
 * the separator and the select, insert, update and delete entries.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ContextIndexPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ContextIndexCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ContextIndexRebuildAction;
import com.norrolix.manager.model.ContextIndex;

public class ContextIndexNode extends ScriptableNode
{
	/**
	 * The create action is created once per node and reused on every menu build. The two rebuild
	 * actions are created fresh on each call.
	 */
	private ContextIndexCreateAction			contextIndexCreateAction	= new ContextIndexCreateAction(this);

	public ContextIndexNode(CommonTreeNode parentNode, Object nodeObject)
	{
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage()
	{
		return Images.CONTEXT_INDEX;
	}

	@Override
	public void property()
	{
		new ContextIndexPropertyDialog(httpSession, (ContextIndex) nodeObject).draw();
	}

	@Override
	protected void initExportScriptActions()
	{
		super.initExportScriptActions();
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
		// The rebuild action is added twice, once with true and once with false, so the menu
		// carries both variants side by side.
		return new CommonContextAction[] { contextIndexCreateAction, exportScriptMenuAction, separatorAction, new ContextIndexRebuildAction(this, true), new ContextIndexRebuildAction(this, false), separatorAction, dropAction,
				separatorAction, refreshAction, propertyAction };
	}
}
