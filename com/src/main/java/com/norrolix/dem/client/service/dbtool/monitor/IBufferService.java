/*
 * Declares the synchronous GWT RPC contract for reading buffer monitoring data: header names,
 * column metadata, and a filtered, paged list of rows returned as CSQLRow. A separate count method
 * takes the same filter list. Each call takes an HttpSession and carries the same
 * MONITOR/GET/DB_SESSION service annotation.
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
 * The async proxy sends calls to this path, resolved against the GWT module base URL, so the
 * buffer servlet must be mapped to the same name.
 */
@RemoteServiceRelativePath("buffer")
public interface IBufferService extends IRemoteService {

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<String> getBufferHeaders(HttpSession session);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<ColumnInfo> getBufferColumnInfos(HttpSession session);

    /**
     * startIndex and endIndex choose which slice of the filtered rows to return. The filters are
     * the same type that getBuffersCount takes.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<CSQLRow> getBuffers(HttpSession session,List<FilterCond> filters, long startIndex, long endIndex);

    /**
     * Has no index pair, so the result covers every row that matches the filters rather than one
     * page.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public long getBuffersCount(HttpSession session,List<FilterCond> filters);

}
