/*
 * Leaf tree node for the performance summary. Unlike nodes that query a service first, its
 * property() opens the panel at once and synchronously, with only this node as input.
 */
package com.norrolix.dem.client.navigate.dbtool.node.monitor;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.SummaryPanel;

public class SummaryNode extends ToolTreeNode {

	public SummaryNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "性能总览";
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.MONITOR;
	}

	@Override
	public void property() {
		PanelEngine.openPanel(new SummaryPanel(this));
	}

}
