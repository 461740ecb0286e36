/*
 * Gives GWT clients the callback form of IResourcePkgService. Each method adds an AsyncCallback to
 * the synchronous parameters, with Long, ResourcePkg or Void as the callback type.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.model.dma.filter.ResourcePkgFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IResourcePkgServiceAsync extends IRemoteServiceAsync {

    void getResourcePkgCount(List<ResourcePkgFilter> filters, AsyncCallback<Long> callback);

    void getResourcePkgs(List<ResourcePkgFilter> filters, long start, long end, AsyncCallback<List<ResourcePkg>> callback);
    
    void getResourcePkgById(long id, AsyncCallback<ResourcePkg> callback);
    
    /**
     * The parameter name differs from the synchronous filePkg, which GWT allows because only types
     * and order are matched.
     */
    void modifyResourcePkg(ResourcePkg resPkgFile, AsyncCallback<ResourcePkg> callback);

    void deleteResourcePkgs (List<Long> ids, AsyncCallback<Void> callback);
    
    void createResourcePkg(ResourcePkg pkg, AsyncCallback<ResourcePkg> callback);
    
    void getResPkgFileInfo(long pkgId, String fieldName, AsyncCallback<ResourcePkg> callback);
    
    void deleteTmpUploadFile(long pkgId, String fieldName, AsyncCallback<Void> callback);
    
    void getNewResourcePkgId(AsyncCallback<Long> callback);
}
