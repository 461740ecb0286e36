package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

/**
 * Context action for the memory-rate chart (MemUsageChart); it opens the group nodes dialog in mode 1.
 */
class MemUsageNodeDetailsAction extends CommonContextAction {
    final MemUsageChart this$1;

    private final Group val$group;

    private final List val$dbList;

    private final List val$dbStatList;

    MemUsageNodeDetailsAction(MemUsageChart chart, Group group, List dbList, List dbStatList) {
        this.this$1 = chart;
        this.val$group = group;
        this.val$dbList = dbList;
        this.val$dbStatList = dbStatList;
    }

    public String getActionName() {
        return "\u8282\u70b9\u8be6\u60c5";
    }

    /**
     * Mode 1 matches the index 1 this chart passes to getDatabaseStatTime.
     */
    public void run() {
        GroupNodesDialog dialog = new GroupNodesDialog(this.val$group, this.val$dbList,
                this.val$dbStatList, 1);
        dialog.draw();
    }
}
