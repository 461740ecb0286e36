/*
 * Gathers a database's deadlocks within a window of recent days and stores them in the inspection
 * report content, newest first. A run marks deadlock inspection as enabled, derives the window
 * start, passes it to the gatherer and then sorts the returned list.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.DatabaseDeadlockGather;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlockStat;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.util.DateUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeadlockTask extends BaseGroupTask {
    public DeadlockTask(TaskMetaData metaData) {
        super(metaData, InspectShowableTask.TASK_NAME_DEADLOCK);
    }

    @Override
    public int getTaskType() {
        return 10;
    }

    @Override
    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        // The flag is set before gathering, so it stays set even if the gather call throws.
        content.setEnableDeadlock(true);

        InspectDatabase db = getMetaData().getDb();
        DatabaseDeadlockGather databaseDeadlockGather = new DatabaseDeadlockGather();
        // Window start is the run's time offset by minus the database's deadlock days, taken as
        // epoch milliseconds.
        long startTs = DateUtil.offsetDay(getMetaData().getNow(), -db.getDeadlockDays()).getTime();
        DatabaseDeadlockStat deadlockStat = databaseDeadlockGather.getDatabaseDeadlockStat(db, startTs);
        List<DatabaseDeadlock> deadlockList = deadlockStat.dbDeadlockList;
        // The gathered list is sorted in place; a null list skips sorting.
        if(deadlockList != null){
            deadlockList.sort(new Comparator<DatabaseDeadlock>() {
                @Override
                public int compare(DatabaseDeadlock o1, DatabaseDeadlock o2) {
                    // Newest first. The long values are compared directly, so the sign stays
                    // correct when the times are far apart.
                    return Long.compare(o2.happenTime, o1.happenTime);
                }
            });
        }
        // A null list is stored as an empty list, so the report never holds null here.
        content.setDeadlockList(deadlockList != null ? deadlockList : Collections.emptyList());
    }
}
