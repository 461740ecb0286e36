/*
 * Asynchronous twin of IToolPackageService for GWT client code; each method appends an
 * AsyncCallback carrying the service's return value.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.ToolPackage;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IToolPackageServiceAsync extends IRemoteServiceAsync {
    void getToolPackages(HttpSession httpSession, AsyncCallback<List<ToolPackage>> callback);

    void getToolPackagesForSysdba(HttpSession httpSession, AsyncCallback<List<ToolPackage>> callback);

    void getToolPackagesForSysdbo(HttpSession httpSession, AsyncCallback<List<ToolPackage>> callback);

    /**
     * The callback is Void because the service method returns nothing, so success only signals
     * that the call completed.
     */
    void changeToolPackageStatus(HttpSession httpSession, List<ToolPackage> toolPackageList, boolean enabled, AsyncCallback<Void> callback);

    /**
     * Matches the six-argument paged service overload, plus the callback.
     */
    void getToolPackages(HttpSession httpSession, String filter, boolean descending, long pageIndex, long pageSize, OrderByObject orderByObject, AsyncCallback<List<ToolPackage>> callback);
}
