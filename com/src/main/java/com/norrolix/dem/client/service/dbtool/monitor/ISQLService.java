/*
 * Declares the GWT RPC contract for SQL monitoring, served at the "sql" path relative to the
 * module base URL. It offers header names, column infos, a filtered page of rows, and a count over
 * the same filter type. Every method takes the HttpSession first and carries identical
 * ServiceAnnotation values.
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

/**
 * <br>
 * <b>功能：</b>SQL监控服务<br>
 */
@RemoteServiceRelativePath("sql")
public interface ISQLService extends IRemoteService
{
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<String> getSqlHeaders(HttpSession session);
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<CSQLRow> getSqls(HttpSession session, List<FilterCond> filtercond, long startRow, long rowCount);
	/**
	 * Mirrors getSqls without the startRow and rowCount pair, so give it the same filter list to
	 * size the paged view.
	 */
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public long getSqlsCount(HttpSession session, List<FilterCond> filters);
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<ColumnInfo> getSqlColumnInfos(HttpSession session);
}
