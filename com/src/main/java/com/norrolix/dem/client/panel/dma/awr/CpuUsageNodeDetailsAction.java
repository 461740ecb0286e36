package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

/**
 * Context-menu action added to the chart in CpuUsageChart; it opens the group nodes
 * dialog with the lists the chart was built from.
 */
class CpuUsageNodeDetailsAction extends CommonContextAction {
    final CpuUsageChart chart;

    private final Group group;

    private final List databaseList;

    private final List dbStatList;

    CpuUsageNodeDetailsAction(CpuUsageChart chart, Group group, List databaseList, List dbStatList) {
        this.chart = chart;
        this.group = group;
        this.databaseList = databaseList;
        this.dbStatList = dbStatList;
    }

    public String getActionName() {
        return "\u8282\u70b9\u8be6\u60c5";
    }

    /**
     * The final argument 0 matches the chart's hover index 0, so the dialog opens on the same
     * metric as this chart.
     */
    public void run() {
        GroupNodesDialog dialog = new GroupNodesDialog(this.group, this.databaseList,
                this.dbStatList, 0);
        dialog.draw();
    }
}
