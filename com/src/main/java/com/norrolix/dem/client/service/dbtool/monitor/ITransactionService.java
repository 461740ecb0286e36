/*
 * Declares the GWT RPC contract for transaction monitoring, served at the transaction path: a flat
 * header list, per-column metadata, a filtered page of rows and the total count for the same
 * filters. All four methods are tagged MONITOR, GET and DB_SESSION and take the caller's
 * HttpSession.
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

@RemoteServiceRelativePath("transaction")
public interface ITransactionService extends IRemoteService {
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	List<String> getTransactionHeaders(HttpSession httpSession);

	/**
	 * Unlike the storage service, rows come back as CSQLRow rather than a dedicated model type.
	 * index and count page through the rows that getTransactionsCount counts for the same filter
	 * list.
	 */
	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	List<CSQLRow> getTransactions(HttpSession httpSession, List<FilterCond> filterConds, long index, long count);

	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	long getTransactionsCount(HttpSession httpSession, List<FilterCond> filterConds);

	@ServiceAnnotation(module = DemModule.MONITOR, operation = Operation.GET, session = Session.DB_SESSION)
	List<ColumnInfo> getTransactionColumnInfos(HttpSession httpSession);
}
