/*
 * Asynchronous counterpart of IUdScriptService for GWT RPC calls from the client. Each method
 * takes the same arguments as its synchronous twin plus an AsyncCallback and returns nothing. The
 * result goes to the callback instead, with a long result boxed as Long and void becoming Void.
 */
package com.norrolix.dem.client.service.dma;

import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.client.model.dma.filter.UdScriptFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IUdScriptServiceAsync extends IRemoteServiceAsync{

    void createUdScript(UdScript udScript, AsyncCallback<UdScript> callback);

    void modifyUdScript(UdScript udScript, AsyncCallback<UdScript> callback);

    void deleteUdScriptList(List<Long> ids, AsyncCallback<Void> callback);

    void getUdScriptById(long id, AsyncCallback<UdScript> callback);

    void getUdScriptCount(List<UdScriptFilter> filters, AsyncCallback<Long> callback);

    void getUdScriptList(List<UdScriptFilter> filters, long start, long limit, AsyncCallback<List<UdScript>> callback);

    void getUdScriptListByMfIds(List<String> mfIds, AsyncCallback<List<UdScript>> callback);

}
