/*
 * Opens a panel for the tree node's object: run casts the node object to WuhanAIInfo, wraps it in
 * a WuhanAIPanel and hands that panel to PanelEngine.openPanel.
 */
package com.norrolix.dem.client.navigate.dbtool.action.ai;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.dbtool.ai.WuhanAIInfo;
import com.norrolix.dem.client.navigate.NavigateTreeNodeAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.ai.WuhanAIPanel;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class WuhanAIAction extends NavigateTreeNodeAction {

	public WuhanAIAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public void run() {
		WuhanAIPanel wuhanAIPanel = new WuhanAIPanel((WuhanAIInfo) treeNode.getNodeObject());
		PanelEngine.openPanel(wuhanAIPanel);
	}

	/**
	 * run is overridden without calling this hook, so the empty body has no effect on opening the
	 * panel, and selected records are not used.
	 */
	@Override
	protected void doRun(ListGridRecord... records) throws Exception {

	}

}
