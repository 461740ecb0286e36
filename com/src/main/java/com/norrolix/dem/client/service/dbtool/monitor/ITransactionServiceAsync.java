/*
 * Asynchronous twin of ITransactionService for GWT client code. Its method order differs from the
 * synchronous interface, which GWT ignores because it matches methods by name and parameter types.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ITransactionServiceAsync extends IRemoteServiceAsync {
	void getTransactionHeaders(HttpSession httpSession, AsyncCallback<List<String>> callback);

	void getTransactions(HttpSession httpSession, List<FilterCond> filterConds, long index, long count, AsyncCallback<List<CSQLRow>> callback);

	void getTransactionColumnInfos(HttpSession httpSession, AsyncCallback<List<ColumnInfo>> asyncCallback);

	/**
	 * The long count is delivered boxed as Long through the callback.
	 */
	void getTransactionsCount(HttpSession httpSession, List<FilterCond> filterConds, AsyncCallback<Long> callback);
}
