/*
 * Fills the archive section of the shared report content. It turns the section on and copies the
 * archive list from the DatabaseInfo kept in the task metadata. It then gathers archive-file
 * statistics for a window of days ending at the metadata's current time. The files are stored
 * newest close time first, or as an empty list when the gatherer returns nothing.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.DatabaseArchStatGather;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.util.DateUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ArchiveTask extends BaseGroupTask {
    public ArchiveTask(TaskMetaData metaData) {
        super(metaData, InspectShowableTask.TASK_NAME_ARCHIVE);
    }

    @Override
    public int getTaskType() {
        return 7;
    }

    @Override
    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        content.setEnableArch(true);

        DatabaseInfo dbInfo = getMetaData().getDbInfo();
        // Reads the DatabaseInfo that DatabaseSummaryTask stores in the metadata, so that task
        // must have run first or dbInfo is null here. A null archive list is replaced by an empty
        // one, so the report gets an empty list instead of null.
        content.setArchList(dbInfo.getArchList() != null ? dbInfo.getArchList() : Collections.emptyList());

        InspectDatabase db = getMetaData().getDb();
        // The cutoff is now minus archDays, in epoch milliseconds; for example, archDays 7 asks
        // for files from the last seven days.
        DatabaseArchStat dbArchStat = new DatabaseArchStatGather().getDatabaseArchStat(db,
                DateUtil.offsetDay(getMetaData().getNow(), -db.getArchDays()).getTime());
        if(dbArchStat == null || dbArchStat.getArchFileList() == null){
            content.setArchFileList(Collections.emptyList());
            return;
        }
        List<DatabaseArchFile> archFileList = dbArchStat.getArchFileList();
        // Sorts the gathered list in place, newest close time first. Comparing a file closed at
        // 10:00 with one closed at 11:00 returns 1, so the 11:00 file comes earlier. Equal times
        // return 0 and keep their order, because List.sort is stable.
        archFileList.sort(new Comparator<DatabaseArchFile>() {
            @Override
            public int compare(DatabaseArchFile o1, DatabaseArchFile o2) {
                Date t1 = DateUtil.parse(o1.getCloseTime(), "yyyy-MM-dd HH:mm:ss");
                Date t2 = DateUtil.parse(o2.getCloseTime(), "yyyy-MM-dd HH:mm:ss");
                if(t1.before(t2)){
                    return 1;
                }
                if(t1.after(t2)){
                    return -1;
                }
                return 0;
            }
        });
        content.setArchFileList(archFileList);
    }
}
