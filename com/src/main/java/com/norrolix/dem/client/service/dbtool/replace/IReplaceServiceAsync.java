/*
 * Declares the asynchronous client twin of IReplaceService that GWT requires. Each method has the
 * same name and parameter types as its sync counterpart, plus a trailing AsyncCallback whose type
 * argument is the boxed sync return type. Calls return at once and deliver the result or failure
 * to the callback later, so follow-up work has to run inside onSuccess or onFailure.
 */
package com.norrolix.dem.client.service.dbtool.replace;

import com.norrolix.agent.plugin.service.model.ReplaceExecuteLog;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecute;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecuteFilter;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceExecuteLogFilter;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceFilter;
import com.norrolix.dem.client.model.dbtool.replace.TaskMetaData;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Members appear in a different order than in IReplaceService; GWT matches methods by signature,
 * so the order here has no effect.
 */
public interface IReplaceServiceAsync extends IRemoteServiceAsync {
    void createReplace(Replace replace, AsyncCallback<Replace> asyncCallback);

    void getReplaces(List<ReplaceFilter> filters, AsyncCallback<List<Replace>> asyncCallback);

    void startExecute(String sessionId, TaskMetaData metadata, AsyncCallback<Void> asyncCallback);

    void getUpgradeDBByIdAndReConfig(long id, AsyncCallback<Replace> asyncCallback);

    void getReplaceExecuteLogs(List<ReplaceExecuteLogFilter> filters, AsyncCallback<List<ReplaceExecuteLog>> asyncCallback);

    void getReplaceExecutes(List<ReplaceExecuteFilter> filters, AsyncCallback<List<ReplaceExecute>> asyncCallback);

    void getReplaceExecuteById(String id, AsyncCallback<ReplaceExecute> asyncCallback);

    void modifyReplace(long id, Replace replace, AsyncCallback<Void> asyncCallback);

    void deleteReplace(long id, AsyncCallback<Void> asyncCallback);

    void deleteReplaces(List<Replace> replaceList, AsyncCallback<Void> asyncCallback);

    void modifyReplaceType(long id, int type, AsyncCallback<Void> asyncCallback);

    void getReplaceById(long id, AsyncCallback<Replace> asyncCallback);

    /**
     * The sync boolean result arrives boxed, so onSuccess receives a Boolean; the String parameter
     * is named sessionId here but pairs with replaceExecuteId by position and type.
     */
    void stopReplaceExecute(long id, String sessionId, AsyncCallback<Boolean> asyncCallback);

    void getMetadataText(TaskMetaData metadata, AsyncCallback<String> asyncCallback);

    void exportMetadataToTxt(String exePath, TaskMetaData metadata, AsyncCallback<Void> asyncCallback);

    void exportExecuteLogs(Replace replace, AsyncCallback<Void> asyncCallback);

    void saveReplaceConfig(TaskMetaData metadata, AsyncCallback<Void> asyncCallback);

    void checkReplaceConfigs(TaskMetaData metadata, AsyncCallback<Void> asyncCallback);

    /**
     * A TaskMetaData return maps to AsyncCallback<TaskMetaData>, while void methods such as
     * saveReplaceConfig use AsyncCallback<Void>, whose onSuccess receives null.
     */
    void getReplaceConfigs(TaskMetaData metadata, AsyncCallback<TaskMetaData> asyncCallback);

    void getReplaceExecuteByIdWithLogs(List<ReplaceExecuteLogFilter> filters, AsyncCallback<ReplaceExecute> asyncCallback);
}
