/*
 * Client-side async twin of IDBEventService. Each method repeats the sync name and parameters,
 * adds an AsyncCallback last and returns void.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDBEventServiceAsync extends IRemoteServiceAsync {
    void getDBEventHeaders(HttpSession session, AsyncCallback<List<String>> callback);
    /**
     * Its parameter types and order must match IDBEventService.getDBEvents for GWT to accept the
     * pairing.
     */
    void getDBEvents(HttpSession session, List<FilterCond> filters, long startIndex, long endIndex, AsyncCallback<List<CSQLRow>> callback);

    void getDBEventColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);

    /**
     * The callback takes a Long because the sync method returns a primitive long.
     */
    void getDBEventsCount(HttpSession session, List<FilterCond> filters, AsyncCallback<Long> callback);
}
