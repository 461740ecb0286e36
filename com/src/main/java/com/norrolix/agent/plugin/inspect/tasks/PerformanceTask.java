/*
 * Collects database statistics and host statistics into the shared report content and marks
 * statistics as enabled. The database figures are fetched directly and any failure there ends
 * doRun. The host figures come through an RPC system service at the database's agent URL, and a
 * failure there is caught, logged and recorded instead.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.DatabaseStatGather;
import com.norrolix.agent.plugin.gather.MainframeStatGather;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.agent.plugin.inspect.InspectPlugin;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.common.util.rpc.Rpc;

public class PerformanceTask extends BaseGroupTask {

    public PerformanceTask(TaskMetaData metaData) {
        super(metaData, "PerformanceTask");
    }

    public int getTaskType() {
        return 4;
    }

    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        content.setEnableStat(true);

        // database stat
        InspectDatabase db = getMetaData().getDb();
        // This call is outside the try block, so a failure here propagates and mfStat is never
        // attempted.
        DatabaseStat dbStat = new DatabaseStatGather().getDatabaseStat(db);
        content.setDbStat(dbStat);

        // system stat
        try {
            ISystemService systemService = Rpc.getService(db.getAgentServiceUrl(), ISystemService.class);
            MainframeStat mfStat = new MainframeStatGather().getMainframeStat(systemService);
            content.setMfStat(mfStat);
        } catch (Throwable e) {
            InspectPlugin.log.debug("Errors in PerformanceTask:", e);
            // mfStat stays unset after this, so GradeTask skips the CPU item and scores memory
            // usage as 0.
            content.setMfFail(true);
            setData("WARNING", "Failed to get system info from " + db.getAgentServiceUrl() + ".");
        }
    }

}
