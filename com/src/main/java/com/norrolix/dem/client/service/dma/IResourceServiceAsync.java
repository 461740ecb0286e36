/*
 * Gives GWT clients the callback form of IResourceService; the list result arrives through the
 * callback.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IResourceServiceAsync extends IRemoteServiceAsync {

    void getResource(String[] ids, AsyncCallback<List<Resource>> callback);
}
