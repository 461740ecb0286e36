package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

/**
 * Context action for NetworkSendChart; it opens the group nodes dialog in mode 3.
 */
class NetworkSendNodeDetailsAction extends CommonContextAction {
    final NetworkSendChart chart;

    private final Group group;

    private final List dbList;

    private final List dbStatList;

    NetworkSendNodeDetailsAction(NetworkSendChart chart, Group group, List dbList, List dbStatList) {
        this.chart = chart;
        this.group = group;
        this.dbList = dbList;
        this.dbStatList = dbStatList;
    }

    public String getActionName() {
        return "\u8282\u70b9\u8be6\u60c5";
    }

    /**
     * Mode 3 selects the dialog view for NetworkSendChart's metric, following the 0 to 3
     * sequence of CpuUsageChart to NetworkSendChart.
     */
    public void run() {
        GroupNodesDialog dialog = new GroupNodesDialog(this.group, this.dbList,
                this.dbStatList, 3);
        dialog.draw();
    }
}
