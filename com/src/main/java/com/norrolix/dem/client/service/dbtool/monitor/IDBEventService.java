/*
 * Declares the synchronous GWT RPC contract for reading DB event monitoring data: header names,
 * column metadata, a filtered and paged list of CSQLRow rows, and a count for the same filters.
 * Each method takes an HttpSession and carries identical MONITOR/GET/DB_SESSION annotation values.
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
 * Calls from the async proxy go to this path, resolved against the GWT module base URL. The server
 * servlet must be mapped to the same name.
 */
@RemoteServiceRelativePath("dbevent")
public interface IDBEventService extends IRemoteService {
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<String> getDBEventHeaders(HttpSession session);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<ColumnInfo> getDBEventColumnInfos(HttpSession session);

    /**
     * startIndex and the second index bound the slice of filtered rows to return. Java does not
     * use parameter names when matching this method to its async twin.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<CSQLRow> getDBEvents(HttpSession session, List<FilterCond> filters, long startIndex, long entIndex);

    /**
     * Counts the rows that match the filters, with no index range applied.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public long getDBEventsCount(HttpSession session, List<FilterCond> filters);

}
