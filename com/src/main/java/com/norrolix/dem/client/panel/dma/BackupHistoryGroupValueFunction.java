/*
 * Groups backup history rows by the object name of each record, so the table shows one group per
 * backed-up object.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.common.gwt.gui.CommonTable;

class BackupHistoryGroupValueFunction extends CommonTable.CommonGroupValueFunction {
    final BackupHistoryTable table;

    BackupHistoryGroupValueFunction(BackupHistoryTable table) {
        this.table = table;
    }

    @Override
    public Object getGroupValue(Object element, CommonTable table) {
        return ((DatabaseBackupStat) element).getObjName();
    }
}
