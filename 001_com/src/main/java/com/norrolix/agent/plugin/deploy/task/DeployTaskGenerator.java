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

public class DeployTaskGenerator {
    private String tempDir = Agent.REPO_PATH_DEPLOY;

    private BaseDeployMetaData metaData;

    public DeployTaskGenerator(BaseDeployMetaData metaData) {
        this.metaData = metaData;
    }

    public List<ITask> createTasks(){
        if (metaData instanceof UndeployMetaData) {
            return createUndeployTasks((UndeployMetaData) metaData);
        } else if (metaData instanceof StartStopMetaData) {
            return createStartStopTasks((StartStopMetaData) metaData);
        } else if (metaData instanceof IniModifyMetaData) {
            return createIniModifyTasks((IniModifyMetaData) metaData);
        } else {
            // Any metadata that is not undeploy, start/stop or ini-modify is cast to
            // DeployMetaData, so a new subtype must be checked before this branch or it will fail
            // with a ClassCastException here.
            return createDeployTasks((DeployMetaData) metaData);
        }
    }

    // 卸载集群
    private List<ITask> createUndeployTasks(UndeployMetaData metaData) {
        List<ITask> tasks = new ArrayList<>(metaData.getUndeployEps().size());

        boolean preserveDataFile = metaData.isPreserveDataFile();
        metaData.getUndeployEps().forEach(ep -> {
            tasks.add(new UndeployClearRemoteEpTask(ep,preserveDataFile));
        });
        return tasks;
    }

    // 启停集群
    private List<ITask> createStartStopTasks(StartStopMetaData metaData) {
        List<ITask> tasks = new ArrayList<>(metaData.getStartStopEps().size() * 2);

        // 单独收集dpc的进程，处理启停流程中有主备优先的情况
        Map<Integer, List<StartStopEpTask>> dpcTaskMap = new HashMap<>(4);

        metaData.getStartStopEps().forEach(ep -> {
            StartStopEpTask task = new StartStopEpTask(metaData, ep);

            if(metaData.isStart()){
                switch (ep.getType()){
                    case "CSSM":
                        break;

                    case "CSS":
                        // When starting, CSS waits for DRS and DRAS, and ASM and DB wait for CSS.
                        // Stopping reverses the order so that dependants go down before what they
                        // rely on.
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
                        // BP and MP tasks are grouped by raft id so the primary or first process
                        // in each group can be ordered after the loop. SP is not grouped.
                        dpcTaskMap.computeIfAbsent(task.getEp().getRaftId(), k->new ArrayList<>(3)).add(task);
                        setDependence(tasks, task,"MP",true);
                        setDependence(tasks, task,"SP",false);
                        break;
                    case "MP":
                        dpcTaskMap.computeIfAbsent(task.getEp().getRaftId(), k->new ArrayList<>(3)).add(task);
                        setDependence(tasks, task,"BP",false);
                        setDependence(tasks, task,"SP",false);
                        break;
                    case "SP":
                        setDependence(tasks, task,"BP",true);
                        setDependence(tasks, task,"MP",true);
                        break;
                }
            }
            else {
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

            // A task is added only after its dependencies are set, so setDependence never links a
            // task to itself.
            tasks.add(task);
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
                // Every task after the first waits for the task with the smallest raftSelfId, so
                // that process is started or stopped first.
                for (int i = 1; i < taskList.size(); i++) {
                    // 依赖第一个
                    taskList.get(i).addDependentTask(taskList.get(0));
                }

                return;
            }

            // 筛选出主节点
            Optional<StartStopEpTask> optionalPrimaryTask =
                    taskList.stream().filter(t -> "PRIMARY".equals(t.getEp().getMode())).findFirst();
            // 如果能筛选出主节点，其他所有节点依赖主节点
            if (optionalPrimaryTask.isPresent()) {
                StartStopEpTask primaryTask = optionalPrimaryTask.get();
                taskList.forEach(task->{
                    // The primary is skipped so that it never depends on itself.
                    if(task == primaryTask) return;
                    task.addDependentTask(primaryTask);
                });
            }
        });

        return tasks;
    }

    // 设置启停进程的依赖
    private void setDependence(List<ITask> allTasks, StartStopEpTask curTask, String targetType, boolean depend) {
        allTasks.stream()
                .filter(t -> t instanceof StartStopEpTask
                        && StringUtil.equals(((StartStopEpTask) t).getEp().getType(), targetType))
                .forEach(task -> {
                    if(depend)
                        curTask.addDependentTask(task);
                    else {
                        task.addDependentTask(curTask);
                    }
                });
    }

    // ini参数修改
    private List<ITask> createIniModifyTasks(IniModifyMetaData metaData) {
        List<ITask> tasks = new ArrayList<>();

        // Every ini task is given level 0, because taskLevel never changes.
        int taskLevel = 0;
        List<IniModifyEp> epList = metaData.getIniModifyEpList();
        for(IniModifyEp ep : epList){

            // Endpoints that are null or have no ini list produce no tasks.
            if(ep == null || CMiscUtil.isEmpty(ep.getIniList())) continue;

            // These variables are declared outside the ini loop, so a task from an earlier ini of
            // the same endpoint stays set. An online task for a later ini can therefore depend on
            // an offline task from an earlier ini.
            IniModifyEpIniTask offlineIniTask = null;
            IniModifyEpIniTask onlineIniTask = null;
            for(IniModifyEpIni ini : ep.getIniList()){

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
                    // When an ini needs both changes, the online task waits for the offline task.
                    onlineIniTask.addDependentTask(offlineIniTask);
                }
            }
        }
        return tasks;
    }

    // 部署相关的集群 dpc mcopy dw dsc 及其他
    private List<ITask> createDeployTasks(DeployMetaData metaData) {
        List<ITask> tasks = null;
        // The numbers 32, 64 and 4 pick the matching metadata subclass for the cast. The cluster
        // type is checked before isDw, so a dpc or mcopy cluster never reaches the dw path, but a
        // dsc cluster marked as dw does.
        int type = metaData.getClusterType().getType();
        boolean isRedeploy = metaData.isRedeploy();

        if (type == 32) {
            tasks = isRedeploy ? createRedeployDpcTasks((DeployDpcMetaData) metaData) :
                    createDpcTasks((DeployDpcMetaData) metaData);
        }
        else if (type == 64) {
            tasks = createMcopyTasks((DeployMcopyMetaData) metaData);
        }
        else if (metaData.isDw()) {
            // The dw path does not cast, so it accepts the base DeployMetaData.
            tasks = createDwTasks(metaData, 0, true);
        }
        else if (type == 4) {
            tasks = createDscTasks((DeployDscMetaData) metaData);
        }
        else {
            tasks = createDefaultTasks(metaData);
        }

        // Every deploy path ends with exactly one change-power task, which is appended after all
        // the other tasks. The cluster type and redeploy checks must match those in
        // createDeployTasks.
        addChangePowerTask(tasks, metaData);
        return tasks;
    }

    private void addChangePowerTask(List<ITask> tasks, DeployMetaData metaData) {
        BaseDeployTask task = null;
        if (metaData.getClusterType().getType() == 32 && metaData.isRedeploy()) {
            task = new RedeployDpcChangePowerTask(metaData.getDeployEps());
        } else {
            task = new DeployEpChangePowerTask(metaData.getDeployEps());
        }
        // The change-power task is set to level 0 in every case.
        task.setTaskLevel(0);
        tasks.add(task);
    }

}
