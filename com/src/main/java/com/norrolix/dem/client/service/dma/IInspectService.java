/*
 * Declares the synchronous GWT RPC contract for inspection work under the "dma_inspect" path. It
 * covers inspection configurations (paged listing, fetching by id, create, modify, enable or
 * disable, delete), the resources and users a configuration can refer to, and inspection reports
 * (generating, paged listing, counting and deleting). Listing takes a page index and page size as
 * longs, and totals come from separate count methods. Every method uses the INSPECT module and the
 * DEM_SESSION session. Clients reach it through IInspectServiceAsync.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.InspectReportFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * The servlet behind this service must be mapped to "dma_inspect" relative to the GWT module base
 * URL, and every argument and result type must be GWT-serializable.
 */
@RemoteServiceRelativePath("dma_inspect")
public interface IInspectService extends IRemoteService {

    /**
     * 加载巡检配置列表
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Inspect> getInspectConfigs(String keyword, long pageIndex, long pageSize);


    /**
     * 获取巡检配置
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Inspect getInspectConfigByID(long id);

    /**
     * 创建巡检配置
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.SET, name = "添加巡检配置", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    void createInspectConfig(Inspect config, User user);

    /**
     * 修改巡检配置
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.SET, name = "修改巡检配置", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    Inspect modifyInspectConfig(Inspect influence, Inspect config);

    /**
     * 删除巡检配置
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.SET, name = "删除巡检配置", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteInspectConfigs(List<Inspect> configs);

    /**
     * Returns the total as a primitive long, taking a single string rather than the keyword and
     * page arguments of getInspectConfigs. Callers combine this total with the paged list to size
     * the pager.
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    long getInspectConfigCount(String res);

    /**
     * Switches the forbidden flag on one configuration and returns the Inspect the server sends
     * back. Unlike plain modifyInspectConfig, it needs no second configuration object.
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.SET, name = "修改巡检配置禁用", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    Inspect modifyInspectConfigForbidden(Inspect inspect, boolean forbidden);

    /**
     * 巡检配置加载系统所有资源
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Resource> getInspectConfigRes(String res);

    /**
     * 巡检配置加载所有用户
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<User> getInspectConfigUsers(long parentId);

    /**
     * 产生巡检报告
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void createInspectReport(Inspect inspect, boolean isPeriodic) throws Exception;

    /**
     * Deletes a batch of reports in one audited call. The list elements are the InspectReport
     * objects that getInspectReports hands out.
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.SET, name = "删除巡检报告", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteInspectReport(List<InspectReport> reports);

    /**
     * Counts reports for one resource id. It is a GET call, so it has no audit name.
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    long getInspectReportCount(long resId);

    /**
     * Filters arrive as a list, with pageIndex and pageSize, both longs, choosing the page. The
     * total is not returned here; it comes from getInspectReportCount.
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<InspectReport> getInspectReports(List<InspectReportFilter> filters, long pageIndex, long pageSize);


    /**
     * 获取用户列表
     */
    @ServiceAnnotation(module = DemModule.INSPECT, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<User> getUsers(long parentId, long currentUserId, List<UserFilter> filters);
}
