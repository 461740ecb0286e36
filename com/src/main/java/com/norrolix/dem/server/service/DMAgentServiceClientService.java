/*
 * Bridges the server to DM agents: file, directory, process, service, ini, raw-device and port
 * queries go to the static DMAgentServiceClient, with validation and message text added here.
 * Pre-deploy checks walk mainframes and their instances, throw a ShowableException at the first
 * permission, system-path, port, shared-disk or shared-memory problem, and collect non-empty
 * deploy directories for the caller to confirm. Start and stop runs assign start or stop numbers,
 * sort, and build staged tasks whose dependencies follow those numbers. createTasks stores those
 * tasks under an id, and execute or retry then runs them through a fresh TaskExecutor that cancel
 * can reach, posting progress events under that id.
 */
package com.norrolix.dem.server.service;

import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.task.BaseShowableTask;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.ITaskExecutorListener;
import com.norrolix.common.task.ITaskListener;
import com.norrolix.common.task.TaskEvent;
import com.norrolix.common.task.TaskExecutor;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.model.Dummy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniEp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniGrp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.client.model.task.BaseTaskMessageEvent;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.task.BaseTask;
import com.norrolix.dem.shared.ShowableException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Many public methods only forward their arguments to the static DMAgentServiceClient and let its
 * exceptions reach the caller. Where a check fails, methods here raise ShowableException with
 * Chinese text built from host, path or instance names, so the text can be shown as it stands.
 */
public class DMAgentServiceClientService extends BaseService implements IDMAgentServiceClientService {

    /**
     * Static, so all instances of this service share it. execute and retry put the executor for an
     * id here before running and remove it after a normal return, and cancel looks it up here. A
     * second run for the same id replaces the earlier entry.
     */
    private static Map<String, TaskExecutor> executorMap = new HashMap<>();

    /**
     * Static map from the id given to createTasks to that run's tasks, keyed by the client-side
     * task id. This class adds entries in createTasks and reads them in execute and retry but does
     * not remove them, so the same id can be executed or retried again later.
     */
    private static Map<String, Map<String, ITask>> taskMap = new HashMap<>();

    IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

    /**
     * Remote file browsing: ip selects the agent host, and results and exceptions come back from
     * the agent client unchanged.
     */
    @Override
    public RemoteFile[] getRootFiles(String ip) throws Exception {
        return DMAgentServiceClient.getRootFiles(ip);
    }

    @Override
    public Map<RemoteFile, RemoteFile[]> getDirectories(String ip, String parentPath) throws Exception {
        return DMAgentServiceClient.getDirectories(ip, parentPath);
    }

    @Override
    public Map<RemoteFile, RemoteFile[]> getFiles(String ip, String parentPath) throws Exception {
        return DMAgentServiceClient.getFiles(ip, parentPath);
    }

    /**
     * The deletion result and any failure come straight from the agent, and nothing is checked
     * here first.
     */
    @Override
    public boolean deleteFile(String ip, RemoteFile file) throws Exception {
        return DMAgentServiceClient.deleteFile(ip, file);
    }

    /**
     * Assigns start numbers so that lower numbers start first. MONITOR (0) starts first, then
     * WATCHER, DDFS_DB, DSS, DCS, DRS, CSS, ASM, MP, BP, SP, DB, and CSSM (1400) last. Types not
     * listed keep whatever start number they already carried.
     */
    private void sortStartNum(List<Database> databases) {
        // The type drives a String switch, so a database with a null type throws
        // NullPointerException here before any sorting happens. Types outside the cases keep their
        // current start number, and that number still takes part in the sort.
        for (Database database : databases) {
            switch (database.getType()) {
            case "DB":
                database.setStartNum(1300);
                break;
            case "SP":
                database.setStartNum(1200);
                break;
            case "BP":
                database.setStartNum(1100);
                // A BP with a raft self id above zero gets 1101. It therefore forms its own stage
                // after the other BPs and depends on them in setDepend.
                if (database.getDbInfo().getDpcInfo() != null && database.getDbInfo().getDpcInfo().getRaftSelfId() > 0) {
                    database.setStartNum(1101);
                }
                break;
            case "MP":
                database.setStartNum(1000);
                break;
            case "ASM":
                database.setStartNum(900);
                break;
            case "CSS":
                database.setStartNum(800);
                break;
            case "DRS":
                // DRS order depends on mode: NORMAL, DRAS, unknown or missing mode start at 500,
                // then PRIMARY at 600, then STANDBY at 700. A primary therefore starts before its
                // standby.
                if (database.getDbInfo() != null && StringUtil.isNotEmpty(database.getDbInfo().getMode())) {
                    switch (database.getDbInfo().getMode()) {
                    case "NORMAL":
                        database.setStartNum(500);
                        break;
                    case "DRAS":
                        database.setStartNum(500);
                        break;
                    case "PRIMARY":
                        database.setStartNum(600);
                        break;
                    case "STANDBY":
                        database.setStartNum(700);
                        break;
                    default:
                        database.setStartNum(500);
                        break;
                    }
                } else {
                    database.setStartNum(500);
                }
                break;
            case "DSS":
                database.setStartNum(300);
                break;
            case "DCS":
                database.setStartNum(400);
                break;
            case "DDFS_DB":
                database.setStartNum(200);
                break;
            case "WATCHER":
                database.setStartNum(100);
                break;
            case "MONITOR":
                database.setStartNum(0);
                break;
            case "CSSM":
                database.setStartNum(1400);
                break;
            default:
                break;
            }
        }
        // List.sort is stable, so entries with equal numbers keep their input order. The
        // subtraction cannot overflow because all numbers lie between 0 and 1400.
        databases.sort(new Comparator<Database>() {
            @Override
            public int compare(Database o1, Database o2) {
                return o1.getStartNum() - o2.getStartNum();
            }
        });
    }

    /**
     * 启动数据库组(集群)
     */
    @Override
    @Deprecated
    public boolean startGroup(Database[] databases, boolean byService) {
        // TODO 批量启动数据库
        return true;
    }


    /**
     * Starts one database synchronously, outside the task executor. byService picks between the
     * named OS service and a process launched from the start parameter, and the failure text names
     * the service or the ini path to match. The agent's message is appended, but the exception
     * itself is not attached as a cause.
     */
    @Override
    public void startDatabase(Database database, boolean byService) {
        if (database.supportAutoRestart()) {
            startOrStopExecutableWatcher(database, false);
        }
        if (byService) {
            try {
                DMAgentServiceClient.startServiceWithCheck(database.getOuterIp(), database.getServiceName(), true);
            } catch (Exception e) {
                // The \r\n in the message puts the service name on its own line after the ip.
                throw new ShowableException("启动" + database.getFullName() + "(" + database.getOuterIp() + ":\r\n" + database.getServiceName() + ")失败:"
                        + e.getMessage());
            }
        } else {
            try {
                DMAgentServiceClient.startProcessWithCheck(database.getOuterIp(), database.getStartParam(), true);
            } catch (Exception e) {
                throw new ShowableException("启动" + database.getFullName() + "(" + database.getOuterIp() + ":\r\n" + database.getIniPath() + ")失败:"
                        + e.getMessage());
            }
        }
    }

    /**
     * Assigns stop numbers so that lower numbers stop first. This is roughly the reverse of start
     * order: MONITOR (0), then WATCHER, CSS, DB, SP, BP, MP, ASM, CSSM, DDFS_DB, DSS, DCS, and DRS
     * last. Types not listed keep their previous stop number.
     */
    private void sortStopNum(List<Database> databases) {
        // As in sortStartNum, a null type throws NullPointerException at this switch, and unlisted
        // types keep their existing stop number.
        for (Database database : databases) {
            switch (database.getType()) {
            case "DB":
                // A standby DB (4) stops before the other DBs (5).
                if (database.getDbInfo() != null && "STANDBY".equals(database.getDbInfo().getMode())) {
                    database.setStopNum(4);
                } else {
                    database.setStopNum(5);
                }
                break;
            case "SP":
                database.setStopNum(6);
                break;
            case "BP":
                database.setStopNum(7);
                break;
            case "MP":
                database.setStopNum(8);
                break;
            case "ASM":
                database.setStopNum(9);
                break;
            case "CSS":
                database.setStopNum(3);
                break;
            case "DRS":
                // As in sortStartNum, an empty or missing mode skips the switch and takes the
                // default stop number.
                if (database.getDbInfo() != null && StringUtil.isNotEmpty(database.getDbInfo().getMode())) {
                    switch (database.getDbInfo().getMode()) {
                    case "NORMAL":
                        database.setStopNum(14);
                        break;
                    case "DRAS":
                        database.setStopNum(14);
                        break;
                    case "PRIMARY":
                        // DRS stops NORMAL/DRAS/other first (14), then STANDBY (15), and PRIMARY
                        // last (16).
                        database.setStopNum(16);
                        break;
                    case "STANDBY":
                        database.setStopNum(15);
                        break;
                    default:
                        database.setStopNum(14);
                        break;
                    }
                } else {
                    database.setStopNum(14);
                }
                break;
            case "DSS":
                database.setStopNum(12);
                break;
            case "DCS":
                database.setStopNum(13);
                break;
            case "DDFS_DB":
                database.setStopNum(11);
                break;
            case "WATCHER":
                // A standby WATCHER (1) stops before the other watchers (2).
                if (database.getDbInfo() != null && "STANDBY".equals(database.getDbInfo().getMode())) {
                    database.setStopNum(1);
                } else {
                    database.setStopNum(2);
                }
                break;
            case "MONITOR":
                database.setStopNum(0);
                break;
            case "CSSM":
                database.setStopNum(10);
                break;
            default:
                break;
            }
        }
        // Same stable ordering as at start. Stop numbers range from 0 to 16.
        databases.sort(new Comparator<Database>() {
            @Override
            public int compare(Database o1, Database o2) {
                return o1.getStopNum() - o2.getStopNum();
            }
        });
    }

