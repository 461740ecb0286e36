/*
 * Leaf node for a single Level that opens a level property dialog and reports no children. Its
 * menu offers create, rename, drop, refresh and property actions.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.LevelPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.LevelCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.manager.model.Level;

public class LevelNode extends ToolTreeNode {

	public LevelNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	public void property() {
		// Casts nodeObject to Level, so the node must wrap a Level or opening properties throws
		// ClassCastException.
		new LevelPropertyDialog(httpSession, (Level)nodeObject).draw();
	}
	
	@Override
	public String getNodeImage() {
		return Images.LEVEL;
	}

	@Override
	public boolean hasChild() {
		return false;
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		// Separators split the menu into three groups: creation, then rename and drop, then
		// refresh and properties.
		return new CommonContextAction[] { new LevelCreateAction(this),
				separatorAction, new RenameAction(this), dropAction, separatorAction,
				refreshAction, propertyAction };
	}
	
}
