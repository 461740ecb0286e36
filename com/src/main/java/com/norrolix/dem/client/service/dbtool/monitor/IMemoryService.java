/*
 * Declares the GWT RPC contract for reading memory monitoring data, served at the "memory" path
 * relative to the module base URL. Every method takes the client HttpSession first and carries the
 * same ServiceAnnotation values: the MONITOR module, the GET operation and DB_SESSION. The
 * listings come in three shapes. getMemoryDetails takes no paging or filter arguments, getMemorys
 * is paged only, and getMemoryTotalDetails and getMemPools are filtered and paged, each with a
 * count method that takes the same filter list. IMemoryServiceAsync must declare a matching method
 * for each one.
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
 * <b>功能：</b>内存服务<br>
 */


@RemoteServiceRelativePath("memory")
public interface IMemoryService extends IRemoteService
{
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<String> getMemoryHeaders(HttpSession session);
	/**
	 * Takes a startRow and rowCount window, but unlike getMemoryTotalDetails it has no filter list
	 * and no companion count method.
	 */
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<CSQLRow> getMemorys(HttpSession session, long startRow, long rowCount);
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<String> getMemoryDetailHeaders(HttpSession session);
	/**
	 * Returns every row in one call, because there is no paging or filter argument.
	 */
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<CSQLRow> getMemoryDetails(HttpSession session);
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<CSQLRow> getMemoryTotalDetails(HttpSession session, List<FilterCond> filtercond, long startRow,
			long rowCount);
	/**
	 * Takes the same filter list type as getMemoryTotalDetails but drops the paging pair, so pass
	 * it the filters used for the pages.
	 */
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public long getMemoryTotalDetailsCount(HttpSession session, List<FilterCond> filters);
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<ColumnInfo> getMemoryColumnInfos(HttpSession session);
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	public List<ColumnInfo> getMemoryDetailColumnInfos(HttpSession session);
	
	/**
	 * Has the same filtered, paged shape as getMemoryTotalDetails, with getMemPoolsCount as its
	 * count over the same filters.
	 */
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public List<CSQLRow> getMemPools(HttpSession session, List<FilterCond> filters, long startRow, long rowCount);
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
    public long getMemPoolsCount(HttpSession session, List<FilterCond> filters);
}
