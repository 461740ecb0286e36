/*
 * Asynchronous GWT counterpart of ISessionService. Each method repeats the synchronous parameters
 * and appends an AsyncCallback that carries the result or failure.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ISessionServiceAsync extends IRemoteServiceAsync
{
    void getSessions(HttpSession session, List<FilterCond> filtercond, long startRow, long rowCount,
            AsyncCallback<List<CSQLRow>> callback);

    void getSessionHeaders(HttpSession session, AsyncCallback<List<String>> callback);

    void getSessionColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);
    /**
     * Receives a boxed Long because getSessionsCount returns a primitive long, and the value
     * cannot be null on success.
     */
    void getSessionsCount(HttpSession session, List<FilterCond> filters, AsyncCallback<Long> callback);
}
