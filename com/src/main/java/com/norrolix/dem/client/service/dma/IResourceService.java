/*
 * Declares the GWT RPC contract at "dma_resource" with a single RESOURCE-module GET call that
 * returns Resource objects for an array of string ids.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("dma_resource")
public interface IResourceService extends IRemoteService {

    @ServiceAnnotation(module = DemModule.RESOURCE, operation = Operation.GET, session = Session.DEM_SESSION)
    List<Resource> getResource(String[] ids);
}
