/*
 * Declares the synchronous GWT RPC contract for reading cache monitoring data: header names,
 * column metadata, a filtered and paged list of CSQLRow rows, and a count for the same filters.
 * Each method takes an HttpSession and carries the MONITOR module, GET operation and DB_SESSION
 * session annotation values.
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
 * GWT resolves this relative path against the module base URL for every call the async proxy
 * makes, so the server mapping must use the same name.
 */
@RemoteServiceRelativePath("cache")
public interface ICacheService extends IRemoteService {
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<String> getCacheHeaders(HttpSession session);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<ColumnInfo> getCacheColumnInfos(HttpSession session);

    /**
     * The filters narrow the rows, and startIndex and endIndex then select which part of that
     * result comes back.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<CSQLRow> getCaches(HttpSession session, List<FilterCond> filters, long startIndex, long endIndex);

    /**
     * Takes the filters without a range and returns a primitive long. The async side receives that
     * value as a Long.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public long getCachesCount(HttpSession session, List<FilterCond> filters);
}
