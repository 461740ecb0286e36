/*
 * Provides the asynchronous twin of IInspectService for GWT clients. Each method mirrors the
 * synchronous signature with an AsyncCallback appended, and the result or failure is delivered
 * later through that callback.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.InspectReportFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IInspectServiceAsync extends IRemoteServiceAsync {

    void getInspectConfigs(String keyword, long pageIndex, long pageSize, AsyncCallback<List<Inspect>> async);

    void getInspectConfigByID(long id, AsyncCallback<Inspect> async);

    void createInspectConfig(Inspect config, User user, AsyncCallback<Void> async);

    void modifyInspectConfig(Inspect Influence, Inspect config, AsyncCallback<Inspect> async);

    void deleteInspectConfigs(List<Inspect> inspects, AsyncCallback<Void> async);

    /**
     * The synchronous method returns a primitive long, so here the callback carries the boxed type
     * Long.
     */
    void getInspectConfigCount(String res, AsyncCallback<Long> async);

    void modifyInspectConfigForbidden(Inspect inspect, boolean forbidden, AsyncCallback<Inspect> async);

    void getInspectConfigRes(String res, AsyncCallback<List<Resource>> cb);

    void getInspectConfigUsers(long parentId, AsyncCallback<List<User>> async);

    /**
     * The synchronous method declares throws Exception. Here no exception propagates from the call
     * itself; a server-side failure reaches the callback's onFailure instead.
     */
    void createInspectReport(Inspect inspect, boolean isPeriodic, AsyncCallback<Void> async);

    void deleteInspectReport(List<InspectReport> reports, AsyncCallback<Void> async);

    /**
     * As with getInspectConfigCount, the long count arrives boxed in AsyncCallback<Long>.
     */
    void getInspectReportCount(long resId, AsyncCallback<Long> async);

    void getInspectReports(List<InspectReportFilter> filters, long pageIndex, long pageSize, AsyncCallback<List<InspectReport>> cb);

    void getUsers(long parentId, long currentUserId, List<UserFilter> filters, AsyncCallback<List<User>> async);
}
