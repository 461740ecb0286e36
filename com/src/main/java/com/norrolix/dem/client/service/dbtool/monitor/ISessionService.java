/*
 * Declares the GWT RPC contract for database session monitoring, served at the "session" path
 * relative to the module base URL. It offers header names, column infos, a filtered page of
 * session rows, and a count over the same filter type. Each method takes the HttpSession first and
 * has identical ServiceAnnotation values.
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
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("session")
public interface ISessionService extends IRemoteService
{
    /**
     * 会话明细表头
     * @param session http session
     * @return 表头列表
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public List<String> getSessionHeaders(HttpSession session);

    /**
     * 会话明细获取 带分页
     * @param session http session
     * @param filtercond 过滤条件
     * @param startRow 开始行
     * @param rowCount 显示条目
     * @return 会话明细
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public List<CSQLRow> getSessions(HttpSession session, List<FilterCond> filtercond, long startRow, long rowCount);
    /**
     * Returns ColumnInfo objects, unlike getSessionHeaders, which returns only name strings.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public List<ColumnInfo> getSessionColumnInfos(HttpSession session);
    /**
     * Takes the same filter list type as getSessions but no paging pair, so it can size the pages
     * that getSessions returns.
     */
    @ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public long getSessionsCount(HttpSession session, List<FilterCond> filters);
}
