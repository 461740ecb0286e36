/*
 * Turns a deploy, redeploy, undeploy, start/stop or ini-modify request into a list of ITask
 * objects linked by dependency edges. createTasks picks a builder from the runtime class of the
 * metadata and, for deployments, from the cluster type number and the dw flag; every deployment
 * list then gets one change-power task appended. The deployment builders follow one pattern:
 * per-host upload tasks, tip tasks that group work and depend on their children, per-instance
 * init, ini, backup or restore and service tasks, and a start task that depends on them. All local
 * file paths are built from tempDir plus the deploy id.
 */
package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.mcopy.DeployMcopyMetaData;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEp;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEpIni;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyMetaData;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployMetaData;
import com.norrolix.agent.plugin.deploy.task.modify.IniModifyEpIniTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcChangePowerTask;
import com.norrolix.agent.plugin.deploy.task.ss.StartStopEpTask;
import com.norrolix.agent.plugin.deploy.task.ss.StartStopLogTask;
import com.norrolix.agent.plugin.deploy.task.undeploy.UndeployClearRemoteEpTask;
import com.norrolix.common.cutil.CMiscUtil;
import com.norrolix.common.task.ITask;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import com.norrolix.agent.plugin.deploy.model.ClusterType;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.RedeployBackup;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcEp;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.redeploy.Tablespace;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcCreateTsTask;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcEpInitTask;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcStartEpTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.RedeployDeleteBackupset;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcAddLearnerTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcAlterRaftTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcAsyncRaftTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcMoveTablespaceTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcMpIniTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcRegEpTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcRegRaftTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcSetParaValueTask;
import com.norrolix.agent.plugin.deploy.task.redeploy.dpc.RedeployDpcStartEpTask;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.SystemUtil;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployBP;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcAddEpTask;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcNormalStopMpTask;
import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDmCssMonitor;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DiskGroup;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployCopyConfFileTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployCreateDiskGroupTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployDscAsmInitTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployDscIniConfigTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployDscStartDmServerTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployInitRacDbTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployStartDmasmsvrTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployStartDmcssTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployTestDmServerTask;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.task.dw.DeployBackupRacByRmanTask;
import com.norrolix.agent.plugin.deploy.task.dw.DeployConfigOguidAndModeTask;
import com.norrolix.agent.plugin.deploy.task.dw.DeployPreparedRacDataForBackupTask;
import com.norrolix.agent.plugin.deploy.task.dw.DeployRestoreRacByRmanTask;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.ini.DmMonitorIni;
import com.norrolix.common.osservice.os.model.ProcessParams;

/**
 * Holds one metadata object and builds its tasks on request. Throughout, a.addDependentTask(b)
 * makes a depend on b, which is how the start/stop builder's own comment reads it for log tasks.
 * The returned list is in each builder's insertion order, and ordering between steps is expressed
 * only through these edges. Builders read tempDir and the stored metadata, and keep their working
 * state in local variables.
 */
public class DeployTaskGenerator {
    
    /** 临时文件路径 */
    /**
     * 部署任务处理的临时目录
     */
    // 部署临时目录
    /**
     * 文件存储路径
     **/
    private String tempDir = Agent.REPO_PATH_DEPLOY;

    /**
     * The request being planned. createTasks tests its runtime class, and any class other than the
     * undeploy, start/stop and ini-modify types is cast to DeployMetaData, so that cast is a
     * precondition of every other request.
     */
    private BaseDeployMetaData metaData;

    /**
     * Stores the reference as given, with no checks; no task is built until createTasks is called.
     */
    public DeployTaskGenerator(BaseDeployMetaData metaData) {
        this.metaData = metaData;
    }

    /**
     * Each call creates a new list and new task objects, so calling it twice gives two independent
     * plans built from the same metadata.
     */
    public List<ITask> createTasks(){
        // The three specialised request types are tested first and in this order; whatever is left
        // is a deployment.
        if (metaData instanceof UndeployMetaData) {
            return createUndeployTasks((UndeployMetaData) metaData);
        } else if (metaData instanceof StartStopMetaData) {
            return createStartStopTasks((StartStopMetaData) metaData);
        } else if (metaData instanceof IniModifyMetaData) {
            return createIniModifyTasks((IniModifyMetaData) metaData);
        } else {
            // Deployment requests go on to a second dispatch on cluster type and the dw flag.
            return createDeployTasks((DeployMetaData) metaData);
        }
    }

    // 卸载集群
    private List<ITask> createUndeployTasks(UndeployMetaData metaData) {
        // Builds one UndeployClearRemoteEpTask per listed ep, with no dependencies between them,
        // so the eps can be cleared in any order. The list is presized to the ep count, and an
        // empty ep list yields an empty task list.
        List<ITask> tasks = new ArrayList<>(metaData.getUndeployEps().size());

        // Read once and shared by every ep task, so all eps in one request keep or drop their data
        // files alike.
        boolean preserveDataFile = metaData.isPreserveDataFile();
        metaData.getUndeployEps().forEach(ep -> {
            tasks.add(new UndeployClearRemoteEpTask(ep,preserveDataFile));
        });
        return tasks;
    }

    // 启停集群
    private List<ITask> createStartStopTasks(StartStopMetaData metaData) {
        // Capacity is twice the ep count because each ep can add a process task and a log task.
        // Links are made only against tasks already in the list, so each ep type names its partner
        // types itself, and setDependence can only reach eps handled earlier in the loop.
        List<ITask> tasks = new ArrayList<>(metaData.getStartStopEps().size() * 2);

        // 单独收集dpc的进程，处理启停流程中有主备优先的情况
        Map<Integer, List<StartStopEpTask>> dpcTaskMap = new HashMap<>(4);

        metaData.getStartStopEps().forEach(ep -> {
            // Built before the switch but added to the list only after its links are set, so
            // setDependence never matches the task against itself.
            StartStopEpTask task = new StartStopEpTask(metaData, ep);

            // In the start branch each pair of types is declared from both ends with matching
            // direction: true makes this task depend on earlier tasks of the target type, false
            // makes those earlier tasks depend on this one. Example: if CSS comes before DB, DB's
            // CSS/true line adds DB-depends-on-CSS; if DB comes first, CSS's DB/false line adds
            // the same edge.
            if(metaData.isStart()){
                switch (ep.getType()){
                    // CSSM process tasks get no type ordering in either branch.
                    case "CSSM":
                        break;

                    // At start, CSS waits for DRS and DRAS and must precede ASM and DB.
                    case "CSS":
                        setDependence(tasks, task,"DRS",true);
                        setDependence(tasks, task,"DRAS",true);

                        setDependence(tasks, task,"ASM",false);
                        setDependence(tasks, task,"DB",false);
                        break;

                    case "ASM":
                        setDependence(tasks, task,"CSS",true);
                        setDependence(tasks, task,"DB",false);
                        break;

                    case "DB":
                        setDependence(tasks, task,"MONITOR",false);
                        setDependence(tasks, task,"WATCHER",false);
                        setDependence(tasks, task,"CSS",true);
                        setDependence(tasks, task,"ASM",true);
                        setDependence(tasks, task,"DRS",true);
                        setDependence(tasks, task,"DRAS",true);
                        break;

                    case "WATCHER":
                        setDependence(tasks, task,"MONITOR",false);
                        setDependence(tasks, task,"DB",true);
                        setDependence(tasks, task,"DCS",true);
                        break;

                    case "MONITOR":
                        setDependence(tasks, task,"DB",true);
                        setDependence(tasks, task,"WATCHER",true);
                        break;

                    case "DCS":
                        setDependence(tasks, task,"DDFS_DB",true);
                        setDependence(tasks, task,"DSS",true);
                        setDependence(tasks, task,"WATCHER",false);
                        setDependence(tasks, task,"DRAS",false);
                        setDependence(tasks, task,"DRS",false);
                        break;

                    case "DDFS_DB":
                        setDependence(tasks, task,"DCS",false);
                        break;
                    case "DSS":
                        setDependence(tasks, task,"DCS",false);
                        break;
                    case "DRAS":
                        setDependence(tasks, task,"DCS",true);
                        setDependence(tasks, task,"CSS",false);
                        setDependence(tasks, task,"DB",false);
                        break;
                    case "DRS":
                        setDependence(tasks, task,"DCS",true);
                        setDependence(tasks, task,"CSS",false);
                        setDependence(tasks, task,"DB",false);
                        break;
                    case "BP":
                        // BP and MP tasks are also grouped by raft id so the primary and standby
                        // order can be added once every ep has been seen; SP tasks are not
                        // grouped.
                        dpcTaskMap.computeIfAbsent(task.getEp().getRaftId(), k->new ArrayList<>(3)).add(task);
                        setDependence(tasks, task,"MP",true);
                        setDependence(tasks, task,"SP",false);
                        break;
                    case "MP":
                        dpcTaskMap.computeIfAbsent(task.getEp().getRaftId(), k->new ArrayList<>(3)).add(task);
                        setDependence(tasks, task,"BP",false);
                        setDependence(tasks, task,"SP",false);
                        break;
                    // At start SP waits for every BP and MP; since BP and MP list SP as false, the
                    // edge also forms when the SP ep comes first.
                    case "SP":
                        setDependence(tasks, task,"BP",true);
                        setDependence(tasks, task,"MP",true);
                        break;
                }
            }
            else {
                // The stop branch keeps the same meaning of true and false but declares its own
                // set of pairs per type; again only tasks created earlier are matched.
                switch (ep.getType()){
                    case "CSSM":
                        break;

                    case "CSS":
                        setDependence(tasks, task,"ASM",false);
                        setDependence(tasks, task,"DB",false);
                        break;

                    case "ASM":
                        setDependence(tasks, task,"CSS",true);
                        setDependence(tasks, task,"DB",true);
                        break;

                    case "DB":
                        setDependence(tasks, task,"MONITOR",true);
                        setDependence(tasks, task,"WATCHER",true);
                        setDependence(tasks, task,"CSS",true);
                        setDependence(tasks, task,"ASM",true);
                        break;

                    case "WATCHER":
                        setDependence(tasks, task,"MONITOR",true);
                        setDependence(tasks, task,"DB",false);
                        setDependence(tasks, task,"DCS",false);
                        break;

                    case "MONITOR":
                        setDependence(tasks, task,"WATCHER",false);
                        setDependence(tasks, task,"DB",false);
                        break;

                    case "DCS":
                        setDependence(tasks, task,"DDFS_DB",true);
                        setDependence(tasks, task,"DSS",true);
                        setDependence(tasks, task,"WATCHER",true);
                        setDependence(tasks, task,"DRAS",false);
                        setDependence(tasks, task,"DRS",false);
                        break;

                    case "DDFS_DB":
                        setDependence(tasks, task,"DCS",false);
                        break;
                    case "DSS":
                        setDependence(tasks, task,"DCS",false);
                        break;
                    case "DRAS":
                        setDependence(tasks, task,"DCS",true);
                        break;
                    case "DRS":
                        setDependence(tasks, task,"DCS",true);
                        break;
                    // No raft grouping happens here, so when stopping, BP and MP order comes only
                    // from these type rules.
                    case "BP":
                        setDependence(tasks, task,"SP",true);
                        setDependence(tasks, task,"MP",false);
                        break;
                    case "MP":
                        setDependence(tasks, task,"BP",true);
                        setDependence(tasks, task,"SP",true);
                        break;
                    case "SP":
                        setDependence(tasks, task,"BP",false);
                        setDependence(tasks, task,"MP",false);
                        break;
                }
            }

            // Added after its own links so that eps handled later can find it through
            // setDependence.
            tasks.add(task);
            // With logging on, each process task gets a log task that depends only on that process
            // task; no type rule is applied to log tasks here.
            if(!metaData.isNoLog()) {
                StartStopLogTask logTask = new StartStopLogTask(metaData, ep);
                // 日志任务依赖其对应的进程任务
                logTask.addDependentTask(task);

                tasks.add(logTask);
            }
        });

        // 处理dpc主备有序启停的情况，每一个raft组的依赖中，除了主节点全部依赖主节点
        dpcTaskMap.forEach((raftId, taskList) -> {
            // raftId 小于0，则非dpc raft进程模式，不用排序
            // raftId 排序后数量大于1 合格的dpc raft组才需要排序
            if(raftId < 0 || taskList.size() <= 1) return;
            // 如果不要求主备进程有序启停
            if (!metaData.isPrimaryPrior()) {
                // 按照raftSelfId排序，其余进程依赖raftSelfId最小的进程
                taskList.sort((t1, t2) -> t1.getEp().getRaftSelfId() - t2.getEp().getRaftSelfId());
                // Example: a raft whose tasks have raftSelfId 2, 0 and 1, with primaryPrior off,
                // sorts to 0, 1, 2, and the tasks with ids 1 and 2 then depend on the task with id
                // 0.
                for (int i = 1; i < taskList.size(); i++) {
                    // 依赖第一个
                    taskList.get(i).addDependentTask(taskList.get(0));
                }

                // Returning ends only this raft's lambda call; the remaining rafts in the map are
                // still processed.
                return;
            }

            // 筛选出主节点
            Optional<StartStopEpTask> optionalPrimaryTask =
                    taskList.stream().filter(t -> "PRIMARY".equals(t.getEp().getMode())).findFirst();
            // 如果能筛选出主节点，其他所有节点依赖主节点
            if (optionalPrimaryTask.isPresent()) {
                // With primaryPrior on, every other BP or MP of the raft depends on the first task
                // whose ep mode is PRIMARY. If no task in the group has that mode, the group gets
                // no extra edges.
                StartStopEpTask primaryTask = optionalPrimaryTask.get();
                taskList.forEach(task->{
                    // The identity check keeps the primary task from depending on itself.
                    if(task == primaryTask) return;
                    task.addDependentTask(primaryTask);
                });
            }
        });

        return tasks;
    }

    // 设置启停进程的依赖
    private void setDependence(List<ITask> allTasks, StartStopEpTask curTask, String targetType, boolean depend) {
        // Scans the whole list on every call, so the work grows with the square of the number of
        // eps. StringUtil.equals compares each StartStopEpTask's ep type with targetType, and each
        // match gets one edge whose direction depends is choosing.
        allTasks.stream()
                .filter(t -> t instanceof StartStopEpTask
                        && StringUtil.equals(((StartStopEpTask) t).getEp().getType(), targetType))
                .forEach(task -> {
                    // true: the current task depends on the match; false: the match depends on the
                    // current task.
                    if(depend)
                        curTask.addDependentTask(task);
                    else {
                        task.addDependentTask(curTask);
                    }
                });
    }

    // ini参数修改
    private List<ITask> createIniModifyTasks(IniModifyMetaData metaData) {
        // Every task gets level 0 because taskLevel is never changed. Null eps and eps without ini
        // entries are skipped, and an ini entry can yield an offline task, an online task, both,
        // or neither.
        List<ITask> tasks = new ArrayList<>();

        int taskLevel = 0;
        List<IniModifyEp> epList = metaData.getIniModifyEpList();
        for(IniModifyEp ep : epList){

            // The null check is on the ep only; entries inside getIniList are used as they are.
            if(ep == null || CMiscUtil.isEmpty(ep.getIniList())) continue;

            // These two variables are reset per ep, not per ini entry, so the link below joins an
            // online task to the latest offline task created so far for this ep. Example: ini A
            // offline-only, then ini B online-only, gives B's online task depending on A's offline
            // task.
            IniModifyEpIniTask offlineIniTask = null;
            IniModifyEpIniTask onlineIniTask = null;
            for(IniModifyEpIni ini : ep.getIniList()){

                // The third constructor argument is false for the offline task and true for the
                // online one.
                if(ini.isOffline()){
                    offlineIniTask = new IniModifyEpIniTask(metaData,ini,false);
                    offlineIniTask.setTaskLevel(taskLevel);
                    tasks.add(offlineIniTask);
                }

                if (ini.isOnline()){
                    onlineIniTask = new IniModifyEpIniTask(metaData,ini,true);
                    onlineIniTask.setTaskLevel(taskLevel);
                    tasks.add(onlineIniTask);
                }

                // 一个配置文件及需要离线也需要在线
                // 需要离线在线两个任务依次执行
                if(offlineIniTask != null && onlineIniTask != null){
                    // Online work on an ep waits for its offline work; the edge is added again on
                    // each later entry while both variables are set.
                    onlineIniTask.addDependentTask(offlineIniTask);
                }
            }
        }
        return tasks;
    }

    // 部署相关的集群 dpc mcopy dw dsc 及其他
    private List<ITask> createDeployTasks(DeployMetaData metaData) {
        // The checks are ordered: value 32 and value 64 win over the dw flag, and the dw flag wins
        // over value 4; anything else uses the default builder. Only value 32 branches on
        // isRedeploy here, choosing between the redeploy and the fresh builder; the other builders
        // only pass isRedeploy on to their upload tasks.
        List<ITask> tasks = null;
        int type = metaData.getClusterType().getType();
        boolean isRedeploy = metaData.isRedeploy();

        // Both choices cast to DeployDpcMetaData, so value 32 requires that metadata class.
        if (type == 32) {
            tasks = isRedeploy ? createRedeployDpcTasks((DeployDpcMetaData) metaData) :
                    createDpcTasks((DeployDpcMetaData) metaData);
        }
        else if (type == 64) {
            tasks = createMcopyTasks((DeployMcopyMetaData) metaData);
        }
        else if (metaData.isDw()) {
            // The dw builder starts at level 0 and includes AP service registration.
            tasks = createDwTasks(metaData, 0, true);
        }
        else if (type == 4) {
            tasks = createDscTasks((DeployDscMetaData) metaData);
        }
        else {
            tasks = createDefaultTasks(metaData);
        }

        // Every deployment plan ends with one change-power task over all deploy eps, appended
        // after whatever the builder returned.
        addChangePowerTask(tasks, metaData);
        return tasks;
    }

    /**
     * Chooses the redeploy change-power task only when the cluster type equals
     * ClusterType.TYPE_DPC and the request is a redeploy; any other combination gets the ep
     * change-power task.
     */
    private void addChangePowerTask(List<ITask> tasks, DeployMetaData metaData) {
        BaseDeployTask task = null;
        // The task gets level 0 and no dependencies here, and it is appended as the last element
        // of the list.
        if (metaData.getClusterType().getType() == ClusterType.TYPE_DPC && metaData.isRedeploy()) {
            task = new RedeployDpcChangePowerTask(metaData.getDeployEps());
        } else {
            task = new DeployEpChangePowerTask(metaData.getDeployEps());
        }
        task.setTaskLevel(0);
        tasks.add(task);
    }
    