    /**
     * 关闭数据库组(集群)
     */
    @Override
    @Deprecated
    public boolean stopGroup(Database[] databases, boolean byService) {
        // Sorting works on a copy, so the caller's array order is left unchanged.
        List<Database> sortedDatabases = new ArrayList<>(Arrays.asList(databases));
        sortStopNum(sortedDatabases);
        // Stops run one at a time in sorted order. The first exception from stopDatabase ends the
        // loop, so later entries are not stopped. The method returns true whenever the loop
        // completes.
        for (Database database : sortedDatabases) {
            stopDatabase(database, byService);
        }
        return true;
    }

    /**
     * Stops one database synchronously. Besides the ip and the service name or start parameter,
     * the Database object itself goes to the agent client, and the process path also passes the
     * type.
     */
    @Override
    public void stopDatabase(Database database, boolean byService) {
        // The watcher hook runs before the database is stopped. The hook has an empty body.
        if (database.supportAutoRestart()) {
            startOrStopExecutableWatcher(database, true);
        }
        if (byService) {
            try {
                DMAgentServiceClient.stopService(database.getOuterIp(), database.getServiceName(), database);
            } catch (Exception e) {
                // Stop failures of MONITOR and CSSM are swallowed, so stopping a group continues
                // past them. Any other type aborts with a ShowableException.
                if (!"MONITOR".equals(database.getType()) && !"CSSM".equals(database.getType())) {
                    throw new ShowableException(
                            "停止" + database.getFullName() + "(" + database.getOuterIp() + ":" + database.getServiceName() + ")失败:" + e.getMessage());
                }
            }
        } else {
            try {
                DMAgentServiceClient.stopProcess(database.getOuterIp(), database.getStartParam(), database.getType(), database);
            } catch (Exception e) {
                if (!"MONITOR".equals(database.getType()) && !"CSSM".equals(database.getType())) {
                    throw new ShowableException(
                            "停止" + database.getFullName() + "(" + database.getOuterIp() + ":" + database.getStartParam() + ")失败:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Called with stop false before a start and stop true before a stop, from startDatabase,
     * stopDatabase and the task's doService, for databases that support auto restart.
     */
    private void startOrStopExecutableWatcher(Database model, boolean stop) {
    }

    @Override
    public boolean createNewFolder(String ip, String parentPath, String newFolderName) throws Exception {
        return DMAgentServiceClient.createNewFolder(ip, parentPath, newFolderName);
    }

    @Override
    public boolean canWrite(String ip, String path) throws Exception {
        return DMAgentServiceClient.canWrite(ip, path);
    }

    /**
     * Emptiness is decided by the agent. The batch deploy checks below make the same agent call to
     * find deploy directories that already hold files.
     */
    @Override
    public boolean isEmptyDir(String ip, String path) throws Exception {
        return DMAgentServiceClient.isEmptyDir(ip, path);
    }

    /**
     * Each element is {ip, path}. The result is the index of the first element whose directory is
     * missing or whose check fails, and -1 when there is none. Example: [{h1, /a}, {h2, empty},
     * {h3, /b}] with /b missing gives 2, because the empty path at index 1 is skipped. An element
     * with fewer than two entries fails inside the try and so returns its own index.
     */
    @Override
    public int isDirExists(List<String[]> ipAndDirList) {
        for (int i = 0; i < ipAndDirList.size(); i++) {
            String[] ipAndPath = ipAndDirList.get(i);
            try {
                if (StringUtil.isNotEmpty(ipAndPath[1]) && !isDirExists(ipAndPath[0], ipAndPath[1])) {
                    return i;
                }
            } catch (Exception e) {
                // A failed remote call counts the same as a missing directory, so the returned
                // index does not tell the two apart.
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isDirExists(String ip, String filePath) throws Exception {
        return DMAgentServiceClient.isDirExists(ip, filePath);
    }

    @Override
    @Deprecated
    public Map<String, List<DeployMainframe>> checkDeployEpParamsForRemote(Map<String, List<DeployMainframe>> mainframeMap, boolean isPs, int deployType, boolean deployAsService) throws Exception {
        // Keys are rac names. A rac appears in the result only when at least one of its mainframes
        // has a non-empty deploy directory.
        Map<String, List<DeployMainframe>> notEmptyDeployMainframeMap = new HashMap<>();
        Iterator<String> racNameIt = mainframeMap.keySet().iterator();
        String racName = null;
        List<DeployMainframe> mainframeList = null;
        while (racNameIt.hasNext()) {
            racName = racNameIt.next();
            mainframeList = mainframeMap.get(racName);
            // A ShowableException from one rac's mainframes ends the whole scan, so racs after it
            // are not checked and no partial map is returned.
            List<DeployMainframe> notEmptyDeployMainframes = checkDeployEpParamForRemote(
                    mainframeList, isPs, deployType, deployAsService);
            if (notEmptyDeployMainframes.size() > 0) {
                notEmptyDeployMainframeMap.put(racName, notEmptyDeployMainframes);
            }
        }
        return notEmptyDeployMainframeMap;
    }

    @Override
    public List<String[]> checkDeployEpParamsForRemoteV2(
            Map<String, List<com.norrolix.agent.plugin.deploy.model.DeployMainframe>> mainframeMap, boolean isDb, boolean isPs, boolean isDw, boolean deployAsService)
            throws Exception {
        List<String[]> notEmptyDirs = new ArrayList<>();
        // Map keys are ignored. Pairs from the racs go into one list in values() iteration order.
        for (List<com.norrolix.agent.plugin.deploy.model.DeployMainframe> mainframeList : mainframeMap.values()) {
            // isDw is passed by value, so when the per-rac check clears it for a DSC instance with
            // sub-instances, the next rac still starts from the caller's value.
            List<String[]> notEmptyDir = checkDeployEpParamForRemoteV2(mainframeList, isDb, isPs, isDw, deployAsService);
            if (notEmptyDir.size() > 0) {
                notEmptyDirs.addAll(notEmptyDir);
            }
        }
        return notEmptyDirs;
    }

    @Override
    @Deprecated
    public List<DeployMainframe> checkDeployEpParamForRemote(List<DeployMainframe> mainframeList, boolean isPs, int deployType, boolean deployAsService) throws Exception {
        // Order of checks per mainframe: work directory writable, not a system or root path,
        // service creation allowed when requested, then ports. Any failure throws at once. A
        // non-empty deploy directory does not throw; the mainframe is returned so the caller can
        // decide.
        List<DeployMainframe> notEmptyDeployMainframes = new ArrayList<>();
        for (DeployMainframe tempMainframe : mainframeList) {
            String host = tempMainframe.getHost();
            String workDirPath = tempMainframe.getWorkDirPath();
            String deployDirPath = tempMainframe.getDeployPath();

            // Throwing discards the mainframes already gathered, so callers get a list only when
            // every mainframe passes all the checks.
            if (!DMAgentServiceClient.canWrite(host, workDirPath)) {
                throw new ShowableException(
                        tempMainframe.getHostDisplayName() + "工作目录(" + workDirPath + ")没有写入权限!");
            }
            if (!DMAgentServiceClient.checkDeployPathForExcludeSystemPath(host, workDirPath)) {
                throw new ShowableException("不建议使用根目录、系统目录或者其他用户目录("
                        + tempMainframe.getHostDisplayName() + " - " + workDirPath + ")部署集群!");
            }
            if (deployAsService && !DMAgentServiceClient.canCreateService(host)) {
                throw new ShowableException(tempMainframe.getHostDisplayName() + "没有创建服务权限!");
            }

            List<DeployEp> epList = tempMainframe.getEpList();
            for (DeployEp ep : epList) {
                // afterDw3 selects which port set getPorts returns. It is forced off for RAC
                // entries that carry sub-instances.
                boolean afterDw3 = deployType == 6 || deployType == 7;
                if (ep instanceof DeployRacEp && ((DeployRacEp) ep).getRacEps() != null) {
                    afterDw3 = false;
                }
                // Example: deployType 6 with a plain DeployEp asks for the afterDw3 port set. The
                // same type with a DeployRacEp that has sub-instances asks for the other set and
                // then drops the last two ports.
                int[] ports = ep.getPorts(isPs, afterDw3);
                String[] portParamNames = ep.getPortParamNames(isPs, afterDw3);
                // 有RAC子实例时不检查最后两个端口
                if (ep instanceof DeployRacEp && ((DeployRacEp) ep).getRacEps() != null) {
                    // Drops the last two entries of both arrays in step, so a port index still
                    // maps to its parameter name. This requires at least two ports.
                    ports = Arrays.copyOfRange(ports, 0, ports.length - 2);
                    portParamNames = Arrays.copyOfRange(portParamNames, 0, portParamNames.length - 2);
                }

                // isPortUsed gives the index of the first occupied port, and a negative value when
                // none is used. That index is used directly into portParamNames.
                int portIndex = DMAgentServiceClient.isPortUsed(host, ports);
                if (portIndex >= 0) {
                    String portName = portParamNames[portIndex];
                    // Example: an instance of type DB named EP01 reads 实例DB-EP01的, followed by the
                    // port's parameter name. An empty instance name drops both the dash and the
                    // name.
                    throw new ShowableException(
                            tempMainframe.getMainframe().getName() + "的实例" + ep.getEpTypeStr()
                                    + (StringUtil.isEmpty(ep.getInstName()) ? "" : "-" + ep.getInstName())
                                    + "的" + portName + "已经被占用!");
                }
            }

            // An empty deploy path is not checked and never counts as non-empty.
            if (StringUtil.isNotEmpty(deployDirPath) && !DMAgentServiceClient.isEmptyDir(host, deployDirPath)) {
                notEmptyDeployMainframes.add(tempMainframe);
            }
        }
        return notEmptyDeployMainframes;
    }

    /**
     * Checks ports only, one ep after another, using each ep's own mainframe outer ip as host. The
     * first occupied port throws with the mainframe name, instance and port parameter name. An
     * empty list passes.
     */
    @Override
    public void checkDeployEpPorts(List<com.norrolix.agent.plugin.deploy.model.DeployEp> epList, boolean isDb, boolean isPs, boolean isDw) {
        for (com.norrolix.agent.plugin.deploy.model.DeployEp ep : epList) {
            int[] ports;
            String[] portParamNames;
            String host = ep.getDeployMainframe().getOuterIp();
            // This assigns the isDw parameter, not a local copy. Every ep after the first DSC ep
            // with sub-instances is therefore checked with isDw false, even if it has no
            // sub-instances.
            if (ep instanceof DeployDscEp && ((DeployDscEp) ep).getRacEps() != null) {
                isDw = false;
            }
            ports = ep.getPorts(isDb, isPs, isDw);
            portParamNames = ep.getPortParamNames(isDb, isPs, isDw);
            // 有RAC子实例时不检查最后两个端口
            if (ep instanceof DeployDscEp && ((DeployDscEp) ep).getRacEps() != null) {
                // With fewer than two ports the end index is negative, and copyOfRange throws
                // IllegalArgumentException.
                ports = Arrays.copyOfRange(ports, 0, ports.length - 2);
                portParamNames = Arrays.copyOfRange(portParamNames, 0, portParamNames.length - 2);
            }
            // The -1 start only satisfies definite assignment. The catch below rethrows, so the
            // check after the try sees a value returned by the agent.
            int portIndex = -1;
            try {
                portIndex = DMAgentServiceClient.isPortUsed(host, ports);
            } catch (Exception e) {
                // Agent errors are rewrapped with only their message, so the original stack trace
                // is not kept.
                throw new ShowableException(e.getMessage());
            }
            if (portIndex >= 0) {
                String portName = portParamNames[portIndex];
                throw new ShowableException(
                        ep.getDeployMainframe().getName() + "的实例" + ep.getEpTypeStr()
                                + (StringUtil.isEmpty(ep.getInstName()) ? "" : "-" + ep.getInstName())
                                + "的" + portName + "已经被占用!");
            }
        }
    }

    @Override
    public List<String[]> checkDeployEpParamForRemoteV2(List<com.norrolix.agent.plugin.deploy.model.DeployMainframe> mainframeList, boolean isDb, boolean isPs, boolean isDw,
            boolean deployAsService) throws Exception {
        // Returns pairs of {name, deploy path} for every non-empty deploy directory found, for the
        // mainframe and for each instance. Permission, system-path and port problems throw
        // instead.
        List<String[]> notEmptyDirs = new ArrayList<>();
        // Mainframes are checked in list order, and a throw discards the pairs gathered so far.
        // Example: mainframe MF1 whose deploy path /opt/dm holds files adds {MF1, /opt/dm}. An
        // empty deploy path adds nothing and is not sent to the agent.
        for (com.norrolix.agent.plugin.deploy.model.DeployMainframe mf : mainframeList) {
            String host = mf.getOuterIp();
            String workDirPath = mf.getWorkDirPath();
            String deployDirPath = mf.getDeployPath();

            if (!DMAgentServiceClient.canWrite(host, workDirPath)) {
                throw new ShowableException(mf.getName() + "工作目录(" + workDirPath + ")没有写入权限!");
            }
            if (!DMAgentServiceClient.checkDeployPathForExcludeSystemPath(host, workDirPath)) {
                throw new ShowableException("不建议使用根目录、系统目录或者其他用户目录(" + mf.getName() + " - " + workDirPath + ")部署集群!");
            }
            if (StringUtil.isNotEmpty(deployDirPath) && !DMAgentServiceClient.isEmptyDir(host, deployDirPath)) {
                notEmptyDirs.add(new String[]{mf.getName(), deployDirPath});
            }
            // The service permission check comes after the deploy-directory check. A mainframe can
            // therefore be added to notEmptyDirs before this throws.
            if (deployAsService && !DMAgentServiceClient.canCreateService(host)) {
                throw new ShowableException(mf.getName() + "没有创建服务权限!");
            }
            for (com.norrolix.agent.plugin.deploy.model.DeployEp ep : mf.getEpList()) {
                int[] ports;
                String[] portParamNames;
                // ep.getWorkDirPath(true) is empty when the instance shares the mainframe
                // directory, and then only the mainframe-level checks apply.
                workDirPath = ep.getWorkDirPath(true);
                // 实例有独立工作目录时才检查
                if (StringUtil.isNotEmpty(workDirPath)) {
                    // These assignments reuse the mainframe's locals. The mainframe's own work and
                    // deploy paths are not read again once this loop starts. Instance directories
                    // are checked on the mainframe's host.
                    deployDirPath = ep.getDeployPath();
                    if (!DMAgentServiceClient.canWrite(host, workDirPath)) {
                        throw new ShowableException(ep.getInstName() + "工作目录(" + workDirPath + ")没有写入权限!");
                    }
                    if (!DMAgentServiceClient.checkDeployPathForExcludeSystemPath(host, workDirPath)) {
                        throw new ShowableException("不建议使用根目录、系统目录或者其他用户目录(" + ep.getInstName() + " - " + workDirPath + ")部署集群!");
                    }
                    if (StringUtil.isNotEmpty(deployDirPath) && !DMAgentServiceClient.isEmptyDir(host, deployDirPath)) {
                        notEmptyDirs.add(new String[]{ep.getInstName(), deployDirPath});
                    }
                }
                if (ep instanceof DeployDscEp && ((DeployDscEp) ep).getRacEps() != null) {
                    // Same as in checkDeployEpPorts: this reassignment carries over to all later
                    // instances of this mainframe and of later mainframes.
                    isDw = false;
                }
                // The port set follows the three flags, and isDw may already have been cleared by
                // an earlier DSC instance.
                ports = ep.getPorts(isDb, isPs, isDw);
                portParamNames = ep.getPortParamNames(isDb, isPs, isDw);
                // 有RAC子实例时不检查最后两个端口
                if (ep instanceof DeployDscEp && ((DeployDscEp) ep).getRacEps() != null) {
                    ports = Arrays.copyOfRange(ports, 0, ports.length - 2);
                    portParamNames = Arrays.copyOfRange(portParamNames, 0, portParamNames.length - 2);
                }

                // Ports are checked per instance after its directories. An instance can therefore
                // add a non-empty directory pair just before its port check throws, and the thrown
                // exception then discards the list.
                int portIndex = DMAgentServiceClient.isPortUsed(host, ports);
                if (portIndex >= 0) {
                    String portName = portParamNames[portIndex];
                    throw new ShowableException(mf.getName() + "的实例" + ep.getEpTypeStr()
                            + (StringUtil.isEmpty(ep.getInstName()) ? "" : "-" + ep.getInstName()) + "的" + portName + "已经被占用!");
                }
            }

        }
        return notEmptyDirs;
    }

    /**
     * Deprecated RAC variant. It checks the shared disk when raw devices are used, then the work
     * directory, then each instance's ports, and returns the mainframes whose deploy directory
     * holds files. Unlike checkDeployEpParamForRemote, it has no service-permission check and does
     * not trim RAC sub-instance ports.
     */
    @Override
    @Deprecated
    public List<DeployMainframe> checkDeployRacEpParamForRemote(List<DeployMainframe> mainframeList, boolean useAsm, boolean hasRaw, String shareDisk) throws Exception {
        List<DeployMainframe> notEmptyDeployMainframes = new ArrayList<>();
        for (DeployMainframe tempMainframe : mainframeList) {
            String host = tempMainframe.getHost();
            String workDirPath = tempMainframe.getWorkDirPath();
            String deployDirPath = tempMainframe.getDeployPath();
            // With raw devices, every mainframe must see the shared disk directory before any
            // other check runs for it.
            if (hasRaw && !DMAgentServiceClient.isDirExists(host, shareDisk)) {
                throw new ShowableException(tempMainframe.getHostDisplayName() + "无法访问共享磁盘目录(" + shareDisk
                        + "),请确保共享磁盘目录的正确!");
            }
            if (!DMAgentServiceClient.canWrite(host, workDirPath)) {
                throw new ShowableException(tempMainframe.getHostDisplayName() + "工作目录(" + workDirPath + ")没有写入权限!");
            }
            if (!DMAgentServiceClient.checkDeployPathForExcludeSystemPath(host, workDirPath)) {
                throw new ShowableException("不建议使用根目录、系统目录或者其他用户目录("
                        + tempMainframe.getHostDisplayName() + " - " + workDirPath + ")部署集群!");
            }
            List<DeployEp> epList = tempMainframe.getEpList();
            for (DeployEp ep : epList) {
                // false fills the position where checkDeployEpParamForRemote passes isPs, and
                // useAsm fills the one where it passes afterDw3.
                int[] ports = ep.getPorts(false, useAsm);
                String[] portParamNames = ep.getPortParamNames(false, useAsm);

                int portIndex = DMAgentServiceClient.isPortUsed(host, ports);
                if (portIndex >= 0) {
                    String portName = portParamNames[portIndex];
                    // The message names only the instance name, not its type. An empty name leaves
                    // nothing between 实例 and 的.
                    throw new ShowableException(
                            tempMainframe.getMainframe().getName() + "的实例" + ep.getInstName()
                                    + "的" + portName + "已经被占用!");
                }
            }
            // Unlike the V2 checks, there is no empty-path guard, so the deploy path is always
            // checked.
            if (!DMAgentServiceClient.isEmptyDir(host, deployDirPath)) {
                notEmptyDeployMainframes.add(tempMainframe);
            }
        }
        return notEmptyDeployMainframes;
    }

    @Override
    public List<String[]> checkDeployDscEpParamForRemoteV2(List<com.norrolix.agent.plugin.deploy.model.DeployMainframe> mainframeList, boolean useAsm, boolean hasRaw,
            String shareDisk) throws Exception {
        List<String[]> notEmptyDirs = new ArrayList<>();
        // With raw devices, the shared disk is checked once per mainframe on that mainframe's
        // outer ip, so every host of the deployment must see shareDisk.
        for (com.norrolix.agent.plugin.deploy.model.DeployMainframe tempMainframe : mainframeList) {
            String host = tempMainframe.getOuterIp();
            String workDirPath = tempMainframe.getWorkDirPath();
            String deployDirPath = tempMainframe.getDeployPath();
            // Same order as checkDeployRacEpParamForRemote, but non-empty directories are returned
            // as {name, path} pairs and instances with their own work directory are checked too.
            if (hasRaw && !DMAgentServiceClient.isDirExists(host, shareDisk)) {
                throw new ShowableException(tempMainframe.getName() + "无法访问共享磁盘目录(" + shareDisk + "),请确保共享磁盘目录的正确!");
            }
            if (!DMAgentServiceClient.canWrite(host, workDirPath)) {
                throw new ShowableException(tempMainframe.getName() + "工作目录(" + workDirPath + ")没有写入权限!");
            }
            if (!DMAgentServiceClient.checkDeployPathForExcludeSystemPath(host, workDirPath)) {
                throw new ShowableException("不建议使用根目录、系统目录或者其他用户目录(" + tempMainframe.getName() + " - " + workDirPath + ")部署集群!");
            }
            // No empty-path guard here, while instance deploy paths below are guarded.
            if (!DMAgentServiceClient.isEmptyDir(host, deployDirPath)) {
                notEmptyDirs.add(new String[]{tempMainframe.getName(), deployDirPath});
            }
            List<com.norrolix.agent.plugin.deploy.model.DeployEp> epList = tempMainframe.getEpList();
            for (com.norrolix.agent.plugin.deploy.model.DeployEp ep : epList) {
                // Instances without their own work directory skip the directory checks but still
                // have their ports checked below.
                workDirPath = ep.getWorkDirPath(true);
                // 实例有独立工作目录时才检查
                if (StringUtil.isNotEmpty(workDirPath)) {
                    deployDirPath = ep.getDeployPath();
                    if (!DMAgentServiceClient.canWrite(host, workDirPath)) {
                        throw new ShowableException(ep.getInstName() + "工作目录(" + workDirPath + ")没有写入权限!");
                    }
                    if (!DMAgentServiceClient.checkDeployPathForExcludeSystemPath(host, workDirPath)) {
                        throw new ShowableException("不建议使用根目录、系统目录或者其他用户目录(" + ep.getInstName() + " - " + workDirPath + ")部署集群!");
                    }
                    if (StringUtil.isNotEmpty(deployDirPath) && !DMAgentServiceClient.isEmptyDir(host, deployDirPath)) {
                        notEmptyDirs.add(new String[]{ep.getInstName(), deployDirPath});
                    }
                }
                // Only useAsm varies the port set for these instances; the isDb and isPs flags are
                // always false here.
                int[] ports = ep.getPorts(false, false, useAsm);
                String[] portParamNames = ep.getPortParamNames(false, false, useAsm);

                int portIndex = DMAgentServiceClient.isPortUsed(host, ports);
                if (portIndex >= 0) {
                    String portName = portParamNames[portIndex];
                    throw new ShowableException(
                            tempMainframe.getName() + "的实例" + ep.getInstName() + "的" + portName + "已经被占用!");
                }
            }
        }
        return notEmptyDirs;
    }

    /**
     * Returns the argument as it came in, without reading it.
     */
    @Override
    public Dummy dummy(Dummy d) {
        return d;
    }

    /**
     * The arguments go to the agent unchanged, and the list it returns is passed back as it is.
     */
    @Override
    public List<OsServiceParams> getDmServiceList(String ip, String filterStr,
                                                  boolean readDesc, String exeType) throws Exception {
        return DMAgentServiceClient.getDmServiceList(ip, filterStr, readDesc, exeType);
    }

    /**
     * Windows detection comes from the agent. checkUsers, checkShmids and
     * getWarningInfoBeforeDeploy make the same agent call to skip or single out Windows hosts.
     */
    @Override
    public boolean isWindows(String ip) throws Exception {
        return DMAgentServiceClient.isWindows(ip);
    }

    @Override
    public Map<RemoteFile, RemoteFile[]> getRawFiles(String ip, String parentPath) {
        try {
            Map<RemoteFile, RemoteFile[]> rawFileMap = DMAgentServiceClient.getRawFiles(ip, parentPath);
            // A null or empty result is passed through unchanged.
            if (rawFileMap == null || rawFileMap.size() <= 0) {
                return rawFileMap;
            }
            for (RemoteFile key : rawFileMap.keySet()) {
                RemoteFile[] rawFiles = rawFileMap.get(key);
                List<RemoteFile> newRawFiles = new ArrayList<>();
                // A child with a null name throws here and is reported through the catch below
                // like a failed agent call.
                for (RemoteFile rawFile : rawFiles) {
                    // Entries named rawctl, in any letter case, are removed from every child list.
                    // Replacing the value of an existing key does not change the key set, so this
                    // put is allowed while iterating.
                    if (!rawFile.getName().toLowerCase().equals("rawctl")) {
                        newRawFiles.add(rawFile);
                    }
                }
                // Example: children [raw1, RAWCTL, raw2] become [raw1, raw2]. A list holding only
                // rawctl becomes an empty array, and its key stays in the map.
                rawFileMap.put(key, newRawFiles.toArray(new RemoteFile[newRawFiles.size()]));
            }
            return rawFileMap;
        } catch (Exception e) {
            // Every failure, including a null child array, becomes the same shared-disk message,
            // and the cause is dropped.
            throw new ShowableException(ip + "无法访问共享磁盘目录" + parentPath + "请确保共享磁盘目录的正确!");
        }
    }

    /**
     * Uses the raw-file existence call, while filterExistRawFiles uses the plain file existence
     * call.
     */
    @Override
    public boolean existRawFile(String ip, String filePath) throws Exception {
        return DMAgentServiceClient.isRawFileExists(ip, filePath);
    }

    @Override
    public boolean existRawFiles(String ip, List<String> filePaths) throws Exception {
        // Stops at the first missing file and throws. It returns true only when all exist, and
        // also for an empty list.
        for (String filePath : filePaths) {
            if (!DMAgentServiceClient.isRawFileExists(ip, filePath)) {
                throw new ShowableException("共享磁盘" + filePath + "不存在!");
            }
        }
        return true;
    }

    /**
     * Filters the caller's map in place and returns that same map. Paths the agent reports as
     * missing are removed first, then ips left with no paths. Example: {h1: {/a, /b}, h2: {/c}}
     * with /b and /c missing becomes {h1: {/a}}. The map and its sets must allow removal through
     * their iterators. A failing agent call propagates and leaves the map partly filtered.
     */
    @Override
    public Map<String, Set<String>> filterExistRawFiles(Map<String, Set<String>> ipPathMap) throws Exception {
        Iterator<String> ipIterator = ipPathMap.keySet().iterator();
        while (ipIterator.hasNext()) {
            String ip = ipIterator.next();
            // A key whose set is null throws NullPointerException here.
            Iterator<String> pathIterator = ipPathMap.get(ip).iterator();
            while (pathIterator.hasNext()) {
                String path = pathIterator.next();
                if (!DMAgentServiceClient.isFileExists(ip, path)) {
                    pathIterator.remove();
                }
            }
            if (MiscUtil.isEmpty(ipPathMap.get(ip))) {
                ipIterator.remove();
            }
        }
        return ipPathMap;
    }

    @Override
    @Deprecated
    public boolean existRawFiles(Map<DeployRacMetaData, List<String>> filePathMap)
            throws Exception {
        Iterator<DeployRacMetaData> metaDataIt = filePathMap.keySet().iterator();
        DeployRacMetaData metaData = null;
        List<String> filePathList = null;
        String ip = null;
        while (metaDataIt.hasNext()) {
            metaData = metaDataIt.next();
            filePathList = filePathMap.get(metaData);
            // Only the first deploy mainframe's host is asked about every shared disk path of that
            // deployment. This requires a non-empty mainframe list.
            ip = metaData.getDeployMainframes().get(0).getHost();
            // Paths are checked in list order. The first missing one throws with the deployment
            // name, so later paths and deployments are not checked.
            for (String filePath : filePathList) {
                if (!DMAgentServiceClient.isRawFileExists(ip, filePath)) {
                    throw new ShowableException(metaData.getDeployName() +
                            "共享磁盘" + filePath + "不存在!");
                }
            }
        }
        return true;
    }

    @Override
    public boolean existRawFilesV2(Map<DeployDscMetaData, List<String>> filePathMap) throws Exception {
        Iterator<DeployDscMetaData> metaDataIt = filePathMap.keySet().iterator();
        DeployDscMetaData metaData = null;
        List<String> filePathList = null;
        String ip = null;
        while (metaDataIt.hasNext()) {
            metaData = metaDataIt.next();
            filePathList = filePathMap.get(metaData);
            // Same rule as existRawFiles: only the first mainframe's outer ip is used.
            ip = metaData.getDeployMainframes().get(0).getOuterIp();
            for (String filePath : filePathList) {
                if (!DMAgentServiceClient.isRawFileExists(ip, filePath)) {
                    throw new ShowableException(metaData.getDeployName() + "共享磁盘" + filePath + "不存在!");
                }
            }
        }
        return true;
    }

    /**
     * Returns one flag per host in input order, so the result lines up by index with hosts. A host
     * whose check fails gets false, the same as a host that is not EL7.
     */
    @Override
    public List<Boolean> getEl7s(List<String> hosts) {
        List<Boolean> elFlags = new ArrayList<Boolean>();
        for (String host : hosts) {
            Boolean elFlag = false;
            try {
                elFlag = DMAgentServiceClient.isEL7(host);
            } catch (Exception e) {
            }
            elFlags.add(elFlag);
        }
        return elFlags;
    }

    /* (non-Javadoc)
     * @see com.norrolix.dem.client.service.IDMAgentServiceClientService#getDbNameFromDmini(java.lang.String, java.lang.String)
     */
    @Override
    public String getDbNameFromDmini(String ip, String dmIniPath) throws Exception {
        return DMAgentServiceClient.getDbNameFromDmini(ip, dmIniPath);
    }

    /**
     * Single-host form of the mainframe checks, but stricter: a deploy path that holds files
     * throws instead of being returned, and there is no empty-path guard before isEmptyDir. It
     * returns true only when all three checks pass.
     */
    @Override
    public boolean checkDeployMainframe(String ip, String workDirPath, String deployPath) throws Exception {
        if (!DMAgentServiceClient.canWrite(ip, workDirPath)) {
            throw new ShowableException(ip + "工作目录(" + workDirPath + ")没有写入权限!");
        }
        if (!DMAgentServiceClient.checkDeployPathForExcludeSystemPath(ip, workDirPath)) {
            throw new ShowableException(ip + "不建议使用根目录、系统目录或者其他用户目录(" + workDirPath + ")部署集群!");
        }
        if (!DMAgentServiceClient.isEmptyDir(ip, deployPath)) {
            throw new ShowableException(ip + "部署目录(" + deployPath + ")已存在文件,不可用!");
        }
        return true;
    }

    /**
     * 获取linux系统中当前用户为root,服务中无dmdba用户的ip
     */
    @Override
    public List<String> checkUsers(List<String> ips) {
        // Keeps the non-Windows ips where the agent runs as root and no dmdba user exists yet. Any
        // error, including Errors, just leaves the ip out.
        List<String> rootIps = ips.stream().filter(ip -> {
            try {
                // The && chain short-circuits. isRoot is asked only for non-Windows ips, and the
                // dmdba lookup is made only for root agents.
                if (!DMAgentServiceClient.isWindows(ip) && DMAgentServiceClient.isRoot(ip)
                        && !DMAgentServiceClient.isExistOsUser(ip, "dmdba")) {
                    return true;
                }
            } catch (Throwable e) {
            }
            return false;
        }).collect(Collectors.toList());
        return rootIps;
    }

    @Override
    @Deprecated
    public boolean checkShmids(DeployRacMetaData[] metaDatas, boolean containRacName) throws Exception {
        // Only ASM deployments are checked. Eps are collected from groups of type 2, Windows hosts
        // are skipped, and the first ep whose shared memory key is already in use on its host
        // throws.
        for (DeployRacMetaData metaData : metaDatas) {
            if (metaData.isUseAsm()) {
                List<DmDcrCfgIniEp> dcrCfgIniEpList = new ArrayList<DmDcrCfgIniEp>();
                List<DmDcrCfgIniGrp> dcrCfgIniGrpList = metaData.getDmDcrCfgIni().getGroups();
                // Only groups of type 2 contribute eps, and the eps of all such groups are
                // gathered before any host is queried.
                for (int j = 0; j < dcrCfgIniGrpList.size(); j++) {
                    DmDcrCfgIniGrp dcrCfgIniGrp = dcrCfgIniGrpList.get(j);
                    if (dcrCfgIniGrp.getDcrGrpType() == 2) {
                        dcrCfgIniEpList.addAll(dcrCfgIniGrp.getEps());
                    }
                }

                for (int j = 0; j < dcrCfgIniEpList.size(); j++) {
                    DmDcrCfgIniEp dcrCfgIniEp = dcrCfgIniEpList.get(j);
                    // A failing isWindows or getShmIdList call propagates out of the method
                    // instead of skipping the ep.
                    if (DMAgentServiceClient.isWindows(dcrCfgIniEp.getDcrEpHost())) {
                        continue;
                    }
                    // The list is fetched again for each ep, even when several eps share one host.
                    List<Long> shmIdList = DMAgentServiceClient.getShmIdList(dcrCfgIniEp.getDcrEpHost());
                    if (shmIdList.size() > 0) {
                        // The key is widened to long so that it compares equal to the Long values
                        // in the list; an int key would be boxed as Integer and never match.
                        if (shmIdList.contains((long) dcrCfgIniEp.getDcrEpShmKey())) {
                            // Example: with containRacName true, deployment R1 and ep EP1 with
                            // shared memory key 1234, the text reads R1的EP1共享内存标识(1234)已存在!. With
                            // containRacName false, the R1的 prefix is left out.
                            throw new ShowableException(
                                    (containRacName ? metaData.getDeployName() + "的" : "") + dcrCfgIniEp.getDcrEpName() + "共享内存标识(" + dcrCfgIniEp.getDcrEpShmKey() + ")已存在!");
                        }
                    }
                }
            }

        }
        return true;
    }

    @Override
    public boolean checkShmidsV2(DeployDscMetaData[] metaDatas, boolean containRacName) throws Exception {
        // V2 of checkShmids with the same rules, reading the host from getEpHost.
        for (DeployDscMetaData metaData : metaDatas) {
            // Deployments for which isAsm is false are skipped entirely, as non-ASM ones are in
            // checkShmids.
            if (metaData.isAsm()) {
                List<com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniEp> dcrCfgIniEpList = new ArrayList<>();
                List<com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniGrp> dcrCfgIniGrpList = metaData.getDmDcrCfgIni().getGroups();
                for (int j = 0; j < dcrCfgIniGrpList.size(); j++) {
                    com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniGrp dcrCfgIniGrp = dcrCfgIniGrpList.get(j);
                    if (dcrCfgIniGrp.getDcrGrpType() == 2) {
                        dcrCfgIniEpList.addAll(dcrCfgIniGrp.getEps());
                    }
                }

                for (int j = 0; j < dcrCfgIniEpList.size(); j++) {
                    com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniEp dcrCfgIniEp = dcrCfgIniEpList.get(j);
                    if (DMAgentServiceClient.isWindows(dcrCfgIniEp.getEpHost())) {
                        continue;
                    }
                    List<Long> shmIdList = DMAgentServiceClient.getShmIdList(dcrCfgIniEp.getEpHost());
                    if (shmIdList.size() > 0) {
                        if (shmIdList.contains((long) dcrCfgIniEp.getDcrEpShmKey())) {
                            throw new ShowableException(
                                    (containRacName ? metaData.getDeployName() + "的" : "") + dcrCfgIniEp.getDcrEpName() + "共享内存标识(" + dcrCfgIniEp.getDcrEpShmKey() + ")已存在!");
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * outerIps and iniPaths are parallel: index i pairs a host with its ini file, so iniPaths must
     * be at least as long as outerIps. Each modifyIniList entry is {key, value}, and for a
     * repeated key the later value wins, e.g. {A, 1} then {A, 2} writes A=2. Hosts are changed in
     * order, and a failure stops the loop with earlier hosts already changed.
     */
    @Override
    public void modifyInis(List<String> outerIps, List<String> iniPaths, List<String[]> modifyIniList) throws Exception {
        Map<String, String> modifyIniMap;
        for (int i = 0; i < outerIps.size(); i++) {
            // A new map per host holds the same pairs, so no two hosts' calls share one map
            // object.
            modifyIniMap = new HashMap<String, String>();
            for (String[] modifyIni : modifyIniList) {
                modifyIniMap.put(modifyIni[0], modifyIni[1]);
            }
            DMAgentServiceClient.replaceIniValue(outerIps.get(i), iniPaths.get(i), modifyIniMap, true);
        }
    }

    /**
     * Returns the ini as {key, value} pairs in the iteration order of the map the agent client
     * returns. This is the same pair shape that modifyInis accepts.
     */
    @Override
    public List<String[]> getIni(String outerIp, String iniPath) throws Exception {
        Map<String, String> iniMap = DMAgentServiceClient.readIniFile(outerIp, iniPath);
        List<String[]> iniList = new ArrayList<String[]>();
        String[] ini = null;
        for (Map.Entry<String, String> entry : iniMap.entrySet()) {
            ini = new String[2];
            ini[0] = entry.getKey();
            ini[1] = entry.getValue();
            iniList.add(ini);
        }

        return iniList;
    }

    @Override
    public List<Mainframe> getCanDeployMainframe(List<Mainframe> mainframes) {
        return mainframes;
    }

    /**
     * Agent errors propagate here, unlike the list form below.
     */
    @Override
    public boolean isRunning(Database topoModel, boolean byService) throws Exception {
        return doGetRunningStatus(topoModel, byService);
    }

    /**
     * Returns one entry per database in input order. A failed lookup is logged and yields null, so
     * callers must treat null as unknown rather than as not running.
     */
    @Override
    public List<Boolean> isRunning(List<Database> dbs, boolean byService) {
        return dbs.stream().map(db -> {
            try {
                return doGetRunningStatus(db, byService);
            } catch (Exception e) {
                log.error("Get db running status failed!", e);
                return null;
            }
        }).collect(Collectors.toList());
    }

    /**
     * Running means the agent reports a pid greater than zero.
     */
    private boolean doGetRunningStatus(Database topoModel, boolean byService) throws Exception {
        // The service name, start parameter, type and byService all go to the agent in one call.
        if (DMAgentServiceClient.getPid(topoModel.getOuterIp(),
                topoModel.getServiceName(), topoModel.getStartParam(),
                topoModel.getType(), byService) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void createFile(String ip, String filePath, String content) throws Exception {
        DMAgentServiceClient.createFile(ip, filePath, content);
    }

    @Override
    public String getRemoteFileContent(String ip, String filePath) throws Exception {
        return DMAgentServiceClient.getRemoteFileContent(ip, filePath);
    }

    @Override
    public boolean setRemoteFileContent(String ip, String filePath, String content) throws Exception {
        return DMAgentServiceClient.setRemoteFileContent(ip, filePath, content);
    }

    /**
     * cmdFilter, contains and separtor are passed through unchanged to the agent's process
     * listing.
     */
    @Override
    public List<ProcessData> getProcessDatas(String ip, String cmdFilter, boolean contains, String separtor) throws Exception {
        return DMAgentServiceClient.getProcessDatas(ip, cmdFilter, contains, separtor);
    }

    @Override
    public List<String> getDmServiceNameList(String ip, String exeType, int port) throws Exception {
        return DMAgentServiceClient.getDmServiceNameList(ip, exeType, port);
    }

    /**
     * Runs the tasks stored by createTasks for id. Statuses are not reset here, so a second
     * execute reuses the tasks in whatever state the last run left them. retry is the method that
     * resets failed and canceled ones. The call returns when executor.execute returns.
     */
    @Override
    public void execute(String id) {
        Map<String, ITask> deployTaskMap = taskMap.get(id);
        List<ITask> tasks = new ArrayList<ITask>();
        if (deployTaskMap == null) {
            throw new ShowableException("创建的任务已过期!");
        }
        // Task order follows the HashMap's iteration over client ids, not the sorted order
        // createTasks built. Ordering between stages is carried by the dependencies set in
        // setDepend.
        Iterator<String> taskIds = deployTaskMap.keySet().iterator();
        ITask task = null;
        while (taskIds.hasNext()) {
            task = deployTaskMap.get(taskIds.next());
            tasks.add(task);
        }
        TaskExecutor executor = createTaskExecutor(id, tasks);
        // executorMap is static and reached through this. Registering it before execute lets
        // cancel, called during the run, find this executor, and a second run for the same id
        // overwrites the entry.
        this.executorMap.put(id, executor);
        try {
            // If execute throws, the method leaves through the catch, so the removal below is
            // skipped and the executor stays in executorMap.
            executor.execute(tasks);
        } catch (Exception e) {
            // Here the cause is kept on the ShowableException, unlike the message-only wrapping
            // elsewhere in this class.
            throw new ShowableException("执行失败!", e);
        }
        this.executorMap.remove(id);
    }

    @Override
    public void cancel(String id) {
        // Only works while execute or retry is running for this id; afterwards the executor has
        // been removed.
        TaskExecutor executor = this.executorMap.get(id);
        if (executor != null) {
            // Passing null as the dependent task makes getCancelMsg produce the user-cancel text.
            executor.cancel(null, "用户取消");
        } else {
            throw new ShowableException("任务执行器已过期!");
        }
    }

    /**
     * Like execute, but it first puts CANCELED and ERROR tasks back to WAITING and turns rollback
     * off on every task. FINISHED tasks and tasks in other states keep their status. Example:
     * FINISHED, ERROR, CANCELED become FINISHED, WAITING, WAITING.
     */
    @Override
    public void retry(String id) {
        Map<String, ITask> deployTaskMap = taskMap.get(id);
        if (deployTaskMap == null) {
            throw new ShowableException("创建的任务已过期!");
        }
        Iterator<String> taskIds = deployTaskMap.keySet().iterator();
        BaseTask baseTask = null;
        List<ITask> tasks = new ArrayList<ITask>();
        while (taskIds.hasNext()) {
            // The cast holds for tasks stored by createTasks, which are all
            // StartOrStopDatabaseTask.
            baseTask = (BaseTask) deployTaskMap.get(taskIds.next());
            if (baseTask.getTaskStatus() == TaskStatus.CANCELED || baseTask.getTaskStatus() == TaskStatus.ERROR) {
                baseTask.setTaskStatus(TaskStatus.WAITING);
            }
            baseTask.setRollback(false);
            tasks.add(baseTask);
        }
        TaskExecutor executor = createTaskExecutor(id, tasks);
        this.executorMap.put(id, executor);
        try {
            executor.execute(tasks);
        } catch (Exception e) {
            throw new ShowableException("执行失败!", e);
        }
        this.executorMap.remove(id);
    }

    /**
     * Builds the run for id and returns one client-facing task per database, carrying name, level
     * and needRun. The databases list is sorted in place, so the caller sees it reordered and its
     * start or stop numbers overwritten.
     */
    @Override
    public BaseShowableTask[] createTasks(String id, List<Database> databases, boolean byService, boolean start) {
        Map<String, ITask> map = new HashMap<String, ITask>();
        BaseShowableTask clientTask = null;

        List<BaseShowableTask> clientTasks = new ArrayList<BaseShowableTask>();
        List<List<BaseTask>> baseTaskMulList = createTasks(databases, byService, start);
        for (List<BaseTask> baseTaskList : baseTaskMulList) {
            for (BaseTask tmpBaseTask : baseTaskList) {
                clientTask = new BaseShowableTask();
                clientTask.setTaskName(tmpBaseTask.getTaskName());
                clientTask.setTaskLevel(tmpBaseTask.getTaskLevel());
                clientTask.setNeedRun(tmpBaseTask.isNeedRun());
                clientTasks.add(clientTask);
                // TASK_ID links the server task to its client mirror, and the same id keys the
                // map. showTaskMessage reads it back so that events are tagged with the matching
                // client task.
                tmpBaseTask.setData("TASK_ID", clientTask.getId());
                map.put(clientTask.getId(), tmpBaseTask);
            }
        }
        // Stored only after all mirrors are built, so a failure while sorting or building leaves
        // any earlier run for id in place. A successful call replaces any earlier run stored under
        // the same id.
        taskMap.put(id, map);
        return clientTasks.toArray(new BaseShowableTask[clientTasks.size()]);
    }

    /**
     * Sorts the given list in place by start or stop number and builds one task per database. All
     * tasks go into a single list, with stage dependencies set by setDepend.
     */
    private List<List<BaseTask>> createTasks(List<Database> databases, boolean byService, boolean start) {
        List<List<BaseTask>> baseTaskMulList = new ArrayList<List<BaseTask>>();
        List<BaseTask> baseTaskList = null;
        if (start) {
            // Sorting also writes the numbers onto the Database objects, and setDepend reads them
            // back from there.
            sortStartNum(databases);
        } else {
            sortStopNum(databases);
        }
        baseTaskList = new ArrayList<BaseTask>();

        for (Database database : databases) {
            // One task per database in sorted order. A database without an outer ip still gets a
            // task, and that task fails when run.
            StartOrStopDatabaseTask task = new StartOrStopDatabaseTask(database, byService, start);
            baseTaskList.add(task);
        }

        setDepend(baseTaskList, start);

        baseTaskMulList.add(baseTaskList);
        return baseTaskMulList;
    }

    /**
     * Builds start/stop dependencies from the numbers set by sortStartNum or sortStopNum. Each
     * task depends on every earlier task whose number is the next lower distinct value in the
     * list. For example, start numbers [100, 100, 500, 1300] give seqs [100, 500, 1300]. The task
     * at 500 depends on both tasks at 100, and the task at 1300 depends only on the task at 500.
     * Only tasks before index i are scanned, so the list must already be sorted by the same
     * number. Otherwise some dependencies are silently lost.
     */
    private void setDepend(List<BaseTask> baseTaskList, boolean start) {
        // Distinct and ascending, so the position of a number in seqs is its stage index. Tasks
        // that share a number fall into one stage and do not depend on each other.
        List<Integer> seqs = baseTaskList.stream().mapToInt(t -> start ? ((StartOrStopDatabaseTask) t).getDatabase().getStartNum() : ((StartOrStopDatabaseTask) t).getDatabase().getStopNum())
                .distinct().sorted().boxed().collect(Collectors.toList());
        for (int i = 0; i < baseTaskList.size(); i++) {
            StartOrStopDatabaseTask baseTask = (StartOrStopDatabaseTask) baseTaskList.get(i);
            // seqs was built from these same tasks' numbers, so each task's number is found and
            // indexInSeqs is 0 or more.
            int indexInSeqs = seqs.indexOf(start ? baseTask.getDatabase().getStartNum() : baseTask.getDatabase().getStopNum());
            // Tasks in the lowest stage have no predecessor stage and run without dependencies.
            if (indexInSeqs <= 0) {
                continue;
            }
            int dependSeq = seqs.get(indexInSeqs - 1);
            for (int j = 0; j < i; j++) {
                int seq = start ? ((StartOrStopDatabaseTask) baseTaskList.get(j)).getDatabase().getStartNum() : ((StartOrStopDatabaseTask) baseTaskList.get(j)).getDatabase().getStopNum();
                // Stop example: a standby WATCHER at 1, another WATCHER at 2 and CSS at 3, in that
                // order, give seqs [1, 2, 3]. The watcher at 2 depends on the standby at 1, and
                // CSS depends on the watcher at 2 but not directly on the standby.
                if (seq == dependSeq) {
                    baseTask.addDependentTask(baseTaskList.get(j));
                }
            }
        }
    }

    /**
     * Deprecated type-based linking across lists. With depended true, every task of the given type
     * gets task as a dependency. With depended false, task depends on each task of that type.
     * Types are compared with equals on the stored database type, so a null type there throws
     * NullPointerException.
     */
    @Deprecated
    private void setDepend(List<List<BaseTask>> baseTaskMulList, StartOrStopDatabaseTask task, String type,
                           boolean depended) {
        for (List<BaseTask> baseTaskList : baseTaskMulList) {
            for (BaseTask tmpBaseTask : baseTaskList) {
                if (((StartOrStopDatabaseTask) tmpBaseTask).getDatabase().getType().equals(type)) {
                    if (depended) {
                        tmpBaseTask.addDependentTask(task);
                    } else {
                        task.addDependentTask(tmpBaseTask);
                    }
                }
            }
        }
    }

    private TaskExecutor createTaskExecutor(final String id, List<ITask> tasks) {
        // Each run gets a fresh executor. Cancel messages name the dependency that caused the
        // cancel, or report a user cancel when there is none.
        TaskExecutor executor = new TaskExecutor() {
            // Both texts come from Messages, and the second names the dependency that caused the
            // cancel.
            @Override
            protected String getCancelMsg(ITask dependentTask) {
                if (dependentTask == null) {
                    return Messages.getMessage("resulttable.tableitem.usercancele");
                }
                return Messages.getMessage("resulttable.tableitem.cancelDesc", dependentTask.getTaskName());
            }

            // Reports whether dependentTask no longer blocks task. DSS example: task depends on
            // DSS d1, d2, d3 and is asked about unfinished d3. With d1 and d2 FINISHED the count
            // is 2 and the answer is true. With only d1 finished the count is 1, and the fallback
            // returns false because d3 is not finished. For DCS, one other finished DCS dependency
            // is enough.
            @Override
            protected boolean canBeRunTask(ITask task, ITask dependentTask) {
                // The cast assumes every task given to this executor is a StartOrStopDatabaseTask,
                // which holds for tasks built by createTasks.
                String type = ((StartOrStopDatabaseTask) dependentTask).getExeType();
                // 依赖任务为DCS时,另有一个DCS依赖任务已完成即可运行
                if (Typeable.equals(type, "DCS")) {
                    int runDcsCount = 0;
                    for (ITask otherTask : task.getDependentTasks()) {
                        // Counting skips dependentTask itself and counts only FINISHED peers, so a
                        // peer that ended in ERROR or CANCELED does not count.
                        if (Typeable.equals(((StartOrStopDatabaseTask) otherTask).getExeType(), "DCS") && otherTask != dependentTask && otherTask.getTaskStatus() == TaskStatus.FINISHED) {
                            runDcsCount++;
                        }
                    }
                    if (runDcsCount >= 1) {
                        return true;
                    }
                }
                // 依赖任务为DSS时,另有两个DSS依赖任务已完成即可运行
                else if (Typeable.equals(type, "DSS")) {
                    int runDssCount = 0;
                    for (ITask otherTask : task.getDependentTasks()) {
                        if (Typeable.equals(((StartOrStopDatabaseTask) otherTask).getExeType(), "DSS") && otherTask != dependentTask && otherTask.getTaskStatus() == TaskStatus.FINISHED) {
                            runDssCount++;
                        }
                    }
                    if (runDssCount >= 2) {
                        return true;
                    }
                }
                // Fallback for every other type, and for DCS or DSS when the peer quorum is not
                // reached.
                if (dependentTask.getTaskStatus() == TaskStatus.FINISHED) {
                    return true;
                }
                return false;
            }

        };
        // Every task event is forwarded to clients under the id's domain.
        executor.addTaskListener(new ITaskListener() {
            @Override
            public void taskStarted(TaskEvent event) {
                showTaskMessage(id, executor, event);
            }

            @Override
            public void taskFailed(TaskEvent event) {
                showTaskMessage(id, executor, event);
            }

            @Override
            public void taskEnded(TaskEvent event) {
                showTaskMessage(id, executor, event);
            }

            @Override
            public void taskCanceled(TaskEvent event) {
                showTaskMessage(id, executor, event);
            }

            @Override
            public void taskUpdated(TaskEvent event) {
                showTaskMessage(id, executor, event);
            }
        });
        executor.addExecuteListener(new ITaskExecutorListener() {
            @Override
            public void executeStarted(List<ITask> tasks) {
            }

            @Override
            public void executeFinished(boolean successful) {
                // Only the finish is reported. The start of execution sends nothing.
                showExecuteMessage(id, executor, true, successful);
            }
        });
        return executor;
    }

    /**
     * Posts the executor's overall result for id under the executor-message domain for that id.
     * Its one caller passes isFinished true at the end of a run.
     */
    private void showExecuteMessage(String id, TaskExecutor executor, boolean isFinished, boolean successful) {
        BaseExecutorMessageEvent messageEvent = new BaseExecutorMessageEvent(executor.getExecutorResult(id, null, isFinished));
        this.addEvent(BaseExecutorMessageEvent.getDomain(id), messageEvent);
    }

    /**
     * Relies on TASK_ID set in createTasks. Task events from tasks built elsewhere would carry no
     * client id.
     */
    private void showTaskMessage(String id, TaskExecutor executor, TaskEvent event) {
        // Events come from this executor's tasks, which createTasks built as BaseTask subclasses,
        // so the cast holds for them.
        BaseTask task = (BaseTask) event.getTask();
        BaseTaskMessageEvent messageEvent = new BaseTaskMessageEvent(
                task.toShowableTask(id, null, (String) task.getData("TASK_ID"), event));
        this.addEvent(BaseTaskMessageEvent.getDomain(id), messageEvent);
    }

    /**
     * One start or stop step for a single database, run by the executor. The work is the same as
     * startDatabase or stopDatabase, but every stop failure throws, including MONITOR and CSSM.
     */
    class StartOrStopDatabaseTask extends BaseTask {

        /**
         * The same Database object as in the list given to createTasks. The start or stop number
         * set during sorting is therefore what setDepend reads through getDatabase.
         */
        private Database database;

        /**
         * Set once for the whole run by createTasks; it picks service-based or process-based start
         * and stop.
         */
        private boolean byService;

        /**
         * True for a start task and false for a stop task. It drives both the task name prefix and
         * the branch doService takes.
         */
        private boolean start;

        public StartOrStopDatabaseTask(Database database, boolean byService, boolean start) {
            this.database = database;
            this.byService = byService;
            this.start = start;
        }

        public Database getDatabase() {
            return database;
        }

        /**
         * canBeRunTask reads this to apply the DCS and DSS peer rules.
         */
        public String getExeType() {
            return database.getType();
        }

        /**
         * Example: a start task for type DB with outer ip host1 and port 7000 is named
         * 启动DB(host1:7000). Without a port it is 启动DB(host1), and a stop task without an outer ip
         * is named 停止DB(无).
         */
        @Override
        public String getTaskName() {
            if (StringUtil.isEmpty(this.database.getOuterIp())) {
                return String.valueOf(start ? "启动" : "停止") + database.getType() + "(无)";
            } else {
                String name = String.valueOf(start ? "启动" : "停止") + database.getType() + "(" + this.database.getOuterIp() + (StringUtil.isNotEmpty(this.database.getPort()) ? (":" + this.database.getPort()) : "") + ")";
                return name;
            }
        }

        /**
         * Returns true after a successful start or stop. A failure surfaces as a ShowableException
         * with the same text as in startDatabase or stopDatabase, but without the line break
         * startDatabase puts before the service name.
         */
        @Override
        protected boolean doService() throws Throwable {
            // A database without an outer ip fails the task instead of being skipped, so the
            // stages that depend on it do not run.
            if (StringUtil.isEmpty(this.database.getOuterIp())) {
                throw new ShowableException("未配置!");
            } else {
                if (start) {
                    if (database.supportAutoRestart()) {
                        startOrStopExecutableWatcher(database, false);
                    }
                    if (byService) {
                        try {
                            DMAgentServiceClient.startServiceWithCheck(database.getOuterIp(), database.getServiceName(), true);
                        } catch (Exception e) {
                            throw new ShowableException("启动" + database.getFullName() + "(" + database.getOuterIp() + ":" + database.getServiceName() + ")失败:"
                                    + e.getMessage());
                        }
                    } else {
                        try {
                            DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                            dmProcessScriptProps.setScriptPostfix(database.getServiceNamePostfix());
                            DMAgentServiceClient.startProcessWithCheck(database.getOuterIp(), database.getStartParam(), true);
                        } catch (Exception e) {
                            throw new ShowableException("启动" + database.getFullName() + "(" + database.getOuterIp() + ":" + database.getIniPath() + ")失败:"
                                    + e.getMessage());
                        }
                    }
                } else {
                    if (database.supportAutoRestart()) {
                        startOrStopExecutableWatcher(database, true);
                    }
                    if (byService) {
                        try {
                            DMAgentServiceClient.stopService(database.getOuterIp(), database.getServiceName(), database);
                        } catch (Exception e) {
                            throw new ShowableException("停止" + database.getFullName() + "(" + database.getOuterIp() + ":" + database.getServiceName() + ")失败:"
                                    + e.getMessage());
                        }
                    } else {
                        try {
                            DmProcessScriptProps dmProcessScriptProps = new DmProcessScriptProps();
                            dmProcessScriptProps.setScriptPostfix(database.getServiceNamePostfix());
                            DMAgentServiceClient.stopProcess(database.getOuterIp(), database.getStartParam(), database.getType(), database);
                        } catch (Exception e) {
                            throw new ShowableException("停止" + database.getFullName() + "(" + database.getOuterIp() + ":" + database.getIniPath() + ")失败:"
                                    + e.getMessage());
                        }
                    }
                }

            }

            return true;
        }

        /**
         * Reports success without undoing the start or stop, and retry also turns rollback off on
         * every task.
         */
        @Override
        protected boolean rollbackService() throws Throwable {
            return true;
        }
    }

    /**
     * Public form of the pid lookup that doGetRunningStatus uses, returning the raw pid.
     */
    @Override
    public int getPid(String ip, String serviceName, String startParam, String exeType,
                      boolean byService) throws Exception {
        return DMAgentServiceClient.getPid(ip, serviceName, startParam, exeType, byService);
    }

    /**
     * Returns the dmdba/dinstall warning text when at least one ip is a non-Windows host whose
     * agent runs as root. Otherwise, including for an empty list, it returns an empty string. The
     * scan stops at the first such ip, and a failing agent call propagates.
     */
    @Override
    public String getWarningInfoBeforeDeploy(List<String> ipList) throws Exception {
        boolean flag = false;
        for (int i = 0; i < ipList.size(); i++) {
            // linux 由root用户启动的代理才做处理；部署时将创建dmdba-dinstall的操作系统用户和用户组；并将部署后相关文件的所有者和所有组设置为dmdba-dinstall
            if (!DMAgentServiceClient.isWindows(ipList.get(i)) && DMAgentServiceClient.isRoot(ipList.get(i))) {
                flag = true;
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        if (flag) {
            sb.append("存在目标机器的操作系统是Linux(Unix),");
            sb.append("并且由root用户启动的代理.代理在部署集群时将创建操作系统用户dmdba和组dinstall");
            sb.append(",并将部署的相关文件的所有者和组设置为dmdba和dinstall.");
        }
        return sb.toString();
    }

    @Override
    public void upgradeAgent(String ip) throws Exception {
        DMAgentServiceClient.upgradeAgent(ip);
    }

    /**
     * The connection parameters, password included, go to the agent at agentIp. A failure arrives
     * as an exception, not as a return value.
     */
    @Override
    public void testConnect(String agentIp, String dbIp, int dbPort,
                            String dbUser, String dbPassword, String dbParams) throws Exception {
        DMAgentServiceClient.testConnect(agentIp, dbIp, dbPort, dbUser, dbPassword, dbParams);

    }

    /**
     * Returns whatever int the agent reports for the command.
     */
    @Override
    public int testProcess(String agentIp, String command) throws Exception {
        return DMAgentServiceClient.testProcess(agentIp, command);
    }

    /**
     * Returns the agent's index of the first occupied port, or its negative no-port value. Any
     * agent failure becomes the bare text 已经被占用! with no port name or cause, so an unreachable
     * agent is reported like an occupied port.
     */
    @Override
    public int isPortUsed(String agentIp, int[] ports) {
        try {
            return DMAgentServiceClient.isPortUsed(agentIp, ports);
        } catch (Exception e) {
            throw new ShowableException("已经被占用!");
        }
    }

    @Override
    public List<String[]> checkMonitorParamsForRemote(
            List<com.norrolix.agent.plugin.deploy.model.DeployMainframe> mainframeList, boolean isPs,
            boolean isDw, boolean deployAsService) throws Exception {
        // Same pattern as checkDeployEpParamForRemoteV2, applied to monitors. Each monitor has a
        // single port, checked after its optional own directory.
        List<String[]> notEmptyDirs = new ArrayList<>();
        for (com.norrolix.agent.plugin.deploy.model.DeployMainframe deployMf : mainframeList) {
            String host = deployMf.getOuterIp();
            String workDirPath = deployMf.getWorkDirPath();
            String deployDirPath = deployMf.getDeployPath();

            if (!DMAgentServiceClient.canWrite(host, workDirPath)) {
                throw new ShowableException(deployMf.getName() + "工作目录(" + workDirPath + ")没有写入权限!");
            }
            if (!DMAgentServiceClient.checkDeployPathForExcludeSystemPath(host, workDirPath)) {
                throw new ShowableException("不建议使用根目录、系统目录或者其他用户目录(" + deployMf.getName() + " - " + workDirPath + ")部署集群!");
            }
            if (StringUtil.isNotEmpty(deployDirPath) && !DMAgentServiceClient.isEmptyDir(host, deployDirPath)) {
                notEmptyDirs.add(new String[]{deployMf.getName(), deployDirPath});
            }
            if (deployAsService && !DMAgentServiceClient.canCreateService(host)) {
                throw new ShowableException(deployMf.getName() + "没有创建服务权限!");
            }
            // Monitor directories and ports are checked on the mainframe's outer ip, and the port
            // check uses the boolean overload of isPortUsed.
            for (DeployDmMonitor monitor : deployMf.getMonitorList()) {
                workDirPath = monitor.getWorkDirPath(true);
                if (StringUtil.isNotEmpty(workDirPath)) {
                    deployDirPath = monitor.getDeployPath();
                    if (!DMAgentServiceClient.canWrite(host, workDirPath)) {
                        throw new ShowableException(monitor.getMonNode().getMonName() + "工作目录(" + workDirPath + ")没有写入权限!");
                    }
                    if (!DMAgentServiceClient.checkDeployPathForExcludeSystemPath(host, workDirPath)) {
                        throw new ShowableException("不建议使用根目录、系统目录或者其他用户目录(" + monitor.getMonNode().getMonName() + " - " + workDirPath + ")部署集群!");
                    }
                    if (StringUtil.isNotEmpty(deployDirPath) && !DMAgentServiceClient.isEmptyDir(host, deployDirPath)) {
                        notEmptyDirs.add(new String[]{monitor.getMonNode().getMonName(), deployDirPath});
                    }
                }
                int port = monitor.getPort();
                // A monitor whose port is in use aborts the whole check.
                boolean isUsed = DMAgentServiceClient.isPortUsed(host, port);
                if (isUsed) {
                    String portName = monitor.getPortName();
                    // The message carries only the port name, not the mainframe or monitor name.
                    throw new ShowableException(portName + "已经被占用!");
                }
            }
        }
        return notEmptyDirs;
    }

    /**
     * Manual probe: prints whether one raw device path exists on a fixed host, then the parent and
     * child entries from the agent's raw listing. It calls DMAgentServiceClient directly, so the
     * rawctl filtering in getRawFiles does not apply, and a null child array would throw.
     */
    public static void main(String[] args) throws Exception {
        String ip = "192.168.0.37";

        System.out.println(DMAgentServiceClient.isFileExists(ip, "/dev/raw/raw4"));

        Map<RemoteFile, RemoteFile[]> files = DMAgentServiceClient.getRawFiles(ip, "/dev/raw");
        Iterator<RemoteFile> keyIt = files.keySet().iterator();
        RemoteFile parentFile = null;
        RemoteFile[] childFiles = null;
        while (keyIt.hasNext()) {
            parentFile = keyIt.next();
            childFiles = files.get(parentFile);
            System.out.println(parentFile.getName() + ":" + parentFile.getFileSize() + ":" + parentFile.getPath() + ":" + parentFile.getLastModifiedDate());
            System.out.println("child：");
            for (RemoteFile childFile : childFiles) {
                System.out.println(childFile.getName() + ":" + childFile.getPath() + ":" + childFile.getFileSize());
            }
        }
    }

}
