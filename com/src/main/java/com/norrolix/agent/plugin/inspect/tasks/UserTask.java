package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.agent.plugin.gather.DatabaseSessionGather;
import com.norrolix.agent.plugin.gather.DatabaseUserGather;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSessionStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.plugin.inspect.model.InspectReport;

import java.util.Collections;
import java.util.List;

public class UserTask extends BaseGroupTask {

    public UserTask(TaskMetaData metaData) {
        super(metaData, "UserTask");
    }

    @Override
    public int getTaskType() {
        return TaskMetaData.TASK_USER;
    }

    /**
     * Relies on dbInfo having been set by an earlier task; a null dbInfo throws here.
     */
    @Override
    protected void doRun() throws Throwable {
        InspectReport.InspectReportContent content = getMetaData().getContent();
        content.setEnableUser(true);

        InspectDatabase db = getMetaData().getDb();
        DatabaseInfo dbInfo = getMetaData().getDbInfo();

        DatabaseLicense license = dbInfo.getLicense();
        // Without a license the license fields of the report stay unset.
        if(license != null){
            content.setLicenseSeriesNo(license.seriesNo);
            content.setLicenseServerSerie(license.serverSeries);
            content.setLicenseExpiredDate(license.expiredDate);
            content.setLicenseUser(license.authorizedCustomer);
            content.setLicenseUserNum(license.authorizedUserNumber);
            content.setLiveDays(license.liveDays);
        }

        // The report creation time is passed in epoch milliseconds, so every task measures against
        // the same instant.
        List<DatabaseUser> dbUsers = new DatabaseUserGather().getUserList(db, getMetaData().getNow().getTime());
        content.setUserList( dbUsers != null ? dbUsers : Collections.emptyList() );

        DatabaseSessionStat dbSessionStat = new DatabaseSessionGather().getDatabaseSession(db);
        // If the session stat is null, the session fields are left unset rather than zeroed.
        if(dbSessionStat != null){
            List<DatabaseSession> sessions = dbSessionStat.getSessList();
            if(sessions == null){
                sessions = Collections.emptyList();
            }
            // The total count is read from the first session row. Active count is the number of
            // rows, so with no rows both are 0.
            content.setSessionTotalNum(sessions.size() > 0 ? sessions.get(0).getSessCount() : 0L);
            content.setSessionActiveNum(sessions.size());
            content.setSessionActiveList(sessions);
        }
    }
}