    /**
     * Plans changes to an existing DPC cluster raft by raft: removing rafts, adding rafts,
     * adjusting members, rebuilding and shadow conversion, plus tablespace moves before deletion
     * and after addition. Each operation gets a root tip task on first use, a tip per raft and a
     * tip per ep, and each parent tip depends on its children. Each operation keeps its own list,
     * and the lists are concatenated at the end so the group order does not depend on the order of
     * getRaftList.
     */
    private List<ITask> createRedeployDpcTasks(DeployDpcMetaData metaData){
        List<ITask> returnTasks = new ArrayList<>();
        
        // Example: tempDir T and deploy id 9 give T/9/bak/ with the platform separator; NEW rafts
        // append getBakFileName(raftName) to it.
        String dataFileBakZipPath = this.tempDir+SystemUtil.FILE_SEPARATOR+metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+"bak"+SystemUtil.FILE_SEPARATOR;
        
        // Names of NEW rafts whose ep type is BP; a non-empty set adds the create-tablespace task
        // at the end.
        Set<String> newRaftSet=new HashSet<>();
        // Per-raft tip tasks of NEW rafts, all of which the create-tablespace task depends on.
        List<ITask> addRaftTipTaskList=new ArrayList<>();
        
        // Created at most once, by the first adjust, rebuild or shadow raft, and only when
        // isNeedDisableAp is set. It starts with needRun false, and only an ONLINE backup sets it
        // to true. It sets BAK_USE_AP to "2", and a paired task added at the end sets it to "1".
        RedeployDpcSetParaValueTask disableApTask = null;
        // Collects hosts that receive ONLINE or REMOTE backup sets and depends on every restore
        // that reads them; it is added to the plan only when some host was collected.
        RedeployDeleteBackupset deleteBackupsetTask = new RedeployDeleteBackupset();
        
        
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
        String keyFile = metaData.getKeyFile();
        String loginSslUrl = metaData.getSslLoginUrl();
        
        //删除
        DeployTipTask delTipTask = null;
        // Tasks of the delete operation; the root tip is created with the first DEL raft.
        List<ITask> delTasks = new ArrayList<>();
        
        
        //新增
        DeployTipTask addTipTask = null;
        List<ITask> addTasks = new ArrayList<>();
        
        //重建
        DeployTipTask rebuildTipTask = null;
        List<ITask> rebuildTasks = new ArrayList<>();
        
        
        //调整
        DeployTipTask adjustTipTask = null;
        List<ITask> adjustTasks = new ArrayList<>();
        
        //影实转换
        DeployTipTask shadowTipTask = null;
        List<ITask> shadowTasks = new ArrayList<>();
        
        // Upload and change-power tasks for hosts that need binaries. New registrations and data
        // preparation depend on this whole list. The maps are keyed by outer IP so that each ep
        // can add its deploy and bin paths to its own host's tasks.
        List<ITask> uploadDmServerTaskList = new ArrayList<>();
        Map<String, DeployUploadDmServerTask> uploadDmServerTaskMap = new HashMap<>(4);
        Map<String, DeployChangePowerTask> changePowerTaskMap = new HashMap<>(4);
        for(DeployMainframe mainframe : mainframeList){
            // Hosts that do not need binaries get no upload or change-power task, and eps on them
            // skip the path registration further down.
            if(!mainframe.needBin()){
                continue;
            }
            DeployUploadDmServerTask uploadDmServerTask;
            // Without an existing bin path the upload gets the host's server zip from
            // getOsServerZipMap and the key file; otherwise the constructor for an existing bin
            // path is used.
            if(StringUtil.isEmpty(mainframe.getExistBinPath())){
                uploadDmServerTask = new DeployUploadDmServerTask(mainframe, metaData.isRedeploy(),metaData.getOsServerZipMap().get(mainframe.getOuterIp()), keyFile);
            }else{
                uploadDmServerTask =new DeployUploadDmServerTask(mainframe, metaData.isRedeploy());
            }
            uploadDmServerTask.setTaskLevel(0);
            uploadDmServerTaskList.add(uploadDmServerTask);
            uploadDmServerTaskMap.put(mainframe.getOuterIp(),uploadDmServerTask);
            // Non-Windows hosts also get a change-power task at level 1 that depends on that
            // host's upload.
            if(!mainframe.isWin()){
                DeployChangePowerTask changePowerTask=new DeployChangePowerTask(mainframe);
                changePowerTask.setTaskLevel(1);
                changePowerTask.addDependentTask(uploadDmServerTask);
                uploadDmServerTaskList.add(changePowerTask);
                changePowerTaskMap.put(mainframe.getOuterIp(),changePowerTask);
            }
        }

        // Moves are split by type into before-delete and after-add lists, each with a tip task
        // created lazily.
        List<ITask> moveTsBeforeDeleteTasks=new ArrayList<>();
        DeployTipTask moveTsBeforeDeleteTipTask=null;
        DeployTipTask moveTsAfterAddTipTask=null;
        List<ITask> moveTsAfterAddTasks=new ArrayList<>();

        // A tablespace of type MOVE_BEFORE_DELETE goes to the before-delete group and any other
        // type to the after-add group. The tip of a group is created with its first move and
        // depends on every move in that group.
        for(Tablespace ts: metaData.getTablespaceList()){
            if(ts.getType()==Tablespace.Type.MOVE_BEFORE_DELETE){
                if(moveTsBeforeDeleteTipTask==null){
                    moveTsBeforeDeleteTipTask=new DeployTipTask("删除前迁移表空间");
                    moveTsBeforeDeleteTipTask.setTaskLevel(0);
                    returnTasks.add(moveTsBeforeDeleteTipTask);
                }
                RedeployDpcMoveTablespaceTask t=new RedeployDpcMoveTablespaceTask(metaData.getSpUrl(),ts);
                t.setTaskLevel(1);
                // Without parallel support the moves of one group form a chain: moves a, b, c give
                // b depending on a and c depending on b. With support they have no edges among
                // themselves.
                if(!metaData.isSupportParallelMoveTs()&&moveTsBeforeDeleteTasks.size()>0){
                    t.addDependentTask(moveTsBeforeDeleteTasks.get(moveTsBeforeDeleteTasks.size()-1));
                }
                moveTsBeforeDeleteTipTask.addDependentTask(t);
                moveTsBeforeDeleteTasks.add(t);
                returnTasks.add(t);
            }else {
                if(moveTsAfterAddTipTask==null){
                    moveTsAfterAddTipTask=new DeployTipTask("新增后迁移表空间");
                    moveTsAfterAddTipTask.setTaskLevel(0);
                    returnTasks.add(moveTsAfterAddTipTask);

                }
                RedeployDpcMoveTablespaceTask t=new RedeployDpcMoveTablespaceTask(metaData.getSpUrl(),ts);
                t.setTaskLevel(1);
                if(!metaData.isSupportParallelMoveTs()&&moveTsAfterAddTasks.size()>0){
                    t.addDependentTask(moveTsAfterAddTasks.get(moveTsAfterAddTasks.size()-1));
                }
                moveTsAfterAddTipTask.addDependentTask(t);
                moveTsAfterAddTasks.add(t);
                returnTasks.add(t);
            }
        }
        // regRaftTask and unRegRaftTask are declared per raft, so each raft's tasks link only to
        // that raft's own registration tasks.
        for(DeployRaft raft : metaData.getRaftList()){
            String raftName = raft.getName();
            
            //删除
            RedeployDpcRegRaftTask regRaftTask=null;
            //调整
            RedeployDpcRegRaftTask unRegRaftTask=null;
            // For a removed raft the chain runs from each ep's stop task, to its ep tip, to a
            // RedeployDpcRegRaftTask built with false, to the raft tip, and then to the shared
            // delete tip.
            if(raft.getOperation() == DeployRaft.OPERATION_DEL){
                if(delTipTask==null){
                    delTipTask=new DeployTipTask("删除实例");
                    delTipTask.setTaskLevel(0);
                    delTasks.add(delTipTask);
                }
                
                DeployTipTask delRaftTipTask=new DeployTipTask("删除RAFT组 "+raftName);
                delRaftTipTask.setTaskLevel(1);
                delTipTask.addDependentTask(delRaftTipTask);
                delTasks.add(delRaftTipTask);
                
                
                // The registration task depends on every ep tip of this raft, so it runs only
                // after every member has been stopped.
                regRaftTask=new RedeployDpcRegRaftTask(raft, metaData.getSpUrl(), false);
                regRaftTask.setTaskLevel(2);
                delRaftTipTask.addDependentTask(regRaftTask);
                delTasks.add(regRaftTask);
                
                for(DeployDpcEp delEp : raft.getEpList()){
                    //单实例删除
                    DeployTipTask delEpTipTask=new DeployTipTask("删除实例"+delEp.getDisplayName(false, true,true, true));
                    delEpTipTask.setTaskLevel(2);
                    regRaftTask.addDependentTask(delEpTipTask);
                    delTasks.add(delEpTipTask);
                    
                    // Each stop depends on every before-delete move, including moves that have
                    // nothing to do with this raft.
                    RedeployDpcStartEpTask stopTask=new RedeployDpcStartEpTask(delEp, false,metaData.getHttpUrl());
                    stopTask.setTaskLevel(3);
                    //删除前的表空间迁移完成后再停止实例
                    stopTask.addDependentTasks(moveTsBeforeDeleteTasks);

                    delEpTipTask.addDependentTask(stopTask);
                    delTasks.add(stopTask);
                }
            }else if(raft.getOperation() == DeployRaft.OPERATION_NEW){
                
                BaseDeployTask backupRaftDataTask = null;
                BaseDeployTask primaryStartDmServerTask = null;
                
                // Only BP rafts are recorded for tablespace creation; other NEW rafts still get
                // all their member tasks.
                if(raft.getEpType()== DeployEp.EpType.BP){
                    newRaftSet.add(raft.getName());
                }
                if(addTipTask==null){
                    addTipTask=new DeployTipTask("新增实例");
                    addTipTask.setTaskLevel(0);
                    addTasks.add(addTipTask);
                }
                
                DeployTipTask addRaftTipTask=new DeployTipTask("新增RAFT组 "+raftName);
                addRaftTipTask.setTaskLevel(1);
                addTipTask.addDependentTask(addRaftTipTask);
                addTasks.add(addRaftTipTask);
                addRaftTipTaskList.add(addRaftTipTask);
                
                
                // The new raft's registration depends on every upload and change-power task, and
                // each member's init or start task depends on the registration.
                regRaftTask=new RedeployDpcRegRaftTask(raft,metaData.getSpUrl(),true);
                regRaftTask.setTaskLevel(2);
                // The registration is not linked under the raft tip; the raft tip depends on the
                // ep tips instead.
                regRaftTask.addDependentTasks(uploadDmServerTaskList);
                addTasks.add(regRaftTask);
                
                for(DeployDpcEp addEp : raft.getEpList()){
                    //单实例新增
                    DeployTipTask addEpTipTask=new DeployTipTask("新增实例"+addEp.getDisplayName(false, true,true, true));
                    addEpTipTask.setTaskLevel(2);
                    addRaftTipTask.addDependentTask(addEpTipTask);
                    addTasks.add(addEpTipTask);
                    
                    
                    // An ep that has its own start command only needs a start task after
                    // registration; the full init path in the else branch is for eps without one.
                    if(StringUtil.isNotEmpty(addEp.getStartCmd())){
                        RedeployDpcStartEpTask startTask = new RedeployDpcStartEpTask(addEp,true,metaData.getHttpUrl());
                        startTask.setTaskLevel(3);
                        startTask.addDependentTask(regRaftTask);
                        addEpTipTask.addDependentTask(startTask);
                        addTasks.add(startTask);
                        
                    }else{
                        //部署数据库包
                        if(uploadDmServerTaskMap.containsKey(addEp.getOuterIp())){
                            // The deploy path is always added to the host's upload task; with
                            // isIndependentBin the bin path is added too, and the host's
                            // change-power task also learns it, so several instances on one host
                            // share one upload and one change-power task.
                            DeployUploadDmServerTask deployUploadDmServerTask = uploadDmServerTaskMap.get(addEp.getOuterIp());
                            deployUploadDmServerTask.addEpDeployPath(addEp.getPath());
                            if(metaData.isIndependentBin()){
                                deployUploadDmServerTask.addEpBinPath(addEp.getBinPath());
                                if(changePowerTaskMap.containsKey(addEp.getOuterIp())){
                                    changePowerTaskMap.get(addEp.getOuterIp()).addEpBinPath(addEp.getBinPath());
                                }
                            }
                        }
                        
                        // Init runs after the raft registration.
                        DeployDpcEpInitTask dbInitTask=new DeployDpcEpInitTask(addEp);
                        dbInitTask.setTaskLevel(3);
                        dbInitTask.addDependentTask(regRaftTask);
                        addTasks.add(dbInitTask);
                    
                        // With service deployment the start task gets the service name built from
                        // this ep type's infix; otherwise it gets null.
                        DeployDpcStartEpTask startDmServerTask = new DeployDpcStartEpTask(addEp,
                                metaData.getSslDir(), loginSslUrl,
                                metaData.isDeployAsService() ? addEp.getService(metaData.getDmserverServiceInfixName(addEp.getEpType()), null, null) : null);
                        startDmServerTask.setTaskLevel(3);
                        // Every start in this raft after the first depends on the first; on the
                        // first ep primaryStartDmServerTask is still unset here and is assigned
                        // just below.
                        startDmServerTask.addDependentTask(primaryStartDmServerTask);

                        // primaryStartDmServerTask is declared per raft, so each NEW raft gets its
                        // own first start.
                        if(primaryStartDmServerTask==null){
                            primaryStartDmServerTask=startDmServerTask;
                        }

                        // mp.ini is written after init and before the start.
                        RedeployDpcMpIniTask mpIniConfigTask = new RedeployDpcMpIniTask(addEp, metaData.getSpUrl());
                        mpIniConfigTask.setTaskLevel(3);
                        mpIniConfigTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(mpIniConfigTask);
                        addTasks.add(mpIniConfigTask);


                        // Only BP members of a raft with more than one ep copy data.
                        // backupRaftDataTask is per raft.
                        if(addEp.getEpType() == DeployEp.EpType.BP){
                            BaseDeployTask backupOrRestoreTask = null;
                            // The first BP prepares raft data and backs up into the bak directory
                            // under getBakFileName(raftName); each later BP restores that same
                            // file after the backup. A single-member raft leaves
                            // backupOrRestoreTask null.
                            if(raft.getEpList().size() > 1){
                                if(backupRaftDataTask == null){


                                    DeployMcopyPreparedRaftDataTask preparedRaftDataTask = new DeployMcopyPreparedRaftDataTask(addEp, loginSslUrl, true);
                                    preparedRaftDataTask.setTaskLevel(3);
                                    preparedRaftDataTask.addDependentTask(mpIniConfigTask);
                                    addTasks.add(preparedRaftDataTask);


                                    // The backup waits for the raft-data preparation, which itself
                                    // waits for this ep's mp.ini.
                                    backupOrRestoreTask = new DeployBackupDbByRmanTask(addEp, dataFileBakZipPath + this.getBakFileName(raftName), metaData, false);
                                    backupOrRestoreTask.setTaskLevel(3);
                                    backupOrRestoreTask.addDependentTask(preparedRaftDataTask);
                                    addTasks.add(backupOrRestoreTask);
                                    backupRaftDataTask = backupOrRestoreTask;
                                } else {
                                    // Restores wait for their own mp.ini and for the raft's single
                                    // backup.
                                    backupOrRestoreTask = new DeployRestoreDbByRmanTask(addEp, dataFileBakZipPath+this.getBakFileName(raftName));
                                    backupOrRestoreTask.setTaskLevel(3);
                                    backupOrRestoreTask.addDependentTask(mpIniConfigTask);
                                    backupOrRestoreTask.addDependentTask(backupRaftDataTask);
                                    addTasks.add(backupOrRestoreTask);
                                }
                            }
                            // dmarch.ini values come from getKeyValues with true; the file is
                            // written after init and after the backup or restore, and before the
                            // start.
                            DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(addEp, "dmarch.ini", addEp.getDmArchIni().getKeyValues(addEp, metaData,true), false);
                            dmArchIniConfigTask.setTaskLevel(3);
                            dmArchIniConfigTask.addDependentTask(dbInitTask);
                            dmArchIniConfigTask.addDependentTask(backupOrRestoreTask);
                            startDmServerTask.addDependentTask(dmArchIniConfigTask);
                            addTasks.add(dmArchIniConfigTask);
                        }

                        // dm.ini values come from getKeyValues with false and are written after
                        // init.
                        DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(addEp, addEp.getIni().getKeyValues(addEp, metaData,false));
                        dmIniConfigTask.setTaskLevel(3);
                        dmIniConfigTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(dmIniConfigTask);
                        addTasks.add(dmIniConfigTask);
                        
                        
                        // Service registration comes after dm.ini and before the start.
                        if(metaData.isDeployAsService()){
                            DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(addEp.getDeployMainframe(),addEp.getService(metaData.getDmserverServiceInfixName(addEp.getEpType()), null, null), addEp.getBinPath(), "DB", addEp.getProcessParams(metaData.isPs()));
                            dmServerServiceTask.setTaskLevel(3);
                            dmServerServiceTask.addDependentTask(dmIniConfigTask);
                            addTasks.add(dmServerServiceTask);
                            startDmServerTask.addDependentTask(dmServerServiceTask);
                        }

                        // The start is appended after its prerequisites, so list order follows
                        // step order within an ep, and the ep tip depends on the start.
                        addTasks.add(startDmServerTask);
                        addEpTipTask.addDependentTask(startDmServerTask);
                    }
                }
            }else if(raft.getOperation() == DeployRaft.OPERATION_ADJUST){
                
                // The AP task is shared by every adjust, rebuild and shadow raft and is created at
                // most once.
                if(disableApTask==null&&metaData.isNeedDisableAp()){
                    disableApTask=new RedeployDpcSetParaValueTask(metaData.getSpUrl(), "BAK_USE_AP", "2");
                    disableApTask.setNeedRun(false);
                    disableApTask.setTaskLevel(0);
                }

                
                // The adjust root tip is created with the first adjusted raft.
                if(adjustTipTask==null){
                    adjustTipTask=new DeployTipTask("调整实例");
                    adjustTipTask.setTaskLevel(0);
                    adjustTasks.add(adjustTipTask);
                }
                
                DeployTipTask adjustRaftTipTask=new DeployTipTask("调整RAFT组 "+raftName);
                adjustRaftTipTask.setTaskLevel(1);
                adjustTipTask.addDependentTask(adjustRaftTipTask);
                adjustTasks.add(adjustRaftTipTask);
                
                
                // Only rafts that lose members get a deregistration task, a RedeployDpcRegEpTask
                // built with false; the raft tip depends on it.
                if(!raft.getDelEpList().isEmpty()){
                    unRegRaftTask=new RedeployDpcRegEpTask(raft, metaData.getSpUrl(), false);
                    unRegRaftTask.setTaskLevel(2);
                    adjustRaftTipTask.addDependentTask(unRegRaftTask);
                    adjustTasks.add(unRegRaftTask);
                }
                
                
                BaseDeployTask prepareDataTask=null;
                String backupsetPath=null;
                // Added members need registration after the uploads, a backup-set location, and a
                // data-preparation task.
                if(!raft.getAddEpList().isEmpty()){
                    regRaftTask=new RedeployDpcRegEpTask(raft, metaData.getSpUrl(), true);
                    regRaftTask.setTaskLevel(2);
                    regRaftTask.addDependentTasks(uploadDmServerTaskList);
                    adjustTasks.add(regRaftTask);
                    
                    // Example: executeId e1 and raft r2 give the directory name datafileBak_e1_r2
                    // for ONLINE and REMOTE; UPLOAD uses the raft's local backup-set path; any
                    // other type leaves the path null.
                    switch(raft.getBackup().getType()){
                        case ONLINE:{
                            backupsetPath=getBackupsetDirName(metaData.getExecuteId(),raftName);
                        }break;
                        case REMOTE:{
                            backupsetPath=getBackupsetDirName(metaData.getExecuteId(),raftName);
                        }break;
                        case UPLOAD:{
                            backupsetPath=raft.getBackup().getLocalBackupsetPath();
                        }break;
                        default:
                    }
                    
                    // Maps each distinct host of the added members to the backup-set path. The
                    // first ep on a host sets the entry, and later eps on the same host are
                    // skipped.
                    Map<DeployMainframe,String>targetMainframe=new HashMap<>(2);
                    Map<DeployMainframe,String[]>delTargetMainframe=new HashMap<>(2);
                    // The deletion entry holds the backup-set path, plus the shared folder when
                    // the backup is ONLINE and uses a shared folder.
                    String[] delBackupsetPath=raft.getBackup().getType()== RedeployBackup.BackupType.ONLINE && raft.getBackup().isShareFolder()?new String[]{backupsetPath,raft.getBackup().getSharedFolder()}:new String[]{backupsetPath};
                    for(DeployDpcEp ep:raft.getAddEpList()){
                        if(!targetMainframe.containsKey(ep.getDeployMainframe())){
                            targetMainframe.put(ep.getDeployMainframe(), backupsetPath);
                            delTargetMainframe.put(ep.getDeployMainframe(), delBackupsetPath);
                        }
                    }
                    // ONLINE runs an online backup on the source database and switches the AP task
                    // on, which then also depends on this raft's registration. REMOTE sends an
                    // existing remote backup set to the hosts. UPLOAD, NULL and other types only
                    // show a tip. Only ONLINE and REMOTE register their hosts for backup-set
                    // deletion.
                    switch(raft.getBackup().getType()){
                        case ONLINE:{
                            if(disableApTask!=null){
                                disableApTask.setNeedRun(true);
                                disableApTask.addDependentTask(regRaftTask);
                            }
                            deleteBackupsetTask.addTargetMainframe(delTargetMainframe);
                            
                            String targetName=raft.getName();
                            String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                            // The backup is named after the raft alone, gets false where the
                            // rebuild branch passes its all-shadow flag, and gets "mppLocal=true"
                            // as an extra setting.
                            prepareDataTask=new DeployBackupDbByOnlineTask(targetName, raft.getBackup().getAgentOuterIP(), raft.getBackup().getAgentPort(), raft.getBackup().getSourceDb(), false, raft.getBackup().getBackupParams(),sharedFolder, raft.getBackup().getDbUrl(),"mppLocal=true", targetMainframe);
                            
                        }break;
                        case REMOTE:{
                            deleteBackupsetTask.addTargetMainframe(delTargetMainframe);
                            prepareDataTask = new DeployBackupSendTask(raft.getBackup().getRemoteAgentOuterIP(), raft.getBackup().getRemoteAgentPort(), raft.getBackup().getRemoteBackupsetPath(), targetMainframe);
                        }break;
                        case UPLOAD:{
                            prepareDataTask = new DeployTipTask("上传已有备份集");
                        }break;
                        case NULL:{
                            prepareDataTask = new DeployTipTask("无需备份集");
                        }break;
                        default:{
                            prepareDataTask = new DeployTipTask("准备备份集(执行联机备份/上传已有备份集)");  
                        }
                    }
                    // Preparation depends on every upload, on this raft's registration and on the
                    // shared AP task variable.
                    prepareDataTask.setTaskLevel(2);
                    prepareDataTask.addDependentTasks(uploadDmServerTaskList);
                    prepareDataTask.addDependentTask(regRaftTask);
                    prepareDataTask.addDependentTask(disableApTask);
                    adjustTasks.add(prepareDataTask);
                }
                // The add-learner task exists only when members are being added.
                RedeployDpcAddLearnerTask addLearnerTask=null;
                if(!raft.getAddEpList().isEmpty()){
                    addLearnerTask=new RedeployDpcAddLearnerTask(raft,raft.getPrimaryUrl());
                    addLearnerTask.setTaskLevel(2);
                    adjustTasks.add(addLearnerTask);
                }
                
                // For one raft the member change runs: added members started, their ep tips,
                // add-learner, alter-raft, then deregistration of leaving members, whose stops
                // depend on it; the raft tip depends on alter-raft.
                RedeployDpcAlterRaftTask alterRaftTask=new RedeployDpcAlterRaftTask(raft, raft.getPrimaryUrl());
                alterRaftTask.setTaskLevel(2);
                alterRaftTask.addDependentTask(addLearnerTask);
                adjustRaftTipTask.addDependentTask(alterRaftTask);
                // Deregistration runs only after the raft has been altered.
                if(unRegRaftTask!=null){
                    unRegRaftTask.addDependentTask(alterRaftTask);
                }
                adjustTasks.add(alterRaftTask);
                
                // Leaving members are stopped after deregistration; their ep tips are not placed
                // under the raft tip.
                for(DeployDpcEp delEp:raft.getDelEpList()){
                    //单实例删除
                    DeployTipTask delEpTipTask=new DeployTipTask("删除副本实例"+delEp.getDisplayName(false, true,true, true));
                    delEpTipTask.setTaskLevel(2);
                    adjustTasks.add(delEpTipTask);
                    RedeployDpcStartEpTask stopTask=new RedeployDpcStartEpTask(delEp, false,metaData.getHttpUrl());
                    stopTask.setTaskLevel(3);
                    stopTask.addDependentTask(unRegRaftTask);

                    delEpTipTask.addDependentTask(stopTask);
                    adjustTasks.add(stopTask);
                }
                
                // Each added member's tip feeds the add-learner task, so learners are added only
                // after every new member has started.
                for(DeployDpcEp addEp : raft.getAddEpList()){
                    //单实例新增
                    DeployTipTask addEpTipTask=new DeployTipTask("新增副本实例"+addEp.getDisplayName(false, true,true, true));
                    addEpTipTask.setTaskLevel(2);
                    addLearnerTask.addDependentTask(addEpTipTask);
                    adjustTasks.add(addEpTipTask);
                    
                    // With its own start command, an added member starts as soon as data
                    // preparation is done.
                    if(StringUtil.isNotEmpty(addEp.getStartCmd())){
                        RedeployDpcStartEpTask startTask = new RedeployDpcStartEpTask(addEp,true,metaData.getHttpUrl());
                        startTask.setTaskLevel(3);
                        startTask.addDependentTask(prepareDataTask);
                        addEpTipTask.addDependentTask(startTask);
                        adjustTasks.add(startTask);
                        
                    }else{
                        //部署数据库包
                        if(uploadDmServerTaskMap.containsKey(addEp.getOuterIp())){
                            // Same host path registration as in the NEW branch.
                            DeployUploadDmServerTask deployUploadDmServerTask = uploadDmServerTaskMap.get(addEp.getOuterIp());
                            deployUploadDmServerTask.addEpDeployPath(addEp.getPath());
                            if(metaData.isIndependentBin()){
                                deployUploadDmServerTask.addEpBinPath(addEp.getBinPath());
                                if(changePowerTaskMap.containsKey(addEp.getOuterIp())){
                                    changePowerTaskMap.get(addEp.getOuterIp()).addEpBinPath(addEp.getBinPath());
                                }
                            }
                        }
                        
                        // Init for added members waits for data preparation rather than
                        // registration.
                        DeployDpcEpInitTask dbInitTask=new DeployDpcEpInitTask(addEp);
                        dbInitTask.setTaskLevel(3);
                        dbInitTask.addDependentTask(prepareDataTask);
                        adjustTasks.add(dbInitTask);
                    
                        // This start takes no primary anchor, so added members of a raft have no
                        // start order among themselves here.
                        DeployDpcStartEpTask startDmServerTask = new DeployDpcStartEpTask(addEp,
                                metaData.getSslDir(), loginSslUrl,
                                metaData.isDeployAsService() ? addEp.getService(metaData.getDmserverServiceInfixName(addEp.getEpType()), null, null) : null);
                        startDmServerTask.setTaskLevel(3);

                        // ONLINE and REMOTE restore with the V2 task, which gets the backup-set
                        // path twice and the shared folder when one is used, and the deletion task
                        // depends on each such restore. UPLOAD restores from the local path with
                        // the basic task. Other types restore nothing.
                        BaseDeployTask restoreTask=null;
                        switch(raft.getBackup().getType()){
                            case ONLINE:
                            case REMOTE:{
                                String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                                restoreTask = new DeployRestoreDbByRmanTaskV2(addEp, backupsetPath,sharedFolder,backupsetPath);
                                deleteBackupsetTask.addDependentTask(restoreTask);
                            }break;
                            case UPLOAD:{
                                restoreTask = new DeployRestoreDbByRmanTask(addEp, backupsetPath);
                            }break;
                        }
                        // A restore, when made, comes after init and before the start.
                        if(restoreTask!=null){
                            restoreTask.setTaskLevel(3);
                            restoreTask.addDependentTask(dbInitTask);
                            startDmServerTask.addDependentTask(restoreTask);
                            adjustTasks.add(restoreTask);
                        }

                        // dm.ini, mp.ini and dmarch.ini below all depend only on init and feed the
                        // start.
                        DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(addEp, addEp.getIni().getKeyValues(addEp, metaData,false));
                        dmIniConfigTask.setTaskLevel(3);
                        dmIniConfigTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(dmIniConfigTask);
                        adjustTasks.add(dmIniConfigTask);

                        // mp.ini is generated from the SP URL for this member.
                        RedeployDpcMpIniTask mpIniConfigTask=new RedeployDpcMpIniTask(addEp, metaData.getSpUrl());
                        mpIniConfigTask.setTaskLevel(3);
                        mpIniConfigTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(mpIniConfigTask);
                        adjustTasks.add(mpIniConfigTask);

                        // Added members use getKeyValues4AddInRaft for dmarch.ini instead of the
                        // plain key values.
                        DeploySubIniConifgTask dmArchIniConfigTask=new DeploySubIniConifgTask(addEp, "dmarch.ini", addEp.getDmArchIni().getKeyValues4AddInRaft(addEp, metaData),false);
                        dmArchIniConfigTask.setTaskLevel(3);
                        dmArchIniConfigTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(dmArchIniConfigTask);
                        adjustTasks.add(dmArchIniConfigTask);
                        
                        // Service registration follows dm.ini when deploying as a service.
                        if(metaData.isDeployAsService()){
                            DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(addEp.getDeployMainframe(),addEp.getService(metaData.getDmserverServiceInfixName(addEp.getEpType()), null, null), addEp.getBinPath(), "DB", addEp.getProcessParams(metaData.isPs()));
                            dmServerServiceTask.setTaskLevel(3);
                            dmServerServiceTask.addDependentTask(dmIniConfigTask);
                            adjustTasks.add(dmServerServiceTask);
                            startDmServerTask.addDependentTask(dmServerServiceTask);
                        }
                        

                        adjustTasks.add(startDmServerTask);

                        addEpTipTask.addDependentTask(startDmServerTask);
                    }
                }
            } else if(raft.getOperation() == DeployRaft.OPERATION_REBUILD) {
                
                // The rebuild branch reuses the shared AP task and, when isNeedDisableAp is set,
                // creates it if no earlier raft did.
                if(disableApTask==null&&metaData.isNeedDisableAp()){
                    disableApTask=new RedeployDpcSetParaValueTask(metaData.getSpUrl(), "BAK_USE_AP", "2");
                    disableApTask.setNeedRun(false);
                    disableApTask.setTaskLevel(0);
                }
                
                // The rebuild root tip is created with the first rebuilt raft.
                if(rebuildTipTask==null){
                    rebuildTipTask=new DeployTipTask("重建实例");
                    rebuildTipTask.setTaskLevel(0);
                    rebuildTasks.add(rebuildTipTask);
                }
                DeployTipTask rebuildRaftTipTask=new DeployTipTask("重建RAFT组 "+raftName);
                rebuildRaftTipTask.setTaskLevel(1);
                rebuildTipTask.addDependentTask(rebuildRaftTipTask);
                
                rebuildTasks.add(rebuildRaftTipTask);
                
                
                BaseDeployTask prepareDataTask=null;
                String backupsetPath=null;
                // ONLINE and REMOTE use the execute-id directory name, UPLOAD the local path;
                // other types leave the path null.
                switch(raft.getBackup().getType()){
                    case ONLINE:
                    case REMOTE:{
                        backupsetPath=getBackupsetDirName(metaData.getExecuteId(),raftName);
                    }break;
                    case UPLOAD:{
                        backupsetPath=raft.getBackup().getLocalBackupsetPath();
                    }break;
                }

                // The backup set is sent to the hosts of every raft member, not only new ones.
                Map<DeployMainframe,String>targetMainframe=new HashMap<>(2);
                Map<DeployMainframe,String[]>delTargetMainframe=new HashMap<>(2);
                String[] delBackupsetPath=raft.getBackup().getType()== RedeployBackup.BackupType.ONLINE && raft.getBackup().isShareFolder()?new String[]{backupsetPath,raft.getBackup().getSharedFolder()}:new String[]{backupsetPath};
                // The first ep on a host sets the entry, as in the adjust branch.
                for(DeployDpcEp ep:raft.getEpList()){
                    if(!targetMainframe.containsKey(ep.getDeployMainframe())){
                        targetMainframe.put(ep.getDeployMainframe(), backupsetPath);
                        delTargetMainframe.put(ep.getDeployMainframe(), delBackupsetPath);
                    }
                }
                // Same type handling as the adjust branch, except the AP task only switches
                // needRun on and gets no registration dependency.
                switch(raft.getBackup().getType()){
                    case ONLINE:{
                        if(disableApTask!=null){
                            disableApTask.setNeedRun(true);
                        }
                        deleteBackupsetTask.addTargetMainframe(delTargetMainframe);
                        
                        // Example: raft r with members a and b names the backup "r[", then
                        // StringUtil.join of the instance names, then "]".
                        String targetName=raft.getName()+"["+StringUtil.join(raft.getEpList().stream().map(ep->ep.getInstName()).collect(Collectors.toList()).toArray())+"]";
                        String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                        // True only when every member is a shadow; it is passed to the online
                        // backup.
                        boolean allShadow=raft.getEpList().stream().allMatch(ep->ep.isShadow());
                        prepareDataTask=new DeployBackupDbByOnlineTask(targetName, raft.getBackup().getAgentOuterIP(), raft.getBackup().getAgentPort(), raft.getBackup().getSourceDb(), allShadow, raft.getBackup().getBackupParams(),sharedFolder, raft.getBackup().getDbUrl(),"mppLocal=true", targetMainframe);
                    }break;
                    case REMOTE:{
                        deleteBackupsetTask.addTargetMainframe(delTargetMainframe);
                        prepareDataTask = new DeployBackupSendTask(raft.getBackup().getRemoteAgentOuterIP(), raft.getBackup().getRemoteAgentPort(), raft.getBackup().getRemoteBackupsetPath(), targetMainframe);
                    }break;
                    case UPLOAD:{
                        prepareDataTask = new DeployTipTask("上传已有备份集");
                    }break;
                    case NULL:{
                        prepareDataTask = new DeployTipTask("无需备份集");
                    }break;
                    default:{
                        prepareDataTask = new DeployTipTask("准备备份集(执行联机备份/上传已有备份集)");
                    }
                }

                // Rebuild preparation depends on the uploads and the AP task variable; this branch
                // creates no registration task.
                prepareDataTask.setTaskLevel(2);
                prepareDataTask.addDependentTasks(uploadDmServerTaskList);
                prepareDataTask.addDependentTask(disableApTask);
                rebuildTasks.add(prepareDataTask);

                // The async task is optional per raft.
                RedeployDpcAsyncRaftTask asyncRaftTask=null;
                // With a primary URL the async task depends on every member tip, and the raft tip
                // depends on it; without one the raft tip depends on the member tips directly.
                if(CStringUtil.isNotEmpty(raft.getPrimaryUrl())){
                    asyncRaftTask=new RedeployDpcAsyncRaftTask(raft, raft.getPrimaryUrl());
                    asyncRaftTask.setTaskLevel(2);
                    rebuildTasks.add(asyncRaftTask);
                    rebuildRaftTipTask.addDependentTask(asyncRaftTask);
                }

                // Each member on a host with an upload task adds its deploy path and, with
                // isIndependentBin, its bin path.
                for(DeployDpcEp rebuildEp:raft.getEpList()){
                    //部署数据库包
                    if(uploadDmServerTaskMap.containsKey(rebuildEp.getOuterIp())){
                        DeployUploadDmServerTask deployUploadDmServerTask = uploadDmServerTaskMap.get(rebuildEp.getOuterIp());
                        deployUploadDmServerTask.addEpDeployPath(rebuildEp.getPath());
                        if(metaData.isIndependentBin()){
                            deployUploadDmServerTask.addEpBinPath(rebuildEp.getBinPath());
                            if(changePowerTaskMap.containsKey(rebuildEp.getOuterIp())){
                                changePowerTaskMap.get(rebuildEp.getOuterIp()).addEpBinPath(rebuildEp.getBinPath());
                            }
                        }
                    }

                    // Member tips sit under both the raft tip and the async task.
                    DeployTipTask rebuildEpTipTask=new DeployTipTask("重建实例"+rebuildEp.getDisplayName(false, true,true, true));
                    rebuildEpTipTask.setTaskLevel(2);
                    if(asyncRaftTask!=null){
                        asyncRaftTask.addDependentTask(rebuildEpTipTask);
                    }
                    rebuildRaftTipTask.addDependentTask(rebuildEpTipTask);
                    rebuildTasks.add(rebuildEpTipTask);


                    // Each member is stopped only after data preparation, then initialised again.
                    RedeployDpcStartEpTask stopTask=new RedeployDpcStartEpTask(rebuildEp, false,metaData.getHttpUrl());
                    stopTask.setTaskLevel(3);
                    stopTask.addDependentTask(prepareDataTask);
                    rebuildTasks.add(stopTask);

                    // Init runs after the member's stop.
                    DeployDpcEpInitTask dbInitTask=new DeployDpcEpInitTask(rebuildEp);
                    dbInitTask.setTaskLevel(3);
                    dbInitTask.addDependentTask(stopTask);
                    rebuildTasks.add(dbInitTask);

                    // This start constructor also receives the HTTP URL.
                    DeployDpcStartEpTask startDmServerTask = new DeployDpcStartEpTask(rebuildEp,
                            metaData.getSslDir(), loginSslUrl, metaData.isDeployAsService() ? rebuildEp.getService(metaData.getDmserverServiceInfixName(rebuildEp.getEpType()), null, null) : null, metaData.getHttpUrl());
                    startDmServerTask.setTaskLevel(3);

                    BaseDeployTask restoreTask=null;
                    // SP members get no restore; the other members restore according to the backup
                    // type.
                    if(rebuildEp.getEpType() != DeployEp.EpType.SP){
                        switch(raft.getBackup().getType()){
                            case ONLINE:
                            case REMOTE:
                            {
                                String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                                restoreTask = new DeployRestoreDbByRmanTaskV2(rebuildEp, backupsetPath,sharedFolder,backupsetPath);
                                deleteBackupsetTask.addDependentTask(restoreTask);
                            }break;
                            case UPLOAD:{
                                restoreTask = new DeployRestoreDbByRmanTask(rebuildEp, backupsetPath);
                            }break;
                        }
                        if(restoreTask!=null){
                            restoreTask.setTaskLevel(3);
                            restoreTask.addDependentTask(dbInitTask);
                            startDmServerTask.addDependentTask(restoreTask);
                            rebuildTasks.add(restoreTask);
                        }
                    }

                    // Rebuild writes dm.ini from the stored raw content instead of computed key
                    // values, after init and the restore.
                    DeployDmIniConfigTask dmIniConfigTask=new DeployDmIniConfigTask(rebuildEp, rebuildEp.getIni().getRawContent());
                    dmIniConfigTask.setTaskLevel(3);
                    dmIniConfigTask.addDependentTask(dbInitTask);
                    dmIniConfigTask.addDependentTask(restoreTask);
                    startDmServerTask.addDependentTask(dmIniConfigTask);
                    rebuildTasks.add(dmIniConfigTask);


                    // mp.ini also waits for the restore variable, which stays null for SP members.
                    RedeployDpcMpIniTask mpIniConfigTask=new RedeployDpcMpIniTask(rebuildEp, metaData.getSpUrl());
                    mpIniConfigTask.setTaskLevel(3);
                    mpIniConfigTask.addDependentTask(dbInitTask);
                    mpIniConfigTask.addDependentTask(restoreTask);
                    startDmServerTask.addDependentTask(mpIniConfigTask);
                    rebuildTasks.add(mpIniConfigTask);

                    // dmarch.ini is rewritten only when the member has non-empty raw dmarch
                    // content.
                    if(StringUtil.isNotEmpty(rebuildEp.getDmArchIni().getRawContent())) {
                        DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(rebuildEp, "dmarch.ini", rebuildEp.getDmArchIni().getRawContent(), false);
                        dmArchIniConfigTask.setTaskLevel(3);
                        dmArchIniConfigTask.addDependentTask(dbInitTask);
                        dmArchIniConfigTask.addDependentTask(restoreTask);
                        startDmServerTask.addDependentTask(dmArchIniConfigTask);
                        rebuildTasks.add(dmArchIniConfigTask);
                    }

                    // Service registration follows dm.ini.
                    if(metaData.isDeployAsService()){
                        DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(rebuildEp.getDeployMainframe(),rebuildEp.getService(metaData.getDmserverServiceInfixName(rebuildEp.getEpType()), null, null), rebuildEp.getBinPath(), "DB", rebuildEp.getProcessParams(metaData.isPs()));
                        dmServerServiceTask.setTaskLevel(3);
                        dmServerServiceTask.addDependentTask(dmIniConfigTask);
                        rebuildTasks.add(dmServerServiceTask);
                        startDmServerTask.addDependentTask(dmServerServiceTask);
                    }
                    
                    rebuildTasks.add(startDmServerTask);

                    rebuildEpTipTask.addDependentTask(startDmServerTask);
                }
            } else if(raft.getOperation() == DeployRaft.OPERATION_SHADOW) {
                // The shadow branch shares the same AP task and creates it if needed.
                if(disableApTask==null&&metaData.isNeedDisableAp()){
                    disableApTask=new RedeployDpcSetParaValueTask(metaData.getSpUrl(), "BAK_USE_AP", "2");
                    disableApTask.setNeedRun(false);
                    disableApTask.setTaskLevel(0);
                }
                // The shadow root tip is created with the first shadow raft.
                if(shadowTipTask==null){
                    shadowTipTask=new DeployTipTask("影实转换RAFT组");
                    shadowTipTask.setTaskLevel(0);
                    shadowTasks.add(shadowTipTask);
                }

                DeployTipTask shadowRaftTipTask = new DeployTipTask("影实转换RAFT组 " + raftName);
                shadowRaftTipTask.setTaskLevel(1);
                shadowTipTask.addDependentTask(shadowRaftTipTask);

                shadowTasks.add(shadowRaftTipTask);
                BaseDeployTask prepareDataTask=null;
                String backupsetPath=null;
                // ONLINE and REMOTE use the execute-id directory name, UPLOAD the local path;
                // other types leave the path null.
                switch(raft.getBackup().getType()){
                    case ONLINE:
                    case REMOTE:{
                        backupsetPath=getBackupsetDirName(metaData.getExecuteId(),raftName);
                    }break;
                    case UPLOAD:{
                        backupsetPath=raft.getBackup().getLocalBackupsetPath();
                    }break;
                }

                // Hosts are collected from every member, first ep per host wins.
                Map<DeployMainframe,String>targetMainframe=new HashMap<>(2);
                Map<DeployMainframe,String[]>delTargetMainframe=new HashMap<>(2);
                String[] delBackupsetPath=raft.getBackup().getType()== RedeployBackup.BackupType.ONLINE && raft.getBackup().isShareFolder()?new String[]{backupsetPath,raft.getBackup().getSharedFolder()}:new String[]{backupsetPath};
                for(DeployDpcEp ep:raft.getEpList()){
                    if(!targetMainframe.containsKey(ep.getDeployMainframe())){
                        targetMainframe.put(ep.getDeployMainframe(), backupsetPath);
                        delTargetMainframe.put(ep.getDeployMainframe(), delBackupsetPath);
                    }
                }
                // Same type handling as rebuild: ONLINE switches the AP task on and registers
                // deletion targets, REMOTE registers targets and sends, and the rest only show a
                // tip.
                switch(raft.getBackup().getType()){
                    case ONLINE:{
                        if(disableApTask!=null){
                            disableApTask.setNeedRun(true);
                        }
                        deleteBackupsetTask.addTargetMainframe(delTargetMainframe);

                        String targetName=raft.getName()+"["+StringUtil.join(raft.getEpList().stream().map(ep->ep.getInstName()).collect(Collectors.toList()).toArray())+"]";
                        // containsShadow2Raft is true when any member is not a shadow, so the flag
                        // passed below is true only when all members are shadows, the same value
                        // rebuild computes as allShadow.
                        boolean containsShadow2Raft = raft.getEpList().stream().anyMatch(ep -> !ep.isShadow());
                        String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                        // The backup target name uses the raft name and bracketed instance names,
                        // as in rebuild.
                        prepareDataTask=new DeployBackupDbByOnlineTask(targetName, raft.getBackup().getAgentOuterIP(), raft.getBackup().getAgentPort(), raft.getBackup().getSourceDb(), !containsShadow2Raft, raft.getBackup().getBackupParams(),sharedFolder, raft.getBackup().getDbUrl(),"mppLocal=true", targetMainframe);
                    }break;
                    case REMOTE:{
                        deleteBackupsetTask.addTargetMainframe(delTargetMainframe);
                        prepareDataTask = new DeployBackupSendTask(raft.getBackup().getRemoteAgentOuterIP(), raft.getBackup().getRemoteAgentPort(), raft.getBackup().getRemoteBackupsetPath(), targetMainframe);
                    }break;
                    case UPLOAD:{
                        prepareDataTask = new DeployTipTask("上传已有备份集");
                    }break;
                    case NULL:{
                        prepareDataTask = new DeployTipTask("无需备份集");
                    }break;
                    default:{
                        prepareDataTask = new DeployTipTask("准备备份集(执行联机备份/上传已有备份集)");
                    }
                }
                // Preparation depends on the uploads and the AP task variable.
                prepareDataTask.setTaskLevel(2);
                prepareDataTask.addDependentTasks(uploadDmServerTaskList);
                prepareDataTask.addDependentTask(disableApTask);
                shadowTasks.add(prepareDataTask);

                // Unlike the other branches, only bin paths are registered here, and only with
                // isIndependentBin; deploy paths are not added to the upload task.
                for(DeployDpcEp shadowEp:raft.getEpList()){
                    //部署数据库包
                    if(uploadDmServerTaskMap.containsKey(shadowEp.getOuterIp())){
                        DeployUploadDmServerTask deployUploadDmServerTask = uploadDmServerTaskMap.get(shadowEp.getOuterIp());
                        if(metaData.isIndependentBin()){
                            deployUploadDmServerTask.addEpBinPath(shadowEp.getBinPath());
                            if(changePowerTaskMap.containsKey(shadowEp.getOuterIp())){
                                changePowerTaskMap.get(shadowEp.getOuterIp()).addEpBinPath(shadowEp.getBinPath());
                            }
                        }
                    }

                    // The tip text states whether the member becomes a shadow database or a raft
                    // database, taken from isShadow.
                    DeployTipTask shadowEpTipTask=new DeployTipTask("转换实例"+shadowEp.getDisplayName(false, true,true, true)+"到"+(shadowEp.isShadow()?"影子库":"RAFT库"));
                    shadowEpTipTask.setTaskLevel(2);
                    shadowRaftTipTask.addDependentTask(shadowEpTipTask);
                    shadowTasks.add(shadowEpTipTask);


                    // The stop targets the ep this one is converted from (getShadowSourceEp), not
                    // the member itself.
                    RedeployDpcStartEpTask stopTask=new RedeployDpcStartEpTask(shadowEp.getShadowSourceEp(), false,metaData.getHttpUrl());
                    stopTask.setTaskLevel(3);
                    stopTask.addDependentTask(prepareDataTask);
                    shadowTasks.add(stopTask);

                    // An anonymous subclass overrides rollbackService to simply return true; the
                    // other steps of the init task are unchanged.
                    DeployDpcEpInitTask dbInitTask=new DeployDpcEpInitTask(shadowEp){
                        @Override
                        protected boolean rollbackService() throws Throwable {
                            return true;
                        }
                    };
                    dbInitTask.setTaskLevel(3);
                    dbInitTask.addDependentTask(stopTask);
                    shadowTasks.add(dbInitTask);

                    // Start gets the HTTP URL as in rebuild.
                    DeployDpcStartEpTask startDmServerTask = new DeployDpcStartEpTask(shadowEp,
                            metaData.getSslDir(), loginSslUrl,metaData.isDeployAsService() ? shadowEp.getService(metaData.getDmserverServiceInfixName(shadowEp.getEpType()), null, null) : null, metaData.getHttpUrl());
                    startDmServerTask.setTaskLevel(3);

                    // Restore follows the backup type, and ONLINE or REMOTE restores are awaited
                    // by the backup-set deletion task.
                    BaseDeployTask restoreTask=null;
                    switch(raft.getBackup().getType()){
                        case ONLINE:
                        case REMOTE:
                        {
                            String sharedFolder=raft.getBackup().isShareFolder()?raft.getBackup().getSharedFolder():null;
                            restoreTask = new DeployRestoreDbByRmanTaskV2(shadowEp, backupsetPath,sharedFolder,backupsetPath);
                            deleteBackupsetTask.addDependentTask(restoreTask);
                        }break;
                        case UPLOAD:{
                            restoreTask = new DeployRestoreDbByRmanTask(shadowEp, backupsetPath);
                        }break;
                    }
                    if(restoreTask!=null){
                        restoreTask.setTaskLevel(3);
                        restoreTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(restoreTask);
                        shadowTasks.add(restoreTask);
                    }

                    // dm.ini comes from raw content, after init and the restore.
                    DeployDmIniConfigTask dmIniConfigTask=new DeployDmIniConfigTask(shadowEp, shadowEp.getIni().getRawContent());
                    dmIniConfigTask.setTaskLevel(3);
                    dmIniConfigTask.addDependentTask(dbInitTask);
                    dmIniConfigTask.addDependentTask(restoreTask);
                    startDmServerTask.addDependentTask(dmIniConfigTask);
                    shadowTasks.add(dmIniConfigTask);

                    RedeployDpcMpIniTask mpIniConfigTask=new RedeployDpcMpIniTask(shadowEp, metaData.getSpUrl());
                    mpIniConfigTask.setTaskLevel(3);
                    mpIniConfigTask.addDependentTask(dbInitTask);
                    mpIniConfigTask.addDependentTask(restoreTask);
                    startDmServerTask.addDependentTask(mpIniConfigTask);
                    shadowTasks.add(mpIniConfigTask);

                    // dmarch.ini is written only when raw content exists.
                    if(StringUtil.isNotEmpty(shadowEp.getDmArchIni().getRawContent())) {
                        DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(shadowEp, "dmarch.ini", shadowEp.getDmArchIni().getRawContent(), false);
                        dmArchIniConfigTask.setTaskLevel(3);
                        dmArchIniConfigTask.addDependentTask(dbInitTask);
                        dmArchIniConfigTask.addDependentTask(restoreTask);
                        startDmServerTask.addDependentTask(dmArchIniConfigTask);
                        shadowTasks.add(dmArchIniConfigTask);
                    }

                    // Service registration follows dm.ini.
                    if(metaData.isDeployAsService()){
                        DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(shadowEp.getDeployMainframe(),shadowEp.getService(metaData.getDmserverServiceInfixName(shadowEp.getEpType()), null, null), shadowEp.getBinPath(), "DB", shadowEp.getProcessParams(metaData.isPs()));
                        dmServerServiceTask.setTaskLevel(3);
                        dmServerServiceTask.addDependentTask(dmIniConfigTask);
                        shadowTasks.add(dmServerServiceTask);
                        startDmServerTask.addDependentTask(dmServerServiceTask);
                    }

                    // The member tip depends on the start.
                    shadowTasks.add(startDmServerTask);

                    shadowEpTipTask.addDependentTask(startDmServerTask);
                }
            }

        }

        
        // After-add moves depend on the root tip of every operation group; a group that no raft
        // used leaves its variable null. Before-delete moves depend only on the add root, so the
        // dependency order is: additions, before-delete moves, deletion stops, then after-add
        // moves once every group is done.
        for(ITask task:moveTsAfterAddTasks){
            task.addDependentTask(delTipTask);
            task.addDependentTask(addTipTask);
            task.addDependentTask(rebuildTipTask);
            task.addDependentTask(adjustTipTask);
            task.addDependentTask(shadowTipTask);
        }

        // Before-delete moves wait for the added rafts to be finished.
        for(ITask task:moveTsBeforeDeleteTasks){
            task.addDependentTask(addTipTask);
        }

        // newRaftSet is filled only in the NEW branch, which also creates addTipTask, so
        // addTipTask is set whenever this block runs. Tablespace creation depends on every new
        // raft tip, and the add root depends on it.
        if(metaData.isNeedCreateTs()&&!newRaftSet.isEmpty()){
            DeployDpcCreateTsTask createTsTask=new DeployDpcCreateTsTask(metaData.getSpUrl(),newRaftSet);
            createTsTask.setTaskLevel(0);
            createTsTask.addDependentTasks(addRaftTipTaskList);
            addTipTask.addDependentTask(createTsTask);
            addTasks.add(createTsTask);
        }
        // Final order: tablespace moves (already added), deletion, uploads, addition, rebuild,
        // adjust, shadow, backup-set deletion, then the AP pair.
        returnTasks.addAll(delTasks);
        returnTasks.addAll(uploadDmServerTaskList);

        returnTasks.addAll(addTasks);
        returnTasks.addAll(rebuildTasks);

        returnTasks.addAll(adjustTasks);
        returnTasks.addAll(shadowTasks);
        // Backup-set deletion is included only when some ONLINE or REMOTE raft registered a host.
        if(!deleteBackupsetTask.getTargetMainframe().isEmpty()){
            deleteBackupsetTask.setTaskLevel(0);
            returnTasks.add(deleteBackupsetTask);
        }
        
        
        // The AP pair is added whenever the disable task was created. The disable task also runs
        // on retry and depends on the uploads.
        if(disableApTask!=null){
            disableApTask.setRunOnRetry(true);
            disableApTask.addDependentTasks(uploadDmServerTaskList);
            returnTasks.add(disableApTask);
            // The re-enable task sets BAK_USE_AP back to "1", overrides isFinal to return true,
            // and copies needRun from the disable task, so it is active only when an ONLINE backup
            // set that flag.
            RedeployDpcSetParaValueTask enableApTask=new RedeployDpcSetParaValueTask(metaData.getSpUrl(), "BAK_USE_AP", "1"){
                @Override
                public boolean isFinal(){
                    return true;
                }
            };
            // needRun is copied after the raft loop, when the disable task's flag can no longer
            // change.
            enableApTask.setNeedRun(disableApTask.isNeedRun());
            enableApTask.setTaskLevel(0);
            enableApTask.setRunOnRetry(true);
            returnTasks.add(enableApTask);
        }
        return returnTasks;
    }

