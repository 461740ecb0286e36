/*
 * Supplies the heading for a group of table rows: the object name of the group's first backup
 * record. This is the same value the group value function uses to group the rows.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.common.gwt.gui.CommonTable;

import java.util.List;

class BackupHistoryGroupTitleRenderer extends CommonTable.CommonGroupTitleRenderer {
    final BackupHistoryTable table;

    BackupHistoryGroupTitleRenderer(BackupHistoryTable table) {
        this.table = table;
    }

    @Override
    public String getGroupTitle(Object groupValue, List<Object> elementList, CommonTable table) {
        return ((DatabaseBackupStat) elementList.get(0)).getObjName();
    }
}
