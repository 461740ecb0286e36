/*
 * Client-side async twin of IDBLinkService. Each method keeps the sync name and parameters, adds
 * an AsyncCallback as the last parameter and returns void.
 */
package com.norrolix.dem.client.service.dbtool.monitor;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDBLinkServiceAsync extends IRemoteServiceAsync {
    void getDBLinkHeaders(HttpSession session, AsyncCallback<List<String>> callback);
    /**
     * The parameter types and order must stay aligned with IDBLinkService.getDBLinks, or the GWT
     * compile fails.
     */
    void getDBLinks(HttpSession session, List<FilterCond> filters, long startIndex, long entIndex, AsyncCallback<List<CSQLRow>> callback);
    void getDBLinkColumnInfos(HttpSession session, AsyncCallback<List<ColumnInfo>> callback);
    /**
     * The callback is typed Long because the sync method returns a primitive long.
     */
    void getDBLinksCount(HttpSession session, List<FilterCond> filters, AsyncCallback<Long> callback);
}
