/*
 * Asynchronous counterpart of ISYSStatService; the DemStat result arrives through the
 * AsyncCallback.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.dem.shared.DemStat;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface ISYSStatServiceAsync extends IRemoteServiceAsync {

    void getStats(AsyncCallback<DemStat> callback);

}
