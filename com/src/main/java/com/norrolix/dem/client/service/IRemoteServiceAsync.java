package com.norrolix.dem.client.service;

import com.norrolix.dem.client.model.Dummy;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface IRemoteServiceAsync {

    void dummy(Dummy dummy, AsyncCallback<Dummy> callback);

    void currentTimeMillis(AsyncCallback<Long> callback);
}
