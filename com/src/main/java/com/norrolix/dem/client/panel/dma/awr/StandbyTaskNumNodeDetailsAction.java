package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.dialog.dma.GroupNodesDialog;
import com.norrolix.dem.client.model.dma.Group;

import java.util.List;

/**
 * Context action for StandbyTaskNumChart; it opens the group nodes dialog for standby databases with mode 9.
 */
class StandbyTaskNumNodeDetailsAction extends CommonContextAction {
    final StandbyTaskNumChart this$1;

    private final Group val$group;

    private final List val$dbList;

    private final List val$standbyInfoList;

    StandbyTaskNumNodeDetailsAction(StandbyTaskNumChart chart, Group group, List dbList, List standbyInfoList) {
        this.this$1 = chart;
        this.val$group = group;
        this.val$dbList = dbList;
        this.val$standbyInfoList = standbyInfoList;
    }

    public String getActionName() {
        return "\u8282\u70b9\u8be6\u60c5";
    }

    /**
     * The value 9 selects the dialog's view for this chart; each chart passes its own value.
     */
    public void run() {
        GroupNodesDialog dialog = new GroupNodesDialog(this.val$group, this.val$dbList,
                this.val$standbyInfoList, 9);
        dialog.draw();
    }
}
