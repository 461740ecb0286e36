/*
 * Gathers the inspected database's tablespaces, orders them by total size from largest to
 * smallest, and stores them with their data-file count and total size in the shared report
 * content. GradeTask later walks this list in this order when it scores tablespace usage.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.DatabaseTsGather;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;

import java.util.Comparator;
import java.util.List;

public class TablespaceTask extends BaseGroupTask {

    public TablespaceTask(TaskMetaData metaData) {
        super(metaData, "TablespaceTask");
    }

    public int getTaskType() {
        return 5;
    }

    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        content.setEnableTableSpace(true);

        InspectDatabase db = getMetaData().getDb();
        List<DatabaseTs> dbTsList = new DatabaseTsGather().getDatabaseTsList(db);
        // Descending by total size: sizes 10, 30 and 20 come out as 30, 20, 10, and equal sizes
        // keep their relative order because List.sort is stable.
        dbTsList.sort(new Comparator<DatabaseTs>() {
            public int compare(DatabaseTs o1, DatabaseTs o2) {
                if (o1.getTotalSize() < o2.getTotalSize()) {
                    return 1;
                } else if (o1.getTotalSize() > o2.getTotalSize()) {
                    return -1;
                }
                return 0;
            }
        });

        int dataFileTotalNum = 0;
        long tableSpaceTotalSize = 0;
        // Sums over every tablespace, SYSTEM, ROLL and TEMP included.
        for (DatabaseTs dbts : dbTsList) {
            dataFileTotalNum += dbts.getFileNum();
            tableSpaceTotalSize += dbts.getTotalSize();
        }
        content.setTableSpaceList(dbTsList);
        content.setDataFileTotalNum(dataFileTotalNum);
        content.setTableSpaceTotalSize(tableSpaceTotalSize);
    }

}
