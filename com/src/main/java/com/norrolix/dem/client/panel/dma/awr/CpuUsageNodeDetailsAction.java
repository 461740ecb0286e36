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
    final CpuUsageChart this$1;

    private final Group val$group;

    private final List val$databaseList;

    private final List val$dbStatList;

    CpuUsageNodeDetailsAction(CpuUsageChart chart, Group group, List databaseList, List dbStatList) {
        this.this$1 = chart;
        this.val$group = group;
        this.val$databaseList = databaseList;
        this.val$dbStatList = dbStatList;
    }

    public String getActionName() {
        return "\u8282\u70b9\u8be6\u60c5";
    }

    /**
     * The final argument 0 matches the chart's hover index 0, so the dialog opens on the same
     * metric as this chart.
     */
    public void run() {
        GroupNodesDialog dialog = new GroupNodesDialog(this.val$group, this.val$databaseList,
                this.val$dbStatList, 0);
        dialog.draw();
    }
}
