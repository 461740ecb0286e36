package com.norrolix.agent.plugin.deploy.task;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.deploy.model.DeployDmMonitor;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployMP;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmMonitorIni;
import com.norrolix.agent.plugin.deploy.task.dpc.DeployDpcAddEpTask;
import com.norrolix.agent.plugin.deploy.task.dsc.DeployStartDmcssTask;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class DeployTaskGenerator {
    /**
     * 文件存储路径
     **/
    private String tempDir = Agent.REPO_PATH_DEPLOY;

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
        // The AP service is registered with an empty ProcessParams and the server path rather than
        // a bin path.
        DeployRegServiceTask regDmApServiceTask = new DeployRegServiceTask(mainframe, metaData.getDmApServiceName(),
                mainframe.getServerPath(), "AP", new ProcessParams());
        regDmApServiceTask.setTaskLevel(taskLevel);
        // A null dependTasks means the registration has no prerequisites.
        if (dependTasks != null) {
            for (BaseDeployTask dependTask : dependTasks) {
                regDmApServiceTask.addDependentTask(dependTask);
            }

        }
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
        List<BaseDeployTask> taskLists = new ArrayList<BaseDeployTask>();
        DeployMainframe mainframe = deployDmMonitor.getDeployMainframe();
        // 针对css监视器创建配置ini的任务
        DeployDmMonitorIniConfigTask dmMonitorIniTask = new DeployDmMonitorIniConfigTask(deployDmMonitor);
        // The dmserver file upload may be absent for the CSS monitor, so the ini task then has no
        // prerequisite.
        if (deployMonitorDmServerFileTask != null) {
            dmMonitorIniTask.addDependentTask(deployMonitorDmServerFileTask);
        }
        dmMonitorIniTask.setTaskLevel(taskLevel);
        taskLists.add(dmMonitorIniTask);

        DeployRegServiceTask dmMonitorServiceTask = null;
        if (metaData.isDeployAsService()) {
            // 注册服务任务。
            dmMonitorServiceTask = new DeployRegServiceTask(mainframe, metaData.getDmcssMonitorServiceName(), deployDmMonitor.getBinPath(),
                    "CSSM", metaData.getCssMonitor().getProcessParams(false));
            dmMonitorServiceTask.setTaskLevel(taskLevel);
            dmMonitorServiceTask.addDependentTask(dmMonitorIniTask);
            taskLists.add(dmMonitorServiceTask);
        }

        if (metaData.getCssMonitor().isNeedStart()) {
            // 直接尝试去启动css监视器
            DeployStartDmMonitorTask startDmMonitorTask = new DeployStartDmMonitorTask(
                    metaData.getCssMonitor(),
                    dmMonitorServiceTask == null ? null : deployDmMonitor.getService(null, metaData.getDmcssMonitorServicePostfixName(), metaData.getDeployName()), "CSSM", metaData.getDeployName()
            );
            // The start task depends on the ini task directly, since when no service is registered
            // it would otherwise have nothing ordering it after the configuration.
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
        List<BaseDeployTask> taskLists = new ArrayList<BaseDeployTask>();
        DeployMainframe mainframe = dmMonitor.getDeployMainframe();
        // 针对监视器创建配置ini的任务
        DeployDmMonitorIniConfigTask dmMonitorIniTask = new DeployDmMonitorIniConfigTask(dmMonitor);
        // Both dependencies are added without a null check, so callers must supply the upload task
        // and the tip task.
        dmMonitorIniTask.addDependentTask(deployMonitorDmServerFileTask);
        dmMonitorIniTask.addDependentTask(configDmMonitorTask);
        dmMonitorIniTask.setTaskLevel(taskLevel);
        taskLists.add(dmMonitorIniTask);

        DeployRegServiceTask dmMonitorServiceTask = null;
        // A service is registered only for a monitor whose ini has MON_DW_CONFIRM equal to 1. Any
        // other value, with deploy-as-service on, gets an ini and maybe a start task, but no
        // service.
        if (metaData.isDeployAsService() && ((DmMonitorIni) dmMonitor.getIni()).getMonDwConfirm() == 1) {
            // 注册服务任务。
            dmMonitorServiceTask = new DeployRegServiceTask(mainframe, metaData.getDmmonitorServiceName(), dmMonitor.getBinPath(),
                    "MONITOR", dmMonitor.getProcessParams(false));
            dmMonitorServiceTask.setTaskLevel(taskLevel);
            dmMonitorServiceTask.addDependentTask(dmMonitorIniTask);
            taskLists.add(dmMonitorServiceTask);
        }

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
        // The cast assumes every EP passed here is a DeployMP. The SSL path is built under tempDir
        // with the platform file separator.
        DeployDpcAddEpTask regEpTask = new DeployDpcAddEpTask(
                (DeployMP) deployEp,
                metaData.getSslFilePathOnDem(tempDir, SystemUtil.FILE_SEPARATOR),
                loginSslUrl, metaData.getDeployEps());
        regEpTask.setTaskLevel(taskLevel);
        if (dependTask != null) {
            regEpTask.addDependentTask(dependTask);
        }
        // The reverse edges make every task in beDependTasks wait for the EP registration. A null
        // list adds no such edges.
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
        DeployRegServiceTask regDmcssServiceTask = null;
        if (metaData.isDeployAsService()) {
            regDmcssServiceTask = new DeployRegServiceTask(mainframe, ((DeployDscEp) deployEp).getDmCssService(metaData.getDmcssServiceInfixName()), deployEp.getBinPath(),
                    "CSS", ((DeployDscEp) deployEp).getProcessParams(false));
            // dependTasks is walked without a null check on the array itself, so callers must pass
            // an array, though it may hold null entries, which are skipped.
            for (BaseDeployTask task : dependTasks) {
                if (task != null) {
                    regDmcssServiceTask.addDependentTask(task);
                }
            }
            regDmcssServiceTask.setTaskLevel(taskLevel);
            baseTaskList.add(regDmcssServiceTask);
        }
        // With a service, dmcss is started through the name from getDmCssService. Without one,
        // null is passed, so it must be the same infix as at the register step to match the
        // service created there.
        DeployStartDmcssTask startDmcssTask = new DeployStartDmcssTask((DeployDscEp) deployEp, metaData.isDeployAsService() ? ((DeployDscEp) deployEp).getDmCssService(metaData.getDmcssServiceInfixName()) : null);
        // The start task waits on the outside dependTasks only when no service is registered.
        // Otherwise it waits on the register task alone, which already carries those dependencies,
        // so the order stays transitive.
        if (regDmcssServiceTask == null) {
            for (BaseDeployTask task : dependTasks) {
                if (task != null) {
                    startDmcssTask.addDependentTask(task);
                }
            }
        } else {
            startDmcssTask.addDependentTask(regDmcssServiceTask);
        }
        startDmcssTask.setTaskLevel(taskLevel);
        baseTaskList.add(startDmcssTask);
        return startDmcssTask;
    }

    private String getBakFileName(String raftName) {
        // The raft name is hashed with md5, so the file name has a fixed length and no path
        // characters, e.g. datafileBak_<32 hex chars>.zip. Two equal raft names give the same file
        // name.
        return new StringBuilder("datafileBak_").append(StringUtil.md5(raftName)).append(".zip").toString();
    }

    private String getBackupsetDirName(String executeId, String raftName) {
        // Unlike getBakFileName, the raw raft name is kept and prefixed with the execute id, so
        // each execution gets its own directory, e.g. datafileBak_7_raft1.
        return new StringBuilder("datafileBak_").append(executeId).append("_").append(raftName).toString();
    }
}
