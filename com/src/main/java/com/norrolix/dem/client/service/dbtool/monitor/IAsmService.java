/*
 * Declares the synchronous GWT RPC contract for reading ASM monitoring data: column headers,
 * column metadata, one attribute object, and paged lists of groups and files. Client code does not
 * call it directly but goes through the paired async interface, and every call takes an
 * HttpSession. The list methods take filter conditions plus a start and end index, while
 * getAsmFilesCount takes the same filters with no range.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.monitor.model.AsmAttr;
import com.norrolix.monitor.model.AsmGroup;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT resolves this path against the module base URL, and the generated async proxy posts each
 * call to it, so the server servlet must be mapped to the same path.
 */
@RemoteServiceRelativePath("asm")
public interface IAsmService extends IRemoteService {

    /**
     * Each method in this interface carries the same annotation values: MONITOR module, GET
     * operation and DB_SESSION session.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<String> getAsmHeaders(HttpSession session);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<AsmGroup> getAsmGroups(HttpSession session, List<FilterCond> filters, long startIndex, long endIndex);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<ColumnInfo> getAsmColumnInfos(HttpSession session);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public AsmAttr getAsmAttr(HttpSession session);

    /**
     * Returns generic CSQLRow rows rather than a dedicated model type, unlike getAsmGroups;
     * startIndex and endIndex select the slice of the filtered result.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<CSQLRow> getAsmFiles(HttpSession session,List<FilterCond> filters, long startIndex, long endIndex);

    /**
     * Takes the filter list that getAsmFiles takes but no index pair, so it counts rows without
     * paging.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public long getAsmFilesCount(HttpSession session,List<FilterCond> filters);

}
