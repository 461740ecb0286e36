package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

/**
 * Context action for StandbyTaskMemUsedChart; it opens the standby nodes dialog in mode 10.
 */
class StandbyTaskMemUsedNodeDetailsAction extends CommonContextAction {
    final StandbyTaskMemUsedChart this$1;

    private final Group val$group;

    private final List val$dbList;

    private final List val$standbyInfoList;

    StandbyTaskMemUsedNodeDetailsAction(StandbyTaskMemUsedChart chart, Group group, List dbList, List standbyInfoList) {
        this.this$1 = chart;
        this.val$group = group;
        this.val$dbList = dbList;
        this.val$standbyInfoList = standbyInfoList;
    }

    public String getActionName() {
        return "\u8282\u70b9\u8be6\u60c5";
    }

    /**
     * Mode 10 belongs to this chart; changing it would show the dialog for a different metric than
     * the one plotted.
     */
    public void run() {
        GroupNodesDialog dialog = new GroupNodesDialog(this.val$group, this.val$dbList,
                this.val$standbyInfoList, 10);
        dialog.draw();
    }
}
