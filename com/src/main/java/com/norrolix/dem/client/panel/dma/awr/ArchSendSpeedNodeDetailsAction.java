package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

class ArchSendSpeedNodeDetailsAction extends CommonContextAction {

	private final Group group;
	private final List dbList;
	private final List standbyInfoList;

	ArchSendSpeedNodeDetailsAction(ArchSendSpeedChart chart, Group group, List dbList, List standbyInfoList) {
		// The chart argument is not kept; the action stores only what the dialog needs.
		this.group = group;
		this.dbList = dbList;
		this.standbyInfoList = standbyInfoList;
	}

	public String getActionName() {
		return "节点详情";
	}

	public void run() {
		// The 6 tells the dialog which statistic to show, and it is given the standby list rather
		// than database stats.
		new GroupNodesDialog(group, dbList, standbyInfoList, 6).draw();
	}
}
