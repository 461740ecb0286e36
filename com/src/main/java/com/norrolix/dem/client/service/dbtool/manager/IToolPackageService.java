/*
 * Declares the synchronous GWT RPC contract, served at "toolPackage", for reading ToolPackage
 * lists and switching packages on or off. Client code calls it through IToolPackageServiceAsync.
 * changeToolPackageStatus is the only method tagged SET; every other method is a GET.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.ToolPackage;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("toolPackage")
public interface IToolPackageService extends IRemoteService {

    /**
     * 获取工具包
     *
     * @param httpSession
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<ToolPackage> getToolPackages(HttpSession httpSession);

    /**
     * Same signature shape as the unpaged getToolPackages; this method and the next one differ
     * only by name, and GWT dispatches on that name.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<ToolPackage> getToolPackagesForSysdba(HttpSession httpSession);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<ToolPackage> getToolPackagesForSysdbo(HttpSession httpSession);

    /**
     * One enabled flag applies to the whole list in a single call, so enabling some packages while
     * disabling others takes separate calls.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void changeToolPackageStatus(HttpSession httpSession, List<ToolPackage> toolPackageList,boolean enabled);

    /**
     * Paged overload. Besides descending it has no extra boolean switches, unlike the tablespace
     * listing.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<ToolPackage> getToolPackages(HttpSession httpSession, String filter, boolean descending,
                                      long pageIndex, long pageSize, OrderByObject orderByObject);

}
