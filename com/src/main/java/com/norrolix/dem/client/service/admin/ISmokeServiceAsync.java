/*
 * Asynchronous counterpart of ISmokeService for GWT client code. Each call returns void and hands
 * its result or failure to the trailing AsyncCallback, with the long counts boxed as Long.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.admin.SmokeCase;
import com.norrolix.dem.client.model.admin.SmokeCaseFilter;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Declared without extending IRemoteServiceAsync, matching how ISmokeService extends RemoteService
 * directly.
 */
public interface ISmokeServiceAsync {

    void createSmokeCaseTable(AsyncCallback<Void> callback);

    void addSmokeCase(SmokeCase sc, AsyncCallback<Void> callback);

    void updateSmokeCase(SmokeCase sc, AsyncCallback<Void> callback);

    void getSmokeCaseCount(List<SmokeCaseFilter> filters, AsyncCallback<Long> callback);

    void getSmokeCases(long offset, long max, List<SmokeCaseFilter> filters, AsyncCallback<List<SmokeCase>> callback);

    void runApiSmoke(AsyncCallback<Void> callback);

    void getSmokeApiCaseCount(List<SmokeCaseFilter> createSmokeApiQueryFilters, AsyncCallback<Long> callback);

    void getSmokeApiCases(long offset, long max, List<SmokeCaseFilter> filters,
            AsyncCallback<List<SmokeCase>> callback);

}
