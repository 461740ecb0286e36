/*
 * Leaf node for DCR configuration that opens a DcrCfgPanel at once, with no server call first.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.DcrCfgPanel;

public class DcrCfgNode extends ToolTreeNode {

	public DcrCfgNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "DCR配置";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.DCR_CFG;
	}

	@Override
	public void property() {
		// Passes null as the panel's second argument, where sibling nodes pass column definitions
		// fetched over RPC.
		PanelEngine.openPanel(new DcrCfgPanel(this, null));
	}
}
