/*
 * Declares the GWT RPC contract for a deployment tool, reached at the relative path "tool_deploy".
 * The calls create, change, delete and list Deploy records and start and control their runs
 * (execute, cancel, rollback, retry, clear). Other calls read back tasks, messages and server logs
 * for a run named by a deployId and executeId pair. The rest check DM servers and raft lists,
 * handle files on deploy hosts, and look up databases, mainframes, groups and ini files. Every
 * method carries a ServiceAnnotation that tags it with the DEPLOY and RESOURCE modules, a GET or
 * SET operation, and a session kind of DEM_SESSION or NONE.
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
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 部署服务
 */
@RemoteServiceRelativePath("tool_deploy")
public interface IDeployService extends IRemoteService {

    // ===========================部署部分===============================
    // 创建部署
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    Deploy createDeploy(Deploy deploy);

    // 部署修改
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void modifyDeploy(Deploy oldDeploy, Deploy deploy);

    // 部署删除
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteDeploy(Deploy deploy);
    // 部署批量删除
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteDeploys(List<Deploy> deploys);
    // 部署获取
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Collection<Deploy> getDeploys(List<DeployFilter> deployFilters);

    /**
     * Stores a ClusterType against the given deploy. It carries the same SET and DEM_SESSION
     * tagging as createDeploy and modifyDeploy.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void saveClusterType(Deploy deploy, ClusterType clusterType);

    /**
     * Reads one run's message event, found by the deployId and executeId pair that the other
     * run-level calls also take.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    DeployExecutorMessageEvent getExecuteMessage(String deployId, String executeId);

    /**
     * Lists the tasks of one run. The two long values bound a time window, and the filter list
     * narrows the result further.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<DeployShowableTask> getTasks(String deployId, String executeId, long startTime, long endTime, List<BaseShowableTaskFilter> filters);

    // 获取任务消息
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<String> getTaskMsgs(String deployId, String executeId, String taskId, long startTime);

    // 获取服务器日志
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<DmLogFile> getDmLog(String deployId, String executeId, String deployIp, long lastLineNum, byte logType);

    /**
     * Takes only a file path and returns the whole content as a single String. No deploy or host
     * id goes with it, so the path alone names the file.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    String getDeployConfigFileContent(String filePath);

    /**
     * Tagged Session.NONE, so unlike the record calls it is declared without a DEM session. The
     * host address or addresses come in one String, and the engines come back as a String array.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    String[] getEncryptEngines(String deployIps);

    /**
     * Takes the same four arguments as existDmServerFile below, so a caller can test for a file
     * with one set of values before deleting it. This call is tagged SET with no session, while
     * the existence check is tagged GET with a DEM session.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.NONE)
    boolean deleteDmServerFile(String ip, String type, String objectName, long fileCount);

    /**
     * Reports whether a server file matching ip, type, objectName and fileCount exists, returning
     * true or false.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    boolean existDmServerFile(String ip, String type, String objectName, long fileCount);

    /**
     * Takes lists of addresses, ports, user flags and passwords, plus a list named errorMsgs, and
     * returns nothing. The first parameter types (List here, String in the overload below) are
     * what set the two checkDmServers overloads apart.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    void checkDmServers(List<String> ips, List<Integer> ports, List<Boolean> users, List<String> pwds, List<String> errorMsgs);

    /**
     * Unlike the overload above, this one goes through a single utilityIp, takes server names and
     * seed values in place of ports and passwords, and returns a list of strings.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<String> checkDmServers(String utilityIp, List<String> serverNames, List<Boolean> users, List<Long> seedDatas, List<String> errorMsgs);

    /**
     * The only method here that declares a checked exception. Of the three raft checks, this one
     * and checkRemoteRafts return nothing.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    void checkOnlineRafts(List<DeployRaft> deployRafts) throws Exception;

    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    void checkRemoteRafts(List<DeployRaft> deployRafts);

    /**
     * Like checkDmServers with a utilityIp, this raft check routes through a utility host and
     * returns a list of strings.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<String> checkUploadRafts(String utilityIp, List<DeployRaft> deployRafts);

    /**
     * Takes the whole Deploy rather than ids. The calls below then act on a run through its
     * deployId and executeId.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void executeTasks(Deploy deploy);

    /**
     * Returns a boolean result for the cancel request on the run named by deployId and executeId.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    boolean cancel(String deployId, String executeId);

    /**
     * The force flag is passed through as given. The async variant carries it in the same third
     * position.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void rollback(String deployId, String executeId, boolean force);

    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void retry(String deployId, String executeId);

    /**
     * Each of the four boolean flags selects one kind of stored run data (tasks, files, logs,
     * configs) to delete for the deploy. They can be combined freely.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.NONE)
    void clearDeploy(String deployId, boolean deleteExecuteTasks, boolean deleteExecuteFiles, boolean deleteExecuteLogs, boolean deleteExecuteConfigs);

    /**
     * Checks a file at filePath on the host at deployIp and returns a boolean. Like
     * existSslKeyStoreFile, it needs no session.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean isSercurityKey(String deployIp, String filePath);

    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean existSslKeyStoreFile(String deployIp, String path);

    /**
     * Writes the metadata to filePath and returns nothing. getMetadataText takes the same metadata
     * and returns it as a list of strings instead.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    void exportMetadataToTxt(String filePath, BaseDeployMetaData deployMetaData);

    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<String> getMetadataText(BaseDeployMetaData deployMetaData);

    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void saveConfig(Deploy deploy);

    /**
     * Takes a Deploy and returns a Deploy. Callers use the returned object as the result.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Deploy fillDeploy(Deploy deploy);

    /**
     * Takes no arguments and needs no session, returning a new execute id as a String.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    String generateExecuteId();

    /**
     * Reads the file at filePath into a map from String keys to lists of strings.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    Map<String, List<String>> getRaftTsMap(String filePath);

    /**
     * Shares its shape with getMainframes: a start and end time, a filter list, and an int type
     * selector.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Database> getDatabases(long startTime, long endTime, List<DatabaseFilter> filters, int type);

    /**
     * Takes a list of database ids and returns ini file lists under String keys.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Map<String, List<DatabaseIniFiles.IniFile>> getIniFiles(List<String> databaseIds);

    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Mainframe> getMainframes(long startTime, long endTime, List<MainframeFilter> filters, int type);
    // 根据分组ID获取分组
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Group getGroupById(String groupId);

    /**
     * Applies one pair of flags, hubEnable and startNow, to every StartStopEp in the list.
     */
    @ServiceAnnotation(module = {DemModule.DEPLOY, DemModule.RESOURCE}, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DEM_SESSION)
    void modifyDbAutoRestart(List<StartStopEp> startStopEps, boolean hubEnable, boolean startNow);
}
