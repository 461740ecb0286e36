package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

/**
 * Context action for the memory-rate chart (MemUsageChart); it opens the group nodes dialog in mode 1.
 */
class MemUsageNodeDetailsAction extends CommonContextAction {
    final MemUsageChart chart;

    private final Group group;

    private final List dbList;

    private final List dbStatList;

    MemUsageNodeDetailsAction(MemUsageChart chart, Group group, List dbList, List dbStatList) {
        this.chart = chart;
        this.group = group;
        this.dbList = dbList;
        this.dbStatList = dbStatList;
    }

    public String getActionName() {
        return "\u8282\u70b9\u8be6\u60c5";
    }

    /**
     * Mode 1 matches the index 1 this chart passes to getDatabaseStatTime.
     */
    public void run() {
        GroupNodesDialog dialog = new GroupNodesDialog(this.group, this.dbList,
                this.dbStatList, 1);
        dialog.draw();
    }
}
