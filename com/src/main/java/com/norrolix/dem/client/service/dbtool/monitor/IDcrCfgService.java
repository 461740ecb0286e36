/*
 * Declares the synchronous GWT RPC contract for reading DCR configuration data. It offers header
 * names, column metadata, a filtered and paged list of DmDcrCfgIniGrp groups, and one DcrInfo
 * object. Unlike the row-based services, it has no count method for the paged list. Each method
 * takes an HttpSession and carries the MONITOR/GET/DB_SESSION annotation values.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniGrp;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.DcrInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * The async proxy posts to this path, resolved against the GWT module base URL, so the server
 * mapping must use the same name.
 */
@RemoteServiceRelativePath("dcrCfg")
public interface IDcrCfgService extends IRemoteService {

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<String> getDcrCfgHeaders(HttpSession session);

    /**
     * Returns typed group objects from the deploy ini model rather than generic rows. The start
     * and end indexes select which slice of the filtered groups comes back.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<DmDcrCfgIniGrp> getDcrGroups(HttpSession session, List<FilterCond> filters, long startIndex, long endIndex);

    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public List<ColumnInfo> getDcrCfgColumnInfos(HttpSession session);

    /**
     * Takes no filters or range and returns a single object.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    public DcrInfo getDcrInfo(HttpSession session);
}
