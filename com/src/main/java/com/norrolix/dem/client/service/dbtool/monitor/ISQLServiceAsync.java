/*
 * Asynchronous GWT counterpart of ISQLService. Each method ends with an AsyncCallback in place of
 * a return value, and the declaration order need not match.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ISQLServiceAsync extends IRemoteServiceAsync
{
	void getSqlHeaders(HttpSession session, AsyncCallback<List<String>> callback);

	void getSqls(HttpSession session, List<FilterCond> filtercond, long startRow, long rowCount,
			AsyncCallback<List<CSQLRow>> callback);

	void getSqlColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);

	/**
	 * The callback is typed Long because the synchronous method returns a primitive long, and GWT
	 * boxes it.
	 */
	void getSqlsCount(HttpSession session, List<FilterCond> filters, AsyncCallback<Long> callback);

}
