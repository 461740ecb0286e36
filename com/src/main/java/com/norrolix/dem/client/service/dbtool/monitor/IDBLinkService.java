/*
 * Declares the synchronous GWT RPC contract for reading DB link monitoring data: header names, a
 * filtered and paged list of CSQLRow rows, a count for the same filters, and column metadata. Each
 * call takes an HttpSession and carries the same MONITOR/GET/DB_SESSION service annotation.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * This path differs in form from the sibling services' single-word paths. The server servlet
 * mapping must use exactly this string, since the async proxy posts to it relative to the module
 * base URL.
 */
@RemoteServiceRelativePath("monitor_dblink")
public interface IDBLinkService extends IRemoteService {

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<String> getDBLinkHeaders(HttpSession session);

    /**
     * The filters narrow the rows, and the two indexes then select the slice that comes back.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<CSQLRow> getDBLinks(HttpSession session, List<FilterCond> filters, long startIndex, long entIndex);

    /**
     * Applies the same kind of filter list as getDBLinks, but with no range.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public long getDBLinksCount(HttpSession session, List<FilterCond> filters);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<ColumnInfo> getDBLinkColumnInfos(HttpSession session);
}
