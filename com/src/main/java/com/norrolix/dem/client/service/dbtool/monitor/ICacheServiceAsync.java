/*
 * Client-side async twin of ICacheService. Each method keeps the sync name and parameters, appends
 * an AsyncCallback and returns void.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ICacheServiceAsync extends IRemoteServiceAsync {
    /**
     * The parameters must match ICacheService.getCaches in type and order, or the GWT compile
     * rejects the interface pair.
     */
    void getCaches(HttpSession session,  List<FilterCond> filters, long startIndex, long endIndex, AsyncCallback<List<CSQLRow>> callback);

    void getCacheHeaders(HttpSession session, AsyncCallback<List<String>> callback);

    void getCacheColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);

    /**
     * The result arrives boxed as a Long because the sync return type is a primitive long.
     */
    void getCachesCount(HttpSession session, List<FilterCond> filters, AsyncCallback<Long> callback);
}
