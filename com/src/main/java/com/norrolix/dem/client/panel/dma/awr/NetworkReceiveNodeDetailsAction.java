package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

/**
 * Context action for NetworkReceiveChart; it opens the nodes dialog in mode 2.
 */
class NetworkReceiveNodeDetailsAction extends CommonContextAction {
    final NetworkReceiveChart chart;

    private final Group group;

    private final List dbList;

    private final List dbStatList;

    NetworkReceiveNodeDetailsAction(NetworkReceiveChart chart, Group group, List dbList, List dbStatList) {
        this.chart = chart;
        this.group = group;
        this.dbList = dbList;
        this.dbStatList = dbStatList;
    }

    public String getActionName() {
        return "\u8282\u70b9\u8be6\u60c5";
    }

    /**
     * Mode 2 pairs with the hover index 2 used by NetworkReceiveChart.
     */
    public void run() {
        GroupNodesDialog dialog = new GroupNodesDialog(this.group, this.dbList,
                this.dbStatList, 2);
        dialog.draw();
    }
}
