/*
 * Declares the GWT RPC contract for gathered data tables, served under gather_data_table and
 * grouped in the SYSCONFIG module with a DEM session. Both write methods return a GatherDataTable
 * list, so the client receives the server's view after each change.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.dma.GatherDataTable;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("gather_data_table")
public interface ISYSMetadataService extends IRemoteService {

    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.GET, session = Session.DEM_SESSION)
    List<GatherDataTable> getGatherDataTables();

    /**
     * Unlike the SET operations in the other admin services, the two here carry neither a name
     * label nor the auditParameter flag.
     */
    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.SET, session = Session.DEM_SESSION)
    List<GatherDataTable> modifyGatherDataTables(List<GatherDataTable> dbGatherDataTables);

    /**
     * Takes a list of table names and one long dateTime rather than whole GatherDataTable objects.
     */
    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.SET, session = Session.DEM_SESSION)
    List<GatherDataTable> applySaveDateTime(List<String> tableNames, long dateTime);

    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.GET, session = Session.DEM_SESSION)
    String getGatherDataTableDesc(GatherDataTable gatherDataTable);

}
