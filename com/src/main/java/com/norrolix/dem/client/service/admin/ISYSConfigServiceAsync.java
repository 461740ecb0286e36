/*
 * Asynchronous counterpart of ISYSConfigService for GWT client code. Each call returns immediately
 * and hands its result or failure to the trailing AsyncCallback. The void operations take an
 * AsyncCallback<Void> so the caller still learns when they finish.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.admin.DemLog;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.client.model.admin.SmsSendResponse;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.dem.shared.DemConfig;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ISYSConfigServiceAsync extends IRemoteServiceAsync {

    void getConfigs(SYSConfigFilter filter, AsyncCallback<DemConfig> callback);

    void saveConfigs(DemConfig dbSYSConfigs, AsyncCallback<Void> callback);

    void getDemLogFileInfos(AsyncCallback<DemLog> callback);

    void deleteDemLogFiles(List<String> deleteFileNames, AsyncCallback<Void> callback);

    void apiLoginPwdCrypt(String enOrDecryptKey, boolean encrypt, AsyncCallback<String> callback);

    void mailSendTest(String sender, String addressee, AsyncCallback<Boolean> asyncCallback);

    /**
     * The fourth parameter is named isSelfAdapter here but isSelfClient in the synchronous
     * interface. GWT pairs the methods by name and parameter types, so only the position of the
     * boolean matters.
     */
    void smsSendTest(long smsPlatformId, String apiSecret, String entpriseId, boolean isSelfAdapter,
            AsyncCallback<SmsSendResponse> asyncCallback);

    void testMessaging(AsyncCallback<Void> asyncCallback);

}
