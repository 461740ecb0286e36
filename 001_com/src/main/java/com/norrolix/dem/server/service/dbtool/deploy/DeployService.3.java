package com.norrolix.dem.server.service.dbtool.deploy;

import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.db.DeployDbOnDDFS;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.db.DeployDbOnDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployChangePowerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployServiceTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployTipTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployUploadDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.DeployStartDRSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db.DeployAddDbToDFSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db.DeployInitDbOnDDFSTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.ddfs.db.DeployModifyDfsIniTask;
import com.norrolix.dem.server.util.PathUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployService extends BaseService implements IDeployService {

    private static String deployUploadPath = PathUtil.getDeploy1RepoPath();

    /**
     * Builds a standalone DFS deployment with no tip task. Each inner list groups one set of
     * tasks, in the order they are added.
     */
    private List<List<BaseDeployTask>> createDDFSTasks(DeployDDFSMetaData metaData) {
        List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<>();

        List<BaseDeployTask> ddfsDependTaskList = new ArrayList<>();

        String keyFile = "";

        if (metaData.getDeployDbInitParam() != null
                && StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile())) {
            // The key file path is built only when an init parameter names one. Example: upload
            // root /repo, deploy id 7 and key name k.dat give /repo/7/key/k.dat. Otherwise the
            // empty string is passed to every upload task.
            keyFile = deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR
                    + "key" + SystemUtil.FILE_SEPARATOR + metaData.getDeployDbInitParam().getKeyFile();
        }

        Map<String, DeployUploadDmServerTask> ddfsUploadDmServerTaskMap = new HashMap<>();
        doCreateDDFSTasks(metaData, baseTaskMulList, ddfsDependTaskList, ddfsUploadDmServerTaskMap,
                metaData.getOsServerZipMap(), false, keyFile);

        return baseTaskMulList;
    }

    private void doCreateDDFSTasks(DeployDDFSMetaData metaData, List<List<BaseDeployTask>> baseTaskMulList,
            List<BaseDeployTask> ddfsDependTaskList, Map<String, DeployUploadDmServerTask> ddfsUploadDmServerTaskMap,
            Map<String, String> osServerZipMap, boolean needTipTask, String keyFile) {
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
        List<BaseDeployTask> baseTaskList = null;
        int taskLevel = 0;

        // A tip task is added only when DFS is built as part of a front-end database deployment,
        // and it pushes all DFS tasks one level deeper.
        if (needTipTask) {
            taskLevel = 0;
            DeployTipTask configEpTask = new DeployTipTask("配置DFS");
            configEpTask.setTaskLevel(taskLevel);
            baseTaskList = new ArrayList<>();
            baseTaskList.add(configEpTask);
            baseTaskMulList.add(baseTaskList);
        }

        boolean dcsIsPs = metaData.isDcsIsPs();
        Map<String, String> dcsKeyMap = new HashMap<>();
        List<List<BaseDeployTask>> dcsDbTaskList = null;
        if (dcsIsPs) {
            // The watcher metadata inherits the SSL settings and the zip map from the DFS
            // deployment before its tasks are built, so both deployments upload the same packages.
            DeployMetaData dmwatcherMetaData = metaData.getDcsDmwatcherMetaData();
            dmwatcherMetaData.setSslDir(metaData.getSslDir());
            dmwatcherMetaData.setSslPwd(metaData.getSslPwd());
            dmwatcherMetaData.setOsServerZipMap(osServerZipMap);

            // The watcher tasks start at level 1 when a tip task occupies level 0, and at level 0
            // otherwise. They share the upload map, so hosts uploaded here are not uploaded again
            // in the mainframe loop below.
            dcsDbTaskList = createDwV3Tasks(dmwatcherMetaData, (needTipTask ? 1 : 0), ddfsUploadDmServerTaskMap, false);
            baseTaskMulList.addAll(dcsDbTaskList);
        }

        for (DeployMainframe mainframe : mainframeList) {
            if (needTipTask) {
                taskLevel = 1;
            } else {
                taskLevel = 0;
            }

            List<DeployEp> epList = mainframe.getEpList();
            // A mainframe with no endpoints gets no upload or permission task at all.
            if (epList.size() == 0) {
                continue;
            }

            baseTaskList = new ArrayList<>();

            DeployUploadDmServerTask deployDmServerFileTask = null;
            // The map is keyed by host and shared with the front-end database pass, so each host
            // gets one upload task across both passes. A later mainframe on the same host reuses
            // the existing task instead of uploading again.
            if (ddfsUploadDmServerTaskMap.get(mainframe.getHost()) == null) {
                deployDmServerFileTask = new DeployUploadDmServerTask(mainframe,
                        osServerZipMap.get(mainframe.getHost()), keyFile);
                deployDmServerFileTask.setTaskLevel(taskLevel);
                baseTaskList.add(deployDmServerFileTask);
                ddfsUploadDmServerTaskMap.put(mainframe.getHost(), deployDmServerFileTask);
            } else {
                deployDmServerFileTask = ddfsUploadDmServerTaskMap.get(mainframe.getHost());
            }
            for (DeployEp deployEp : epList) {
                // When the DCS runs under the watcher, endpoints of type 8 are skipped here
                // because the watcher tasks built above already deploy them.
                if (dcsIsPs && deployEp.getEpType() == 8) {
                    continue;
                }
                if (needTipTask) {
                    taskLevel = 1;
                } else {
                    taskLevel = 0;
                }

                doCreateDDFSEpTask(mainframe, metaData, deployEp, baseTaskList, deployDmServerFileTask, taskLevel,
                        ddfsDependTaskList, dcsDbTaskList, dcsKeyMap);
            }
            if (!mainframe.isWin()) {
                DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);

                // The permission change depends on every task in this mainframe's list except the
                // upload task, so it runs after the last configuration step on the host. Tasks
                // added to the list after this loop are not covered.
                for (int i = 0; i < baseTaskList.size(); i++) {
                    BaseDeployTask baseDeployTask = baseTaskList.get(i);
                    if (!(baseDeployTask instanceof DeployUploadDmServerTask)) {
                        deployChangePowerTask.addDependentTask(baseDeployTask);
                    }
                }
                baseTaskList.add(deployChangePowerTask);
            }

            baseTaskMulList.add(baseTaskList);
        }
    }

    /**
     * Returns a new upload task when the host is absent from the DFS mainframes, or present with a
     * different server path. Returns null when the host and server path match, because the DFS
     * pass already uploads the server files there.
     */
    private DeployUploadDmServerTask doCreateDeployUploadDmServerTask(DeployMainframe mainframe,
            BaseDeployDDFSMetaData metaData, String keyFile) {

        boolean exist = false;
        boolean sameServerPath = false;
        DeployUploadDmServerTask deployDmServerFileTask = null;

        for (DeployMainframe ddfsDeployMainframe : metaData.getDdfsMetaData().getDeployMainframes()) {
            if (ddfsDeployMainframe.getMainframe().getId().equals(mainframe.getMainframe().getId())) {
                exist = true;
                if (ddfsDeployMainframe.getServerPath().equals(mainframe.getServerPath())) {
                    sameServerPath = true;
                }
                break;
            }
        }

        if (!exist) {
            deployDmServerFileTask = new DeployUploadDmServerTask(mainframe,
                    (String) metaData.getOsServerZipMap().get(mainframe.getHost()), keyFile);
        } else {
            if (!sameServerPath) {
                deployDmServerFileTask = new DeployUploadDmServerTask(mainframe,
                        (String) metaData.getOsServerZipMap().get(mainframe.getHost()), keyFile);
            }
        }

        return deployDmServerFileTask;
    }

    private void doCreateApService(DeployMetaData metaData, DeployMainframe mainframe,
            List<BaseDeployTask> baseTaskList, int taskLevel, BaseDeployTask[] dependTasks, String dfsIniFile) {

        // The service is registered under the AP service name from the metadata and the
        // mainframe's server path, with default process parameters. The dfsIniFile argument is not
        // used here.
        DeployServiceTask regDmApServiceTask = new DeployServiceTask(mainframe, metaData.getDmApServiceName(),
                mainframe.getServerPath(), "AP", new ProcessParams());

        regDmApServiceTask.setTaskLevel(taskLevel);

        // A null dependency array means the service task has no dependencies.
        if (dependTasks != null) {
            for (BaseDeployTask dependTask : dependTasks) {
                regDmApServiceTask.addDependentTask(dependTask);
            }
        }

        baseTaskList.add(regDmApServiceTask);
    }

    private List<List<BaseDeployTask>> createDbOnDDFSTasks(DeployDbOnDDFSMetaData metaData) {
        List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<>();
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();
        List<BaseDeployTask> baseTaskList = null;

        int taskLevel = 0;

        String keyFile = "";

        if (metaData.getDeployDbInitParam() != null
                && StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile())) {
            keyFile = deployUploadPath + SystemUtil.FILE_SEPARATOR + metaData.getDeployId() + SystemUtil.FILE_SEPARATOR
                    + "key" + SystemUtil.FILE_SEPARATOR + metaData.getDeployDbInitParam().getKeyFile();
        }

        Map<String, DeployUploadDmServerTask> ddfsUploadDmServerTaskMap = new HashMap<>();

        List<BaseDeployTask> ddfsDependTaskList = new ArrayList<>();

        // DFS tasks are emitted first, so their upload tasks fill the shared map and the DRS start
        // tasks fill ddfsDependTaskList before the database tasks look them up.
        if (metaData.needNewDDFS()) {
            doCreateDDFSTasks(metaData.getDdfsMetaData(), baseTaskMulList, ddfsDependTaskList,
                    ddfsUploadDmServerTaskMap, metaData.getOsServerZipMap(), true, keyFile);
        }

        for (DeployMainframe mainframe : mainframeList) {
            taskLevel = 0;

            // Each mainframe always gets a tip-only group, even when it has no endpoints and the
            // loop continues.
            DeployTipTask configEpTask = new DeployTipTask("配置前端库");
            configEpTask.setTaskLevel(taskLevel);
            baseTaskList = new ArrayList<>();
            baseTaskList.add(configEpTask);
            baseTaskMulList.add(baseTaskList);
            List<DeployEp> epList = mainframe.getEpList();

            if (epList.size() == 0) {
                continue;
            }

            baseTaskList = new ArrayList<>();

            taskLevel = 1;
            DeployUploadDmServerTask deployDmServerFileTask = doCreateDeployUploadDmServerTask(mainframe, metaData,
                    keyFile);

            if (deployDmServerFileTask != null) {
                deployDmServerFileTask.setTaskLevel(taskLevel);

                baseTaskList.add(deployDmServerFileTask);
            } else {
                deployDmServerFileTask = ddfsUploadDmServerTaskMap.get(mainframe.getHost());
                // The upload task is null here only when the host already appears in the DFS
                // mainframes with the same server path, so the upload task created for that host
                // during the DFS pass is reused and told about this mainframe's deploy path as
                // well.
                deployDmServerFileTask.addDeployPath(mainframe.getDeployPath());
            }
            for (DeployEp deployEp : epList) {
                taskLevel = 1;

                // Only endpoints of type 10 get database tasks. The levels run: tip at 2, then
                // init, register, dfs.ini change, service and start all at 3.
                if (deployEp.getEpType() == 10) {
                    taskLevel++;

                    configEpTask = new DeployTipTask("配置实例-" + deployEp.getFullName());
                    configEpTask.addDependentTask(deployDmServerFileTask);
                    addDependToStartDrsTask(ddfsDependTaskList, configEpTask);
                    configEpTask.setTaskLevel(taskLevel);
                    baseTaskList.add(configEpTask);

                    taskLevel++;

                    DeployInitDbOnDDFSTask initDbOnDDFSTask = new DeployInitDbOnDDFSTask(deployEp,
                            metaData.getDmInitIniKeyValues((DeployDbOnDDFS) deployEp));
                    initDbOnDDFSTask.addDependentTask(configEpTask);

                    // Initialising the database waits for every DRS start task from the DFS pass.
                    // The list is empty when no new DFS is built.
                    for (BaseDeployTask task : ddfsDependTaskList) {
                        if (task instanceof DeployStartDRSTask) {
                            initDbOnDDFSTask.addDependentTask(task);
                        }
                    }

                    initDbOnDDFSTask.setTaskLevel(taskLevel);

                    baseTaskList.add(initDbOnDDFSTask);

                    DeployAddDbToDFSTask deployAddDbToDFSTask = new DeployAddDbToDFSTask(
                            metaData.getDeployDDFS().getDeployDcsHost(), metaData.getDeployDDFS().getDeployDcsPort());
                    deployAddDbToDFSTask.addDb(deployEp);
                    deployAddDbToDFSTask.addDependentTask(initDbOnDDFSTask);
                    deployAddDbToDFSTask.setTaskLevel(taskLevel);

                    baseTaskList.add(deployAddDbToDFSTask);

                    DeployModifyDfsIniTask modifyDfsIniTask = null;

                    // dfs.ini is rewritten only when a DRS is deployed for this endpoint under the
                    // watcher, or when explicit dfs.ini values are supplied. Otherwise the start
                    // or service task depends only on adding the database to DFS.
                    if (metaData.existPsDeployDRS(deployEp)
                            || (metaData.getDeployDDFS().getModifyDfsIniValueMap() != null
                                    && metaData.getDeployDDFS().getModifyDfsIniValueMap().size() > 0)) {
                        modifyDfsIniTask = new DeployModifyDfsIniTask(deployEp, metaData.getDFSIniKeyValues(deployEp),
                                metaData.getDeployDDFS().getModifyDfsIniValueMap(), deployEp.getDmDfsIniPath());
                        modifyDfsIniTask.addDependentTask(initDbOnDDFSTask);
                        modifyDfsIniTask.setTaskLevel(taskLevel);
                        baseTaskList.add(modifyDfsIniTask);
                    }

                    DeployStartDmServerTask startDmServerTask = new DeployStartDmServerTask(deployEp,
                            metaData.getLoginUserName(), metaData.getLoginPassword(),
                            metaData.getSslFilePathOnDem(deployUploadPath, SystemUtil.FILE_SEPARATOR),
                            metaData.getSslLoginUrl(deployUploadPath, SystemUtil.FILE_SEPARATOR), false, false,
                            metaData.isDeployAsService()
                                    ? deployEp.getDmService(metaData.getDmserverServiceInfixName())
                                    : null);

                    // As a service, startup waits on service registration, which itself waits on
                    // the DFS steps. Without a service, startup waits on those steps directly.
                    if (metaData.isDeployAsService()) {
                        DeployServiceTask dmServiceTask = new DeployServiceTask(mainframe,
                                deployEp.getDmService(metaData.getDmserverServiceInfixName()),
                                mainframe.getServerPath(), "DB", ((DeployRacEp) deployEp).getProcessParams(false));

                        dmServiceTask.setTaskLevel(taskLevel);
                        dmServiceTask.addDependentTask(deployAddDbToDFSTask);

                        if (modifyDfsIniTask != null) {
                            dmServiceTask.addDependentTask(modifyDfsIniTask);
                        }

                        baseTaskList.add(dmServiceTask);

                        startDmServerTask.addDependentTask(dmServiceTask);
                    } else {
                        startDmServerTask.addDependentTask(deployAddDbToDFSTask);

                        if (modifyDfsIniTask != null) {
                            startDmServerTask.addDependentTask(modifyDfsIniTask);
                        }
                    }
                    startDmServerTask.setTaskLevel(taskLevel);
                    baseTaskList.add(startDmServerTask);
                }
            }

            // The AP service is registered once per mainframe at level 2 and waits only for the
            // upload task. epList.get(0) is reached only after the empty-list check above, so it
            // cannot fail on an empty list.
            if (metaData.isDeployAsService()) {
                taskLevel = 2;
                doCreateApService(metaData, mainframe, baseTaskList, taskLevel,
                        new BaseDeployTask[] { deployDmServerFileTask }, epList.get(0).getDmDfsIniPath());
            }

            baseTaskMulList.add(baseTaskList);
        }
        return baseTaskMulList;
    }

}
