package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

class FileReadNodeDetailsAction extends CommonContextAction {

	private final Group group;
	private final List dbList;
	private final List dbStatList;

	FileReadNodeDetailsAction(FileReadChart chart, Group group, List dbList, List dbStatList) {
		this.group = group;
		this.dbList = dbList;
		this.dbStatList = dbStatList;
	}

	public String getActionName() {
		// Menu label shown on the chart's context menu.
		return "节点详情";
	}

	public void run() {
		// The 4 tells the dialog which statistic to show, matching the chart that created this
		// action.
		new GroupNodesDialog(group, dbList, dbStatList, 4).draw();
	}
}
