/*
 * Asynchronous twin of IDashboardDataService for GWT client code. Each method has the same name
 * and leading parameters as its synchronous counterpart and ends with an AsyncCallback typed to
 * that method's return value, with Void standing in for void. GWT's generated proxy sends the
 * request, and the result later arrives through onSuccess or onFailure, after the calling method
 * has already returned. The two interfaces are matched by method name and signature, so a
 * parameter added, removed or reordered on one side must be mirrored on the other.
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
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Carries no RemoteServiceRelativePath of its own; requests go to the path declared on the
 * synchronous interface.
 */
public interface IDashboardDataServiceAsync extends IRemoteServiceAsync {

    /**
     * The callback's type argument must equal the synchronous return type exactly, here
     * List<MainframeOverview>.
     */
    void getMainframeOverviews(List<String[]> infos, AsyncCallback<List<MainframeOverview>> callback);

    void getMainframeOverview(DashboardDatasource ds, AsyncCallback<MainframeOverview> callback);

    /**
     * The four metric calls are separate requests, so their replies can reach the callbacks in any
     * order.
     */
    void getMainframeCpuData(DashboardDatasource ds, AsyncCallback<CpuData> callback);

    void getMainframeMemData(DashboardDatasource ds, AsyncCallback<MemData> callback);

    void getMainframeDiskData(DashboardDatasource ds, AsyncCallback<DiskData> callback);

    void getMainframeNetData(DashboardDatasource ds, AsyncCallback<NetData> callback);

    void getCustomDatabaseSite(DashboardDatasource ds, AsyncCallback<DatabaseSite> callback);

    void getCustomSqlData(DashboardDatasource ds, AsyncCallback<List<SQLRow>> callback);

    /**
     * These methods are declared in a different order than in the synchronous interface; GWT
     * matches them by name and parameters, not by position, so declaration order does not matter.
     */
    void getDatabaseOverview(HttpSession httpSession, AsyncCallback<DatabaseOverview> callback);

    void getDatabaseConfs(HttpSession httpSession, AsyncCallback<List<DatabaseConf>> callback);

    void getDatabaseSessInfo(HttpSession httpSession, long sessId, AsyncCallback<DatabaseSessInfo> callback);

    void getDatabaseSesss(HttpSession httpSession, AsyncCallback<List<DatabaseSess>> callback);

    /**
     * A Void callback receives null on success, so only completion or failure carries meaning.
     */
    void closeDatabaseSess(HttpSession httpSession, long sessId, AsyncCallback<Void> callback);

    void cancleDatabaseSessOperation(HttpSession httpSession, long sessId, AsyncCallback<Void> callback);

    /**
     * The String returned by the server side of setDatabaseConf is delivered to onSuccess.
     */
    void setDatabaseConf(HttpSession httpSession, String name, String value, AsyncCallback<String> callback);

    void getGroupSession(HttpSession httpSession, Dashboard dashboard, DatabaseSess sess, AsyncCallback<DatabaseSessInfo> callback);

    /**
     * The callback is named async here and in a few other methods; the name has no effect, and
     * only its place as the last parameter matters.
     */
    void closeGroupSession(HttpSession httpSession, Dashboard dashboard, DatabaseSess sess, AsyncCallback<Void> async);

    void cancleGroupSession(HttpSession httpSession, Dashboard dashboard, DatabaseSess sess, AsyncCallback<Void> async);

    // dpc groupsession
    void getDpcOverview(HttpSession httpSession, Dashboard dashboard, AsyncCallback<DatabaseGroupDpcOverview> callback);

    /**
     * drc_gid sits between dashboard and the callback here, but directly after httpSession in
     * getDscSites and getDwSites, matching the synchronous declarations.
     */
    void getDpcSites(HttpSession httpSession, Dashboard dashboard, int drc_gid, AsyncCallback<List<DatabaseGroupDpcSite>> callback);

    void getDpcTasks(HttpSession httpSession, AsyncCallback<List<DatabaseGroupDpcTask>> callback);

    /**
     * The task list is serialized with the request, so changes the server makes to those objects
     * do not show up in the caller's copies.
     */
    void cancleDpcTasks(HttpSession httpSession, Dashboard dashboard, List<DatabaseGroupDpcTask> tasks, AsyncCallback<Void> async);

    void getDpcSesss(HttpSession httpSession, Dashboard dashboard, AsyncCallback<List<DatabaseGroupDpcSess>> callback);

    // mpp groupsession
    void getMppSesss(HttpSession httpSession, Dashboard dashboard, AsyncCallback<List<DatabaseGroupMppSess>> callback);

    void getMppSites(HttpSession httpSession, Dashboard dashboard, AsyncCallback<List<DatabaseGroupMppSite>> callback);

    // dsc groupsession
    void getDscSesss(HttpSession httpSession, Dashboard dashboard, AsyncCallback<List<DatabaseGroupDscSess>> callback);

    void getDscSites(HttpSession httpSession, int drc_gid, Dashboard dashboard, AsyncCallback<List<DatabaseGroupDscSite>> callback);

    // dw groupsession
    void getDwSesss(HttpSession httpSession, Dashboard dashboard, AsyncCallback<List<DatabaseGroupDwSess>> callback);

    /**
     * onSuccess means the session check went through, and onFailure carries the failure.
     */
    void testHttpSession(HttpSession httpSession, AsyncCallback<Void> callback);

    void testDashboard(String type, DashboardDatasource ds, AsyncCallback<DashboardDatasource> callback);

    void getDwSites(HttpSession httpSession, int drc_gid, Dashboard dashboard, AsyncCallback<List<DatabaseGroupDwSite>> async);

    // mcopy groupsession
    void getMcopySesss(HttpSession httpSession, Dashboard dashboard, AsyncCallback<List<DatabaseGroupMcopySess>> callback);

    /**
     * Every synchronous method needs a matching entry in this interface, or the GWT RPC generator
     * rejects the pair.
     */
    void getMcopySites(HttpSession httpSession, Dashboard dashboard, AsyncCallback<List<DatabaseGroupMcopySite>> callback);
}
