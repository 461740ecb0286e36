/*
 * Fills the backup section of the shared report content. It turns the section on and derives two
 * day-based cutoffs from the metadata's current time. It gathers backup-set statistics unless the
 * cluster type set earlier by DatabaseSummaryTask is DPC. The sets are stored newest backup time
 * first. Counts and sizes are then summed over the sets whose range is 1.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.DatabaseBackupsetGather;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupset;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupsetStat;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.util.DateUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BackupTask extends BaseGroupTask {
    public BackupTask(TaskMetaData metaData) {
        super(metaData, InspectShowableTask.TASK_NAME_BACKUP);
    }

    @Override
    public int getTaskType() {
        return 8;
    }

    @Override
    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        content.setEnableBackup(true);

        InspectDatabase db = getMetaData().getDb();
        // Two separate windows: latestTs, in milliseconds, comes from backupDays, and
        // checkAfterThisDate, a Date, comes from backupCheckDays. For example, 30 and 7 give
        // cutoffs thirty and seven days before now.
        long latestTs = DateUtil.offsetDay(getMetaData().getNow(), -db.getBackupDays()).getTime();
        Date checkAfterThisDate = DateUtil.offsetDay(getMetaData().getNow(), -db.getBackupCheckDays());
        DatabaseBackupsetStat dbBackupsetStat = null;
        // For a DPC cluster type the gatherer is never called, and the null statistics lead to the
        // empty-list path below.
        if(!"DPC".equals(content.getClusterType())){
            dbBackupsetStat = new DatabaseBackupsetGather().getBackupsetStat(db, null, latestTs, checkAfterThisDate);
        }

        // Returning here leaves the full-backup file count and total size unset on the content.
        if(dbBackupsetStat == null){
            content.setBackupList(Collections.emptyList());
            return;
        }

        List<DatabaseBackupset> backupsets = dbBackupsetStat.getBackupsetList();
        if(backupsets != null){
            // Sorts in place, newest backup time first, using the same reversed comparison as
            // ArchiveTask; equal times keep their order.
            backupsets.sort(new Comparator<DatabaseBackupset>() {
                @Override
                public int compare(DatabaseBackupset o1, DatabaseBackupset o2) {
                    Date t1 = DateUtil.parse(o1.getBackupTime(), "yyyy-MM-dd HH:mm:ss");
                    Date t2 = DateUtil.parse(o2.getBackupTime(), "yyyy-MM-dd HH:mm:ss");
                    if(t1.before(t2)){
                        return 1;
                    }
                    if(t1.after(t2)){
                        return -1;
                    }
                    return 0;
                }
            });
            content.setBackupList(backupsets);
        }else{
            content.setBackupList(Collections.emptyList());
        }

        // Only backup sets whose range is 1 count, and each adds its number of backup pieces and
        // its size. Example: range-1 sets with 3 and 2 pieces and sizes 100 and 50 give 5 and 150.
        // A set with any other range adds nothing.
        int fullFileNum = 0;
        double fullTotalSize = 0;
        if(backupsets != null){
            for(DatabaseBackupset backupset : backupsets){
                if(backupset.getRange() == 1){
                    fullFileNum += backupset.getDbBackupsetBkps().size();
                    fullTotalSize += backupset.getSize();
                }
            }
        }
        content.setBackupFullFileNum(fullFileNum);
        content.setBackupFullTotalSize(fullTotalSize);
    }
}
