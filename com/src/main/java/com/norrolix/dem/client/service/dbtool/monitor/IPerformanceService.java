/*
 * Declares the GWT RPC contract for thread and summary monitoring data, served at the
 * "performance" path relative to the module base URL. Each method takes the HttpSession first and
 * carries identical ServiceAnnotation values. Thread rows are fetched in filtered, paged windows,
 * and getThreadsCount takes the same filter type without paging. getSummary returns a single
 * Statistic object instead of rows.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.norrolix.monitor.model.Statistic;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * <br>
 * <b>功能：</b>性能监控服务<br>
 */

@RemoteServiceRelativePath("performance")
public interface IPerformanceService extends IRemoteService
{
    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public List<String> getThreadHeaders(HttpSession session);

    /**
     * filtercond here and filters in getThreadsCount are the same List<FilterCond> type, so give
     * both the same conditions.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public List<CSQLRow> getThreads(HttpSession session, List<FilterCond> filtercond, long startRow, long rowCount);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public long getThreadsCount(HttpSession session, List<FilterCond> filters);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public Statistic getSummary(HttpSession session);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public List<ColumnInfo> getThreadColumnInfos(HttpSession session);


}
