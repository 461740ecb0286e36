/*
 * Opens the SQL editor panel, choosing what it connects to from the clicked node.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.BaseCallback;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditPanel;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class IsqlCreateAction extends ToolTreeNodeAction {

	public IsqlCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}
	
	@Override
	public String getActionName() {
		return "SQL编辑器";
	}

	@Override
	public String getActionImage() {
		return Images.SQL;
	};

	@Override
	public String getActionImageDisabled() {
		return Images.SQL_DISABLED;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		ToolTreeNode toolNode = (ToolTreeNode) treeNode;
		// With no node, the editor opens with no connection at all.
		if (toolNode == null) {
			SQLEditPanel.openPanel((ServerConnection) null,(BaseCallback) null);
		} else {
			HttpSession httpSession = toolNode.getHttpSession();
			// A node whose session is already connected reuses that session. Otherwise the node
			// object itself must be a ServerConnection, and the panel is opened on it, so a node
			// that is neither throws on the cast.
			if (httpSession != null && httpSession.hasConnect()) {
				SQLEditPanel.openPanel(httpSession,null);
			} else {
				SQLEditPanel.openPanel((ServerConnection) toolNode.getNodeObject(),null);
			}
		}
	}
}
