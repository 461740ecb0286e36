/*
 * Opens the index optimization wizard panel with a new PerformanceTuning of type 0. The connection
 * is chosen in one of three ways. With no node, the panel opens with no connection. If the node's
 * HTTP session exists and is connected, the panel opens with that session. Otherwise it opens with
 * the node's object, cast to ServerConnection. No callback is passed in any case.
 */
package com.norrolix.dem.client.navigate.dbtool.action.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.BaseCallback;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuning;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.PerformanceTuningPanel;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 性能调优
 *
 */
public class PerformanceTuningAction extends ToolTreeNodeAction {
	
	public PerformanceTuningAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "索引优化向导";
	}

	@Override
	public String getActionImage() {
		return Images.INDEX_OPTIMIZE;
	}
	
	@Override
	public String getActionImageDisabled() {
		return "";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		PerformanceTuning performanceTuning = new PerformanceTuning();
		performanceTuning.setType(0);
		ToolTreeNode toolNode = (ToolTreeNode)treeNode;
		// With a null node, the explicit casts on the nulls select the ServerConnection overload
		// of openPanel.
		if(toolNode == null){
			PerformanceTuningPanel.openPanel((ServerConnection)null, performanceTuning, (BaseCallback)null);
			return;
		}
		HttpSession httpSession = toolNode.getHttpSession();
		// A session that exists but has no connection falls through to the ServerConnection
		// branch, so the node object must be a ServerConnection there.
		if(httpSession != null && httpSession.hasConnect()){
			PerformanceTuningPanel.openPanel(httpSession, performanceTuning, null);
		} else {
			PerformanceTuningPanel.openPanel((ServerConnection)toolNode.getNodeObject(), performanceTuning, null);
		}
	}
}
