package com.norrolix.dem.server.service.dbtool.deploy;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.ITaskExecutorListener;
import com.norrolix.common.task.ITaskListener;
import com.norrolix.common.task.TaskEvent;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.NotifyEvent;
import com.norrolix.dem.client.model.TaskNotify;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployTaskMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy.mcopy.DeployMcopyMetaData;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IDeployConfigDao;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.service.dbtool.deploy.task.BaseDeployTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployBackupDbByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployChangePowerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployDmIniConfigTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployMcopyPreparedRaftDataTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRemoteInitDbTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployRestoreDbByRmanTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployServiceTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployStartDmServerTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeploySubIniConifgTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployTaskExecutor;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployTipTask;
import com.norrolix.dem.server.service.dbtool.deploy.task.DeployUploadDmServerTask;
import com.norrolix.dem.server.session.DEMSession;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class DeployService extends BaseService implements IDeployService
{
    private static Map<String, Map<String, ITask>> taskMap = new HashMap<String, Map<String, ITask>>();
    private static Map<String, DeployTaskExecutor> executorMap = new HashMap<String, DeployTaskExecutor>();

    private static String deployUploadPath = PathUtil.getDeploy1RepoPath();

    /**
     * Builds one task list per mainframe with at least one instance; mainframes with an empty
     * instance list add no entry, so the outer list can be shorter than the mainframe list. Within
     * a list, level 0 is the upload, level 1 the per-instance tip task, level 2 everything after
     * it.
     */
    private List<List<BaseDeployTask>> createMcopyTasks(DeployMcopyMetaData metaData)
    {
        List<List<BaseDeployTask>> baseTaskMulList = new ArrayList<List<BaseDeployTask>>();
        List<DeployMainframe> mainframeList = metaData.getDeployMainframes();

        List<BaseDeployTask> baseTaskList = null;
        int taskLevel = 0;

        // Shared location of the backup zip: <deploy repo>/<deployId>/bak/datafileBak.zip. The
        // backup task writes it and every restore task reads it, so all of them must use this same
        // string.
        String dataFileBakZipPath = new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR).append("bak").append(SystemUtil.FILE_SEPARATOR)
                .append("datafileBak.zip").toString();
        //加密文件再控制台服务器上的路径
        String keyFile = "";
        // With no key file, keyFile stays an empty string rather than null when passed to the
        // upload tasks.
        if(StringUtil.isNotEmpty(metaData.getDeployDbInitParam().getKeyFile()))
        {
            keyFile = new StringBuilder(String.valueOf(deployUploadPath)).append(SystemUtil.FILE_SEPARATOR).append(metaData.getDeployId()).append(SystemUtil.FILE_SEPARATOR).append("key").append(SystemUtil.FILE_SEPARATOR)
                    .append(metaData.getDeployDbInitParam().getKeyFile()).toString();
        }

        String loginSslUrl = metaData.getSslLoginUrl(deployUploadPath, SystemUtil.FILE_SEPARATOR);
        BaseDeployTask backupTask = null;
        List<BaseDeployTask> restoreTasks = new ArrayList<BaseDeployTask>();

        for(DeployMainframe mainframe : mainframeList)
        {
            taskLevel = 0;
            List<DeployEp> epList = mainframe.getEpList();
            if(epList.size() == 0)
                continue;
            baseTaskList = new ArrayList<BaseDeployTask>();

            //1、上传达梦服务
            DeployUploadDmServerTask deployDmServerFileTask = null;
            deployDmServerFileTask = new DeployUploadDmServerTask(mainframe, (String)metaData.getOsServerZipMap().get(mainframe.getHost()), keyFile);
            deployDmServerFileTask.setTaskLevel(taskLevel);
            baseTaskList.add(deployDmServerFileTask);
            //配置实例
            List<DeployEp> eps = mainframe.getEpList();
            for(DeployEp deployEp : eps)
            {
                taskLevel = 1;
                DeployTipTask configEpTask = new DeployTipTask("配置实例" + deployEp.getDisplayInstName(false, true, true));
                configEpTask.addDependentTask(deployDmServerFileTask);
                configEpTask.setTaskLevel(taskLevel);
                baseTaskList.add(configEpTask);
                taskLevel++;
                BaseDeployTask dbInitTask = null;
                {
                    dbInitTask = new DeployRemoteInitDbTask(deployEp, metaData.getDeployDbInitParam());
                    dbInitTask.addDependentTask(configEpTask);
                    dbInitTask.setTaskLevel(taskLevel);
                    baseTaskList.add(dbInitTask);


                    //启动达梦服务
                    DeployStartDmServerTask startDmServerTask = new DeployStartDmServerTask(deployEp, metaData.getLoginUserName(), metaData.getLoginPassword(), metaData.getSslFilePathOnDem(deployUploadPath, SystemUtil.FILE_SEPARATOR),
                            loginSslUrl, false, false, metaData.isDeployAsService() ? deployEp.getDmService(metaData.getDmserverServiceInfixName()) : null);

                    //恢复备份
                    BaseDeployTask restoreTask = null;
                    // Only the very first instance across all mainframes prepares raft data and
                    // takes the backup; every later instance restores from that one zip.
                    // backupTask lives outside the mainframe loop, so this choice spans hosts, not
                    // just one mainframe.
                    if(backupTask == null)
                    {
                        DeployMcopyPreparedRaftDataTask preparedRaftDataTask = new DeployMcopyPreparedRaftDataTask(deployEp, metaData.getLoginUserName(), metaData.getLoginPassword(), loginSslUrl, true);
                        preparedRaftDataTask.setTaskLevel(taskLevel);
                        baseTaskList.add(preparedRaftDataTask);
                        preparedRaftDataTask.addDependentTask(dbInitTask);
                        startDmServerTask.addDependentTask(preparedRaftDataTask);


                        backupTask = new DeployBackupDbByRmanTask(mainframe, deployEp.getDmIniPath(), null, dataFileBakZipPath, metaData, false);
                        backupTask.setTaskLevel(taskLevel);
                        baseTaskList.add(backupTask);
                        backupTask.addDependentTask(preparedRaftDataTask);
                        startDmServerTask.addDependentTask(backupTask);
                        //之前创建的恢复任务都依赖备份任务
                        for(BaseDeployTask task : restoreTasks)
                        {
                            task.addDependentTask(backupTask);
                        }
                    }
                    else
                    {
                        restoreTask = new DeployRestoreDbByRmanTask(deployEp, dataFileBakZipPath);
                        restoreTask.setTaskLevel(taskLevel);
                        baseTaskList.add(restoreTask);
                        startDmServerTask.addDependentTask(restoreTask);
                        restoreTasks.add(restoreTask);
                        // backupTask is always non-null in this branch, so every restore waits for
                        // the backup and reads the zip only after it has been written to
                        // dataFileBakZipPath.
                        if(backupTask != null)
                            restoreTask.addDependentTask(backupTask);
                    }

                    //配置达梦ini
                    DeployDmIniConfigTask dmIniConfigTask = new DeployDmIniConfigTask(deployEp, deployEp.getDmIniKeyValues(false, metaData.isPs(), false, false));
                    baseTaskList.add(dmIniConfigTask);
                    dmIniConfigTask.setTaskLevel(taskLevel);
                    // Exactly one of backupTask or restoreTask is relevant to the ini step for an
                    // instance. On a restoring instance both are non-null, so its ini step also
                    // waits on the backup, which the restore already depends on.
                    if(backupTask != null)
                    {
                        dmIniConfigTask.addDependentTask(backupTask);
                    }
                    if(restoreTask != null)
                    {
                        dmIniConfigTask.addDependentTask(restoreTask);
                    }
                    dmIniConfigTask.addDependentTask(dbInitTask);
                    startDmServerTask.addDependentTask(dmIniConfigTask);

                    //配置DmArch.ini
                    DeploySubIniConifgTask dmArchIniConfigTask = new DeploySubIniConifgTask(deployEp, "dmarch.ini", deployEp.getDmArchIniKeyValues(metaData.getCommonDmArchIni()), false);
                    baseTaskList.add(dmArchIniConfigTask);
                    dmArchIniConfigTask.setTaskLevel(taskLevel);
                    dmArchIniConfigTask.addDependentTask(dmIniConfigTask);
                    startDmServerTask.addDependentTask(dmArchIniConfigTask);

                    //注册服务
                    if(metaData.isDeployAsService())
                    {
                        DeployServiceTask dmServerServiceTask = new DeployServiceTask(mainframe, deployEp.getDmService(metaData.getDmserverServiceInfixName()),
                                mainframe.getServerPath(), "DB", deployEp.getProcessParams(metaData.isPs()));
                        dmServerServiceTask.setTaskLevel(taskLevel);
                        dmServerServiceTask.addDependentTask(dmIniConfigTask);
                        baseTaskList.add(dmServerServiceTask);
                        startDmServerTask.addDependentTask(dmServerServiceTask);
                    }

                    // The start task is added last for the instance, after all its prerequisites
                    // have been registered through addDependentTask above.
                    startDmServerTask.setTaskLevel(taskLevel);
                    baseTaskList.add(startDmServerTask);
                }
            }

            //设置权限
            if(!mainframe.isWin())
            {
                DeployChangePowerTask deployChangePowerTask = new DeployChangePowerTask(mainframe);
                // The permission change waits on every task of this mainframe except the upload,
                // which it reaches indirectly through the tip tasks. It runs only on non-Windows
                // hosts.
                for(int i = 0; i < baseTaskList.size(); i++)
                {
                    BaseDeployTask baseDeployTask = baseTaskList.get(i);
                    if(baseDeployTask instanceof DeployUploadDmServerTask)
                        continue;
                    deployChangePowerTask.addDependentTask(baseDeployTask);
                }
                baseTaskList.add(deployChangePowerTask);
            }
            baseTaskMulList.add(baseTaskList);
        }
        return baseTaskMulList;
    }

    @Override
    public void executeTasks(DeployMetaData metaData, DeployShowableTask[] deployClientTasks)
    {
        final String deployId = metaData.getDeployId();

        // Clears earlier state for this deploy before the run. The task map is read afterwards, so
        // if that map entry is gone the call fails with the expired-tasks error.
        this.clearDeploy(deployId, false, false, true, false);
        this.recordTime(deployId);
        List<ITask> tasks = new ArrayList<>();
        Map<String, ITask> deployTaskMap = taskMap.get(deployId);
        if(deployTaskMap == null)
        {
            throw new ShowableException("创建的任务已过期!");
        }
        // Task order follows HashMap key iteration, not creation order. The executor must rely on
        // dependencies rather than list position.
        Iterator<String> taskIds = deployTaskMap.keySet().iterator();
        while(taskIds.hasNext())
        {
            tasks.add(deployTaskMap.get(taskIds.next()));
        }
        DeployTaskExecutor executor = createTaskExecutor(metaData, tasks);
        executor.setExecutorId(metaData.getExecutorId());
        // Registering the executor before it runs lets cancel, rollback and retry find it by
        // deployId while it is running.
        executorMap.put(deployId, executor);

        // The old execution record is deleted and a new unfinished one written before the run
        // starts, so listeners updating the record during the run find it in place.
        this.executeOnDemDB((arg) -> {
            IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
            // 清除现有升级执行
            deployConfigDao.deleteExecuteMesssage(deployId, null, -1, DeployShowableTask.class);
            // 创建新的执行
            BaseExecutorMessageEvent executorMessageEvent = new DeployExecutorMessageEvent();
            executorMessageEvent.setTaskObjId(deployId);
            executorMessageEvent.setExecutorId(metaData.getExecutorId());
            executorMessageEvent.setFinished(false);
            deployConfigDao.updateExecute(executorMessageEvent);

            //存储部署任务
            deployConfigDao.addTasks(deployClientTasks);

            return null;
        });

        // Runs on the calling thread; whether it blocks until completion is up to
        // DeployTaskExecutor.
        executor.run();
    }

    /**
     * Runs fun on a fresh DEM session and then restores the caller's session, even on failure. Any
     * exception is swallowed and yields null, so DB writes made through here fail silently. The
     * method is static synchronized, so all such calls are serialised across instances.
     */
    private static synchronized <T> T executeOnDemDB(Function<Void, T> fun)
    {
        Session orgSession = SessionContext.currentSession();
        Session session = null;
        try
        {
            session = new DEMSession();
            session.connect();
            SessionContext.setCurrentSession(session);
            return fun.apply(null);
        }
        catch(Exception e)
        {
            return null;
        }
        finally
        {
            SessionContext.setCurrentSession(orgSession);
            if(session != null)
                session.close();
        }
    }

    private void addNotify(DeployMetaData metaData, TaskStatus taskStatus, String msg)
    {
        final String deployId = metaData.getDeployId();
        long userId = metaData.getDeployUserId();

        executeOnDemDB((arg) -> {
            INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);
            // The 4 is the notify model type, matching setNotifyModelType(4) below. It must stay
            // the same in both places.
            notifyCenterDao.addTaskNotify(deployId, deployId, 4, taskStatus.ordinal(), msg);
            return null;
        });

        TaskNotify model = new TaskNotify();
        model.setTaskId(deployId);
        // Long.valueOf throws NumberFormatException if deployId is not numeric, after the DB
        // notify has already been written.
        model.setExecuteId(Long.valueOf(deployId));
        model.setNotifyModelType(4);
        model.setTaskDesc(msg);
        model.setTaskStatus(taskStatus);
        addNotifyEvent(Arrays.asList(userId), model);
    }

    protected void addNotifyEvent(List<Long> userIdList, BaseNotifyModel notifyModel)
    {
        NotifyEvent event = new NotifyEvent();
        event.setUserIdList(userIdList);
        event.setNotifyModel(notifyModel);
        addEvent(IdGenerator.generateStrId(), NotifyEvent.DOMAIN, event);
    }

    @Override
    public void cancel(String deployId, String executeId)
    {
        DeployTaskExecutor executor = executorMap.get(deployId);
        if(executor != null)
        {
            executor.cancel(null, "用户取消");
            // The running executor's id replaces the id the caller passed, so stopTasks targets
            // the run that is really active. If no executor exists, the caller's id is used as
            // given.
            executeId = executor.getExecutorId();
        }

        final String exeId = executeId;
        this.executeOnDemDB((arg) -> {
            IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
            deployConfigDao.stopTasks(deployId, exeId, DeployShowableTask.class);
            return null;
        });
    }

    @Override
    public void rollback(String deployId, boolean async)
    {
        // Unlike retry, the expired-executor error is thrown only after the time has been
        // recorded.
        this.recordTime(deployId);
        DeployTaskExecutor executor = executorMap.get(deployId);
        if(executor != null)
        {
            executor.rollbackRun(async);
        }
        else
        {
            throw new ShowableException("任务执行器已过期!");
        }
    }

    @Override
    public void retry(String deployId)
    {
        DeployTaskExecutor executor = executorMap.get(deployId);
        if(executor != null)
        {
            // The execution record is marked unfinished after retryRun has been called. If
            // retryRun runs synchronously, this write lands after the retry has ended.
            executor.retryRun();

            this.executeOnDemDB((arg) -> {
                IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
                BaseExecutorMessageEvent executorMessageEvent = new DeployExecutorMessageEvent();
                executorMessageEvent.setTaskObjId(deployId);
                executorMessageEvent.setExecutorId(executor.getExecutorId());
                executorMessageEvent.setFinished(false);
                deployConfigDao.updateExecute(executorMessageEvent);
                return null;
            });
        }
        else
        {
            throw new ShowableException("任务执行器已过期!");
        }
    }

    private DeployTaskExecutor createTaskExecutor(DeployMetaData metaData, List<ITask> tasks)
    {
        final String deployId = metaData.getDeployId();
        DeployTaskExecutor executor = new DeployTaskExecutor(tasks);
        executor.addTaskListener(new ITaskListener()
        {
            @Override
            public void taskStarted(TaskEvent event)
            {
                DeployService.this.recordTime(deployId);
                DeployService.this.showTaskMessage(deployId, executor, event);
            }

            @Override
            public void taskFailed(TaskEvent event)
            {
                DeployService.this.recordTime(deployId);
                DeployService.this.showTaskMessage(deployId, executor, event);
            }

            @Override
            public void taskEnded(TaskEvent event)
            {
                DeployService.this.recordTime(deployId);
                DeployService.this.showTaskMessage(deployId, executor, event);
            }

            @Override
            public void taskCanceled(TaskEvent event)
            {
                DeployService.this.recordTime(deployId);
                DeployService.this.showTaskMessage(deployId, executor, event);
            }

            @Override
            public void taskUpdated(TaskEvent event)
            {
                DeployService.this.recordTime(deployId);
                DeployService.this.showTaskStatus(deployId, executor, event);
            }
        });

        executor.addExecuteListener(new ITaskExecutorListener()
        {
            @Override
            public void executeFinished(boolean successful)
            {
                DeployService.this.recordTime(deployId);
                DeployService.this.showExecuteMessage(deployId, executor, true, successful);
                // Rollback runs send no start or finish notifications. Instead, when a rollback
                // starts, the stored task display for this executor is cleared.
                if(!executor.isRollback())
                    DeployService.this.addNotify(metaData, successful ? TaskStatus.FINISHED : TaskStatus.ERROR, metaData.getDeployName());
            }

            @Override
            public void executeStarted(List<ITask> tasks)
            {
                if(!executor.isRollback())
                {
                    DeployService.this.addNotify(metaData, TaskStatus.RUNNING, metaData.getDeployName());
                }
                else
                {
                    //立即清空之前的任务显示
                    DeployService.executeOnDemDB((arg) -> {
                        IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
                        deployConfigDao.deleteExecuteMesssage(deployId, metaData.getExecutorId(), -1, DeployShowableTask.class);
                        return null;
                    });
                }
            }
        });
        return executor;
    }

    private synchronized void updateTaskOnDemDB(TaskEvent event, boolean isRollback)
    {
        // Nothing is persisted during a rollback. Clients still receive the events through
        // addEvent.
        if(isRollback)
            return;

        this.executeOnDemDB((arg) -> {
            ITask task = event.getTask();
            IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
            DeployShowableTask showableTask = (DeployShowableTask)task.getData("SHOWABLE_TASK");
            if(showableTask == null) //任务未关联可显示任务时不更新
                return null;

            showableTask.setTaskStatus(task.getTaskStatus());
            showableTask.setExecutorMsg(event.getMessage());
            showableTask.setStatusMsg(null);
            showableTask.setTimeStr(this.getTimeStr(task.getEndTime() - task.getStartTime()));
            Throwable exception = event.getException();
            if(exception != null)
            {
                Throwable cause = exception;
                // Stores the innermost cause of the exception chain. A cyclic cause chain would
                // keep this loop running forever.
                while(cause.getCause() != null)
                    cause = cause.getCause();
                showableTask.setException(cause);
            }
            deployConfigDao.updateTask(showableTask);
            return null;
        });
    }

    private synchronized void updateExecuteOnDemDB(DeployExecutorMessageEvent event, boolean isRollback)
    {
        if(isRollback)
            return;

        this.executeOnDemDB((arg) -> {
            IDeployConfigDao deployConfigDao = DaoFactory.getDao(IDeployConfigDao.class);
            deployConfigDao.updateExecute(event);
            return null;
        });
    }

    private void showExecuteMessage(String deployId, DeployTaskExecutor executor, boolean isFinished, boolean successful)
    {
        this.recordTime(deployId);
        DeployExecutorMessageEvent messageEvent = new DeployExecutorMessageEvent();
        messageEvent.setTaskObjId(deployId);
        messageEvent.setExecutorId(executor.getExecutorId());
        messageEvent.setFinished(isFinished);
        messageEvent.setSuccessful(successful);
        messageEvent.setTaskCount(executor.getTaskCount());
        messageEvent.setCanceledCount(executor.getCanceledCount());
        messageEvent.setFailedCount(executor.getFailedCount());
        messageEvent.setFinishedCount(executor.getFinishedCount());
        messageEvent.setEndTime(DateUtil.getDateTime(new Date(executor.getEndTime())));
        messageEvent.setStartTime(DateUtil.getDateTime(new Date(executor.getStartTime())));
        messageEvent.setTotalTimeStr(String.valueOf(executor.getTotalTime()));

        this.updateExecuteOnDemDB(messageEvent, executor.isRollback());
        addEvent(IdGenerator.generateStrId(), DeployExecutorMessageEvent.getUpgradeDomain(deployId), messageEvent);
    }

    private void showTaskMessage(String deployId, DeployTaskExecutor executor, TaskEvent event)
    {
        this.recordTime(deployId);
        BaseDeployTask task = (BaseDeployTask)event.getTask();
        DeployTaskMessageEvent messageEvent = new DeployTaskMessageEvent();
        messageEvent.setDeployId(deployId);
        messageEvent.setExecutorId(executor.getExecutorId());
        messageEvent.setTaskId((String)task.getData("TASK_ID"));
        messageEvent.setTaskStatus(task.getTaskStatus());
        messageEvent.setExecutorMsg(event.getMessage());
        messageEvent.setStatusMsg(null);
        messageEvent.setTimeStr(this.getTimeStr(task.getEndTime() - task.getStartTime()));
        Throwable exception = event.getException();
        if(exception != null)
        {
            // An exception message overrides the event message, even when that message is null.
            messageEvent.setExecutorMsg(exception.getMessage());
        }
        Throwable cause = exception;
        while(cause != null && cause.getCause() != null)
            cause = cause.getCause();
        if(cause != null)
            messageEvent.setException(new ShowableException(cause.getMessage()));

        this.updateTaskOnDemDB(event, executor.isRollback());
        addEvent(IdGenerator.generateStrId(), DeployTaskMessageEvent.getDomain(deployId), messageEvent);
        // Every task event also pushes an unfinished execution summary, so counters refresh after
        // each task.
        this.showExecuteMessage(deployId, executor, false, true);
    }

    private void showTaskStatus(String deployId, DeployTaskExecutor executor, TaskEvent event)
    {
        this.recordTime(deployId);
        BaseDeployTask task = (BaseDeployTask)event.getTask();
        DeployTaskMessageEvent messageEvent = new DeployTaskMessageEvent();
        messageEvent.setDeployId(deployId);
        messageEvent.setExecutorId(executor.getExecutorId());
        messageEvent.setTaskId((String)task.getData("TASK_ID"));
        messageEvent.setStatusMsg(event.getMessage());
        messageEvent.setTaskStatus(task.getTaskStatus());
        addEvent(IdGenerator.generateStrId(), DeployTaskMessageEvent.getDomain(deployId), messageEvent);
    }

    /**
     * Formats elapsed milliseconds and leaves out zero hour, minute and second parts. For example,
     * 3723004 gives 1h 2m 3s 4ms, and 5000 gives 5s 0ms. The milliseconds are always appended,
     * even when 0. A negative input gives only a negative millisecond part, because the other
     * parts are never greater than zero.
     */
    public String getTimeStr(long timeUsed)
    {
        long hours = timeUsed / (60 * 60 * 1000);
        long minutes = (timeUsed % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (timeUsed % (60 * 1000)) / 1000;
        long millisenconds = timeUsed % 1000;

        StringBuilder str = new StringBuilder();
        if(hours > 0)
        {
            str.append(hours).append(Messages.getMessage("time.hour"));
        }
        if(minutes > 0)
            str.append(minutes).append(Messages.getMessage("time.minute"));
        if(seconds > 0)
            str.append(seconds).append(Messages.getMessage("time.second"));

        if(millisenconds >= 0)
            str.append(millisenconds).append(Messages.getMessage("time.millisecond"));

        return str.toString();
    }
}
