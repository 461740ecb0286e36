/*
 * Declares the GWT RPC contract for runtime error monitoring, served at the "runtimeerr" path
 * relative to the module base URL. It offers header names, column infos, a filtered page of rows,
 * and a count over the same filter type. Each method takes the HttpSession first and has identical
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
 * <b>功能：</b>异常问题服务<br>
 */
@RemoteServiceRelativePath("runtimeerr")
public interface IRunTimeErrService  extends IRemoteService
{
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<String> getRunTimeErrHeaders(HttpSession session);
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<CSQLRow> getRunTimeErrs(HttpSession session, List<FilterCond> filtercond, long startRow, long rowCount);
	/**
	 * Has no startRow or rowCount pair, so pass it the filter list that is used with
	 * getRunTimeErrs.
	 */
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public long getRunTimeErrsCount(HttpSession session, List<FilterCond> filters);
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<ColumnInfo> getRunTimeErrColumnInfos(HttpSession session);
}
