/*
 * Declares the GWT RPC contract for live dashboard data: host resource figures, custom SQL
 * results, single-database sessions and settings, and session and site lists for several
 * database-group kinds. Client code reaches it through the paired asynchronous interface. Each
 * method carries a ServiceAnnotation naming the DASHBOARD module, a GET or SET operation, and a
 * session kind. Every method that takes a DashboardDatasource is tagged Session.NONE, while most
 * methods keyed by an HttpSession are tagged DB_SESSION. Any signature change here must be
 * repeated in the asynchronous interface.
 */
package com.norrolix.dem.client.service.dbtool.dashboard;

import com.norrolix.agent.shared.SQLRow;
import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseConf;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcOverview;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDpcTask;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMppSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseOverview;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSessInfo;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.model.dbtool.dashboard.MainframeOverview;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT's generated client proxy sends its requests to this path under the module base URL, so it
 * must match the path where the server implementation is mapped.
 */
@RemoteServiceRelativePath("dashboardData")
public interface IDashboardDataService extends IRemoteService {

    /**
     * Takes a list of raw string arrays instead of a DashboardDatasource and returns a list of
     * overviews; what each array element means is decided by the implementation.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    List<MainframeOverview> getMainframeOverviews(List<String[]> infos);

    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    MainframeOverview getMainframeOverview(DashboardDatasource ds);

    /**
     * This call and the three after it take the same datasource, and each returns a single metric
     * type: CPU here, then memory, disk and network.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    CpuData getMainframeCpuData(DashboardDatasource ds);

    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    MemData getMainframeMemData(DashboardDatasource ds);

    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    DiskData getMainframeDiskData(DashboardDatasource ds);

    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    NetData getMainframeNetData(DashboardDatasource ds);

    /**
     * Returns a DatabaseSite built from the datasource alone, with no HttpSession, matching its
     * Session.NONE tag.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    DatabaseSite getCustomDatabaseSite(DashboardDatasource ds);

    /**
     * The datasource is the only input, so whatever selects the query must travel inside it;
     * results come back as a list of SQLRow.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    List<SQLRow> getCustomSqlData(DashboardDatasource ds);

    /**
     * From here on, single-database calls are keyed by an HttpSession instead of a
     * DashboardDatasource and are tagged DB_SESSION.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    DatabaseOverview getDatabaseOverview(HttpSession httpSession);

    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    List<DatabaseSess> getDatabaseSesss(HttpSession httpSession);

    /**
     * sessId is a primitive long, so a session id is always sent; the close and cancel calls below
     * take the same identifier type.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    DatabaseSessInfo getDatabaseSessInfo(HttpSession httpSession, long sessId);

    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    List<DatabaseConf> getDatabaseConfs(HttpSession httpSession);

    /**
     * Both SET calls return nothing, so the client learns of a failure only through the RPC
     * failure path.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.SET, session = Session.DB_SESSION)
    void closeDatabaseSess(HttpSession httpSession, long sessId);

    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.SET, session = Session.DB_SESSION)
    void cancleDatabaseSessOperation(HttpSession httpSession, long sessId);

    /**
     * Unlike the other SET calls, this one returns a String for the given name/value pair.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.SET, session = Session.DB_SESSION)
    String setDatabaseConf(HttpSession httpSession, String name, String value);

    /**
     * The group variants name their target by a Dashboard plus a DatabaseSess object instead of a
     * sessId; this read is tagged Session.NONE, while its close and cancel counterparts are tagged
     * DB_SESSION.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    DatabaseSessInfo getGroupSession(HttpSession httpSession, Dashboard dashboard, DatabaseSess sess);

    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.SET, session = Session.DB_SESSION)
    void closeGroupSession(HttpSession httpSession, Dashboard dashboard, DatabaseSess sess);

    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.SET, session = Session.DB_SESSION)
    void cancleGroupSession(HttpSession httpSession, Dashboard dashboard, DatabaseSess sess);

    // dpc groupsession
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    DatabaseGroupDpcOverview getDpcOverview(HttpSession httpSession, Dashboard dashboard);

    /**
     * drc_gid comes after the dashboard here but before it in getDscSites and getDwSites; the
     * asynchronous interface must keep each order exactly.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    List<DatabaseGroupDpcSite> getDpcSites(HttpSession httpSession, Dashboard dashboard, int drc_gid);

    /**
     * Takes only the session, with no Dashboard, unlike the other dpc calls.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    List<DatabaseGroupDpcTask> getDpcTasks(HttpSession httpSession);

    /**
     * Sends a whole list of task objects in one request; they are the same type that getDpcTasks
     * returns.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.SET, session = Session.DB_SESSION)
    void cancleDpcTasks(HttpSession httpSession, Dashboard dashboard, List<DatabaseGroupDpcTask> tasks);

    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    List<DatabaseGroupDpcSess> getDpcSesss(HttpSession httpSession, Dashboard dashboard);

    // mpp groupsession
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    List<DatabaseGroupMppSess> getMppSesss(HttpSession httpSession, Dashboard dashboard);

    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    List<DatabaseGroupMppSite> getMppSites(HttpSession httpSession, Dashboard dashboard);

    // dsc groupsession
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    List<DatabaseGroupDscSess> getDscSesss(HttpSession httpSession, Dashboard dashboard);

    /**
     * Note the parameter order: the int group id comes before the Dashboard.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    List<DatabaseGroupDscSite> getDscSites(HttpSession httpSession, int drc_gid, Dashboard dashboard);

    // dw groupsession
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    List<DatabaseGroupDwSess> getDwSesss(HttpSession httpSession, Dashboard dashboard);

    /**
     * Has no return value, so its only visible result is whether the call succeeds or fails.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    void testHttpSession(HttpSession httpSession);

    /**
     * Returns a DashboardDatasource of the same type it receives; which strings are valid for type
     * is decided by the implementation.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    DashboardDatasource testDashboard(String type, DashboardDatasource ds);

    /**
     * Same parameter order as getDscSites: session, int group id, then Dashboard.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.DB_SESSION)
    List<DatabaseGroupDwSite> getDwSites(HttpSession httpSession, int drc_gid, Dashboard dashboard);

    // mcopy groupsession
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    List<DatabaseGroupMcopySess> getMcopySesss(HttpSession httpSession, Dashboard dashboard);
    
    /**
     * Both mcopy calls take an HttpSession but are tagged Session.NONE, unlike the DB_SESSION tag
     * on the dpc, mpp, dsc and dw group calls.
     */
    @ServiceAnnotation(module = DemModule.DASHBOARD, operation = Operation.GET, session = Session.NONE)
    List<DatabaseGroupMcopySite> getMcopySites(HttpSession httpSession, Dashboard dashboard);
}
