/*
 * Declares the asynchronous twin of IDeployService that GWT client code calls. GWT pairs it with
 * the synchronous interface by the Async suffix on the name. Each method keeps the synchronous
 * name and parameters and adds a trailing AsyncCallback that receives the result or the failure,
 * so every method here returns void.
 */
package com.norrolix.dem.client.service.dbtool.deploy2;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseIniFiles;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Each method must match its IDeployService counterpart in name and parameter order, with the
 * callback last. Primitive results arrive boxed, so boolean becomes Boolean and void becomes Void.
 */
public interface IDeployServiceAsync extends IRemoteServiceAsync {
    /**
     * The callback receives the Deploy returned by the server-side createDeploy, not the argument
     * passed in.
     */
    void createDeploy(Deploy deploy, AsyncCallback<Deploy> asyncCallback);

    void modifyDeploy(Deploy oldDeploy, Deploy deploy, AsyncCallback<Void> asyncCallback);

    void deleteDeploy(Deploy deploy, AsyncCallback<Void> asyncCallback);

    void deleteDeploys(List<Deploy> deploys, AsyncCallback<Void> asyncCallback);

    void getDeploys(List<DeployFilter> deployFilters, AsyncCallback<Collection<Deploy>> asyncCallback);

    /**
     * Void is the boxed form of the synchronous void return, so a successful callback carries only
     * completion.
     */
    void saveClusterType(Deploy deploy, ClusterType clusterType, AsyncCallback<Void> asyncCallback);

    void getExecuteMessage(String deployId, String executeId, AsyncCallback<DeployExecutorMessageEvent> asyncCallback);

    void getTasks(String deployId, String executeId, long startTime, long endTime, List<BaseShowableTaskFilter> filters, AsyncCallback<List<DeployShowableTask>> asyncCallback);

    void getTaskMsgs(String deployId, String executeId, String taskId, long startTime, AsyncCallback<List<String>> asyncCallback);

    void getDmLog(String deployId, String executeId, String deployIp, long lastLineNum, byte logType, AsyncCallback<List<DmLogFile>> asyncCallback);

    void getDeployConfigFileContent(String filePath, AsyncCallback<String> asyncCallback);

    void getEncryptEngines(String deployIps, AsyncCallback<String[]> asyncCallback);

    /**
     * The synchronous boolean arrives as Boolean in the callback.
     */
    void deleteDmServerFile(String ip, String type, String objectName, long fileCount, AsyncCallback<Boolean> asyncCallback);

    void existDmServerFile(String ip, String type, String objectName, long fileCount, AsyncCallback<Boolean> asyncCallback);

    /**
     * The two checkDmServers overloads differ in their first parameter's type, List here and
     * String below. Their callback types differ too: Void here, and a list of strings below.
     */
    void checkDmServers(List<String> ips, List<Integer> ports, List<Boolean> users, List<String> pwds, List<String> errorMsgs, AsyncCallback<Void> asyncCallback);

    void checkDmServers(String utilityIp, List<String> serverNames, List<Boolean> users, List<Long> seedDatas, List<String> errorMsgs, AsyncCallback<List<String>> asyncCallback);

    /**
     * The synchronous version declares throws Exception. Here no throws clause appears, and any
     * failure reaches the callback's onFailure instead.
     */
    void checkOnlineRafts(List<DeployRaft> deployRafts, AsyncCallback<Void> asyncCallback);

    void checkRemoteRafts(List<DeployRaft> deployRafts, AsyncCallback<Void> asyncCallback);

    void checkUploadRafts(String utilityIp, List<DeployRaft> deployRafts, AsyncCallback<List<String>> asyncCallback);

    void executeTasks(Deploy deploy, AsyncCallback<Void> asyncCallback);

    /**
     * The boolean returned by the synchronous cancel reaches onSuccess as a Boolean.
     */
    void cancel(String deployId, String executeId, AsyncCallback<Boolean> asyncCallback);

    /**
     * The third argument is passed to the synchronous rollback's force parameter. Pairing works by
     * position, not by parameter name.
     */
    void rollback(String deployId, String executeId, boolean rollbackSuccessExecute, AsyncCallback<Void> asyncCallback);

    void retry(String deployId, String executeId, AsyncCallback<Void> asyncCallback);

    /**
     * The four flags keep the same order as in the synchronous clearDeploy. Swapping any two would
     * delete a different kind of run data.
     */
    void clearDeploy(String deployId, boolean deleteExecuteTasks, boolean deleteExecuteFiles, boolean deleteExecuteLogs, boolean deleteExecuteConfigs, AsyncCallback<Void> asyncCallback);

    void isSercurityKey(String deployIp, String filePath, AsyncCallback<Boolean> asyncCallback);

    void existSslKeyStoreFile(String deployIp, String path, AsyncCallback<Boolean> asyncCallback);

    void exportMetadataToTxt(String filePath, BaseDeployMetaData deployMetaData, AsyncCallback<Void> asyncCallback);

    void getMetadataText(BaseDeployMetaData deployMetaData, AsyncCallback<List<String>> asyncCallback);

    void saveConfig(Deploy deploy, AsyncCallback<Void> asyncCallback);

    void fillDeploy(Deploy deploy, AsyncCallback<Deploy> asyncCallback);

    /**
     * The callback is the only argument, because the synchronous call takes none.
     */
    void generateExecuteId(AsyncCallback<String> asyncCallback);

    /**
     * The callback receives the nested map type exactly as declared in IDeployService.
     */
    void getRaftTsMap(String filePath, AsyncCallback<Map<String, List<String>>> asyncCallback);

    void getDatabases(long startTime, long endTime, List<DatabaseFilter> filters, int type, AsyncCallback<List<Database>> asyncCallback);

    void getIniFiles(List<String> databaseIds, AsyncCallback<Map<String, List<DatabaseIniFiles.IniFile>>> asyncCallback);

    void getMainframes(long startTime, long endTime, List<MainframeFilter> filters, int type, AsyncCallback<List<Mainframe>> asyncCallback);

    /**
     * Only the callback's position matters for pairing, so its differing parameter name has no
     * effect.
     */
    void getGroupById(String groupId, AsyncCallback<Group> groupAsyncCallback);

    /**
     * Matches modifyDbAutoRestart, with Void standing in for the synchronous void result.
     */
    void modifyDbAutoRestart(List<StartStopEp> startStopEps, boolean hubEnable, boolean startNow, AsyncCallback<Void> asyncCallback);
}
