/*
 * Opens an SQL debugger panel and picks its connection source from the triggering node: no node, a
 * node whose session is connected, or otherwise the node's object taken as a ServerConnection.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.BaseCallback;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.panel.dbtool.manager.debug.SQLDebugPanel;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 新建SQL调试器
 */
public class DebugCreateAction extends ToolTreeNodeAction {
	public DebugCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionImage() {
		return Images.DEBUG;
	}

	@Override
	public String getActionImageDisabled() {
		return Images.DEBUG_DISABLED;
	}

	@Override
	public String getActionName() {
		return "SQL调试器";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		ToolTreeNode toolNode = (ToolTreeNode) treeNode;

		// A null treeNode is allowed here, and the panel is then opened with neither a connection
		// nor a callback.
		if (toolNode == null) {
			SQLDebugPanel.openPanel((ServerConnection)null, (BaseCallback)null);
		} else {
			HttpSession httpSession = toolNode.getHttpSession();
			if (httpSession != null && httpSession.hasConnect()) {
				SQLDebugPanel.openPanel(httpSession, null);
			} else {
				// This is the fallback when the session is missing or not connected; the node's
				// object must then be a ServerConnection, or the cast throws.
				SQLDebugPanel.openPanel((ServerConnection) toolNode.getNodeObject(), null);
			}
		}
	}
}
