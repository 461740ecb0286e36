package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

class StandbyDelayNodeDetailsAction extends CommonContextAction {

	private final Group group;
	private final List dbList;
	private final List standbyInfoList;

	StandbyDelayNodeDetailsAction(StandbyDelayChart chart, Group group, List dbList, List standbyInfoList) {
		// The chart argument is not kept; only the data for the dialog is stored.
		this.group = group;
		this.dbList = dbList;
		this.standbyInfoList = standbyInfoList;
	}

	public String getActionName() {
		return "节点详情";
	}

	public void run() {
		// The 8 tells the dialog which statistic to show, and it is given the standby list.
		new GroupNodesDialog(group, dbList, standbyInfoList, 8).draw();
	}
}
