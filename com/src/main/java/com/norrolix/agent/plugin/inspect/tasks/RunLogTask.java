/*
 * Collects database server log entries from a window ending at the run's reference time and
 * reaching back the database's configured number of log days. The entries go into the shared
 * report content, and log history is marked as enabled.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.DatabaseServerLogGather;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLogStat;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.util.DateUtil;

public class RunLogTask extends BaseGroupTask {

    public RunLogTask(TaskMetaData metaData) {
        super(metaData, "RunLogTask");
    }

    public int getTaskType() {
        return 11;
    }

    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        content.setEnableLogHistory(true);

        InspectDatabase db = getMetaData().getDb();
        // Epoch milliseconds of the window start; with logDays 7 it is seven days before the
        // metadata's now.
        long startTs = DateUtil.offsetDay(getMetaData().getNow(), 0 - db.getLogDays()).getTime();
        DatabaseServerLogStat logHistoryStat = new DatabaseServerLogGather().getDatabaseServerLogStat(db, startTs);
        // A null result leaves the log history list unset on content.
        if (logHistoryStat != null) {
            content.setLogHistoryList(logHistoryStat.getDbServerLogList());
        }
    }

}
