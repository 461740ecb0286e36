/*
 * Declares the synchronous GWT RPC contract for node-side operations. It covers browsing, creating
 * and deleting files; checking deploy parameters, ports and shared memory ids; reading and editing
 * ini files; starting, stopping and querying databases; and creating and driving tasks. Every
 * method is tagged with module BASE and session NONE. Several methods are deprecated next to V2
 * forms that use the agent plugin's model types.
 */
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
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Clients post to this path relative to the module base. The matching async interface must list
 * each method below with an extra AsyncCallback.
 */
@RemoteServiceRelativePath("dmagent_client_service")
public interface IDMAgentServiceClientService extends IRemoteService {

    /**
     * The three browsing calls take the same id first. getDirectories and getFiles return a map
     * from a RemoteFile to a RemoteFile array, so RemoteFile must serialize both as a key and
     * inside arrays.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    RemoteFile[] getRootFiles(String id) throws Exception;
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    Map<RemoteFile, RemoteFile[]> getDirectories(String id, String path) throws Exception;
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    Map<RemoteFile, RemoteFile[]> getFiles(String id, String path) throws Exception;
    
    /**
     * Tagged SET, unlike the lookups above, and the target is passed as a RemoteFile rather than a
     * path string.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.NONE)
    boolean deleteFile(String id, RemoteFile remoteFile) throws Exception;
    
    /**
     * One of three methods here with a display name and auditParameter = true, so its arguments
     * are marked for auditing. The folder is given as a parent directory plus a name rather than
     * as one path.
     */
    @ServiceAnnotation(module = DemModule.BASE, 
    		operation = ServiceAnnotation.Operation.GET, 
    		name = "新建目录", 
    		auditParameter = true, 
    		session = ServiceAnnotation.Session.NONE)
    boolean createNewFolder(String id, String parentDir, String folderName) throws Exception;
    
    /**
     * canWrite, isEmptyDir and isDirExists each take the node id and a full path and answer with a
     * boolean.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean canWrite(String id, String fullPath) throws Exception;
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean isEmptyDir(String id, String fullPath) throws Exception;
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean isDirExists(String id, String fullFilePath) throws Exception;
    
    /**
     * Java tells this overload from the one above by its single List<String[]> argument. It
     * returns an int instead of a boolean and declares no exceptions.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    int isDirExists(List<String[]> hostpathPairList);
    
    /**
     * Returns nothing, so the outcome of the port check reaches the caller only as success or
     * failure of the callback.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    void checkDeployEpPorts(List<DeployEp> deployEps, boolean cluster, boolean genFilePath, boolean alterNode);
    
    /**
     * Deprecated. checkDeployEpParamForRemoteV2 takes the same list but of the agent plugin's
     * DeployMainframe, replaces the int portJump with two booleans, and returns List<String[]>.
     */
    @Deprecated
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<DeployMainframe> checkDeployEpParamForRemote(List<DeployMainframe> deployMainframeList, boolean linux, int portJump, boolean is1SqlAudit) throws Exception;

    /**
     * The agent plugin's DeployMainframe is written fully qualified because the simple name is
     * already imported from the client deploy model.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<String[]> checkDeployEpParamForRemoteV2(List<com.norrolix.agent.plugin.deploy.model.DeployMainframe> deployMainframeList, boolean linux, boolean isCluster, boolean httpServerIsPortUsed, boolean is1SqlAudit) throws Exception;

    /**
     * Deprecated map form of the check above, keyed by String with a mainframe list per key. The
     * V2 map form returns one List<String[]> rather than a map.
     */
    @Deprecated
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    Map<String, List<DeployMainframe>> checkDeployEpParamsForRemote(Map<String, List<DeployMainframe>> deployMainframeListMap, boolean linux, int portJump, boolean is1SqlAudit) throws Exception;

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<String[]> checkDeployEpParamsForRemoteV2(Map<String, List<com.norrolix.agent.plugin.deploy.model.DeployMainframe>> deployMainframeListMap, boolean linux, boolean isCluster, boolean httpServerIsPortUsed, boolean is1SqlAudit) throws Exception;
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<OsServiceParams> getDmServiceList(String id, String role, boolean initialCase, String fileSeparator) throws Exception;

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean isWindows(String id) throws Exception;
    
    /**
     * Deprecated. checkDeployDscEpParamForRemoteV2 keeps the linux, fromBackup and filePath
     * arguments, but takes the agent plugin's DeployMainframe and returns List<String[]>.
     */
    @Deprecated
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<DeployMainframe> checkDeployRacEpParamForRemote(List<DeployMainframe> deployMainframeList, boolean linux, boolean fromBackup, String filePath) throws Exception;

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<String[]> checkDeployDscEpParamForRemoteV2(List<com.norrolix.agent.plugin.deploy.model.DeployMainframe> deployMainframeList, boolean linux, boolean fromBackup, String filePath) throws Exception;
    
