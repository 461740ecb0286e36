/*
 * Declares the GWT RPC contract at "dma_resource_pkg" for resource packages, with every method
 * tagged with the RESOURCE_PKG module and DEM_SESSION. It covers counting and listing by filters,
 * fetching by id, creating, modifying and deleting by a list of long ids, and reading file info or
 * deleting a temporary upload for a given package id and field name. Create and modify return a
 * ResourcePkg, so callers get back the deserialized server copy.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.model.dma.filter.ResourcePkgFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("dma_resource_pkg")
public interface IResourcePkgService extends IRemoteService {

    @ServiceAnnotation(module = DemModule.RESOURCE_PKG, operation = Operation.GET, session = Session.DEM_SESSION)
    long getResourcePkgCount(List<ResourcePkgFilter> filters);
    

    /**
     * Unlike the count method, this one also takes start and end, and they follow the filter list.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE_PKG, operation = Operation.GET, session = Session.DEM_SESSION)
    List<ResourcePkg> getResourcePkgs(List<ResourcePkgFilter> filters, long start, long end);


    @ServiceAnnotation(module = DemModule.RESOURCE_PKG, operation = Operation.GET, session = Session.DEM_SESSION)
    ResourcePkg getResourcePkgById(long id);

    @ServiceAnnotation(module = DemModule.RESOURCE_PKG, operation = Operation.SET, session = Session.DEM_SESSION)
    ResourcePkg modifyResourcePkg(ResourcePkg filePkg);

    @ServiceAnnotation(module = DemModule.RESOURCE_PKG, operation = Operation.SET, session = Session.DEM_SESSION)
    void deleteResourcePkgs(List<Long> ids);

    @ServiceAnnotation(module = DemModule.RESOURCE_PKG, operation = Operation.SET, session = Session.DEM_SESSION)
    ResourcePkg createResourcePkg(ResourcePkg pkg);

    /**
     * This and deleteTmpUploadFile are keyed by the same (pkgId, fieldName) pair, but this one is
     * a GET and returns a ResourcePkg.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE_PKG, operation = Operation.GET, session = Session.DEM_SESSION)
    ResourcePkg getResPkgFileInfo(long pkgId, String fieldName);

    @ServiceAnnotation(module = DemModule.RESOURCE_PKG, operation = Operation.SET, session = Session.DEM_SESSION)
    void deleteTmpUploadFile(long pkgId, String fieldName); 
    
    /**
     * Takes no arguments and returns a primitive long, which the async side receives as Long.
     */
    @ServiceAnnotation(module = DemModule.RESOURCE_PKG, operation = Operation.GET, session = Session.DEM_SESSION)
    long getNewResourcePkgId();
}
