/*
 * Gathers redo log statistics for the inspected database and copies them into the shared report
 * content. The enable flag is set first, so it stays true even when the gather returns nothing.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.DatabaseRlogGather;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogStat;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;

public class RedoLogTask extends BaseGroupTask {

    public RedoLogTask(TaskMetaData metaData) {
        super(metaData, "RedoLogTask");
    }

    public int getTaskType() {
        return 6;
    }

    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        content.setEnableRlog(true);

        InspectDatabase db = getMetaData().getDb();
        DatabaseRlogStat dbRlogStat = new DatabaseRlogGather().getDatabaseRlogStat(db);
        // A null result leaves every redo log field on content unset.
        if (dbRlogStat != null) {
            DatabaseRlogHistory dbRlogHistory = dbRlogStat.getDbRlogHistory();
            if (dbRlogHistory != null) {
                content.setRlogFreeSpace(dbRlogHistory.getFreeSpaceBytes());
                content.setRlogTotalSpace(dbRlogHistory.getTotalSpaceBytes());
                // Free space as a fraction of total space, for example 25 of 100 bytes gives 0.25.
                content.setRlogFreePercent((double)dbRlogHistory.getFreeSpaceBytes() / (double)dbRlogHistory.getTotalSpaceBytes());
                content.setRlogFileLSN(dbRlogHistory.getFileLsn());
                content.setRlogCurLSN(dbRlogHistory.getCurLsn());
            }
            // The file list is stored even when the history part is null.
            content.setRlogFileList(dbRlogStat.getDbRlogFileList());
        }
    }

}