	/**
	 * 创建DPC集群部署任务
	 */
	private List<ITask> createDpcTasks(DeployDpcMetaData metaData) {

		// Plans a fresh DPC deployment: uploads to every host, then per raft and per ep an init
		// chain ending in a start task. Start order between MP, BP and SP comes from
		// registerEpDepList and the start lists: non-MP starts depend on MP starts and the MP
		// registration, and SP starts depend on BP starts. Data is copied by backup and restore:
		// the first BP of each multi-member raft backs up and the other BPs of that raft restore,
		// and with several MPs the first MP backs up and the rest restore.
		List<ITask> returnTasks = new ArrayList<>();

		List<DeployMainframe> deployMainframeList = metaData.getDeployMainframes();

		List<BaseDeployTask> raftTaskList = null;
		int taskLevel = 0;
		// Example: tempDir T and deploy id 7 give T/7/bak/; BP backups add
		// getBakFileName(raftName) and MP backups add getBakFileName("MP").
		String bakZipPath = tempDir + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR + "bak"
				+ SystemUtil.FILE_SEPARATOR;
		String keyFile = metaData.getKeyFile();
		String loginSslUrl = metaData.getSslLoginUrl();

		// Both span all rafts, so the MP registration and the MP data preparation are created at
		// most once per deployment.
		DeployDpcAddEpTask registerMpTask = null;
		BaseDeployTask preparedDataMpTask = null;

		// Start tasks by ep type, used to add cross-type edges as each ep is handled.
		List<DeployDpcStartEpTask> mpStartList = new ArrayList<>();
		List<DeployDpcStartEpTask> bpStartList = new ArrayList<>();
		List<DeployDpcStartEpTask> spStartList = new ArrayList<>();
		// Holds BP and SP starts, each raft's first BP data preparation, and MP starts when there
		// is more than one MP. Tasks in it get edges to the MP registration when
		// createDpcRegEpTask is called and to every MP start created later.
		List<BaseDeployTask> registerEpDepList = new ArrayList<>();

		// 存放上传软件的任务，为的是设置后续任务的依赖
		List<ITask> mainframeTaskList = new ArrayList<>();
		// Keyed by outer IP so each ep can add its paths to its host's tasks.
		Map<String, DeployUploadDmServerTask> mainframeUploadTaskMap = new HashMap<>(4);
		Map<String, DeployChangePowerTask> mainframeChgPowerTaskMap = new HashMap<>(4);

		// 上传服务器软件
		for (DeployMainframe deployMainframe : deployMainframeList) {
			DeployUploadDmServerTask upLoadTask;
			// Every host gets an upload here, without the needBin filter used when redeploying.
			if (StringUtil.isEmpty(deployMainframe.getExistBinPath())) {
				upLoadTask = new DeployUploadDmServerTask(deployMainframe, metaData.isRedeploy(),
						metaData.getOsServerZipMap().get(deployMainframe.getOuterIp()), keyFile);
			} else {
				upLoadTask = new DeployUploadDmServerTask(deployMainframe, metaData.isRedeploy());
			}
			upLoadTask.setTaskLevel(0);
			mainframeTaskList.add(upLoadTask);
			mainframeUploadTaskMap.put(deployMainframe.getOuterIp(), upLoadTask);
			
			// Non-Windows hosts get a change-power task at level 1 that depends on the upload.
			if (!deployMainframe.isWin()) {
				DeployChangePowerTask chgPwrTask = new DeployChangePowerTask(deployMainframe);
				chgPwrTask.setTaskLevel(1);
				chgPwrTask.addDependentTask(upLoadTask);
				mainframeTaskList.add(chgPwrTask);
				mainframeChgPowerTaskMap.put(deployMainframe.getOuterIp(), chgPwrTask);
			}
		}

		// Uploads and change-power tasks come first in the returned list.
		returnTasks.addAll(mainframeTaskList);

		List<DeployRaft> raftList = metaData.getRaftList();

		// 第一个MP的备份任务，其余MP从此备份恢复
		BaseDeployTask backupMpDataTask = null;

		// Each raft gets its own task list, backup source and first-start anchor.
		for (DeployRaft deployRaft : raftList) {
			taskLevel = 0;
			String raftName = deployRaft.getName();
			// 存放所有任务，任务会按照单节点来配制依赖关系
			raftTaskList = new ArrayList<BaseDeployTask>();

			// 本集群第一个BP的备份任务，其余BP从此备份恢复
			BaseDeployTask lastBackupDataTask = null;
			// dependLastTask only holds the latest tip, dmarch or service task; startLastTask is
			// the current ep's start task.
			BaseDeployTask dependLastTask = null;
			BaseDeployTask startLastTask = null;
			// Declared per raft, so the anchor does not carry over to the next raft.
			DeployDpcStartEpTask lastStartupDpcEpTask = null;// 本集群第一个启动DmServer的任务，后续的启动任务都依赖它

			// 构建每个集群的执行任务
			for (DeployEp deployEp : deployRaft.getEpList()) {

				// 所有node的第一个任务，设置依赖后续都会通过dependTask关联
				
				if (mainframeUploadTaskMap.containsKey(deployEp.getOuterIp())) {
					// The deploy path is always added; with isIndependentBin the bin path goes to
					// both the upload and the change-power task of the host.
					DeployUploadDmServerTask upLoadDmServerTask = mainframeUploadTaskMap.get(deployEp.getOuterIp());
					upLoadDmServerTask.addEpDeployPath(deployEp.getPath());
					if (metaData.isIndependentBin()) {//同主机多实例时且bin目录需要独立安装时，并行的部署和changePower任务需要处理一下
						upLoadDmServerTask.addEpBinPath(deployEp.getBinPath());
						if (mainframeChgPowerTaskMap.containsKey(deployEp.getOuterIp())) {
							mainframeChgPowerTaskMap.get(deployEp.getOuterIp()).addEpBinPath(deployEp.getBinPath());
						}
					}
				}
				// Each ep starts at level 0 with a tip that depends on every upload and
				// change-power task; the rest of the ep's tasks use level 1.
				taskLevel = 0;
				// 依赖上传软件任务
				DeployTipTask initEpPathTask = new DeployTipTask(deployEp);
				initEpPathTask.addDependentTasks(mainframeTaskList);
				initEpPathTask.setTaskLevel(taskLevel);
				dependLastTask = initEpPathTask;
				raftTaskList.add(dependLastTask);

				taskLevel++;
				// Init runs right after the ep's tip.
				BaseDeployTask epInitTask = new DeployDpcEpInitTask(deployEp);
				epInitTask.addDependentTask(initEpPathTask);
				epInitTask.setTaskLevel(taskLevel);
				raftTaskList.add(epInitTask);

				// 启动实例任务
				startLastTask = new DeployDpcStartEpTask(deployEp, metaData.getSslDir(), loginSslUrl,
						metaData.isDeployAsService() ? deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null) : null);
				// The first start of the raft becomes the anchor, and each later start of the same
				// raft depends on it.
				startLastTask.addDependentTask(lastStartupDpcEpTask);
				if (lastStartupDpcEpTask == null) 
					lastStartupDpcEpTask = (DeployDpcStartEpTask) startLastTask;

				// 生成mp.ini 配置文件内容
				BaseDeployTask mpIniTask = new DeploySubIniConifgTask(deployEp, "mp.ini", metaData.genMpIniKeyValues(), false);
				mpIniTask.setTaskLevel(taskLevel);
				mpIniTask.addDependentTask(epInitTask);
				startLastTask.addDependentTask(mpIniTask);
				raftTaskList.add(mpIniTask);

				// Stays null for MP eps with a single MP and for BP eps in single-member rafts.
				BaseDeployTask bakOrRestoreTask = null;

				// 数据库备份和恢复任务
				// BP处理备份恢复
				if (deployEp.getEpType() == EpType.BP) {
					// Single-member rafts skip data copying for their BP.
					if (deployRaft.getEpList().size() > 1) {
						// The first BP's preparation depends on every MP start built so far, the
						// MP registration if it already exists, and this ep's mp.ini. Entering
						// registerEpDepList makes later MP starts and a later MP registration
						// precede it too.
						if (lastBackupDataTask == null) {
							// 是否是BP
							BaseDeployTask preparedDataTask = new DeployMcopyPreparedRaftDataTask(deployEp, loginSslUrl, true);
							preparedDataTask.setTaskLevel(taskLevel);
							raftTaskList.add(preparedDataTask);
							// 依赖启动的MP
							for (BaseDeployTask mpStartTask : mpStartList) {
								preparedDataTask.addDependentTask(mpStartTask);
							}
							// 依赖注册MP
							if (registerMpTask != null)
								preparedDataTask.addDependentTask(registerMpTask);

							// 依赖生成mp.ini配置文件任务
							if (mpIniTask != null)
								preparedDataTask.addDependentTask(mpIniTask);

							// The BP's start depends on its own preparation.
							startLastTask.addDependentTask(preparedDataTask);

							// Added so MP registration and later MP starts come before this
							// preparation.
							registerEpDepList.add(preparedDataTask);

							// Backup file: the bak directory plus datafileBak_ and the MD5 of the
							// raft name; every BP of the raft uses that file.
							bakOrRestoreTask = new DeployBackupDbByRmanTask(deployEp,
									bakZipPath + getBakFileName(raftName), metaData, false);
							bakOrRestoreTask.setTaskLevel(taskLevel);
							raftTaskList.add(bakOrRestoreTask);
							bakOrRestoreTask.addDependentTask(preparedDataTask);
							startLastTask.addDependentTask(bakOrRestoreTask);
							lastBackupDataTask = bakOrRestoreTask;
						} else {
							// Later BPs restore after their mp.ini and after the raft's backup.
							bakOrRestoreTask = new DeployRestoreDbByRmanTask(deployEp,
									bakZipPath + getBakFileName(raftName));
							bakOrRestoreTask.setTaskLevel(taskLevel);
							raftTaskList.add(bakOrRestoreTask);
							if (mpIniTask != null)
								bakOrRestoreTask.addDependentTask(mpIniTask);
							bakOrRestoreTask.addDependentTask(lastBackupDataTask);
							startLastTask.addDependentTask(bakOrRestoreTask);
						}
					}
					// 生成dmarch.ini 配置文件
					dependLastTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini",
							deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true), false);
					// dmarch.ini for BPs is written after init and the backup or restore, and the
					// start depends on it.
					raftTaskList.add(dependLastTask);
					dependLastTask.setTaskLevel(taskLevel);
					dependLastTask.addDependentTask(epInitTask);
					dependLastTask.addDependentTask(bakOrRestoreTask);

					startLastTask.addDependentTask(dependLastTask);
				}
				// BP处理备份恢复 结束

