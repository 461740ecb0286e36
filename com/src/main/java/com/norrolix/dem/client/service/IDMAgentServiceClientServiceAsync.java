package com.norrolix.dem.client.service;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.task.BaseShowableTask;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IDMAgentServiceClientServiceAsync extends IRemoteServiceAsync {

    void getRootFiles(String id, AsyncCallback<RemoteFile[]> callback);

    void getDirectories(String id, String path, AsyncCallback<Map<RemoteFile, RemoteFile[]>> callback);

    void getFiles(String id, String path, AsyncCallback<Map<RemoteFile, RemoteFile[]>> callback);

    void deleteFile(String id, RemoteFile remoteFile, AsyncCallback<Boolean> callback);

    void createNewFolder(String id, String parentDir, String folderName, AsyncCallback<Boolean> callback);

    void canWrite(String id, String fullPath, AsyncCallback<Boolean> callback);

    void isEmptyDir(String id, String fullPath, AsyncCallback<Boolean> callback);

    void isDirExists(String id, String fullFilePath, AsyncCallback<Boolean> callback);

    void isDirExists(List<String[]> hostpathPairList, AsyncCallback<Integer> callback);

    void checkDeployEpPorts(List<DeployEp> deployEps, boolean cluster, boolean genFilePath, boolean alterNode, AsyncCallback<Void> callback);

    void checkDeployEpParamForRemote(List<DeployMainframe> deployMainframeList, boolean linux, int portJump, boolean is1SqlAudit, AsyncCallback<List<DeployMainframe>> callback);

    void checkDeployEpParamForRemoteV2(List<com.norrolix.agent.plugin.deploy.model.DeployMainframe> deployMainframeList, boolean linux, boolean isCluster, boolean httpServerIsPortUsed, boolean is1SqlAudit, AsyncCallback<List<String[]>> callback);

    void checkDeployEpParamsForRemote(Map<String, List<DeployMainframe>> deployMainframeListMap, boolean linux, int portJump, boolean is1SqlAudit, AsyncCallback<Map<String, List<DeployMainframe>>> callback);

    void checkDeployEpParamsForRemoteV2(Map<String, List<com.norrolix.agent.plugin.deploy.model.DeployMainframe>> deployMainframeListMap, boolean linux, boolean isCluster, boolean httpServerIsPortUsed, boolean is1SqlAudit, AsyncCallback<List<String[]>> callback);

    void getDmServiceList(String id, String role, boolean initialCase, String fileSeparator, AsyncCallback<List<OsServiceParams>> callback);

    void isWindows(String id, AsyncCallback<Boolean> callback);

    void checkDeployRacEpParamForRemote(List<DeployMainframe> deployMainframeList, boolean linux, boolean fromBackup, String filePath, AsyncCallback<List<DeployMainframe>> callback);

    void checkDeployDscEpParamForRemoteV2(List<com.norrolix.agent.plugin.deploy.model.DeployMainframe> deployMainframeList, boolean linux, boolean fromBackup, String filePath, AsyncCallback<List<String[]>> callback);

    void getRawFiles(String hostname, String dir, AsyncCallback<Map<RemoteFile, RemoteFile[]>> callback);

    void existRawFile(String hostname, String path, AsyncCallback<Boolean> callback);

    void existRawFiles(String userId, List<String> fileNames, AsyncCallback<Boolean> callback);

    void filterExistRawFiles(Map<String, Set<String>> fileNamesMap, AsyncCallback<Map<String, Set<String>>> callback);

    void getEl7s(List<String> nodesUserIds, AsyncCallback<List<Boolean>> callback);

    void startGroup(Database[] groupName, boolean fromPortal, AsyncCallback<Boolean> callback);

    void stopGroup(Database[] groupName, boolean fromPortal, AsyncCallback<Boolean> callback);

    void getDbNameFromDmini(String pid, String dm, AsyncCallback<String> callback);

    void checkDeployMainframe(String server, String userName, String userPwd, AsyncCallback<Boolean> callback);

    void checkUsers(List<String> users, AsyncCallback<List<String>> callback);

    void checkShmids(DeployRacMetaData[] metaData, boolean newCluster, AsyncCallback<Boolean> callback);

    void checkShmidsV2(DeployDscMetaData[] metaData, boolean newCluster, AsyncCallback<Boolean> callback);

    void modifyInis(List<String> nodesUserIds, List<String> dmIniTargetPaths, List<String[]> dmIniParamsInfos, AsyncCallback<Void> callback);

    void getIni(String nodeUserId, String dmIniPath, AsyncCallback<List<String[]>> callback);

    void existRawFiles(Map<DeployRacMetaData, List<String>> fileNames, AsyncCallback<Boolean> callback);

    void existRawFilesV2(Map<DeployDscMetaData, List<String>> fileNames, AsyncCallback<Boolean> callback);

    void getCanDeployMainframe(List<Mainframe> mainframeList, AsyncCallback<List<Mainframe>> callback);

    void startDatabase(Database database, boolean fromPortal, AsyncCallback<Void> callback);

    void stopDatabase(Database database, boolean fromPortal, AsyncCallback<Void> callback);

    void isRunning(Database database, boolean fromPortal, AsyncCallback<Boolean> callback);

    void isRunning(List<Database> dbs, boolean fromPortal, AsyncCallback<List<Boolean>> callback);

    void createFile(String id, String path, String content, AsyncCallback<Void> callback);

    void getRemoteFileContent(String nodeUserId, String filePath, AsyncCallback<String> callback);

    void setRemoteFileContent(String nodeUserId, String filePath, String content, AsyncCallback<Boolean> callback);

    void getProcessDatas(String nodeUserId, String processName, boolean isLinux, String migrationProcessRemoteHomePath, AsyncCallback<List<ProcessData>> callback);

    void getDmServiceNameList(String id, String pattern, int portJump, AsyncCallback<List<String>> callback);

    void createTasks(String id, List<Database> dbs, boolean isLinux, boolean useRoot, AsyncCallback<BaseShowableTask[]> callback);

    void execute(String taskId, AsyncCallback<Void> callback);

    void cancel(String taskId, AsyncCallback<Void> callback);

    void retry(String taskId, AsyncCallback<Void> callback);

    void getPid(String pro, String processKeyName, String processKeyName2, String db, boolean isStop, AsyncCallback<Integer> callback);

    void getWarningInfoBeforeDeploy(List<String> mainframeList, AsyncCallback<String> callback);

    void upgradeAgent(String remoteParentDir, AsyncCallback<Void> callback);

    void testConnect(String dbname, String nodename, int port, String username1, String pw, String pro, AsyncCallback<Void> callback);

    void testProcess(String dbname, String pw, AsyncCallback<Integer> callback);

    void isPortUsed(String pw, int[] ports, AsyncCallback<Integer> callback);

    void checkMonitorParamsForRemote(List<com.norrolix.agent.plugin.deploy.model.DeployMainframe> deployMainframeList, boolean linux, boolean portJump, boolean is1SqlAudit, AsyncCallback<List<String[]>> callback);
}
