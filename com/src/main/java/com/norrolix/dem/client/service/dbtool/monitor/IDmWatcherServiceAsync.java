/*
 * Client-side async twin of IDmWatcherService. Each method keeps the sync name and parameters,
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

public interface IDmWatcherServiceAsync extends IRemoteServiceAsync {
    void getRapplyLogHeaders(HttpSession session, AsyncCallback<List<List<String>>> callback);
    /**
     * The boolean and the nested result type must match IDmWatcherService.getRapplyLogs exactly
     * for GWT to accept the pairing.
     */
    void getRapplyLogs(HttpSession session, boolean isASM, AsyncCallback<List<List<CSQLRow>>> callback);

    void getRecoverStatusColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);
    void getRecoverStatus(HttpSession session, List<FilterCond> filters, long startIndex, long entIndex, AsyncCallback<List<CSQLRow>> callback);

    /**
     * The callback receives a Long because the sync method returns a primitive long.
     */
    void getRecoverStatusCount(HttpSession session, List<FilterCond> filters, AsyncCallback<Long> callback);
    /**
     * The array result is delivered to onSuccess, and a failed call goes to onFailure.
     */
    void getInstanceModeAndArchType(HttpSession session, AsyncCallback<String[]> callback);
}
