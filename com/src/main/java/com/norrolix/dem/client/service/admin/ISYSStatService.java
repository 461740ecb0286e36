/*
 * Declares a single GWT RPC call under admin_stat that returns a DemStat in the SYSSTAT module.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.DemStat;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath("admin_stat")
public interface ISYSStatService extends IRemoteService {

    /**
     * Session.NONE makes this the only method across these admin interfaces declared without
     * DEM_SESSION.
     */
    @ServiceAnnotation(module = DemModule.SYSSTAT, operation = Operation.GET, name = "获取系统状态", session = Session.NONE)
    DemStat getStats();
}
