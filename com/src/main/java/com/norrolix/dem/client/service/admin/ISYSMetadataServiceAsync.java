/*
 * Asynchronous counterpart of ISYSMetadataService for GWT client code. Each method mirrors its
 * synchronous twin's parameters, appends an AsyncCallback and returns void, and the table lists or
 * the description string are handed to that callback.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.dma.GatherDataTable;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ISYSMetadataServiceAsync extends IRemoteServiceAsync {

    void getGatherDataTables(AsyncCallback<List<GatherDataTable>> callback);

    void modifyGatherDataTables(List<GatherDataTable> dbGatherDataTables,
            AsyncCallback<List<GatherDataTable>> callback);

    void applySaveDateTime(List<String> tableNames, long dateTime, AsyncCallback<List<GatherDataTable>> callback);

    void getGatherDataTableDesc(GatherDataTable gatherDataTable, AsyncCallback<String> callback);

}
