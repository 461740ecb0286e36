/*
 * Tree node for a sub table. It reuses the table node's DBA context menu but trims it: the
 * table-create and space-limit actions are dropped, and rename is shown disabled. Everything else,
 * including construction, comes from TableNode.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SpaceLimitAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableCreateAction;
import com.norrolix.manager.model.Table;

import java.util.ArrayList;
import java.util.List;

public class SubTableNode extends TableNode {

	public SubTableNode(CommonTreeNode parentNode, Table table) {
		super(parentNode, table);
	}

	@Override
	protected CommonContextAction[] getSingleActionsForDba() {// 为dba状态下的treenode给出一组的contextAction
		checkScriptActions();
		List<CommonContextAction> actionList = new ArrayList<CommonContextAction>();
		CommonContextAction[] actionArray = super.getSingleActionsForDba();
		for (CommonContextAction action : actionArray) {
			if (!(action instanceof TableCreateAction)
					&& !(action instanceof SpaceLimitAction)) {
				actionList.add(action);
			}
			// A RenameAction passes the filter above, so it stays in the returned menu. Disabling
			// it after the add still takes effect because the list holds the same object.
			if (action instanceof RenameAction) {
				action.setEnable(false);
			}
		}

		return actionList.toArray(new CommonContextAction[0]);
	}
}
