package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

class FileWriteNodeDetailsAction extends CommonContextAction {

	private final Group group;
	private final List dbList;
	private final List dbStatList;

	FileWriteNodeDetailsAction(FileWriteChart chart, Group group, List dbList, List dbStatList) {
		// The chart argument is not kept; the action holds only the data it passes to the dialog.
		this.group = group;
		this.dbList = dbList;
		this.dbStatList = dbStatList;
	}

	public String getActionName() {
		return "节点详情";
	}

	public void run() {
		// The 5 tells the dialog which statistic to show, matching the chart that created this
		// action.
		new GroupNodesDialog(group, dbList, dbStatList, 5).draw();
	}
}