    /**
     * Addressed by hostname rather than the id that getFiles uses, and unlike getFiles it declares
     * no exceptions.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    Map<RemoteFile, RemoteFile[]> getRawFiles(String hostname, String dir);
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean existRawFile(String hostname, String path) throws Exception;
    
    /**
     * Overloaded by the deprecated map form below. The separate existRawFilesV2 keys its map by
     * DeployDscMetaData instead of DeployRacMetaData.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean existRawFiles(String userId, List<String> fileNames) throws Exception;
    
    /**
     * Takes and returns the same Map<String, Set<String>> shape, so the result can be read key by
     * key like the input.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    Map<String, Set<String>> filterExistRawFiles(Map<String, Set<String>> fileNamesMap) throws Exception;
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<Boolean> getEl7s(List<String> nodesUserIds);
    
    /**
     * Takes a Database array plus the fromPortal flag, which the stop, start and isRunning calls
     * below also take.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.NONE)
    boolean startGroup(Database[] groupName, boolean fromPortal);
    
    /**
     * Deprecated, yet still one of the three audited methods, so its arguments stay marked for
     * auditing while it remains declared.
     */
    @Deprecated
    @ServiceAnnotation(module = DemModule.BASE, 
	        operation = ServiceAnnotation.Operation.GET, 
	        name = "停止集群", 
	        auditParameter = true, 
	        session = ServiceAnnotation.Session.NONE)
    boolean stopGroup(Database[] groupName, boolean fromPortal);
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    String getDbNameFromDmini(String pid, String dm)throws Exception;
    
    /**
     * Takes a server, a user name and a password as three Strings and answers with a boolean.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean checkDeployMainframe(String server, String userName, String userPwd) throws Exception;
    
    /**
     * Returns a List<String> for a List<String>; the signature does not tie the result's size or
     * order to the input.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<String> checkUsers(List<String> users);

    /**
     * Deprecated. checkShmidsV2 takes DeployDscMetaData in place of DeployRacMetaData and keeps
     * the newCluster flag.
     */
    @Deprecated
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean checkShmids(DeployRacMetaData[] metaData, boolean newCluster) throws Exception;

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean checkShmidsV2(DeployDscMetaData[] metaData, boolean newCluster) throws Exception;
    
    /**
     * Takes three lists: node user ids, target ini paths and parameter entries as String arrays.
     * Nothing in the signature ties their lengths together, and it is audited under a display name
     * like createNewFolder.
     */
    @ServiceAnnotation(module = DemModule.BASE,
            operation = ServiceAnnotation.Operation.GET,
            name = "修改DM.INI",
            auditParameter = true,
            session = ServiceAnnotation.Session.NONE)
    void modifyInis(List<String> nodesUserIds, List<String> dmIniTargetPaths, List<String[]> dmIniParamsInfos) throws  Exception;
    
    /**
     * Returns List<String[]>, the same shape as the parameter entries that modifyInis accepts, for
     * one node and path.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<String[]> getIni(String nodeUserId, String dmIniPath) throws  Exception;

    @Deprecated
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean existRawFiles(Map<DeployRacMetaData, List<String>> fileNames) throws Exception;

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean existRawFilesV2(Map<DeployDscMetaData, List<String>> fileNames) throws Exception;

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<Mainframe> getCanDeployMainframe(List<Mainframe> mainframeList);
    
    /**
     * startDatabase and stopDatabase are tagged SET and return nothing, so completion shows only
     * through the callback; isRunning below reports state.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.NONE)
    void startDatabase(Database database, boolean fromPortal);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.NONE)
    void stopDatabase(Database database, boolean fromPortal);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    boolean isRunning(Database database, boolean fromPortal) throws Exception;
    
    /**
     * Overload of isRunning for many databases, returning a List<Boolean> in place of a single
     * boolean.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<Boolean> isRunning(List<Database> dbs, boolean fromPortal) throws Exception;

    /**
     * createFile, getRemoteFileContent and setRemoteFileContent carry the whole file content as
     * one String inside the RPC payload.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.NONE)
    void createFile(String id, String path, String content) throws Exception;
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    String getRemoteFileContent(String nodeUserId, String filePath) throws Exception;

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.NONE)
    boolean setRemoteFileContent(String nodeUserId, String filePath, String content) throws Exception;
    
    /**
     * The caller supplies the isLinux flag and a remote home path alongside the process name, and
     * results come back as ProcessData entries.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<ProcessData> getProcessDatas(String nodeUserId, String processName, boolean isLinux, String migrationProcessRemoteHomePath) throws Exception;
    
    /**
     * Takes portJump as an int, as the deprecated deploy checks do, while
     * checkMonitorParamsForRemote takes it as a boolean.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<String> getDmServiceNameList(String id, String pattern, int portJump) throws Exception;

    /**
     * Builds tasks from a node id, a Database list and two flags. execute, cancel and retry each
     * take only a String taskId and return nothing, so their outcome shows through the callback
     * alone.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.NONE)
    BaseShowableTask[] createTasks(String id, List<Database> dbs, boolean isLinux, boolean useRoot);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    void execute(String taskId);
     
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.NONE)
    void cancel(String taskId);
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    void retry(String taskId);
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    int getPid(String pro, String processKeyName, String processKeyName2, String db, boolean isStop) throws Exception;
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    String getWarningInfoBeforeDeploy(List<String> mainframeList) throws Exception;
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    void upgradeAgent(String remoteParentDir) throws Exception;

    /**
     * testConnect returns nothing and reports only by completing or throwing, while testProcess
     * and isPortUsed answer with an int.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    void testConnect(String dbname, String nodename, int port, String username1, String pw, String pro) throws Exception;
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    int testProcess(String dbname, String pw) throws Exception;
    
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    int isPortUsed(String pw, int[] ports);

    /**
     * Takes the same agent plugin DeployMainframe list as the V2 deploy checks and also returns
     * List<String[]>, but with a boolean portJump.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.NONE)
    List<String[]> checkMonitorParamsForRemote(List<com.norrolix.agent.plugin.deploy.model.DeployMainframe> deployMainframeList, boolean linux, boolean portJump, boolean is1SqlAudit) throws Exception;
}