				// MP处理备份恢复
				if (deployEp.getEpType() == EpType.MP) {
					// MP copying happens only when getMpList holds more than one MP. The first MP:
					// preparation after mp.ini, registration after preparation, normal stop after
					// registration, then backup; its start depends on the preparation and the
					// backup. Later MPs restore that file.
					if (metaData.getMpList().size() > 1) {
						if (preparedDataMpTask == null) {
							// The false flag distinguishes MP preparation from BP preparation,
							// which passes true.
							preparedDataMpTask = new DeployMcopyPreparedRaftDataTask(deployEp, loginSslUrl, false);
							preparedDataMpTask.setTaskLevel(taskLevel);
							raftTaskList.add(preparedDataMpTask);
							if (mpIniTask != null)
								preparedDataMpTask.addDependentTask(mpIniTask);

							startLastTask.addDependentTask(preparedDataMpTask);

							// 注册MP
							registerMpTask = createDpcRegEpTask(deployEp, metaData, loginSslUrl, taskLevel,
									preparedDataMpTask, registerEpDepList);
							// createDpcRegEpTask has already made every task in registerEpDepList
							// depend on the registration.
							raftTaskList.add(registerMpTask);

							// 关闭MP
							DeployDpcNormalStopMpTask shutdownMpTask = new DeployDpcNormalStopMpTask(deployEp,
									loginSslUrl);
							// The MP is stopped after it has been registered and before the
							// backup.
							shutdownMpTask.setTaskLevel(taskLevel);
							raftTaskList.add(shutdownMpTask);
							shutdownMpTask.addDependentTask(registerMpTask);

							// The MP backup name uses the fixed string "MP", so all MPs share one
							// file.
							bakOrRestoreTask = new DeployBackupDbByRmanTask(deployEp,
									bakZipPath + getBakFileName("MP"), metaData, false);
							bakOrRestoreTask.setTaskLevel(taskLevel);
							raftTaskList.add(bakOrRestoreTask);
							bakOrRestoreTask.addDependentTask(shutdownMpTask);
							backupMpDataTask = bakOrRestoreTask;

							startLastTask.addDependentTask(bakOrRestoreTask);
						} else {
							// Restores wait for mp.ini and the single MP backup.
							bakOrRestoreTask = new DeployRestoreDbByRmanTask(deployEp, bakZipPath + getBakFileName("MP"));
							bakOrRestoreTask.setTaskLevel(taskLevel);
							raftTaskList.add(bakOrRestoreTask);
							if (mpIniTask != null)
								bakOrRestoreTask.addDependentTask(mpIniTask);
							bakOrRestoreTask.addDependentTask(backupMpDataTask);
							startLastTask.addDependentTask(bakOrRestoreTask);
						}
					}
					// MPs also get dmarch.ini after init and their backup or restore.
					dependLastTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini",
							deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true), false);
					raftTaskList.add(dependLastTask);
					dependLastTask.setTaskLevel(taskLevel);
					dependLastTask.addDependentTask(epInitTask);
					dependLastTask.addDependentTask(bakOrRestoreTask);

					startLastTask.addDependentTask(dependLastTask);
				}

				// 生成Dm.ini配置文件
				BaseDeployTask dmIniTask = new DeployDmIniConfigTask(deployEp, deployEp.getIni().getKeyValues(deployEp, metaData, false));
				// dm.ini waits for init, mp.ini and, when present, the backup or restore.
				raftTaskList.add(dmIniTask);
				dmIniTask.setTaskLevel(taskLevel);
				dmIniTask.addDependentTask(epInitTask);
				if (mpIniTask != null)
					dmIniTask.addDependentTask(mpIniTask);
				startLastTask.addDependentTask(dmIniTask);
				if (bakOrRestoreTask != null)
					dmIniTask.addDependentTask(bakOrRestoreTask);

				// 注册DM服务任务
				if (metaData.isDeployAsService()) {
					// Service registration comes after dm.ini, and the start waits for it.
					dependLastTask = new DeployRegServiceTask(deployEp.getDeployMainframe(), deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null),
							deployEp.getBinPath(), "DB", deployEp.getProcessParams(metaData.isPs()));
					dependLastTask.setTaskLevel(taskLevel);
					dependLastTask.addDependentTask(dmIniTask);
					raftTaskList.add(dependLastTask);
					startLastTask.addDependentTask(dependLastTask);
				}
				// The start task's level is set only now, after all prerequisites.
				startLastTask.setTaskLevel(taskLevel);

				// BP and SP starts always enter registerEpDepList; MP starts enter it only when
				// there are several MPs.
				if (deployEp.getEpType() == EpType.BP) {
					bpStartList.add(((DeployDpcStartEpTask) startLastTask));
					registerEpDepList.add(startLastTask);
				} else if (deployEp.getEpType() == EpType.SP) {
					spStartList.add(((DeployDpcStartEpTask) startLastTask));
					registerEpDepList.add(startLastTask);
				} else if (deployEp.getEpType() == EpType.MP && metaData.getMpList().size() > 1) {
					registerEpDepList.add(startLastTask);
				}

				// The start is added after its prerequisites in the raft list.
				raftTaskList.add(startLastTask);

				// MP starts are recorded first so the loop below can skip them.
				if (deployEp.getEpType() == EpType.MP) {
					mpStartList.add(((DeployDpcStartEpTask) startLastTask));
					// With a single MP the registration is created right after its start, and
					// every task already in registerEpDepList depends on it.
					if (registerMpTask == null && metaData.getMpList().size() == 1) {
						registerMpTask = createDpcRegEpTask(deployEp, metaData, loginSslUrl, taskLevel, startLastTask,
								registerEpDepList);
						raftTaskList.add(registerMpTask);
					}

					// Earlier registerEpDepList entries, except MP starts, get an edge to this MP
					// start; later non-MP starts get the same edge below, so ep order within a
					// raft does not change the result.
					for (BaseDeployTask linkTask : registerEpDepList) {
						if (mpStartList.contains(linkTask))
							continue;

						linkTask.addDependentTask(startLastTask);
					}

				} else {

					// A BP or SP start depends on every MP start made so far and on the MP
					// registration variable.
					for (BaseDeployTask linkTask : mpStartList) {
						startLastTask.addDependentTask(linkTask);
					}

					// registerMpTask may not exist yet if no MP has been handled so far.
					startLastTask.addDependentTask(registerMpTask);

					// BP and SP edges are declared from both sides: a BP makes earlier SP starts
					// depend on it, and an SP depends on earlier BP starts.
					if (deployEp.getEpType() == EpType.BP) {
						for (DeployDpcStartEpTask linkTask : spStartList) {
							linkTask.addDependentTask(startLastTask);
						}
					} else if (deployEp.getEpType() == EpType.SP) {
						for (DeployDpcStartEpTask linkTask : bpStartList) {
							startLastTask.addDependentTask(linkTask);
						}
					}
				}

			}
			returnTasks.addAll(raftTaskList);
		}
		// Creates tablespaces after every DPC start task already in the list.
		if (metaData.isNeedCreateTs()) {
			DeployEp sp = null;
			Set<String> rafts = new HashSet<>();
			// The else belongs to the SP test, so an SP ep met when sp is already set falls
			// through to the BP test and is not collected. sp is the first SP found across hosts,
			// and rafts gets the raft names of BP eps.
			for (DeployMainframe mf : deployMainframeList) 
				for (DeployEp ep : mf.getEpList())
					if (ep.getEpType() == EpType.SP && sp == null) 
						sp = ep;
					else if (ep.getEpType() == EpType.BP)
						rafts.add(((DeployBP)ep).getDeployRaft().getName());
			// The task receives the SP ep, the BP raft names and the SSL login URL.
			DeployDpcCreateTsTask createTsTask = new DeployDpcCreateTsTask(sp, rafts, loginSslUrl);
			createTsTask.setTaskLevel(0);
			// Depends on every DeployDpcStartEpTask in the returned list, whichever raft it came
			// from.
			for (ITask t : returnTasks)
				if (t instanceof DeployDpcStartEpTask) 
					createTsTask.addDependentTask(t);
			returnTasks.add(createTsTask);
		}
		return returnTasks;
	}



	/**
	 * 创建默认的部署任务(实例、dmwatcher及监视器)
	 */
	private List<ITask> createDefaultTasks(DeployMetaData metaData) {
		// 返回的任务列表
		List<ITask> baseTaskMulList = new ArrayList<ITask>();
		// 部署机器列表
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		// 部署任务列表
		List<BaseDeployTask> baseTaskList = null;
		// 部署监视器的上传文件任务
		DeployUploadDmServerTask deployMonitorDmServerFileTask = null;
		// 部署监视器列表
		List<DeployDmMonitor> deployDmMonitorList = metaData.getDmmonitorList();
		// 如果非共享读写模式则清空监视器
		if(!metaData.isPs()) {
			// Builds the default deployment plan: per host an upload task and, per watcher group,
			// instances with init, data, ini, service and start tasks, then watcher and monitor
			// tasks when isPs is set. Without isPs the list returned by getDmmonitorList is
			// cleared, so no monitor tasks are built.
			deployDmMonitorList.clear();
		}
		// 初始化任务操作节点
		int taskLevel = 0;
		// 备份数据文件的路径
		String dataFileBakZipPath = tempDir+SystemUtil.FILE_SEPARATOR +metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+"bak"+SystemUtil.FILE_SEPARATOR;
		// 密钥文件
		String keyFile = metaData.getKeyFile();
		// 备份数据库任务
		DeployBackupDbByRmanTask backupDbTask = null;
		// 是否为首个准备数据文件的实例
		boolean isDataEp = true;
		// 准备数据文件任务
		DeployPreparedDataTask prepredDataTask = null;
		// 本地跳板机上的数据文件路径
		String localDataFileZipPath = tempDir+SystemUtil.FILE_SEPARATOR +metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+"datafile"+SystemUtil.FILE_SEPARATOR+"datafile.zip";
		// 本地跳板机上的dmwatcher.ctl文件的路径
		String localDmWatcherCtlPath = tempDir+SystemUtil.FILE_SEPARATOR +metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+"dmwatcherCtl";
		// 证书URL
		String loginSslUrl = metaData.getSslLoginUrl();
		// 创建dmwatcher.ctl的任务MAP
		Map<String, DeployCreateDmWatcherCtlTask> createDmWatcherCtlTaskMap = new HashMap<String, DeployCreateDmWatcherCtlTask>();
		// 恢复数据库任务
		List<DeployRestoreDbByRmanTask> restoreDbTasks = new ArrayList<DeployRestoreDbByRmanTask>();
		// 初始化监视器的配置状态
		boolean[] configMonitors = deployDmMonitorList.size()==0?null:new boolean[deployDmMonitorList.size()];
		// 遍历服务器
		for (DeployMainframe mainframe : mainframeList) {
			// 初始化操作节点
			taskLevel = 0;
			// 该服务器上的实例列表
			List<DeployEp> epList = mainframe.getEpList();
			// 如果该服务器没有实例则不处理该服务器
			if(epList.size() == 0) {
				// Hosts without instances get no tasks here, though a monitor on such a host can
				// still be built at the end.
				continue;
			}
			// 为该服务器新建串行任务列表
			baseTaskList = new ArrayList<BaseDeployTask>();
			// 部署服务器包的任务
			DeployUploadDmServerTask deployDmServerFileTask = StringUtil.isEmpty(mainframe.getExistBinPath()) ? new DeployUploadDmServerTask(mainframe, metaData.isRedeploy(), metaData.getOsServerZipMap().get(mainframe.getOuterIp()), keyFile) : new DeployUploadDmServerTask(mainframe, metaData.isRedeploy());
			deployDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployDmServerFileTask);
			
			// 开始部署实例所在的组
			List<List<DeployEp>> watcherPsEps = mainframe.getWatcherPsEps();
			// 该组
			List<DeployEp> eps = null;
			// Instances are handled by watcher group; each group gets one watcher start task,
			// which with isPs depends on the start of each instance in the group.
			for(int i=0;i<watcherPsEps.size();i++) {
				// 初始化操作节点
				taskLevel = 1;
				// The group list comes from getWatcherPsEps, not from getEpList.
				eps = watcherPsEps.get(i);
				// 启动DMWATCHER
				DeployStartDmWatcherTask startDmWatcherTask = new DeployStartDmWatcherTask(eps, metaData.isDeployAsService() ? eps.get(0).getDmWatcherService(metaData.getDmwatcherServiceInfixName()) : null , !metaData.isDw());
				// 遍历该组的实例
				for(DeployEp deployEp : eps) {
					// 将该实例的路径传递给上传任务
					deployDmServerFileTask.addEpDeployPath(deployEp.getDeployPath());
					// 初始化操作节点
					taskLevel = 1;
					// 创建任务提示
					DeployTipTask configEpTask = new DeployTipTask("配置实例"+deployEp.getDisplayName(false,false,true,true));
					// Each instance's tip depends on its host's upload.
					configEpTask.addDependentTask(deployDmServerFileTask);
					configEpTask.setTaskLevel(taskLevel);
					baseTaskList.add(configEpTask);
					// 初始化DB任务
					taskLevel ++;
					BaseDeployTask dbInitTask = null;
					// Remote init runs at level 2 after the tip.
					dbInitTask = new DeployRemoteInitDbTask(deployEp);
					dbInitTask.addDependentTask(configEpTask);
					dbInitTask.setTaskLevel(taskLevel);
					baseTaskList.add(dbInitTask);
					// 启动DM服务
					DeployStartDmServerTask startDmServerTask = new DeployStartDmServerTask(deployEp, metaData.getSslFilePathOnDem(tempDir, SystemUtil.FILE_SEPARATOR), loginSslUrl, metaData.isPs(),metaData.getClusterType().getType() == ClusterType.TYPE_MPP, metaData.isDeployAsService() ? deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()),null,null) : null);
					// 初始化恢复数据库任务
					DeployRestoreDbByRmanTask restoreDbTask = null;
					// 初始化拷贝数据文件任务
					DeployCopyDataFileTask copyDataFileTask = null;
					// Without an existing database, the first instance of the whole deployment
					// (isDataEp) prepares the data-file zip at T/<id>/datafile/datafile.zip, and
					// every later instance copies it after that preparation.
					if(metaData.getDeployExistDb() == null) {
						// isDataEp is shared across hosts, so only one preparation exists per
						// deployment.
						if(isDataEp) {
							// 准备数据文件任务
							prepredDataTask = new DeployPreparedDataTask(deployEp, loginSslUrl, localDataFileZipPath);
							prepredDataTask.addDependentTask(dbInitTask);
							prepredDataTask.setTaskLevel(taskLevel);
							baseTaskList.add(prepredDataTask);
							startDmServerTask.addDependentTask(prepredDataTask);
							isDataEp = false;
						}else {
							// 拷贝数据文件(其他实例)
							copyDataFileTask = new DeployCopyDataFileTask(deployEp, localDataFileZipPath);
							copyDataFileTask.addDependentTask(dbInitTask);
							copyDataFileTask.addDependentTask(prepredDataTask);
							copyDataFileTask.setTaskLevel(taskLevel);
							baseTaskList.add(copyDataFileTask);
							startDmServerTask.addDependentTask(copyDataFileTask);
						}
					}else {
						// 利用已有备份恢复数据库
						restoreDbTask = new DeployRestoreDbByRmanTask(deployEp,dataFileBakZipPath);
						restoreDbTask.addDependentTask(dbInitTask);
						if(backupDbTask != null) {
							restoreDbTask.addDependentTask(backupDbTask);
						}
						restoreDbTask.setTaskLevel(taskLevel);
						baseTaskList.add(restoreDbTask);
						startDmServerTask.addDependentTask(restoreDbTask);
						restoreDbTasks.add(restoreDbTask);
					}
					
					
					// 配置dm.ini文件
					DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp,deployEp.getIni().getKeyValues(deployEp, metaData, false));
					baseTaskList.add(dmIniConfigTask);
					dmIniConfigTask.setTaskLevel(taskLevel);
					dmIniConfigTask.addDependentTask(dbInitTask);
					// prepredDataTask keeps its value across instances, so every later instance's
					// dm.ini also depends on the first instance's preparation.
					if(prepredDataTask!=null) {
						dmIniConfigTask.addDependentTask(prepredDataTask);
					}
					if(copyDataFileTask!=null) {
						dmIniConfigTask.addDependentTask(copyDataFileTask);
					}
					if(restoreDbTask!=null) {
						dmIniConfigTask.addDependentTask(restoreDbTask);
					}
					startDmServerTask.addDependentTask(dmIniConfigTask);
					// 配置dmmal.ini文件
					if(metaData.getClusterType().getType() == ClusterType.TYPE_MPP) {
						// MPP clusters add dmmal.ini from the shared dmmal settings, after dm.ini.
						DeploySubIniConifgTask dmMalIniConfigTask = new DeploySubIniConifgTask(deployEp,"dmmal.ini",metaData.getCommonDmMalIni().getKeyValues(deployEp, metaData, true),false);
						baseTaskList.add(dmMalIniConfigTask);
						dmMalIniConfigTask.setTaskLevel(taskLevel);
						dmMalIniConfigTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmMalIniConfigTask);
					}
					// 配置归档文件
					if(metaData.isConfigArch()) {
						// dmarch.ini only when isConfigArch is set, after dm.ini.
						DeploySubIniConifgTask dmArchIniTask = new DeploySubIniConifgTask(deployEp,"dmarch.ini",deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true),false);
						baseTaskList.add(dmArchIniTask);
						dmArchIniTask.setTaskLevel(taskLevel);
						dmArchIniTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmArchIniTask);
					}
					// 配置dmtimer.ini文件
					if(deployEp.hasTimerIni()) {
						// dmtimer.ini only for instances that have one.
						DeploySubIniConifgTask dmTimerIniTask = new DeploySubIniConifgTask(deployEp,"dmtimer.ini",deployEp.getDmTimerIniKeyValues(),false);
						baseTaskList.add(dmTimerIniTask);
						dmTimerIniTask.setTaskLevel(taskLevel);
						dmTimerIniTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmTimerIniTask);
					}
					
					// 配置dmmpp.ini文件
					if(metaData.getClusterType().getType() == ClusterType.TYPE_MPP) {
						// MPP clusters also write dmmpp.ini from getMppIniKeyValues, passing true
						// where the other ini tasks pass false.
						DeploySubIniConifgTask dmMppIniTask = new DeploySubIniConifgTask(deployEp,"dmmpp.ini" ,metaData.getMppIniKeyValues(),true);
						baseTaskList.add(dmMppIniTask);
						dmMppIniTask.setTaskLevel(taskLevel);
						dmMppIniTask.addDependentTask(dmIniConfigTask);
						startDmServerTask.addDependentTask(dmMppIniTask);
					}
					
					
					
					// 添加dmwatcher.ctl文件的创建任务或拷贝任务
					if(metaData.isPs()) {
						// dmwatcher.ctl文件的本地存放路径
						String groupLocalDmWatcherPath = localDmWatcherCtlPath+mainframe.getFileSeparator()+deployEp.getDeployGroup().getGroupName()+SystemUtil.FILE_SEPARATOR+"dmwatcher.ctl";
						// 同组首个实例创建dmwatcher.ctl,其余实例拷贝已创建的文件
						if(createDmWatcherCtlTaskMap.get(deployEp.getDeployGroup().getGroupName()) == null) {
							// Example: group G on host H gives the watcher-control directory plus
							// H's separator, G, the local separator and dmwatcher.ctl. The first
							// instance of G creates the file there, later ones copy it after
							// creation. The map spans hosts, so a group that spans hosts creates
							// the file once.
							DeployCreateDmWatcherCtlTask createDmWatcherCtlTask = new DeployCreateDmWatcherCtlTask(deployEp,deployEp.getDeployGroup().getDmWatcherCtrlKeyValues(), groupLocalDmWatcherPath);
							baseTaskList.add(createDmWatcherCtlTask);
							createDmWatcherCtlTask.setTaskLevel(taskLevel);
							createDmWatcherCtlTask.addDependentTask(dmIniConfigTask);
							startDmServerTask.addDependentTask(createDmWatcherCtlTask);
							createDmWatcherCtlTaskMap.put(deployEp.getDeployGroup().getGroupName(), createDmWatcherCtlTask);
						}else {
							// Copies depend on the group's create task and feed their own
							// instance's start.
							DeployCopyDmWatcherCtlTask copyDmWatcherCtlTask = new DeployCopyDmWatcherCtlTask(deployEp,groupLocalDmWatcherPath);
							copyDmWatcherCtlTask.setTaskLevel(taskLevel);
							copyDmWatcherCtlTask.addDependentTask(createDmWatcherCtlTaskMap.get(deployEp.getDeployGroup().getGroupName()));
							baseTaskList.add(copyDmWatcherCtlTask);
							startDmServerTask.addDependentTask(copyDmWatcherCtlTask);
						}
						// The group's watcher start depends on this instance's start.
						startDmWatcherTask.addDependentTask(startDmServerTask);
					}
					
					
					
					// 注册为服务
					if(metaData.isDeployAsService()) {
						// Service registration follows dm.ini.
						DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(mainframe, deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()),null,null), deployEp.getBinPath(), "DB", deployEp.getProcessParams(metaData.isPs()));
						dmServerServiceTask.setTaskLevel(taskLevel);
						dmServerServiceTask.addDependentTask(dmIniConfigTask);
						baseTaskList.add(dmServerServiceTask);
						startDmServerTask.addDependentTask(dmServerServiceTask);
					}

					
					
					// 启动实例服务器
					startDmServerTask.setTaskLevel(taskLevel);
					// Start is appended after all of its prerequisites.
					baseTaskList.add(startDmServerTask);
				}
				// 共享读写模式下配置dmwatcher
				taskLevel = 1;
				// With isPs each watcher group also gets a tip, the watcher ini task, an optional
				// WATCHER service and the watcher start; monitors placed on this host are then
				// configured once each.
				if(metaData.isPs()) {
					DeployTipTask configDmWatcherTask = new DeployTipTask("配置实例"+eps.get(0).getDmWatcherShowName()+"的dmwatcher");
					configDmWatcherTask.addDependentTask(deployDmServerFileTask);
					configDmWatcherTask.setTaskLevel(taskLevel);
					baseTaskList.add(configDmWatcherTask);
					taskLevel = 2;
					// Watcher ini depends only on the host upload.
					DeployDmWatcherIniConfigTask dmWatcherIniConfigTask = new DeployDmWatcherIniConfigTask(eps, metaData,metaData.isDeployAsService());
					dmWatcherIniConfigTask.addDependentTask(deployDmServerFileTask);
					dmWatcherIniConfigTask.setTaskLevel(taskLevel);
					baseTaskList.add(dmWatcherIniConfigTask);
					if(metaData.isDeployAsService()) {
						// The WATCHER service uses the first instance of the group.
						DeployRegServiceTask dmWatcherServiceTask = new DeployRegServiceTask(mainframe, eps.get(0).getService(metaData.getDmwatcherServiceInfixName(),null,null), eps.get(0).getBinPath(), "WATCHER", eps.get(0).getDmWatcherProcessParams(!metaData.isDw()));
						dmWatcherServiceTask.setTaskLevel(taskLevel);
						dmWatcherServiceTask.addDependentTask(dmWatcherIniConfigTask);
						baseTaskList.add(dmWatcherServiceTask);
						startDmWatcherTask.addDependentTask(dmWatcherServiceTask);
					}
					startDmWatcherTask.addDependentTask(dmWatcherIniConfigTask);
					startDmWatcherTask.setTaskLevel(taskLevel);
					baseTaskList.add(startDmWatcherTask);
					
					// 开始部署跟服务器相关的监视器
					if(configMonitors!= null && configMonitors.length > 0 && deployDmMonitorList != null && deployDmMonitorList.size() > 0) {
						// configMonitors marks monitors already built, so a monitor is configured
						// on the first matching host only.
						for(int index =0;index < deployDmMonitorList.size() ; index++) {
							// 如果没有配过且不为空
							if(!configMonitors[index] && deployDmMonitorList.get(index)!= null) {
								// 获取监视器
								DeployDmMonitor deployDmMonitor = deployDmMonitorList.get(index);
								// A monitor belongs to this host when the mainframe ids are equal;
								// it reuses this host's upload task.
								if(deployDmMonitor != null && deployDmMonitor.getDeployMainframe().getId().equals(mainframe.getId())) {
									// 部署监视器的上传文件任务
									deployMonitorDmServerFileTask = deployDmServerFileTask;
									// 操作节点
									taskLevel = 1;
									// 创建MONITOR
									DeployTipTask configDmMonitorTask = new DeployTipTask("配置监视器");
									configDmMonitorTask.addDependentTask(deployMonitorDmServerFileTask);
									configDmMonitorTask.setTaskLevel(taskLevel);
									baseTaskList.add(configDmMonitorTask);
									// 根据监视器生成监视器任务
									taskLevel = 2;
									// Monitor tasks use level 2 and depend on the upload and the
									// monitor tip.
									baseTaskList.addAll(getDmMonitorTasks(deployDmMonitor,taskLevel, deployMonitorDmServerFileTask, metaData,configDmMonitorTask));
									// 将该监视器标记为已部署
									configMonitors[index] =true;
								}
							}
						}
					}
				}
			}
			
			// 注册AP服务
			if(metaData.isDeployAsService()) {
				taskLevel = 1;
				// AP service registration depends on this host's upload and uses level 1.
				doCreateApService(metaData, mainframe, baseTaskList, taskLevel, new BaseDeployTask[]{deployDmServerFileTask});
			}
			
			// 非Windows服务器在除上传外的所有任务完成后修改权限
			if(!mainframe.isWin()) {
				// On non-Windows hosts change-power depends on every task of this host except
				// uploads and is appended last.
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);
				for(int i=0;i<baseTaskList.size();i++) {
					BaseDeployTask baseDeployTask = baseTaskList.get(i);
					if(!(baseDeployTask instanceof DeployUploadDmServerTask)) {
						deployChangePowerTask.addDependentTask(baseDeployTask);
					}
				}
				baseTaskList.add(deployChangePowerTask);
			}
			baseTaskMulList.addAll(baseTaskList);
		}
		
		// 部署剩余的监视器任务
		taskLevel = 0;
		// Monitors whose host had no instances are built here, each with its own upload, tip and
		// monitor tasks; isPs is rechecked although the list was cleared without it.
		if(metaData.isPs() && configMonitors!= null && configMonitors.length > 0 && deployDmMonitorList != null && deployDmMonitorList.size() > 0) {
			for(int i =0;i < deployDmMonitorList.size() ; i++) {
				// 如果没有配过且不为空
				if(!configMonitors[i] && deployDmMonitorList.get(i)!= null) {
					DeployDmMonitor deployDmMonitor = deployDmMonitorList.get(i);
					DeployMainframe mainframe = deployDmMonitor.getDeployMainframe();
					// 添加部署任务列表
					baseTaskList = new ArrayList<BaseDeployTask>();
					// 部署监视器的上传文件任务
					deployMonitorDmServerFileTask = StringUtil.isEmpty(mainframe.getExistBinPath()) ? new DeployUploadDmServerTask(mainframe,metaData.isRedeploy(), metaData.getOsServerZipMap().get(mainframe.getOuterIp()),keyFile) : new DeployUploadDmServerTask(mainframe,metaData.isRedeploy());
					deployMonitorDmServerFileTask.setTaskLevel(taskLevel);
					baseTaskList.add(deployMonitorDmServerFileTask);
					// 操作节点
					taskLevel = 1;
					// 创建MONITOR
					DeployTipTask configDmMonitorTask = new DeployTipTask("配置监视器");
					configDmMonitorTask.addDependentTask(deployMonitorDmServerFileTask);
					configDmMonitorTask.setTaskLevel(taskLevel);
					baseTaskList.add(configDmMonitorTask);
					// 根据监视器生成监视器任务
					taskLevel = 2;
					// These tasks use level 2 under a level 1 tip.
					baseTaskList.addAll(getDmMonitorTasks(deployDmMonitor,taskLevel, deployMonitorDmServerFileTask, metaData,configDmMonitorTask));
					baseTaskMulList.addAll(baseTaskList);
					// 将该监视器标记为已部署
					configMonitors[i] =true;
				}
			}
		}
		// Host lists are concatenated in host order, then the leftover monitors.
		return baseTaskMulList;
	}
    
	
	// 生成Mcopy部署任务
	private List<ITask> createMcopyTasks(DeployMcopyMetaData metaData) {
		// Builds the plan for one replicated set: per host an upload, per instance a tip, init,
		// data copy, ini tasks, optional service and start, and change-power on non-Windows hosts.
		// The first instance of the deployment prepares raft data and backs up, and every later
		// instance restores that backup.
		List<ITask> baseTaskMulList = new ArrayList<ITask>();
		
		// 主机列表
		List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
		// 单主机任务列表
		List<BaseDeployTask> baseTaskList = null;
		
        // Reset to 0 per host and 1 or 2 inside the instance loop.
        int taskLevel = 0;
        
        // 备份zip文件路径
        String dataFileBakZipPath = tempDir + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() 
        							+ SystemUtil.FILE_SEPARATOR + "bak" + SystemUtil.FILE_SEPARATOR;
        
        // SSL数字证书路径
        String keyFile = metaData.getKeyFile();
        // SSL登录URL
        String loginSslUrl = metaData.getSslLoginUrl();
        
        // 定义备份数据库任务
        BaseDeployTask backupTask = null;
        // 定义恢复数据库任务
        List<BaseDeployTask> restoreTasks = new ArrayList<BaseDeployTask>();
        
        // 生成任务对象
        for (DeployMainframe mainframe: mainframeList) {
        	// 重置任务等级值
        	taskLevel = 0;
        	
			// 实例节点列表
			List<DeployEp> epList = mainframe.getEpList();
			// 如果当前主机上无可安装节点，则略过以后生成任务
			if (epList.size() == 0) {
				continue;
			}
        	
        	baseTaskList = new ArrayList<BaseDeployTask>();
        	
			// 未指定已有bin路径时，上传安装文件
	    	DeployUploadDmServerTask deployDmServerFileTask;
			// The upload uses the zip and key file unless an existing bin path is set.
			if (StringUtil.isEmpty(mainframe.getExistBinPath())) {
				deployDmServerFileTask = new DeployUploadDmServerTask(mainframe, metaData.isRedeploy(), metaData.getOsServerZipMap().get(mainframe.getOuterIp()), keyFile);
			} else {
                deployDmServerFileTask = new DeployUploadDmServerTask(mainframe, metaData.isRedeploy());
			}
			deployDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployDmServerFileTask);
			
			// 节点参数配置
			List<DeployEp> eps = mainframe.getEpList();
			// Each instance's deploy path is added to its host's upload task.
			for (DeployEp deployEp: eps) {
				// 设置节点列表
				deployDmServerFileTask.addEpDeployPath(deployEp.getDeployPath());

				// 配置前端提示
				taskLevel = 1;
	        	// The tip depends on the upload; the null check never fails because the upload is
	        	// always assigned above.
	        	DeployTipTask configEpTask = new DeployTipTask(deployEp);
	        	// 只有在部署DmServer时依赖该任务，否则仅提示配置
	        	if (deployDmServerFileTask != null) {
		        	configEpTask.addDependentTask(deployDmServerFileTask);
	        	}
	        	
	        	configEpTask.setTaskLevel(taskLevel);
	        	baseTaskList.add(configEpTask);

				// 远程执行初始化数据库脚本
				taskLevel ++;
				// Init runs after the tip.
				BaseDeployTask dbInitTask = new DeployRemoteInitDbTask(deployEp);
				// 配置依赖任务
				dbInitTask.addDependentTask(configEpTask);
				dbInitTask.setTaskLevel(taskLevel);
				baseTaskList.add(dbInitTask);
				
				// 启动dmserver
				DeployStartDmServerTask startDmServerTask = new DeployStartDmServerTask(deployEp, metaData.getSslDir(), loginSslUrl, false, false, metaData.isDeployAsService() ? deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null) : null);

				// 备份或恢复数据库
				BaseDeployTask restoreTask = null;
				// Every instance uses the deployment name for its backup file: datafileBak_ plus
				// the MD5 of that name, under the bak directory.
				String raftName = metaData.getDeployName();

				// 备份数据库
				if (backupTask == null) {
					// 置raft状态
					DeployMcopyPreparedRaftDataTask preparedRaftDataTask = new DeployMcopyPreparedRaftDataTask(deployEp, loginSslUrl, true);
					// Only the first instance of the deployment prepares raft data, after its own
					// init.
					preparedRaftDataTask.setTaskLevel(taskLevel);
					baseTaskList.add(preparedRaftDataTask);
					preparedRaftDataTask.addDependentTask(dbInitTask);
					
					// 执行启动dmserver任务之前，执行设置raft状态任务
					startDmServerTask.addDependentTask(preparedRaftDataTask);
					
					// The backup follows the preparation, and the first instance's start depends
					// on both.
					backupTask = new DeployBackupDbByRmanTask(deployEp, dataFileBakZipPath + getBakFileName(raftName), metaData, false);
					backupTask.setTaskLevel(taskLevel);
					baseTaskList.add(backupTask);
					// 备份依赖于设置raft状态任务
					backupTask.addDependentTask(preparedRaftDataTask);
					
					// 执行启动dmserver任务之前，需要完成备份任务
					startDmServerTask.addDependentTask(backupTask);
					
					// 所有恢复任务需添加备份数据库任务为依赖
					for (BaseDeployTask restoreTask1: restoreTasks) {
						// Any restore already collected is made to depend on the backup.
						restoreTask1.addDependentTask(backupTask);
					}
					// 恢复数据库
				} else {
					// Later instances restore after the backup and before their own start.
					restoreTask = new DeployRestoreDbByRmanTask(deployEp, dataFileBakZipPath + getBakFileName(raftName));
					restoreTask.setTaskLevel(taskLevel);
					baseTaskList.add(restoreTask);
					// 执行启动dmserver任务之前，需要完成恢复任务
					startDmServerTask.addDependentTask(restoreTask);
					// 添加恢复任务到可用列表，并添加备份任务为依赖
					restoreTasks.add(restoreTask);
					if (backupTask != null) {
						// 设置备份任务为依赖前提
						restoreTask.addDependentTask(backupTask);
					}
				}

				// dm.ini配置文件修改
				DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp, deployEp.getIni().getKeyValues(deployEp, metaData, false));
				baseTaskList.add(dmIniConfigTask);
				dmIniConfigTask.setTaskLevel(taskLevel);
				// Once the backup exists every instance's dm.ini depends on it, including the
				// instance that makes it.
				if (backupTask != null) {
					dmIniConfigTask.addDependentTask(backupTask);
				}
				if (restoreTask != null) {
					dmIniConfigTask.addDependentTask(restoreTask);
				}
				dmIniConfigTask.addDependentTask(dbInitTask);
				// 启动dmserver
				startDmServerTask.addDependentTask(dmIniConfigTask);

				// dmarch.ini配置文件修改
				DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini", deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true), false);
				// dmarch.ini comes after dm.ini and before the start.
				baseTaskList.add(dmArchIniConfigTask);
				dmArchIniConfigTask.setTaskLevel(taskLevel);
				// 修改dmarch.ini之前，需依赖修改dm.ini之后
				dmArchIniConfigTask.addDependentTask(dmIniConfigTask);
				// 启动dmserver
				startDmServerTask.addDependentTask(dmArchIniConfigTask);

				// 注册服务
				if (metaData.isDeployAsService()) {
					// Service registration follows dm.ini.
					DeployRegServiceTask dmServerServiceTask = new DeployRegServiceTask(mainframe, deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null), deployEp.getBinPath(), "DB", deployEp.getProcessParams(metaData.isPs()));
					dmServerServiceTask.setTaskLevel(taskLevel);
					// 执行注册服务之前，需要依赖于修改dm.ini之后
					dmServerServiceTask.addDependentTask(dmIniConfigTask);
					baseTaskList.add(dmServerServiceTask);
					// 保证启动成功，只有注册成功后，才进行启动
					startDmServerTask.addDependentTask(dmServerServiceTask);
				}
				// The start is appended after its prerequisites.
				startDmServerTask.setTaskLevel(taskLevel);
				baseTaskList.add(startDmServerTask);
			}

			// 非Windows主机修改文件权限，依赖除上传外的所有任务
			if (!mainframe.isWin()) {
				// Change-power depends on every task of the host except the upload.
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);
				for (int j = 0; j < baseTaskList.size(); j++) {
					BaseDeployTask baseDeployTask = baseTaskList.get(j);
					if (!(baseDeployTask instanceof DeployUploadDmServerTask)) {
						deployChangePowerTask.addDependentTask(baseDeployTask);
					}
				}
				baseTaskList.add(deployChangePowerTask);
			}
			
			// 把单主机任务添加到多主机任务
			baseTaskMulList.addAll(baseTaskList);
        }
        
        // Host lists are concatenated in the order of getDeployMainframes.
        return baseTaskMulList;
	}
	
	
	/**
	 * 生成dsc部署任务
	 */
	private List<ITask> createDscTasks(DeployDscMetaData deploytMetaData) {
		// Builds a shared-storage cluster plan host by host. The first instance of the deployment
		// creates the ASM init, the disk-group task and the database init; the others copy their
		// configuration from it. Every instance writes dmdcr.ini and dmmal.ini, optionally starts
		// CSS and ASM, registers services and starts the server; one test task waits on every
		// start, and the CSS monitor is placed on its own host.
		List<ITask> baseTaskMulList = new ArrayList<ITask>();
		List<DeployMainframe> anMainframeList = deploytMetaData.getDeployMainframes();
		//任务的级别
		int taskLevel = 0;
		// Set when the CSS monitor is built on an instance host; the fallback at the end checks
		// it.
		DeployUploadDmServerTask deployMonitorDmServerFileTask = null;
		String keyFile = deploytMetaData.getKeyFile();
		DeployDmCssMonitor deployDmCssMonitor = deploytMetaData.getCssMonitor();
		// Example: tempDir T and deploy id 5 give T/5/conf.
		String localConfPath = new StringBuilder(String.valueOf(tempDir)).append(SystemUtil.FILE_SEPARATOR).append(deploytMetaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR).append("conf").toString();
		// The database zip is T/5/db/<dbName>.zip and is passed only for shared disk without ASM;
		// otherwise an empty string is passed.
		String localDbZipPath = new StringBuilder(String.valueOf(tempDir)).append(SystemUtil.FILE_SEPARATOR).append(deploytMetaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR)
		.append("db").append(SystemUtil.FILE_SEPARATOR).append(deploytMetaData.getCommonDmInitIni().getDbName()).append(".zip").toString();
		// These four tasks are shared across hosts and created by the first instance that reaches
		// them.
		DeployDscEp initRacDbEp = null;
		DeployInitRacDbTask initRacDbTask = null;
		DeployCreateDiskGroupTask createDiskGroupTask = null;
		DeployDscAsmInitTask asmInitTask = null;
		// Every instance start is recorded here and made a dependency of the test task.
		List<DeployDscStartDmServerTask> startDmServerTasks = new ArrayList<DeployDscStartDmServerTask>();
		DeployTestDmServerTask testDmServerTask = null;
		// Ensures the CSS monitor is configured on one host only.
		boolean configMonitor = false;
		List<BaseDeployTask> baseTaskList = null;
		//一台机器一台机器来配置
		for(DeployMainframe anMainframe : anMainframeList) {
			// Level resets per host.
			taskLevel = 0;
			List<DeployEp> anEpList = anMainframe.getEpList();
			if(anEpList.size() == 0) {
				continue;
			}
			baseTaskList = new ArrayList<BaseDeployTask>();
			// The upload uses the zip and key file unless an existing bin path is set.
			DeployUploadDmServerTask deployDmServerFileTask = StringUtil.isEmpty(anMainframe.getExistBinPath())?new DeployUploadDmServerTask(anMainframe, deploytMetaData.isRedeploy(), deploytMetaData.getOsServerZipMap().get(anMainframe.getOuterIp()), keyFile) :  new DeployUploadDmServerTask(anMainframe, deploytMetaData.isRedeploy());
			deployDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployDmServerFileTask);
			for(DeployEp anEp : anEpList) {
				deployDmServerFileTask.addEpDeployPath(anEp.getDeployPath());
				taskLevel = 0;
				taskLevel++;
				//配置ep的任务
				DeployTipTask configEpTask = new DeployTipTask(anEp);
				if(deployDmServerFileTask != null) {
					configEpTask.addDependentTask(deployDmServerFileTask);
				}
				configEpTask.setTaskLevel(taskLevel);
				baseTaskList.add(configEpTask);
				//asm初始化任务，只创建一次
				taskLevel++;
				// ASM init is created once, by the first instance, after its tip; every instance's
				// dmasvrmal and dmdcr tasks depend on it.
				if(asmInitTask == null) {
					asmInitTask = new DeployDscAsmInitTask(anEp, deploytMetaData);
					asmInitTask.addDependentTask(configEpTask);
					asmInitTask.setTaskLevel(taskLevel);
					baseTaskList.add(asmInitTask);
				}
				DeployDscIniConfigTask dmasvrmalIniConfigTask = null;
				// dmasvrmal.ini only when isAsm, with values from getDmAsvrmalIniKeyValues for
				// this instance.
				if(deploytMetaData.isAsm()) {
					dmasvrmalIniConfigTask = new DeployDscIniConfigTask(anEp, "dmasvrmal.ini", deploytMetaData.getDmAsvrmalIniKeyValues(anEp));
					dmasvrmalIniConfigTask.addDependentTask(asmInitTask);
					dmasvrmalIniConfigTask.addDependentTask(configEpTask);
					dmasvrmalIniConfigTask.setTaskLevel(taskLevel);
					baseTaskList.add(dmasvrmalIniConfigTask);
				}
				// dmdcr.ini follows the ASM init and the instance tip.
				DeployDscIniConfigTask dmdcrIniConfigTask = new DeployDscIniConfigTask(anEp, "dmdcr.ini", ((DeployDscEp)anEp).getDmDcrIni().getKeyValues(anEp, deploytMetaData, false));
				dmdcrIniConfigTask.addDependentTask(asmInitTask);
				dmdcrIniConfigTask.addDependentTask(configEpTask);
				dmdcrIniConfigTask.setTaskLevel(taskLevel);
				baseTaskList.add(dmdcrIniConfigTask);
				DeployStartDmcssTask startDmcssTask = null;
				// Only instances with isDeployCss get a CSS start, built after dmdcr by
				// createStartDmCssTask.
				if(((DeployDscEp)anEp).isDeployCss()) {
					startDmcssTask = createStartDmCssTask(deploytMetaData, anEp, anMainframe, baseTaskList, taskLevel, new BaseDeployTask[] {dmdcrIniConfigTask});
				}
				if(deploytMetaData.isAsm()) {
					//dmasm服务注册
					DeployRegServiceTask regDmAsmSvrServiceTask = null;
					// The ASM service registration names the CSS service as its dependency and
					// depends on the CSS start task variable.
					if(deploytMetaData.isDeployAsService()) {
						regDmAsmSvrServiceTask = new DeployRegServiceTask(anMainframe, ((DeployDscEp)anEp).getDmAsmSvrService(deploytMetaData.getDmasmSvrServiceInfixName()), anEp.getBinPath(), "ASM", ((DeployDscEp)anEp).getDmAsmsvrProcessParams(deploytMetaData.isMirror()), ((DeployDscEp)anEp).getDmCssService(deploytMetaData.getDmcssServiceInfixName()));
						regDmAsmSvrServiceTask.addDependentTask(startDmcssTask);
						regDmAsmSvrServiceTask.setTaskLevel(taskLevel);
						baseTaskList.add(regDmAsmSvrServiceTask);			
					}
					//dmasm服务启动
					DeployStartDmasmsvrTask startDmasmsvrTask =  new DeployStartDmasmsvrTask((DeployDscEp)anEp, deploytMetaData.isDeployAsService()?((DeployDscEp)anEp).getDmAsmSvrService(deploytMetaData.getDmasmSvrServiceInfixName()):null, deploytMetaData.isMirror());
					// ASM start follows its service registration or, without one, the CSS start
					// task variable.
					if(regDmAsmSvrServiceTask != null) {
						startDmasmsvrTask.addDependentTask(regDmAsmSvrServiceTask);
					}else {
						startDmasmsvrTask.addDependentTask(startDmcssTask);
					}
					// The first ASM instance creates the disk-group task after its own ASM start;
					// each later instance's ASM start is added here, so disk-group creation
					// depends on every instance's ASM start.
					if(createDiskGroupTask != null) {
						createDiskGroupTask.addDependentTask(startDmasmsvrTask);
					}
					startDmasmsvrTask.setTaskLevel(taskLevel);
					baseTaskList.add(startDmasmsvrTask);
					// Built only once for the deployment.
					if(createDiskGroupTask == null) {
						//创建磁盘组
						List<DiskGroup> diskGroups =new ArrayList<DiskGroup>();
						// The groups are the log group, the data group, then the customised
						// groups.
						diskGroups.add(deploytMetaData.getLogDiskGroup());
						diskGroups.add(deploytMetaData.getDataDiskGroup());
						diskGroups.addAll(deploytMetaData.getCustomizedDiskGroup());
						createDiskGroupTask = new DeployCreateDiskGroupTask((DeployDscEp)anEp, diskGroups, deploytMetaData.isMirror());
						createDiskGroupTask.addDependentTask(startDmasmsvrTask);
						createDiskGroupTask.setTaskLevel(taskLevel);
						baseTaskList.add(createDiskGroupTask);			
					}
				}
				// Set for every instance except the one that initialises the database.
				DeployCopyConfFileTask copyConfFileTask = null;
				// The first instance initialises the database for the whole cluster and receives
				// every other deploy ep.
				if(initRacDbTask == null) {
					List<DeployDscEp> otherDeployEps = new ArrayList<DeployDscEp>();
					List<DeployEp> allDeployEps = deploytMetaData.getDeployEps();
					for(DeployEp deployEp : allDeployEps) {
						if(!deployEp.equals(anEp)) {
							otherDeployEps.add((DeployDscEp)deployEp);
						}
					}
					// The database zip path is passed only for shared disk without ASM.
					initRacDbTask = new DeployInitRacDbTask(anEp, deploytMetaData.getDmInitIniKeyValues((DeployDscEp)anEp), localConfPath, (deploytMetaData.isSharedDisk() && !deploytMetaData.isAsm())?localDbZipPath:"", otherDeployEps);
					initRacDbEp = (DeployDscEp)anEp;
					// Init follows disk-group creation with ASM, or dmdcr.ini without it.
					if(createDiskGroupTask != null) {
						initRacDbTask.addDependentTask(createDiskGroupTask);	
					}else {
						initRacDbTask.addDependentTask(dmdcrIniConfigTask);	
					}
					initRacDbTask.setTaskLevel(taskLevel);
					baseTaskList.add(initRacDbTask);					
				}else {
					// Other instances copy configuration from <conf>/<epConfPathName>.zip after
					// the init.
					copyConfFileTask = new DeployCopyConfFileTask((DeployDscEp)anEp, new StringBuilder(localConfPath).append(SystemUtil.FILE_SEPARATOR).append(((DeployDscEp)anEp).getEpConfPathName()).append(".zip").toString(), (deploytMetaData.isSharedDisk() && !deploytMetaData.isAsm())?localDbZipPath:"", initRacDbEp);
					copyConfFileTask.addDependentTask(initRacDbTask);
					copyConfFileTask.setTaskLevel(taskLevel);
					baseTaskList.add(copyConfFileTask);
				}
				// dmmal.ini follows the copy, or the init on the initialising instance.
				DeployDscSubIniConifgTask dmMalIniConfigTask = new DeployDscSubIniConifgTask(anEp, "dmmal.ini", deploytMetaData.getCommonDmMalIni().getKeyValues(anEp, deploytMetaData, true));
				baseTaskList.add(dmMalIniConfigTask);
				dmMalIniConfigTask.setTaskLevel(taskLevel);
				if(copyConfFileTask != null) {
					dmMalIniConfigTask.addDependentTask(copyConfFileTask);
				}else {
					dmMalIniConfigTask.addDependentTask(initRacDbTask);
				}
				
				//确定启动dmserver的顺序		
				DeployDscSubIniConifgTask dmArchIniConfigTask = null;
				// dmarch.ini, when configured, follows dmmal.ini.
				if(deploytMetaData.isConfigArch()) {
					dmArchIniConfigTask = new DeployDscSubIniConifgTask(anEp, "dmarch.ini", anEp.getDmArchIni().getKeyValues(anEp, deploytMetaData, true));
					baseTaskList.add(dmArchIniConfigTask);
					dmArchIniConfigTask.setTaskLevel(taskLevel);
					dmArchIniConfigTask.addDependentTask(dmMalIniConfigTask);
				}
				DeployRegServiceTask regDmServerServiceTask = null;
				if(deploytMetaData.isDeployAsService()) {
					//dmserver服务注册
					String depService = "";
					// With ASM the database service names the ASM service as its dependency;
					// otherwise an empty string is passed.
					if(deploytMetaData.isAsm()) {
						depService = ((DeployDscEp)anEp).getDmAsmSvrService(deploytMetaData.getDmasmSvrServiceInfixName());
					}
					// Server registration follows dmarch.ini when present, otherwise dmmal.ini.
					regDmServerServiceTask = new DeployRegServiceTask(anMainframe, anEp.getService(deploytMetaData.getDmserverServiceInfixName(anEp.getEpType()), null, null), anEp.getBinPath(), "DB", ((DeployDscEp)anEp).getProcessParams(false), depService);
					if(dmArchIniConfigTask == null) {
						regDmServerServiceTask.addDependentTask(dmMalIniConfigTask);		
					}else {
						regDmServerServiceTask.addDependentTask(dmArchIniConfigTask);
					}
					regDmServerServiceTask.setTaskLevel(taskLevel);
					baseTaskList.add(regDmServerServiceTask);
				}
				//要考虑到asm的启动
				DeployDscStartDmServerTask startDmServerTask = new DeployDscStartDmServerTask((DeployDscEp)anEp,  deploytMetaData.isDeployAsService()?anEp.getService(deploytMetaData.getDmserverServiceInfixName(anEp.getEpType()), null, null):null, false, deploytMetaData.getSslDir(), deploytMetaData.getSslLoginUrl());
				startDmServerTasks.add(startDmServerTask);
				// The start depends on the latest config step: service registration, else
				// dmarch.ini, else dmmal.ini.
				if(regDmServerServiceTask != null) {
					startDmServerTask.addDependentTask(regDmServerServiceTask);				
				}else if (dmArchIniConfigTask == null) {
					startDmServerTask.addDependentTask(dmMalIniConfigTask);		
				}else {
					startDmServerTask.addDependentTask(dmArchIniConfigTask);
				}
				startDmServerTask.setTaskLevel(taskLevel);
				baseTaskList.add(startDmServerTask);
				// A single test task depends on every instance start and is added once at the end
				// at level 0.
				if(testDmServerTask == null) {
					testDmServerTask = new DeployTestDmServerTask();
				}
				testDmServerTask.addDependentTask(startDmServerTask);
		}	
			// AP registration depends on this host's upload.
			if(deploytMetaData.isDeployAsService()) {
				//配置ap的任务，ap必须依赖dmserver上传的任务
				taskLevel = 0;
				taskLevel++;
				doCreateApService(deploytMetaData, anMainframe, baseTaskList, taskLevel, new BaseDeployTask[] {deployDmServerFileTask});
			}
			//配置监控的任务，监控必须依赖dmserver上传的任务
			if(!configMonitor && deployDmCssMonitor != null && deployDmCssMonitor.getDeployMainframe().getId().equals(anMainframe.getId())) {
				// The CSS monitor on an instance host reuses that host's upload, which also learns
				// the monitor's deploy path.
				deployMonitorDmServerFileTask = deployDmServerFileTask;
				deployMonitorDmServerFileTask.addEpDeployPath(deployDmCssMonitor.getDeployPath());
				taskLevel = 0;
				taskLevel++;
				DeployTipTask configEpTask = new DeployTipTask("配置DMCSSM");
				if(deployMonitorDmServerFileTask != null) {
					configEpTask.addDependentTask(deployMonitorDmServerFileTask);
				}
				configEpTask.setTaskLevel(taskLevel);
				baseTaskList.add(configEpTask);
				taskLevel++;
				baseTaskList.addAll(getDmCssmTasks(deployDmCssMonitor, taskLevel, deployMonitorDmServerFileTask, deploytMetaData));
				configMonitor = true;
			}
			if(!anMainframe.isWin()) {
				//添加chmod任务，依赖除上传外的所有任务
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(anMainframe);
				// Change-power depends on every task of the host except the upload.
				for(int i = 0; i < baseTaskList.size(); i ++) {
					BaseDeployTask baseDeployTask = baseTaskList.get(i);
					if(!(baseDeployTask instanceof DeployUploadDmServerTask)) {
						deployChangePowerTask.addDependentTask(baseDeployTask);
					}
				}
				baseTaskList.add(deployChangePowerTask);		
			}
			
			baseTaskMulList.addAll(baseTaskList);
		}
		// Added only when some instance was processed.
		if(testDmServerTask != null) {
			testDmServerTask.setTaskLevel(0);
			baseTaskMulList.add(testDmServerTask);
		}
		taskLevel = 0;
		// A CSS monitor whose host has no instances gets its own upload, always built with the zip
		// and key file, then a tip and the CSSM tasks.
		if(!configMonitor && deployDmCssMonitor != null && deployMonitorDmServerFileTask == null) {
			DeployMainframe cssMonitorMainframe = deployDmCssMonitor.getDeployMainframe();
			baseTaskList = new ArrayList<BaseDeployTask>();
			// Unlike instance hosts, no existing-bin check is made here.
			deployMonitorDmServerFileTask = new DeployUploadDmServerTask(cssMonitorMainframe, deploytMetaData.isRedeploy(), deploytMetaData.getOsServerZipMap().get(cssMonitorMainframe.getOuterIp()), keyFile);
			if(deployMonitorDmServerFileTask != null) {
				deployMonitorDmServerFileTask.addEpDeployPath(deployDmCssMonitor.getDeployPath());
				deployMonitorDmServerFileTask.setTaskLevel(taskLevel);			
				baseTaskList.add(deployMonitorDmServerFileTask);
			}
			taskLevel++;
			DeployTipTask configEpTask = new DeployTipTask(new StringBuilder("配置DMCSSM(").append(cssMonitorMainframe.getOuterIp()).append(")").toString());
			configEpTask.addDependentTask(deployMonitorDmServerFileTask);
			configEpTask.setTaskLevel(taskLevel);
			baseTaskList.add(configEpTask);
			taskLevel++;
			baseTaskList.addAll(getDmCssmTasks(deployDmCssMonitor, taskLevel, deployMonitorDmServerFileTask, deploytMetaData));
			baseTaskMulList.addAll(baseTaskList);
			configMonitor = true;
		}
		// Host lists come first, then the test task, then a standalone CSS monitor when one was
		// needed.
		return baseTaskMulList;
	}
	
	/**
	 * Builds the ordered list of deploy tasks for the database, monitor and watcher
	 * instances of each mainframe, and wires the dependencies between them.
	 */
	private List<ITask> createDwTasks(DeployMetaData metaData, int baseTaskLevel, boolean needAp) { 
		// Gathers every instance of every deploy group by host, expanding RAC entries into their
		// members and adding monitor and CSS monitor hosts, then builds one task list per host.
		// Per watcher group each instance gets a tip, init or RAC setup, ini tasks, backup or
		// restore and a start, then the group's watcher tasks. A single backup is made into one
		// zip by the first instance with data, ordinary or RAC, and other RACs and later ordinary
		// instances restore from it. baseTaskLevel shifts every level, and needAp controls AP
		// registration.
		List<ITask> returnTasks = new ArrayList<ITask>();

		// 遍历所有的ep对应的机器
		List<DeployMainframe> mainframeList = new ArrayList<DeployMainframe>();
		Map<String, List<DeployEp>> mainframeEpMap = new HashMap<String, List<DeployEp>>();
		DeployEp deployEp;
		// Groups are visited in getDeployGroups order, and hosts keep the order in which they are
		// first met.
		for(DeployGroup group : metaData.getDeployGroups()) {
			for(DeployEp ep : group.getAllEpList()) {
				deployEp = ep;
				// Hosts are keyed by outer IP. A repeated IP from a RAC member replaces the stored
				// mainframe object at the same position with this member's, while an ordinary ep
				// keeps the first object stored for its IP.
				if(deployEp.getEpMode() == DeployEp.EP_MODE_RAC) { //RAC实例
					List<DeployEp> epRacList = ((DeployDscEps)deployEp).getEps();
					for(DeployEp epRac : epRacList) {
						// Membership is checked in the map; the list is then searched for the
						// entry with the same outer IP.
						if(mainframeEpMap.get(epRac.getDeployMainframe().getOuterIp()) != null) {
							DeployMainframe existsMainframe = null;
							for(DeployMainframe deployMainframe : mainframeList) {
								if(deployMainframe.getOuterIp().equals(epRac.getDeployMainframe().getOuterIp())) {
									existsMainframe = deployMainframe;
									break;
								}
							}
							
							// indexOf and add(index, ...) keep the host's position while swapping
							// in the new object.
							int index = mainframeList.indexOf(existsMainframe);
							mainframeList.remove(existsMainframe);
							mainframeList.add(index, epRac.getDeployMainframe());
						} else {
							mainframeList.add(epRac.getDeployMainframe());
							mainframeEpMap.put(epRac.getDeployMainframe().getOuterIp(), new ArrayList<DeployEp>());
						}

						mainframeEpMap.get(epRac.getDeployMainframe().getOuterIp()).add(epRac);
					}
				} else { // 普通实例
					// An ordinary ep only adds a host the first time its IP is seen.
					if(mainframeEpMap.get(deployEp.getDeployMainframe().getOuterIp()) == null) {
						mainframeList.add(deployEp.getDeployMainframe());
						mainframeEpMap.put(deployEp.getDeployMainframe().getOuterIp(), new ArrayList<DeployEp>());
					}
					mainframeEpMap.get(deployEp.getDeployMainframe().getOuterIp()).add(deployEp);
				}
			}		
		}
		
		// Without isPs the list returned by getDmmonitorList is cleared, so no monitors are
		// planned.
		List<DeployDmMonitor> deployDmMonitorList = metaData.getDmmonitorList();
		if(!metaData.isPs()) {
			deployDmMonitorList.clear();
		}
		// 遍历所有的Monitor对应的机器
		for(DeployDmMonitor monitor : deployDmMonitorList) {
			// Monitor hosts are added and the monitor joins that host's list, so a host holding
			// only a monitor is not skipped by the empty-list check below.
			if(mainframeEpMap.get(monitor.getDeployMainframe().getOuterIp()) == null) {
				mainframeList.add(monitor.getDeployMainframe());
				mainframeEpMap.put(monitor.getDeployMainframe().getOuterIp(), new ArrayList<DeployEp>());
			}
			mainframeEpMap.get(monitor.getDeployMainframe().getOuterIp()).add(monitor);
		}
		
		DeployDmCssMonitor deployDmCssm = null;
		// A CSS monitor is considered only when the metadata is DSC metadata.
		if(metaData instanceof DeployDscMetaData) {
            deployDmCssm =  ((DeployDscMetaData) metaData).getCssMonitor();
			if(deployDmCssm != null) {
				if(mainframeEpMap.get(deployDmCssm.getDeployMainframe().getOuterIp()) == null) {
					mainframeList.add(deployDmCssm.getDeployMainframe());
					mainframeEpMap.put(deployDmCssm.getDeployMainframe().getOuterIp(), new ArrayList<DeployEp>());
				}
				mainframeEpMap.get(deployDmCssm.getDeployMainframe().getOuterIp()).add(deployDmCssm);
			}
		}
		
		List<BaseDeployTask> baseTaskList = null;
		DeployMainframe mainframe;
		
		// 处理各种Ep的上传和启动任务
		List<DeployEp> epList;
		// The CSSM and monitor uploads point at an instance host's upload when built.
		DeployUploadDmServerTask deployDmServerFileTask, deployCssmDmServerFileTask = null, deployMonitorDmServerFileTask = null;
		
		int watcherIndex;
		List<List<DeployEp>> watcherPsEps;
		List<DeployEp> eps;
		DeployDscMetaData deployDscMetaData = null;
		DeployDscEp initRacDbEp = null;
		DeployDscTasks deployDscTasks = null;
		DeployDscAsmInitTask deployAsmInitTask;
		List<DeployDscAsmInitTask> deployAsmInitTasks;
		
		// Each host resets the level to baseTaskLevel; instance steps use baseTaskLevel + 1 and +
		// 2.
		int taskLevel = baseTaskLevel;
		boolean configCssm = false;
		String keyFile = metaData.getKeyFile();
		DeployBackupDbByRmanTask backupDbTask = null;
		// One zip serves every backup and restore here: T/<id>/bak/datafileBak.zip.
		String dataFileBakZipPath = tempDir+SystemUtil.FILE_SEPARATOR+metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+"bak"+SystemUtil.FILE_SEPARATOR+"datafileBak.zip";
		String sslLoginUrl = metaData.getSslLoginUrl();
		List<DeployRestoreDbByRmanTask> restoreDbByRmanTasks = new ArrayList<DeployRestoreDbByRmanTask>();
		// Per-RAC bookkeeping keyed by instance name: its backup or restore, ASM init, disk
		// groups, database init, copy-config tasks, ini tasks, the Oguid/mode task and a count of
		// members handled.
		Map<String, DeployDscTasks> racDeployTasksMap = new HashMap<String, DeployDscTasks>();
		// Flags which monitors are already built; null when there are none.
		boolean[] configMonitors = deployDmMonitorList.size()==0?null:new boolean[deployDmMonitorList.size()]; 
		for(int i=0;i < mainframeList.size();i++) {
			taskLevel = baseTaskLevel;
			
			mainframe = mainframeList.get(i);
			
			// This list only decides whether to skip the host; the instances processed come from
			// the host's getWatcherPsEps.
			epList = mainframeEpMap.get(mainframe.getOuterIp());
			if(epList.size() == 0) {
				continue;
			}
			
			baseTaskList = new ArrayList<BaseDeployTask>();
			
			// The upload uses the zip and key file unless an existing bin path is set.
			if(StringUtil.isEmpty(mainframe.getExistBinPath())) {
				deployDmServerFileTask = new DeployUploadDmServerTask(mainframe, metaData.isRedeploy(),
						metaData.getOsServerZipMap().get(mainframe.getOuterIp()), keyFile); // 上传二进制文件
			} else {
				deployDmServerFileTask = new DeployUploadDmServerTask(mainframe, metaData.isRedeploy());
			}
			
			deployDmServerFileTask.setTaskLevel(taskLevel);
			baseTaskList.add(deployDmServerFileTask);
			
			watcherPsEps = mainframe.getWatcherPsEps();
			eps = null;
            // ASM init tasks created on this host, reset for each host.
            deployAsmInitTasks = new ArrayList<DeployDscAsmInitTask>();
			// Each watcher group gets one watcher start and its own watcher config tasks.
			for(watcherIndex = 0;watcherIndex < watcherPsEps.size();watcherIndex++) {
                taskLevel = baseTaskLevel + 1;
                eps = watcherPsEps.get(watcherIndex);
                // Reset per group; uses below that need RAC state are guarded by instanceof
                // DeployDscEp checks.
                deployDscTasks = null;
				// Watcher启动任务
				DeployStartDmWatcherTask startDmWatcherTask = new DeployStartDmWatcherTask(eps, metaData.isDeployAsService()?eps.get(0)
						.getDmWatcherService(metaData.getDmwatcherServiceInfixName()):null, !metaData.isDw());
				// The RAC of the current member, used for the member count and the Oguid task.
				DeployDscEps deployDscEps = null;
                DeployRemoteInitDbTask deployRemoteInitDbTask = null;
				// Every instance adds its deploy path to the host upload.
				for(int j=0;j<eps.size();j++) {
					deployEp = eps.get(j);
					deployDmServerFileTask.addEpDeployPath(deployEp.getDeployPath());
					
					taskLevel = baseTaskLevel + 1;
					String configDmIniTaskName = "";
					// RAC members are labelled with the RAC instance name as well as their own
					// display name.
					if(deployEp instanceof DeployDscEp) {
						configDmIniTaskName = "配置" + ((DeployDscEp) deployEp).getRacEps().getInstName() + "实例" + deployEp.getDisplayName(false, false, true, true);
					} else {
						configDmIniTaskName = "配置实例" + deployEp.getDisplayName(false, false, true, true);
					}
					
					DeployTipTask configDmIniTask = new DeployTipTask(configDmIniTaskName);
					configDmIniTask.addDependentTask(deployDmServerFileTask);
					
					configDmIniTask.setTaskLevel(taskLevel);
					baseTaskList.add(configDmIniTask);
					
					DeployRestoreDbByRmanTask deployRestoreDbByRmanTask = null;
					DeployCopyConfFileTask deployCopyConfFileTask = null;
					// RAC members take the shared-storage path; ordinary instances use remote
					// init.
					if(deployEp instanceof DeployDscEp) {
					    // 1、备份数据文件
						deployDscEps = ((DeployDscEp) deployEp).getRacEps();
						deployDscMetaData = deployDscEps.getDscMetaData();
						
						// One bookkeeping object per RAC instance name, shared by all its members
						// across hosts.
						deployDscTasks = racDeployTasksMap.get(deployDscEps.getInstName());
						if(deployDscTasks == null) {
							deployDscTasks = new DeployDscTasks();
							racDeployTasksMap.put(deployDscEps.getInstName(), deployDscTasks);
						}
						
						// The first RAC member seen while no backup exists makes its RAC the
						// source: a RAC backup into the shared zip, after this member's tip. The
						// backup is levelled and listed only once the RAC's last member has been
						// handled.
						if(backupDbTask == null) {
							backupDbTask = new DeployBackupRacByRmanTask(deployEp, deployEp.getIniPath(), ((DeployDscEp) deployEp).getDmDcrIniPath(), dataFileBakZipPath, deployDscMetaData, deployDscEps.getInstName(), false);
                            backupDbTask.addDependentTask(configDmIniTask);
							
							deployDscTasks.setRacBackupDbTask((DeployBackupRacByRmanTask)backupDbTask);
						} else {
						    // 2、还原数据文件
							if(deployDscTasks.getRacBackupDbTask() == null && deployDscTasks.getRacRestoreDbTask() == null) {
							    // Any other RAC gets one restore task, created once for the RAC,
							    // after the tip of its first member.
							    deployRestoreDbByRmanTask = new DeployRestoreRacByRmanTask(deployDscEps, dataFileBakZipPath);
								deployRestoreDbByRmanTask.addDependentTask(configDmIniTask);
								
								deployDscTasks.setRacRestoreDbTask(deployRestoreDbByRmanTask);
							}
						}
						
						// Example: deploy id 3 and RAC instance R give T/3/R/conf and
						// T/3/R/db/<dbName>.zip.
						String confZipFileDir = tempDir+SystemUtil.FILE_SEPARATOR+metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+deployDscEps.getInstName()+SystemUtil.FILE_SEPARATOR+"conf";
						String datafilePath = tempDir+SystemUtil.FILE_SEPARATOR+metaData.getDeployId()+SystemUtil.FILE_SEPARATOR+deployDscEps.getInstName()+SystemUtil.FILE_SEPARATOR+"db"+SystemUtil.FILE_SEPARATOR + deployDscMetaData.getCommonDmInitIni().getDbName() +".zip";
						
						// 3、ASM初始化、配置并启动DMCSS
                        taskLevel = baseTaskLevel  + 2;

                        // 3.1-1、节点初始化前创建ASM初始化任务
                        if(deployDscTasks.getRacAsmInitTask() == null) {
                            // Created once per RAC; it also depends on ASM init tasks already made
                            // on this host, so RACs sharing a host initialise ASM one after
                            // another.
                            deployAsmInitTask = new DeployDscAsmInitTask(deployEp, deployDscMetaData);
                            deployAsmInitTask.addDependentTask(configDmIniTask);
                            // The inequality check skips the task being built.
                            if(deployAsmInitTasks != null && deployAsmInitTasks.size() > 0) {
                                for(DeployDscAsmInitTask dtask : deployAsmInitTasks) {
                                    if(deployAsmInitTask != dtask) { // 避免同一个节点相互依赖
                                        deployAsmInitTask.addDependentTask(dtask);
                                    }
                                }
                            }

                            deployAsmInitTask.addDependentTask(configDmIniTask);
                            deployAsmInitTasks.add(deployAsmInitTask);

                            deployAsmInitTask.setTaskLevel(taskLevel);
                            baseTaskList.add(deployAsmInitTask);

                            deployDscTasks.setRacAsmInitTask(deployAsmInitTask);
                        }

                        // 3.1-2、dmasvrmal
                        if(deployDscMetaData.isAsm()){
                            // dmasvrmal.ini only with ASM, after the RAC's ASM init.
                            DeployDscIniConfigTask deployASMDmalIniConfigTask = new DeployDscIniConfigTask(deployEp, "dmasvrmal.ini", deployDscMetaData.getDmAsvrmalIniKeyValues(deployEp));
                            deployASMDmalIniConfigTask.addDependentTask(deployDscTasks.getRacAsmInitTask());
                            deployASMDmalIniConfigTask.addDependentTask(configDmIniTask);

                            deployASMDmalIniConfigTask.setTaskLevel(taskLevel);
                            baseTaskList.add(deployASMDmalIniConfigTask);
                        }

                        // 3.2、dmdcr.ini
                        DeployDscIniConfigTask dcrIniConfigTask = new DeployDscIniConfigTask(deployEp, "dmdcr.ini", ((DeployDscEp) deployEp).getDmDcrIni().getKeyValues(deployEp, deployDscMetaData, false));
						// dmdcr.ini follows the RAC's ASM init and this member's tip.
						dcrIniConfigTask.addDependentTask(deployDscTasks.getRacAsmInitTask());
						dcrIniConfigTask.addDependentTask(configDmIniTask);
						dcrIniConfigTask.setTaskLevel(taskLevel);
						baseTaskList.add(dcrIniConfigTask);
						
						// 3.3、注册DMCSS服务、启动DMCSS
                        DeployRegServiceTask dmCssServiceTask = null;
                        // The CSS service is registered after dmdcr.ini when deploying as a
                        // service.
                        if(deployDscMetaData.isDeployAsService()){
                            dmCssServiceTask = new DeployRegServiceTask(mainframe,
                                    ((DeployDscEp) deployEp).getDmCssService(deployDscMetaData.getDmcssServiceInfixName()),
                                    deployEp.getBinPath(), "CSS", ((DeployDscEp) deployEp).getDmCssProcessParams());
                            dmCssServiceTask.addDependentTask(dcrIniConfigTask);
                            dmCssServiceTask.setTaskLevel(taskLevel);
                            baseTaskList.add(dmCssServiceTask);
                        }
						
						// The CSS start follows the service registration, or dmdcr.ini without
						// one.
						DeployStartDmcssTask startDmcssTask = new DeployStartDmcssTask((DeployDscEp) deployEp, metaData.isDeployAsService()?((DeployDscEp) deployEp).getDmCssService(deployDscMetaData.getDmcssServiceInfixName()):null);
						if(dmCssServiceTask != null) {
                            startDmcssTask.addDependentTask(dmCssServiceTask);
						} else {
                            startDmcssTask.addDependentTask(dcrIniConfigTask);
						}
                        startDmcssTask.setTaskLevel(taskLevel);
                        baseTaskList.add(startDmcssTask);

                        // 4、注册DMASM服务、启动DMASM
                        if(deployDscMetaData.isAsm()){
                            // With ASM each member registers and starts the ASM server after the
                            // CSS start.
                            DeployRegServiceTask dmAsmSvrServiceTask = null;
                            if(metaData.isDeployAsService()){
                                dmAsmSvrServiceTask = new DeployRegServiceTask(mainframe,
                                        ((DeployDscEp) deployEp).getDmAsmSvrService(deployDscMetaData.getDmasmSvrServiceInfixName()),
                                        deployEp.getBinPath(), "ASM", ((DeployDscEp) deployEp).getDmAsmsvrProcessParams(deployDscMetaData.isMirror()));
                                dmAsmSvrServiceTask.addDependentTask(startDmcssTask);
                                dmAsmSvrServiceTask.setTaskLevel(taskLevel);
                                baseTaskList.add(dmAsmSvrServiceTask);
                            }
                            // The ASM start follows its service registration, or the CSS start
                            // without one.
                            DeployStartDmasmsvrTask startDmasmsvrTask = new DeployStartDmasmsvrTask((DeployDscEp) deployEp,
                                    metaData.isDeployAsService()?((DeployDscEp) deployEp).getDmAsmSvrService(deployDscMetaData.getDmasmSvrServiceInfixName()):null,
                                    deployDscMetaData.isMirror());

                            if(dmAsmSvrServiceTask != null) {
                                startDmasmsvrTask.addDependentTask(dmAsmSvrServiceTask);
                            } else {
                                startDmasmsvrTask.addDependentTask(startDmcssTask);
                            }

                            // An existing disk-group task of this RAC also depends on this
                            // member's ASM start; the first ASM member creates it after its own
                            // ASM start.
                            if(deployDscTasks.getRacCreateDiskGroupTask() != null) {
                                deployDscTasks.getRacCreateDiskGroupTask().addDependentTask(startDmasmsvrTask);
                            }

                            startDmasmsvrTask.setTaskLevel(taskLevel);
                            baseTaskList.add(startDmasmsvrTask);

                            // 5、DSC磁盘组创建
                            if(deployDscTasks.getRacCreateDiskGroupTask() == null){
                                // Groups: log, data, then customised.
                                List<DiskGroup> diskGroups = new ArrayList<DiskGroup>();
                                diskGroups.add(deployDscMetaData.getLogDiskGroup());
                                diskGroups.add(deployDscMetaData.getDataDiskGroup());
                                diskGroups.addAll(deployDscMetaData.getCustomizedDiskGroup());
                                DeployCreateDiskGroupTask createDiskGroupTask = new DeployCreateDiskGroupTask(
                                        (DeployDscEp)deployEp, diskGroups, deployDscMetaData.isMirror());
                                createDiskGroupTask.addDependentTask(startDmasmsvrTask);
                                createDiskGroupTask.setTaskLevel(taskLevel);
                                baseTaskList.add(createDiskGroupTask);
                                deployDscTasks.setRacCreateDiskGroupTask(createDiskGroupTask);
                            }
                        }

						
						// 6、节点初始化
						if(deployDscTasks.getRacInitRacDbTask() == null) {
                            // 6.1 初始化当前节点
							DeployInitRacDbTask initRacDbTask;
							// The first member initialises the RAC database and is given the RAC's
							// other deploy eps.
							List<DeployDscEp> deployDscEpList = new ArrayList<DeployDscEp>();
							List<DeployEp> allDeployEpList = deployDscMetaData.getDeployEps();
							for(DeployEp ep : allDeployEpList) {
								if(!ep.equals(deployEp)) {
									deployDscEpList.add((DeployDscEp) ep);
								}
							}
							
							// 创建实例初始化任务
							initRacDbTask = new DeployInitRacDbTask(deployEp, deployDscMetaData.getDmInitIniKeyValues((DeployDscEp) deployEp), confZipFileDir, deployDscMetaData.isSharedDisk()&&!deployDscMetaData.isAsm()?datafilePath:"",
									deployDscEpList);
							
							// Recorded so the other members can copy configuration from this
							// member.
							initRacDbEp = (DeployDscEp)deployEp;
													
							// 有磁盘组创建任务时先创建磁盘组，否则在DMCSS启动后初始化
                            if(deployDscTasks.getRacCreateDiskGroupTask() != null){
                                // Init follows disk-group creation with ASM, otherwise this
                                // member's CSS start.
                                initRacDbTask.addDependentTask(deployDscTasks.getRacCreateDiskGroupTask());
                            }else{
                                initRacDbTask.addDependentTask(startDmcssTask);
                            }

							initRacDbTask.setTaskLevel(taskLevel);
							baseTaskList.add(initRacDbTask);
							
							deployDscTasks.setRacInitRacDbTask(initRacDbTask);
							deployDscTasks.setInitRacDbEp(initRacDbEp);
							
						} else {
							// 创建复制配置文件任务
							deployCopyConfFileTask = new DeployCopyConfFileTask((DeployDscEp)deployEp, confZipFileDir+SystemUtil.FILE_SEPARATOR+((DeployDscEp)deployEp).getEpConfPathName()+".zip", deployDscMetaData.isSharedDisk()&&!deployDscMetaData.isAsm()?datafilePath:"", deployDscTasks.getInitRacDbEp());
							// Other members copy <conf>/<epConfPathName>.zip after the RAC init.
							deployCopyConfFileTask.addDependentTask(deployDscTasks.getRacInitRacDbTask());
							deployCopyConfFileTask.setTaskLevel(taskLevel);
							baseTaskList.add(deployCopyConfFileTask);
							deployDscTasks.getCopyConfFileTasks().add(deployCopyConfFileTask);
						}
						
						// Counts members handled for this RAC. Example: a RAC with 3 members
						// reaches 3 on its last member; then a restoring RAC adds its restore,
						// after every copy-config task and the backup, and a source RAC adds its
						// backup chain further down.
						deployDscTasks.setRacDataPrepareEpCount(deployDscTasks.getRacDataPrepareEpCount() + 1);
						// Reached only on the last member of a RAC that does not own the backup.
						if(deployDscTasks.getRacDataPrepareEpCount() == deployDscEps.getEps().size() && deployDscTasks.getRacBackupDbTask() == null) { // 配置完所有实例
							for(DeployCopyConfFileTask task : deployDscTasks.getCopyConfFileTasks()) {
								deployDscTasks.getRacRestoreDbTask().addDependentTask(task);
							}
							deployDscTasks.getRacRestoreDbTask().addDependentTask(backupDbTask);
							
							deployDscTasks.getRacRestoreDbTask().setTaskLevel(taskLevel);
							baseTaskList.add(deployDscTasks.getRacRestoreDbTask());
						}
					} else {
						// 初始化实例目录
						taskLevel = baseTaskLevel + 2;
						// Ordinary instances get remote init after their tip.
						deployRemoteInitDbTask = new DeployRemoteInitDbTask(deployEp);
						
						deployRemoteInitDbTask.addDependentTask(configDmIniTask);
						deployRemoteInitDbTask.setTaskLevel(taskLevel);
						baseTaskList.add(deployRemoteInitDbTask);
						
						// 远程dm还原（本机上传数据）
						if(backupDbTask != null) {
							// Ordinary instances restore only when a backup already exists; the
							// first ordinary instance with no prior backup becomes the source
							// further down.
							deployRestoreDbByRmanTask = new DeployRestoreDbByRmanTask(deployEp, dataFileBakZipPath);
							deployRestoreDbByRmanTask.addDependentTask(deployRemoteInitDbTask);
							if(backupDbTask != null) {
								deployRestoreDbByRmanTask.addDependentTask(backupDbTask);
							}
							deployRestoreDbByRmanTask.setTaskLevel(taskLevel);
							baseTaskList.add(deployRestoreDbByRmanTask);
							
							restoreDbByRmanTasks.add(deployRestoreDbByRmanTask);
						}
					}
					
					// RAC members use the DSC start, others the normal start.
					BaseDeployTask startDmServerTask;
					taskLevel = baseTaskLevel + 2;
					if(deployEp instanceof DeployDscEp) {
						// The DSC start receives true where the DSC builder passes false.
						startDmServerTask = new DeployDscStartDmServerTask((DeployDscEp)deployEp, metaData.isDeployAsService()?deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null):null, true, metaData.getSslFilePathOnDem(tempDir,
								SystemUtil.FILE_SEPARATOR), metaData.getSslLoginUrl());
					
					    // One Oguid/mode task per RAC, added to the list once the RAC's last
					    // member is handled.
					    if(deployDscTasks.getDeployConfigOguidAndmodeTask() == null) {
						    DeployConfigOguidAndModeTask deployConfigOguidAndmodeTask = new DeployConfigOguidAndModeTask(deployDscEps, sslLoginUrl, metaData.isPs());
						    deployDscTasks.setDeployConfigOguidAndmodeTask(deployConfigOguidAndmodeTask);
					    }
					} else {
						// The MPP flag here comes from getDmWatchType rather than the cluster
						// type.
						startDmServerTask = new DeployStartDmServerTask(deployEp, metaData.getSslFilePathOnDem(tempDir, SystemUtil.FILE_SEPARATOR), sslLoginUrl, metaData.isPs(), metaData.getDmWatchType() == ClusterType.TYPE_MPP, 
								metaData.isDeployAsService()?deployEp.getService(metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null):null);
					}
					
					// 配置dm.ini
					DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp,
							deployEp.getIni().getKeyValues(deployEp, metaData, false));
					baseTaskList.add(dmIniConfigTask);
					dmIniConfigTask.setTaskLevel(taskLevel);
					// RAC dm.ini follows the copy or the init, and the RAC restore when one
					// exists; the task is recorded for the backup preparation.
					if(deployEp instanceof DeployDscEp) {
						if(deployCopyConfFileTask != null) {
							dmIniConfigTask.addDependentTask(deployCopyConfFileTask);
						} else {
							dmIniConfigTask.addDependentTask(deployDscTasks.getRacInitRacDbTask());
						}
						
						// Restoring RACs make every member's dm.ini wait for the restore.
						if(deployDscTasks.getRacRestoreDbTask() != null) {
							dmIniConfigTask.addDependentTask(deployDscTasks.getRacRestoreDbTask());
						}
						
						deployDscTasks.getDmIniConfigTasks().add(dmIniConfigTask); // 添加dmini配置任务
					} else {
						dmIniConfigTask.addDependentTask(deployRemoteInitDbTask);
						if(deployRestoreDbByRmanTask != null) {
							dmIniConfigTask.addDependentTask(deployRestoreDbByRmanTask);	
						}
					}
					
					// Every start depends on its dm.ini.
					startDmServerTask.addDependentTask(dmIniConfigTask);
					
					// 配置dmmal.ini
					DeploySubIniConifgTask dmmalIniConfigTask = null;
					// RAC members use the DSC ini task; ordinary instances pass false as the last
					// argument.
					if(deployEp instanceof DeployDscEp) {
						dmmalIniConfigTask = new DeployDscSubIniConifgTask(deployEp, "dmmal.ini", metaData.getCommonDmMalIni().getKeyValues(deployEp, metaData, true));
					} else {
						dmmalIniConfigTask = new DeploySubIniConifgTask(deployEp, "dmmal.ini", metaData.getCommonDmMalIni().getKeyValues(deployEp, metaData, true), false);
					}
					baseTaskList.add(dmmalIniConfigTask);
					dmmalIniConfigTask.setTaskLevel(taskLevel);
					dmmalIniConfigTask.addDependentTask(dmIniConfigTask);
					
					startDmServerTask.addDependentTask(dmmalIniConfigTask);
					
					// 配置dmarch.ini
					DeploySubIniConifgTask dmarchIniTask = null;
					// Set only for the MPP source instance.
					boolean needReConfigDmarch = false; // 用于dmarch本地模式的处理
					if(deployEp instanceof DeployDscEp) {
						dmarchIniTask = new DeployDscSubIniConifgTask(deployEp, "dmarch.ini",
								deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true));
						deployDscTasks.getArchIniConfigTasks().add(dmarchIniTask); // 添加dmarchini配置任务
					} else {
						// For an MPP watch type the source instance (no backup yet) first gets a
						// local-only dmarch.ini, and a second dmarch task with the full values
						// runs after the backup.
						if(metaData.getDmWatchType() == ClusterType.TYPE_MPP && backupDbTask == null) {
							needReConfigDmarch = true;
							dmarchIniTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini",
									deployEp.getDmArchIni().getLocalDmArchIniKeyValues(), false); // 第一次创建Mpp集群的主库启动前尽量不配置归档
						} else {
							dmarchIniTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini",
									deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true), false);
						}
					}
					baseTaskList.add(dmarchIniTask);
					dmarchIniTask.setTaskLevel(taskLevel);
					dmarchIniTask.addDependentTask(dmIniConfigTask);
					
					startDmServerTask.addDependentTask(dmarchIniTask);
					
					// 配置dmmpp.ini
					if(metaData.getDmWatchType() == ClusterType.TYPE_MPP) {
						// MPP instances also write dmmpp.ini after dm.ini.
						DeploySubIniConifgTask dmmppIniTask = new DeploySubIniConifgTask(deployEp, "dmmpp.ini",
								metaData.getMppIniKeyValues(), true);
						baseTaskList.add(dmmppIniTask);
						dmmppIniTask.setTaskLevel(taskLevel);
						dmmppIniTask.addDependentTask(dmIniConfigTask);
						
						startDmServerTask.addDependentTask(dmmppIniTask);
					}
					
					// 数据备份
		            DeployPreparedRacDataForBackupTask deployPreparedRacDataForBackupTask = null; 
					// RAC backup wiring happens on the last member of the source RAC; ordinary
					// instances back up on the first instance with no backup.
					if(deployEp instanceof DeployDscEp) {
						// Preparation depends on every copy-config, dm.ini and dmarch task of the
						// RAC, and the backup built earlier is levelled and listed only now.
						if(deployDscTasks.getRacDataPrepareEpCount() == deployDscEps.getEps().size() && deployDscTasks.getRacBackupDbTask() != null) {
							deployPreparedRacDataForBackupTask = new DeployPreparedRacDataForBackupTask(deployDscEps, sslLoginUrl, null);
							
							for(DeployCopyConfFileTask task : deployDscTasks.getCopyConfFileTasks()) {
								deployPreparedRacDataForBackupTask.addDependentTask(task);
							}
							
							for(DeployDmIniConfigTask task : deployDscTasks.getDmIniConfigTasks()) {
								deployPreparedRacDataForBackupTask.addDependentTask(task);
							}
							
							for(DeploySubIniConifgTask task : deployDscTasks.getArchIniConfigTasks()) {
								deployPreparedRacDataForBackupTask.addDependentTask(task);
							}
							
							deployPreparedRacDataForBackupTask.setTaskLevel(taskLevel);
							baseTaskList.add(deployPreparedRacDataForBackupTask);
							
							// The backup's own position in the list comes after its preparation.
							backupDbTask.setTaskLevel(taskLevel);
							backupDbTask.addDependentTask(deployPreparedRacDataForBackupTask);
							
							baseTaskList.add(backupDbTask);
						}
						
						// Every member start of the source RAC depends on the RAC backup.
						if(deployDscTasks.getRacBackupDbTask() != null) {
							startDmServerTask.addDependentTask(deployDscTasks.getRacBackupDbTask());
						}
					} else {
						// The first ordinary instance with no backup prepares after dm.ini, dmarch
						// and dmmal, backs up into the shared zip, and its start depends on the
						// backup.
						if(backupDbTask == null) {
							// The null passed last is the same value used for the RAC preparation.
							DeployPreparedDataForBackupTask prepareDataForBackupTask = new DeployPreparedDataForBackupTask(deployEp, sslLoginUrl, null);
							prepareDataForBackupTask.addDependentTask(dmIniConfigTask);
							prepareDataForBackupTask.addDependentTask(dmarchIniTask);
							prepareDataForBackupTask.addDependentTask(dmmalIniConfigTask);
							prepareDataForBackupTask.setTaskLevel(taskLevel);
							baseTaskList.add(prepareDataForBackupTask);
							
							backupDbTask = new DeployBackupDbByRmanTask(deployEp, dataFileBakZipPath, metaData, false);
							backupDbTask.setTaskLevel(taskLevel);
							backupDbTask.addDependentTask(prepareDataForBackupTask);
							baseTaskList.add(backupDbTask);
							
							startDmServerTask.addDependentTask(backupDbTask);
						}
					}
					
					// 配置dmtimer.ini
					if(deployEp.hasTimerIni()) {
						// dmtimer.ini only for instances that have one, after dm.ini.
						DeploySubIniConifgTask dmtimerIniTask;
						if(deployEp instanceof DeployDscEp) {
							dmtimerIniTask = new DeployDscSubIniConifgTask(deployEp, "dmtimer.ini",
									                 deployEp.getDmTimerIniKeyValues());
						} else {
							dmtimerIniTask = new DeploySubIniConifgTask(deployEp, "dmtimer.ini",
									deployEp.getDmTimerIniKeyValues(), false);
						}
						
						baseTaskList.add(dmtimerIniTask);
						dmtimerIniTask.setTaskLevel(taskLevel);
						dmtimerIniTask.addDependentTask(dmIniConfigTask);
						
						startDmServerTask.addDependentTask(dmtimerIniTask);
					}
					
					// 第一次创建Mpp集群本地归档设置
					if(metaData.getDmWatchType() == ClusterType.TYPE_MPP && needReConfigDmarch) {
						// 重新配置归档
						DeploySubIniConifgTask reConfigDmarchTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini",
								deployEp.getDmArchIni().getKeyValues(deployEp, metaData, true), false);
						// The full dmarch.ini for the MPP source is written after its backup and
						// before its start.
						reConfigDmarchTask.setTaskLevel(taskLevel);
						baseTaskList.add(reConfigDmarchTask);
						reConfigDmarchTask.addDependentTask(backupDbTask); // 备份后再重新设置主库归档
						startDmServerTask.addDependentTask(reConfigDmarchTask);
					}
					
					// 启动dmserver
					if(deployEp instanceof DeployDscEp) {
						startDmWatcherTask.addDependentTask(deployDscTasks.getDeployConfigOguidAndmodeTask()); // 所有DMServer启动完成才允许启动DMWatcher
					} else {
						startDmWatcherTask.addDependentTask(startDmServerTask); // 所有的集群节点完成后才能启动
					}

					// Server service registration follows dm.ini.
					if(metaData.isDeployAsService()) {
						DeployRegServiceTask deployRegServiceTask = new DeployRegServiceTask(
								mainframe,deployEp.getService(
								metaData.getDmserverServiceInfixName(deployEp.getEpType()), null, null), 
								deployEp.getBinPath(), "DB", 
								deployEp.getProcessParams(metaData.isPs()));
						deployRegServiceTask.setTaskLevel(taskLevel);
						deployRegServiceTask.addDependentTask(dmIniConfigTask);
						baseTaskList.add(deployRegServiceTask);
						startDmServerTask.addDependentTask(deployRegServiceTask);
					}
					startDmServerTask.setTaskLevel(taskLevel);
					baseTaskList.add(startDmServerTask);
					
					// The Oguid task depends on the start of the member that completes the count,
					// and is listed at that point.
					if(deployEp instanceof DeployDscEp && deployDscTasks.getRacDataPrepareEpCount() == deployDscEps.getEps().size()) {
						deployDscTasks.getDeployConfigOguidAndmodeTask().setTaskLevel(taskLevel);
						deployDscTasks.getDeployConfigOguidAndmodeTask().addDependentTask(startDmServerTask);
						
						baseTaskList.add(deployDscTasks.getDeployConfigOguidAndmodeTask());
					}
				}
				
				// Watcher configuration for the group starts with a tip after the host upload.
				taskLevel = baseTaskLevel + 1;
				// 配置dmwatcher
				DeployTipTask configDmWatcherTask = new DeployTipTask("配置实例" + eps.get(0).getDmWatcherShowName() + "的dmwatcher");
				configDmWatcherTask.addDependentTask(deployDmServerFileTask);

				configDmWatcherTask.setTaskLevel(taskLevel);
				baseTaskList.add(configDmWatcherTask);
				
				taskLevel = baseTaskLevel + 2;
				// The watcher ini depends on its tip and on the upload.
				DeployDmWatcherIniConfigTask deployDmWatcherIniConfigTask = new DeployDmWatcherIniConfigTask(eps, metaData, metaData.isDeployAsService());
				deployDmWatcherIniConfigTask.addDependentTask(configDmWatcherTask);
				deployDmWatcherIniConfigTask.addDependentTask(deployDmServerFileTask);
				
				deployDmWatcherIniConfigTask.setTaskLevel(taskLevel);
				baseTaskList.add(deployDmWatcherIniConfigTask);
				
				// 注册DMWATCHER服务
				if(metaData.isDeployAsService()) {
					// The WATCHER service uses the first instance of the group.
					DeployRegServiceTask dmWatcherServiceTask = new DeployRegServiceTask(mainframe,
							eps.get(0).getDmWatcherService(metaData.getDmwatcherServiceInfixName()), 
							eps.get(0).getBinPath(),
							"WATCHER",
							eps.get(0).getDmWatcherProcessParams(!metaData.isDw()));
					dmWatcherServiceTask.setTaskLevel(taskLevel);
					dmWatcherServiceTask.addDependentTask(deployDmWatcherIniConfigTask);
					baseTaskList.add(dmWatcherServiceTask);
					
					startDmWatcherTask.addDependentTask(dmWatcherServiceTask);
				}
				
				// The watcher start depends on the ini and on the service when one is registered.
				startDmWatcherTask.addDependentTask(deployDmWatcherIniConfigTask);
				startDmWatcherTask.setTaskLevel(taskLevel);
				baseTaskList.add(startDmWatcherTask);	
            }
			
			// 创建AP服务
			if(needAp && metaData.isDeployAsService()) {
				// AP registration happens only with needAp and service deployment, after the
				// upload.
				taskLevel = baseTaskLevel + 1;
				doCreateApService(metaData, mainframe, baseTaskList, taskLevel, new BaseDeployTask[]{deployDmServerFileTask});
			}
			
			// 配置CSSM服务
			if(!configCssm && deployDmCssm != null && deployDmCssm.getDeployMainframe().getId().equals(mainframe.getId())) {
				// Reached only when deployDmCssm is set, which happens only for DSC metadata, so
				// the cast below holds; this host's upload learns the monitor's deploy path.
				deployCssmDmServerFileTask = deployDmServerFileTask;
				deployCssmDmServerFileTask.addEpDeployPath(deployDmCssm.getDeployPath());

				taskLevel = baseTaskLevel + 1;
				DeployTipTask configDmCssmTask = new DeployTipTask("配置DMCSSM");
				configDmCssmTask.addDependentTask(deployCssmDmServerFileTask);
				configDmCssmTask.setTaskLevel(taskLevel);
				baseTaskList.add(configDmCssmTask);
				
				taskLevel = baseTaskLevel + 2;
				// CSSM tasks use level baseTaskLevel + 2.
				List<BaseDeployTask> dmcssmTasks = getDmCssmTasks(deployDmCssm, taskLevel, deployCssmDmServerFileTask, (DeployDscMetaData)metaData); 
				baseTaskList.addAll(dmcssmTasks);
				configCssm = true;
			}
			
			// 配置部署监视器
			if(configMonitors != null && configMonitors.length > 0 && deployDmMonitorList != null && deployDmMonitorList.size() > 0) {
				// A monitor on this host, not yet built, reuses this host's upload and is then
				// marked as built.
				for(int j=0;j < deployDmMonitorList.size();j++) {
					if(!configMonitors[j] && deployDmMonitorList.get(j) != null) {
						DeployDmMonitor deployDmMonitor = deployDmMonitorList.get(j);
						// The host match compares mainframe ids.
						if(deployDmMonitor != null && deployDmMonitor.getDeployMainframe().getId().equals(mainframe.getId())) {
							deployMonitorDmServerFileTask = deployDmServerFileTask;
							deployMonitorDmServerFileTask.addEpDeployPath(deployDmMonitor.getDeployPath());

							taskLevel = baseTaskLevel + 1;
							DeployTipTask configDmMonitorTask = new DeployTipTask("配置监视器");
							configDmMonitorTask.addDependentTask(deployMonitorDmServerFileTask);
							
							configDmMonitorTask.setTaskLevel(taskLevel);
							baseTaskList.add(configDmMonitorTask);

							// 配置monitor任务
							taskLevel = baseTaskLevel + 2;
							baseTaskList.addAll(getDmMonitorTasks(deployDmMonitor,
									taskLevel, deployMonitorDmServerFileTask, metaData, configDmMonitorTask));
							
							configMonitors[j] = true;
						}
					}
				}
			}
			
			// Change-power depends on every task of this host except the upload and is appended
			// last.
			if(!mainframe.isWin()) { // 非Windows上修改所有的文件权限
				DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);
				for(int index = 0;index < baseTaskList.size();index++) {
					BaseDeployTask deployTask = baseTaskList.get(index);
					if(!(deployTask instanceof DeployUploadDmServerTask)) {
						deployChangePowerTask.addDependentTask(deployTask);
					}
				}
				
				baseTaskList.add(deployChangePowerTask);
			}

			// Hosts are appended in mainframeList order.
			returnTasks.addAll(baseTaskList);
		}
		return returnTasks;
	}

    /**
     * 创建AP服务注册任务，并加入到baseTaskList中。
     *
     * @param metaData     部署元数据
     * @param mainframe    服务所在的主机
     * @param baseTaskList 任务列表
     * @param taskLevel    任务级别
     * @param dependTasks  注册任务所依赖的任务，可为null
     */
    private void doCreateApService(DeployMetaData metaData, DeployMainframe mainframe,
                                   List<BaseDeployTask> baseTaskList, int taskLevel, BaseDeployTask[] dependTasks) {
        // Registers the AP service named by getDmApServiceName under the host's server path, with
        // empty process parameters. The task depends on each non-null entry of dependTasks when
        // the array is given, and is appended to baseTaskList.
        DeployRegServiceTask regDmApServiceTask = new DeployRegServiceTask(mainframe, metaData.getDmApServiceName(),
                mainframe.getServerPath(), "AP", new ProcessParams());
        regDmApServiceTask.setTaskLevel(taskLevel);
        // A null array means no dependencies.
        if (dependTasks != null) {
            for (BaseDeployTask dependTask : dependTasks) {
                regDmApServiceTask.addDependentTask(dependTask);
            }

        }
        // Appended to the caller's list; nothing is returned.
        baseTaskList.add(regDmApServiceTask);
    }

    /**
     * 生成css监视器对应的任务。其中包括：
     * ini配置任务；
     * 如果需要部署成服务，则有服务注册任务；
     * 如果需要启动，则有启动任务。
     *
     * @param deployDmMonitor
     * @param taskLevel
     * @param deployMonitorDmServerFileTask
     * @param metaData
     * @return
     */
    private List<BaseDeployTask> getDmCssmTasks(DeployDmMonitor deployDmMonitor, int taskLevel, BaseDeployTask deployMonitorDmServerFileTask, DeployDscMetaData metaData) {
        // Builds the CSS monitor's ini task, an optional CSSM service registration and an optional
        // start. Process parameters and the start decision come from metaData.getCssMonitor(), not
        // from the deployDmMonitor argument.
        List<BaseDeployTask> taskLists = new ArrayList<BaseDeployTask>();
        DeployMainframe mainframe = deployDmMonitor.getDeployMainframe();
        // 针对css监视器创建配置ini的任务
        DeployDmMonitorIniConfigTask dmMonitorIniTask = new DeployDmMonitorIniConfigTask(deployDmMonitor);
        // The ini task depends on the upload when one is given.
        if (deployMonitorDmServerFileTask != null) {
            dmMonitorIniTask.addDependentTask(deployMonitorDmServerFileTask);
        }
        dmMonitorIniTask.setTaskLevel(taskLevel);
        taskLists.add(dmMonitorIniTask);

        DeployRegServiceTask dmMonitorServiceTask = null;
        // With service deployment the CSSM service is registered after the ini.
        if (metaData.isDeployAsService()) {
            // 注册服务任务。
            dmMonitorServiceTask = new DeployRegServiceTask(mainframe, metaData.getDmcssMonitorServiceName(), deployDmMonitor.getBinPath(),
                    "CSSM", metaData.getCssMonitor().getProcessParams(false));
            dmMonitorServiceTask.setTaskLevel(taskLevel);
            dmMonitorServiceTask.addDependentTask(dmMonitorIniTask);
            taskLists.add(dmMonitorServiceTask);
        }

        // The start task gets a service name only when the service was registered, built from the
        // monitor with the postfix and the deploy name.
        if (metaData.getCssMonitor().isNeedStart()) {
            // 直接尝试去启动css监视器
            DeployStartDmMonitorTask startDmMonitorTask = new DeployStartDmMonitorTask(
                    metaData.getCssMonitor(),
                    dmMonitorServiceTask == null ? null : deployDmMonitor.getService(null, metaData.getDmcssMonitorServicePostfixName(), metaData.getDeployName()), "CSSM", metaData.getDeployName()
            );
            // Start depends on the ini and, when present, the service registration.
            startDmMonitorTask.addDependentTask(dmMonitorIniTask);
            if (dmMonitorServiceTask != null) {
                startDmMonitorTask.addDependentTask(dmMonitorServiceTask);
            }
            startDmMonitorTask.setTaskLevel(taskLevel);
            taskLists.add(startDmMonitorTask);
        }
        return taskLists;

    }

    /**
     * 生成监视器对应的任务。其中包括：
     * ini配置任务，依赖dmserver配置文件的上传及dmmonitor的配置；
     * 如果需要部署成服务且为确认监视器，则有服务注册任务；
     * 如果需要启动，则有启动任务。
     *
     * @param dmMonitor
     * @param taskLevel
     * @param deployMonitorDmServerFileTask
     * @param metaData
     * @param configDmMonitorTask
     * @return
     */
    private List<BaseDeployTask> getDmMonitorTasks(DeployDmMonitor dmMonitor, int taskLevel, DeployUploadDmServerTask deployMonitorDmServerFileTask, DeployMetaData metaData, DeployTipTask configDmMonitorTask) {
        // Builds a monitor's ini task after the upload and its config tip, an optional service
        // registration and an optional start, in that order.
        List<BaseDeployTask> taskLists = new ArrayList<BaseDeployTask>();
        DeployMainframe mainframe = dmMonitor.getDeployMainframe();
        // 针对监视器创建配置ini的任务
        DeployDmMonitorIniConfigTask dmMonitorIniTask = new DeployDmMonitorIniConfigTask(dmMonitor);
        dmMonitorIniTask.addDependentTask(deployMonitorDmServerFileTask);
        dmMonitorIniTask.addDependentTask(configDmMonitorTask);
        dmMonitorIniTask.setTaskLevel(taskLevel);
        taskLists.add(dmMonitorIniTask);

        DeployRegServiceTask dmMonitorServiceTask = null;
        // Service registration requires service deployment and a monitor ini whose confirm flag
        // equals MON_DW_CONFIRM_YES; getIni must return a DmMonitorIni for the cast.
        if (metaData.isDeployAsService() && ((DmMonitorIni) dmMonitor.getIni()).getMonDwConfirm() == DmMonitorIni.MON_DW_CONFIRM_YES) {
            // 注册服务任务。
            dmMonitorServiceTask = new DeployRegServiceTask(mainframe, metaData.getDmmonitorServiceName(), dmMonitor.getBinPath(),
                    "MONITOR", dmMonitor.getProcessParams(false));
            dmMonitorServiceTask.setTaskLevel(taskLevel);
            dmMonitorServiceTask.addDependentTask(dmMonitorIniTask);
            taskLists.add(dmMonitorServiceTask);
        }

        // The start gets the monitor service name only when registration was created.
        if (dmMonitor.isNeedStart()) {
            // 直接尝试去启动监视器
            DeployStartDmMonitorTask startDmMonitorTask = new DeployStartDmMonitorTask(
                    dmMonitor,
                    dmMonitorServiceTask == null ? null : metaData.getDmmonitorServiceName(), "MONITOR", metaData.getDeployName()
            );
            startDmMonitorTask.addDependentTask(dmMonitorIniTask);
            if (dmMonitorServiceTask != null) {
                startDmMonitorTask.addDependentTask(dmMonitorServiceTask);
            }
            startDmMonitorTask.setTaskLevel(taskLevel);
            taskLists.add(startDmMonitorTask);
        }
        return taskLists;
    }

    // 创建dpc 注册ep 的任务
    private DeployDpcAddEpTask createDpcRegEpTask(DeployEp deployEp, DeployDpcMetaData metaData, String loginSslUrl, int taskLevel, BaseDeployTask dependTask, List<BaseDeployTask> beDependTasks) {
        // The ep must be a DeployMP because of the cast. The task gets the SSL file path, the
        // login URL and every deploy ep. It depends on dependTask, and each task in beDependTasks
        // at this moment is made to depend on it; tasks added to that list later get no edge from
        // here.
        DeployDpcAddEpTask regEpTask = new DeployDpcAddEpTask(
                (DeployMP) deployEp,
                metaData.getSslFilePathOnDem(tempDir, SystemUtil.FILE_SEPARATOR),
                loginSslUrl, metaData.getDeployEps());
        regEpTask.setTaskLevel(taskLevel);
        // A null dependTask adds no dependency.
        if (dependTask != null) {
            regEpTask.addDependentTask(dependTask);
        }
        // A null list adds nothing.
        if (beDependTasks != null) {
            for (BaseDeployTask task : beDependTasks) {
                task.addDependentTask(regEpTask);
            }
        }
        return regEpTask;
    }

    // 创建启动dmcss的任务，需要部署成服务时同时注册服务
    // 需要依赖dependTasks先执行
    private DeployStartDmcssTask createStartDmCssTask(DeployDscMetaData metaData, DeployEp deployEp, DeployMainframe mainframe,
                                                      List<BaseDeployTask> baseTaskList, int taskLevel, BaseDeployTask[] dependTasks) {
        // With service deployment a CSS service is registered after the non-null dependTasks and
        // the start follows it; otherwise the start follows those tasks directly. Both tasks are
        // appended to baseTaskList, and the start is returned for callers that chain ASM tasks on
        // it.
        DeployRegServiceTask regDmcssServiceTask = null;
        // Service registration uses getProcessParams(false) of the DSC ep.
        if (metaData.isDeployAsService()) {
            regDmcssServiceTask = new DeployRegServiceTask(mainframe, ((DeployDscEp) deployEp).getDmCssService(metaData.getDmcssServiceInfixName()), deployEp.getBinPath(),
                    "CSS", ((DeployDscEp) deployEp).getProcessParams(false));
            for (BaseDeployTask task : dependTasks) {
                if (task != null) {
                    regDmcssServiceTask.addDependentTask(task);
                }
            }
            regDmcssServiceTask.setTaskLevel(taskLevel);
            baseTaskList.add(regDmcssServiceTask);
        }
        DeployStartDmcssTask startDmcssTask = new DeployStartDmcssTask((DeployDscEp) deployEp, metaData.isDeployAsService() ? ((DeployDscEp) deployEp).getDmCssService(metaData.getDmcssServiceInfixName()) : null);
        // dependTasks must not be null; only its null entries are skipped.
        if (regDmcssServiceTask == null) {
            for (BaseDeployTask task : dependTasks) {
                if (task != null) {
                    startDmcssTask.addDependentTask(task);
                }
            }
        } else {
            // With a service, the start depends only on the registration, which carries the other
            // dependencies.
            startDmcssTask.addDependentTask(regDmcssServiceTask);
        }
        startDmcssTask.setTaskLevel(taskLevel);
        baseTaskList.add(startDmcssTask);
        return startDmcssTask;
    }

    /**
     * Backup file name: datafileBak_ followed by StringUtil.md5 of the raft name and .zip, so each
     * raft name maps to one file name no matter which characters it contains.
     */
    private String getBakFileName(String raftName) {
        return new StringBuilder("datafileBak_").append(StringUtil.md5(raftName)).append(".zip").toString();
    }

    /**
     * Example: executeId e7 and raft raft1 give datafileBak_e7_raft1; the raft name is used as it
     * is.
     */
    private String getBackupsetDirName(String executeId, String raftName) {
        return new StringBuilder("datafileBak_").append(executeId).append("_").append(raftName).toString();
    }

}
