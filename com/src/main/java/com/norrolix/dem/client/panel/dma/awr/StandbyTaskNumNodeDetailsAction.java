package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

/**
 * Context action for StandbyTaskNumChart; it opens the group nodes dialog for standby databases with mode 9.
 */
class StandbyTaskNumNodeDetailsAction extends CommonContextAction {
    final StandbyTaskNumChart chart;

    private final Group group;

    private final List dbList;

    private final List standbyInfoList;

    StandbyTaskNumNodeDetailsAction(StandbyTaskNumChart chart, Group group, List dbList, List standbyInfoList) {
        this.chart = chart;
        this.group = group;
        this.dbList = dbList;
        this.standbyInfoList = standbyInfoList;
    }

    public String getActionName() {
        return "\u8282\u70b9\u8be6\u60c5";
    }

    /**
     * The value 9 selects the dialog's view for this chart; each chart passes its own value.
     */
    public void run() {
        GroupNodesDialog dialog = new GroupNodesDialog(this.group, this.dbList,
                this.standbyInfoList, 9);
        dialog.draw();
    }
}
