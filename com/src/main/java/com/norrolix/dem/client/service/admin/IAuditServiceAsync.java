/*
 * Asynchronous twin of IAuditService: each method keeps the same parameters, appends an
 * AsyncCallback, returns void, and gets the long count boxed as Long.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.admin.DemAudit;
import com.norrolix.dem.client.model.admin.DemAuditFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IAuditServiceAsync extends IRemoteServiceAsync {
    void getAudits(List<DemAuditFilter> filters, long offset, long max, AsyncCallback<List<DemAudit>> callback);

    void getAuditCount(List<DemAuditFilter> filters, AsyncCallback<Long> callback);

}
