/*
 * Declares the GWT RPC contract for smoke test cases, served under the relative path smoke in the
 * SMOKE module with a DEM session. It covers creating the case table, adding and updating cases,
 * and triggering the API smoke run. It also offers two count-plus-page pairs, one for smoke cases
 * and one for API smoke cases, both filtered by SmokeCaseFilter lists.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.admin.SmokeCase;
import com.norrolix.dem.client.model.admin.SmokeCaseFilter;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("smoke")
public interface ISmokeService extends RemoteService {

    @ServiceAnnotation(module = DemModule.SMOKE, operation = Operation.SET, name = "创建冒烟表", auditParameter = true, session = Session.DEM_SESSION)
    void createSmokeCaseTable();

    @ServiceAnnotation(module = DemModule.SMOKE, operation = Operation.SET, name = "添加冒烟测例", auditParameter = true, session = Session.DEM_SESSION)
    void addSmokeCase(SmokeCase sc);

    @ServiceAnnotation(module = DemModule.SMOKE, operation = Operation.SET, name = "更新冒烟测例", auditParameter = true, session = Session.DEM_SESSION)
    void updateSmokeCase(SmokeCase sc);

    @ServiceAnnotation(module = DemModule.SMOKE, operation = Operation.GET, session = Session.DEM_SESSION)
    long getSmokeCaseCount(List<SmokeCaseFilter> filters);

    /**
     * Paging order here is offset, max, filters, the same as getSmokeApiCases.
     */
    @ServiceAnnotation(module = DemModule.SMOKE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<SmokeCase> getSmokeCases(long offset, long max, List<SmokeCaseFilter> filters);

    @ServiceAnnotation(module = DemModule.SMOKE, operation = Operation.SET, name = "更新冒烟测例", auditParameter = true, session = Session.DEM_SESSION)
    void runApiSmoke();

    @ServiceAnnotation(module = DemModule.SMOKE, operation = Operation.GET, session = Session.DEM_SESSION)
    long getSmokeApiCaseCount(List<SmokeCaseFilter> filters);

    @ServiceAnnotation(module = DemModule.SMOKE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<SmokeCase> getSmokeApiCases(long offset, long max, List<SmokeCaseFilter> filters);
}
