/*
 * Declares the synchronous GWT RPC contract for the dmWatcher monitor view. It offers Rapply log
 * headers and rows, recover status column metadata, a filtered and paged recover status list with
 * its count, and a string array of instance mode and architecture type. Each method takes an
 * HttpSession and carries the same MONITOR/GET/DB_SESSION annotation. The Rapply methods return
 * nested lists, not flat ones.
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
 * GWT resolves this path against the module base URL for each call the async proxy makes, so the
 * servlet must be mapped to it.
 */
@RemoteServiceRelativePath("dmWatcher")
public interface IDmWatcherService extends IRemoteService {
    /**
     * Returns a list of header lists, one level deeper than the flat headers of the sibling
     * services.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<List<String>> getRapplyLogHeaders(HttpSession session);

    /**
     * Returns a list of row lists, matching the nesting of getRapplyLogHeaders. The isASM flag is
     * passed to the server with no filters or range.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<List<CSQLRow>> getRapplyLogs(HttpSession session, boolean isASM);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<ColumnInfo> getRecoverStatusColumnInfos(HttpSession session);

    /**
     * The filters narrow the recover status rows, and the two indexes then select the slice that
     * comes back.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<CSQLRow> getRecoverStatus(HttpSession session, List<FilterCond> filters, long startIndex, long entIndex);

    /**
     * Counts the recover status rows that match the filters, without any index range.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public long getRecoverStatusCount(HttpSession session, List<FilterCond> filters);

    /**
     * Returns a bare String array rather than a model object.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public String[] getInstanceModeAndArchType(HttpSession session);
}
