/*
 * Asynchronous GWT counterpart of IPerformanceService. Each result, including the count boxed as
 * Long, arrives through a trailing AsyncCallback.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.Dummy;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.norrolix.monitor.model.Statistic;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IPerformanceServiceAsync extends IRemoteServiceAsync
{
    void getThreads(HttpSession session, List<FilterCond> filtercond, long startRow, long rowCount,
            AsyncCallback<List<CSQLRow>> callback);
    void getThreadHeaders(HttpSession session, AsyncCallback<List<String>> callback);
    void getSummary(HttpSession session,AsyncCallback<Statistic> callback);
    @Override
    void dummy(Dummy dummy, AsyncCallback<Dummy> callback);
    void getThreadColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);
	void getThreadsCount(HttpSession session, List<FilterCond> filters, AsyncCallback<Long> callback);

}
