package com.norrolix.dem.client.service;

import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.shared.DemConfig;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public interface ILoginServiceAsync extends IRemoteServiceAsync {

    void login(CryptFieldModel loginNameFieldModel, CryptFieldModel passwordFieldModel, String timestamp, long autoLoginTimestamp, int autoLoginValidTime, AsyncCallback<User> callback);

    void getSysProperties(AsyncCallback<Map<String, String>> callback);

    void getSysConfigs(SYSConfigFilter filter, AsyncCallback<DemConfig> callback);

    void getAutoLoginModel(String url, AsyncCallback<AutoLoginModel> callback);
}
