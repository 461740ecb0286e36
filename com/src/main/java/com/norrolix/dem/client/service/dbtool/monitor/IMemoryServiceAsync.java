/*
 * Asynchronous counterpart that GWT pairs with IMemoryService. Each method has the same parameters
 * plus a trailing AsyncCallback, returns void, and delivers its result or failure through that
 * callback.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IMemoryServiceAsync extends IRemoteServiceAsync
{
	/**
	 * These declarations need not follow the order of IMemoryService, because GWT pairs methods by
	 * name and parameter list.
	 */
	void getMemoryHeaders(HttpSession session, AsyncCallback<List<String>> callback);
	void getMemorys(HttpSession session, long startRow, long rowCount, AsyncCallback<List<CSQLRow>> callback);
	void getMemoryDetails(HttpSession session, AsyncCallback<List<CSQLRow>> callback);
	void getMemoryDetailHeaders(HttpSession session, AsyncCallback<List<String>> callback);
	void getMemoryTotalDetails(HttpSession session, List<FilterCond> filtercond, long startRow,
			long rowCount, AsyncCallback<List<CSQLRow>> callback);
	void getMemoryColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);
	void getMemoryDetailColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);
	/**
	 * The synchronous method returns a primitive long, so the callback uses the boxed Long type.
	 */
	void getMemoryTotalDetailsCount(HttpSession session, List<FilterCond> filters, AsyncCallback<Long> callback);
	void getMemPools(HttpSession session, List<FilterCond> filters, long startRow, long rowCount,
			AsyncCallback<List<CSQLRow>> callback);
	void getMemPoolsCount(HttpSession session, List<FilterCond> filters, AsyncCallback<Long> callback);
}
