package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

/**
 * Context action for StandbyTaskMemUsedChart; it opens the standby nodes dialog in mode 10.
 */
class StandbyTaskMemUsedNodeDetailsAction extends CommonContextAction {
    final StandbyTaskMemUsedChart chart;

    private final Group group;

    private final List dbList;

    private final List standbyInfoList;

    StandbyTaskMemUsedNodeDetailsAction(StandbyTaskMemUsedChart chart, Group group, List dbList, List standbyInfoList) {
        this.chart = chart;
        this.group = group;
        this.dbList = dbList;
        this.standbyInfoList = standbyInfoList;
    }

    public String getActionName() {
        return "\u8282\u70b9\u8be6\u60c5";
    }

    /**
     * Mode 10 belongs to this chart; changing it would show the dialog for a different metric than
     * the one plotted.
     */
    public void run() {
        GroupNodesDialog dialog = new GroupNodesDialog(this.group, this.dbList,
                this.standbyInfoList, 10);
        dialog.draw();
    }
}
