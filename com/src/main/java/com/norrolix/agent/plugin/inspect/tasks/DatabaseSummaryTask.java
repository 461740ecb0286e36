/*
 * Gathers the database and instance details, copies them into the summary fields of the shared
 * report content, and derives a cluster-type label. The gathered DatabaseInfo is stored in the
 * task metadata. ArchiveTask and DmIniTask read that stored object, and BackupTask reads the
 * cluster type from the content.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.DatabaseInfoGather;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.common.util.StringUtil;

public class DatabaseSummaryTask extends BaseGroupTask {
    public DatabaseSummaryTask(TaskMetaData metaData) {
        super(metaData, InspectShowableTask.TASK_NAME_DATABASE_SUMMARY);
    }

    @Override
    public int getTaskType() {
        return 2;
    }

    @Override
    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        InspectDatabase db = getMetaData().getDb();
        // gather database info and instance status
        DatabaseInfo dbInfo = new DatabaseInfoGather().getDatabaseInfo(db, false);
        content.setDbName(db.toString());
        content.setDbStatus(dbInfo.getStatus());
        content.setDbStartupTime(dbInfo.getStartTime());
        content.setDbVersion(dbInfo.getSvrVersion());
        content.setInstanceName(dbInfo.getInstanceName());
        content.setInstanceMode(dbInfo.getMode());
        content.setClusterType(getClusterType(dbInfo));
        content.setPageSize(dbInfo.getPageSize());
        content.setExtentSize(dbInfo.getExtentSize());
        // Only 1 maps to true; 0 or any other value gives false.
        content.setCaseSensitive(dbInfo.getCaseSensitive() == 1);
        content.setCharCode(dbInfo.getCharCode());
        // Must happen before ArchiveTask and DmIniTask run, because they read this DatabaseInfo
        // from the metadata without a null check.
        getMetaData().setDbInfo(dbInfo);
    }

    /**
     * Checks run in a fixed order and the first match wins. A database with a non-empty group name
     * that is also DPC gets the group label rather than DPC, so BackupTask still gathers its
     * backups. "--" means no check matched.
     */
    private String getClusterType(DatabaseInfo dbInfo) {
        if(StringUtil.isNotEmpty(dbInfo.getGroupName())){
            return "数据守护";
        }
        if(dbInfo.isDpc()){
            return "DPC";
        }
        if(dbInfo.isMcopy()){
            return "MCOPY";
        }
        if(dbInfo.isMpp()){
            return "MPP";
        }
        if(dbInfo.isDsc()){
            return "DSC";
        }
        if(dbInfo.isOnDdfs()){
            return "DFS";
        }
        return "--";
    }
}
