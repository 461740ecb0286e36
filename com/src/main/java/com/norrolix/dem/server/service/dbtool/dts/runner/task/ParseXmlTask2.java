/*
 * Runs one data-transfer job described by an XML file and reports its progress over HTTP. The
 * constructor reads its settings from an argument array, copies the preferences into process-wide
 * static fields and starts a background sender. doRun then parses the XML into a transformer,
 * builds an executor, attaches listeners, and either runs the job or redoes selected tasks. Every
 * task carries a DtsShowableTask under a shared data key, and each event refreshes that object
 * before it is sent. This task's own lifecycle events are sent at once; executor events are stored
 * and resent every second by SendMessageThread, and a shutdown hook sends them one last time.
 */
package com.norrolix.dem.server.service.dbtool.dts.runner.task;

import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.ITaskExecutorListener;
import com.norrolix.common.task.ITaskListener;
import com.norrolix.common.task.Task;
import com.norrolix.common.task.TaskEvent;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.dts2.AnalyzeException;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.dbtool.preference.DtsPreference;
import com.norrolix.dem.server.service.dbtool.dts.DtsReqMsg;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.config.ConfigurationHandler;
import com.norrolix.dts.core.log.Paths;
import com.norrolix.dts.core.model.DtsTaskExecutorResult;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.service.TransformServiceException;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTask;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;
import com.norrolix.dts.plugin.support.task.BaseTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareTableTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateTask;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ParseXmlTask2 extends BaseTask {
    private String xmlFile;
    private String http_url;
    private String id;
    private String executeId;
    /**
     * Data key under which every task stores its DtsShowableTask; toDtsShowableTask reads the
     * object back under this same key.
     */
    private static final String TASK_SHOWABLE_OBJ = "SHOWABLE_TASK";
    private String baseDir;
    private boolean retry;
    /**
     * Task indexes passed to executor.redo when retry is true; they are ignored on a normal run.
     */
    private List<Integer> retryTasks;
    private boolean onlyRedoErrorData;
    /**
     * Stays null until doRun creates it, so sendExecuteMessage builds its own result from flags
     * until then.
     */
    private BaseExecutor executor;
    private static final String DTS_SERVLET_NAME = "dts_transform";
    private int pluginType;
    protected Log log = LogFactory.getLog(ParseXmlTask2.class);
    /**
     * Started last in the constructor, so sendTaskMessage and sendExecuteMessage check it for
     * null.
     */
    private SendMessageThread sendMessageThread;

    /**
     * Expects at least nine args: encrypted base URL, id, executeId, encrypted base directory,
     * encrypted preference JSON, plugin mode ordinal, retry flag, only-error-data flag, and an
     * encrypted JSON array of task indexes. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public ParseXmlTask2(String[] args) {
        super(null);
        this.http_url = StringUtil.decrypt(args[0]) + DTS_SERVLET_NAME;
        this.id = args[1];
        this.executeId = args[2];
        this.baseDir = StringUtil.decrypt(args[3]);
        // For example, baseDir "/data/dts" and id "42" give "/data/dts/42.xml" where the separator
        // is "/".
        this.xmlFile = baseDir + File.separator + id + ".xml";
        this.setPreference(JsonUtil.fromJson(StringUtil.decrypt(args[4]), DtsPreference.class));
        this.pluginType = Integer.parseInt(args[5]);

        this.retry = Boolean.parseBoolean(args[6]);
        this.onlyRedoErrorData = Boolean.parseBoolean(args[7]);
        // The elements are read as doubles and truncated to int, so [3.0, 7.0] becomes [3, 7]; an
        // element that is not a Double fails the unboxing with ClassCastException.
        List<Double> doubleList = JsonUtil.fromJson(StringUtil.decrypt(args[8]), ArrayList.class);
        retryTasks = new ArrayList<Integer>();
        for (double retryTask : doubleList) {
            retryTasks.add((int) retryTask);
        }

        this.setTaskName("解析文件");
        // Sets a JVM-wide system property to baseDir before doRun parses any transformer.
        System.setProperty("norrolix.dts.explorer.root", baseDir);
        // The anonymous subclass overrides four callbacks so that this task's own events are sent
        // immediately. Cancel and failure also send a finished, unsuccessful execute result.
        // taskEnded is not overridden, so it falls back to TaskListener and is queued.
        addTaskListener(new TaskListener() {
            @Override
            public void taskStarted(TaskEvent event) {
                sendTaskMessage(event, true, null, true);
            }

            @Override
            public void taskCanceled(TaskEvent event) {
                sendTaskMessage(event, false, null, true);
                sendExecuteMessage(false, true, false, true, true);
            }

            @Override
            public void taskFailed(TaskEvent event) {
                sendTaskMessage(event, false, null, true);
                sendExecuteMessage(false, true, false, true, true);
            }

            @Override
            public void taskUpdated(TaskEvent event) {
                sendExecuteMessage(false, false, true, true, true);
            }
        });
        // The showable object must be stored before any event fires, because toDtsShowableTask
        // reads it from the task data and dereferences it.
        DtsShowableTask clientTask = this.createDtsShowableTask(this);
        clientTask.setPaseXmlTask(true);
        this.setData(TASK_SHOWABLE_OBJ, clientTask);
        // executor is still null here, so a fresh result marked as started and prepared is built
        // and sent at once.
        this.sendExecuteMessage(true, false, true, true, true);
        sendMessageThread = new SendMessageThread();
        sendMessageThread.start();
    }


    /**
     * Writes into static Constant fields, so the values apply to the whole process rather than to
     * this task alone.
     */
    private void setPreference(DtsPreference dtsPreference) {
        // 任务缓存
        Constant.TASK_BUF_SIZE = dtsPreference.getTaskBufSize();
        // 批量条数
        Constant.ITEM_BATCH_SIZE = dtsPreference.getItemBatchSize();
        // 单个缓存
        Constant.ITEM_BUF_SIZE = dtsPreference.getItemBufSize();
        // 线程数
        Constant.FILL_THREAD_COUNT = dtsPreference.getFillThreadCount();
        // 导出文件大小
        Constant.FILE_SIZE = dtsPreference.getFileSize();
        // 是否导出详细报告
        Constant.EXPORT_DETAIL_REPORT = dtsPreference.isDetailReportExport();
        // 源端是否预编译
        Constant.SESSION_COMPILE = dtsPreference.isSessionCompile();

        Constant.MAX_THREADS = dtsPreference.getMaxThreads();

        // Only 1, 2 and 3 are accepted; any other value leaves Constant.POLICY_USE_FLDR at its
        // current value.
        switch (dtsPreference.getPolicyUseFldr()) {
            case 1:
                Constant.POLICY_USE_FLDR = 1;
                break;
            case 2:
                Constant.POLICY_USE_FLDR = 2;
                break;
            case 3:
                Constant.POLICY_USE_FLDR = 3;
                break;
            default:// do nothing
                break;
        }
        Constant.CREATE_TABLE_PARALLEL = dtsPreference.isCreateTableParallel();
        Constant.CREATE_INDEX_PARALLEL = dtsPreference.isCreateIndexParallel();
        Constant.CREATE_PK_PARALLEL = dtsPreference.isCreatePkParallel();
        Constant.BATCH_MAX_SIZE = dtsPreference.getLimitMaxSize();
        Constant.BATCH_MAX_TIME = dtsPreference.getLimitMaxTime();
        Constant.RETRY_CONNECT = dtsPreference.isRetryConnect();
        Constant.RETRY_CONNECT_COUNT = dtsPreference.getRetryConnectCount();
        Constant.RETRY_CONNECT_INTERVAL = dtsPreference.getRetryConnectInterval();
    }

    @Override
    public int getTaskType() {
        return 0;
    }

    /**
     * Compares against DtsModeType ordinals; every value other than the COMPARE or ESTIMATE
     * ordinal falls back to TRANSFORM.
     */
    public PluginType getPluginType() {
        if (pluginType == DtsModeType.COMPARE.ordinal()) {
            return PluginType.COMPARE;
        } else if (pluginType == DtsModeType.ESTIMATE.ordinal()) {
            return PluginType.ESTIMATE;
        }
        return PluginType.TRANSFORM;
    }

    /**
     * The order matters: the transformer must be parsed, given its paths and filled before
     * createExecutor. Both listeners must be attached before run or redo, or early events are lost
     * and tasks lack their showable object.
     */
    protected void doRun() throws Throwable {
        this.taskUpdated("解析配置文件" + this.xmlFile + "...");
        transformer = ConfigurationHandler.parse(new File(this.xmlFile));
        // A null parse result only posts a progress message and returns without throwing.
        if (this.transformer == null) {
            this.taskUpdated("解析XML失败!");
            return;
        }
        // Points to baseDir/id without an extension, the same path that clear(id, true) deletes.
        transformer.setData("dataTypeMapFile", this.baseDir + File.separator + id);
        transformer.getMetaData().setPaths(new Paths(baseDir, null, 0, getPluginType().getName()));
        this.transformer.getConfiguration().fill(transformer);
        this.taskUpdated("开始执行" + this.transformer.getName());
        executor = this.transformer.createExecutor();
        //任务的监听
        executor.addTaskListener(new TaskListener());
        //执行的监听
        executor.addExecuteListener(new ITaskExecutorListener() {
            // Gives each task its own showable object before the executor starts it, so later
            // events for that task can be converted.
            public void executeStarted(List<ITask> tasks) { // 遍历开始的监听
                for (ITask t : tasks) {
                    DtsShowableTask clientTask = createDtsShowableTask((Task) t);

                    t.setData(TASK_SHOWABLE_OBJ, clientTask);
                }
            }

            // clear(id, false) destroys the transformer but keeps the uploaded files. After it
            // runs, transformer is null, so the log overrides fall back to the class logger. The
            // final result is queued rather than sent directly. Because executor exists, it comes
            // from getExecutorResult and the successful flag is not used.
            public void executeFinished(boolean successful) {// 遍历结束的监听
                try {
                    clear(id, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendExecuteMessage(false, true, successful, true, false);
            }
        });
        if (this.retry) {
            // The redo callback queues a result whose prepared flag is traverseSuccess. It returns
            // true, or false if queuing throws.
            executor.redo(this.retryTasks, this.transformer, this.onlyRedoErrorData, traverseSuccess -> {
                try {
                    sendExecuteMessage(false, false, true, traverseSuccess, true);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
        } else {
            executor.run(this.transformer);
        }
    }

    /**
     * Finished compare tasks show their result description. Running tasks show progress only when
     * they are table compares. Any other status leaves the message unchanged.
     */
    private void fillCompareTask(Task task, DtsShowableTask clientTask) {
        if (!(task instanceof BaseCompareTask)) {
            return;
        }
        if (task.getTaskStatus() == TaskStatus.FINISHED) {
            clientTask.setStatusMsg(((BaseCompareTask) task).getResultDesc());
        } else if (task.getTaskStatus() == TaskStatus.RUNNING) {
            if (task instanceof BaseCompareTableTask) {
                clientTask.setStatusMsg(((BaseCompareTableTask) task).getProgress());
            }
        }
    }

    private void fillEstimateTask(Task task, DtsShowableTask clientTask) {
        if (task instanceof BaseEstimateTask) {
            clientTask.setResult(((BaseEstimateTask) task).getEstimateResult());

            // Codes 0 to 3 map to unknown, fully compatible, compatible after conversion and
            // incompatible. Any other code leaves resultStr unset.
            switch (((BaseEstimateTask) task).getEstimateResult()) {
                case 0:
                    clientTask.setResultStr("兼容状态未知");
                    break;
                case 1:
                    clientTask.setResultStr("完全兼容");
                    break;
                case 2:
                    clientTask.setResultStr("转换后兼容");
                    break;
                case 3:
                    clientTask.setResultStr("不兼容");
                    break;
            }
            if (((BaseEstimateTask) task).getItem() != null)
                clientTask.setItemType(((BaseEstimateTask) task).getItem().getItemType());
        }
    }

    /**
     * Each call asks IdGenerator for a new id. The item id is -1 when the task is not a BaseTask
     * or has no item.
     */
    public DtsShowableTask createDtsShowableTask(Task task) {
        DtsShowableTask clientTask = (DtsShowableTask) task.toShowableTask(this.id, executeId, IdGenerator.generateStrId(),
                null, DtsShowableTask.class);
        clientTask.setPluginType(pluginType);
        fillEstimateTask(task, clientTask);
        fillCompareTask(task, clientTask);
        if (task instanceof BaseTask && ((BaseTask) task).getItem() != null) {
            clientTask.setItemId(((BaseTask) task).getItem().getId());
        } else {
            clientTask.setItemId(-1);
        }
        if (task instanceof BaseTask && ((BaseTask) task).getItem() != null) {
            clientTask.setItemId(((BaseTask) task).getItem().getId());
        } else {
            clientTask.setItemId(-1);
        }
        if (transformer != null && transformer.getCategory() == ITransformer.DM_TO_FILE) {
            if (task instanceof BaseTask) {
            }
        }
        return clientTask;
    }

    @Override
    protected void logInfo(String msg) {
        // Before doRun parses a transformer, or after clear nulls it, messages go to the class
        // logger. Warnings are then logged at error level.
        if (transformer == null || transformer.getLogWriter() == null) {
            log.info(msg);
        } else {
            super.logInfo(msg);
        }
    }

    @Override
    protected void logWarn(String msg, String warn, Throwable t) {
        if (transformer == null || transformer.getLogWriter() == null) {
            log.error(msg, t);
        } else {
            super.logWarn(msg, warn, t);
        }
    }

    @Override
    protected void logDebug(String msg) {
        if (transformer == null || transformer.getLogWriter() == null) {
            log.debug(msg);
        } else {
            super.logDebug(msg);
        }
    }

    /**
     * When immediate, one snapshot is sent now. The event is also handed to the sender thread, so
     * a running task keeps being resent each second and a stopped one is dropped.
     */
    public void sendTaskMessage(TaskEvent event, boolean running, Map<String, Throwable> analyTableExceptions,
                                boolean immediate) {
        if (immediate) {
            doSendTaskMessage(new DtsShowableTask[]{toDtsShowableTask(event, analyTableExceptions)});
        }
        if (sendMessageThread == null) {
            return;
        }
        sendMessageThread.updateRuningTask(event, running, analyTableExceptions);

    }

    /**
     * Uses message type 111. Errors are logged and never thrown, and the boolean from sendData is
     * ignored.
     */
    private void doSendTaskMessage(DtsShowableTask[] showableTasks) {
        try {
            this.logDebug("send task update... ");
            this.sendData(showableTasks, 111);
            this.logDebug("send task update finished");
        } catch (Exception e) {
            this.logWarn("send task update error:", null, e);
        }
    }

    /**
     * Once the executor exists, the result comes from it and isStart and successful are not used.
     * If not immediate, the result replaces any earlier queued one, so only the latest result
     * reaches the next send cycle.
     */
    private void sendExecuteMessage(boolean isStart, boolean isFinished, boolean successful, boolean prepared,
                                    boolean immediate) {
        DtsTaskExecutorResult result = null;
        if (executor != null) {
            result = executor.getExecutorResult(this.id, executeId, isFinished, prepared);
        } else {
            result = new DtsTaskExecutorResult();
            result.setId(this.id);
            result.setExecuteId(executeId);
            result.setFinished(isFinished);
            result.setSuccessful(successful);
            result.setStart(isStart);
            result.setPrePared(prepared);
        }
        if (immediate) {
            doSendExecuteMessage(result);
        } else {
            if (sendMessageThread == null) {
                return;
            }
            sendMessageThread.updateExecuteResult(result);
        }
    }


    private void doSendExecuteMessage(TaskExecutorResult result) {
        try {
            this.logDebug("send execute message... ");
            this.sendData(result, 113);
            this.logDebug("send execute message finished");
        } catch (Exception e) {
            this.logWarn("send execute message error:", null, e);
        }
    }

    /**
     * Nulling transformer makes a second call skip destroy. Deleting baseDir/id is optional, and a
     * failed delete is only logged at info level.
     */
    public void clear(String id, boolean deleteFile) throws Exception {
        if (transformer != null) {
            transformer.destroy();
            transformer = null;
        }
        if (deleteFile) {
            try {
                String uploadPath = this.baseDir + SystemUtil.FILE_SEPARATOR + id;
                FileUtil.delete(uploadPath);
            } catch (Exception e) {
                logInfo("刪除dts" + id + "上传的文件失败!");
            }
        }
    }

    /**
     * Every callback queues its update instead of sending it. Start and update mark the task as
     * running; end, failure and cancel remove it from the resend list.
     */
    class TaskListener implements ITaskListener {
        public void taskStarted(TaskEvent event) {
            sendTaskMessage(event, true, null, false);
            sendExecuteMessage(false, false, true, true, false);
        }

        public void taskFailed(TaskEvent event) {
            sendTaskMessage(event, false, null, false);
            sendExecuteMessage(false, false, true, true, false);
        }

        public void taskEnded(TaskEvent event) {
            sendTaskMessage(event, false, null, false);
            sendExecuteMessage(false, false, true, true, false);
        }

        public void taskCanceled(TaskEvent event) {
            sendTaskMessage(event, false, null, false);
            sendExecuteMessage(false, false, true, true, false);
        }

        public void taskUpdated(TaskEvent event) {
            sendTaskMessage(event, true, null, false);
            sendExecuteMessage(false, false, true, true, false);
        }
    }

    /**
     * Tags the request with the plugin type and returns true only for a non-null response whose
     * succ flag is set.
     */
    private final boolean sendData(Object data, int type) throws Exception {
        DtsReqMsg reqMsg = new DtsReqMsg(type, data);
        reqMsg.setPluginType(pluginType);
        RespMsg respMsg = HttpUtil.request(http_url, reqMsg, RespMsg.class);
        if (respMsg != null && respMsg.succ) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Periodically resends the latest execute result and snapshots of running tasks, so receivers
     * see progress even when no new events arrive.
     */
    class SendMessageThread extends Thread {
        private TaskExecutorResult result;
        private List<ITask> runningTasks = new ArrayList<ITask>();
        private Map<ITask, TaskEvent> taskEventMap = new HashMap<ITask, TaskEvent>();
        private Map<ITask, Map<String, Throwable>> exceptionMap = new HashMap<ITask, Map<String, Throwable>>();
        private static final int SEND_INTERVAL = 1000;
        /**
         * Separate locks let result updates proceed while a task snapshot request is in flight,
         * and the other way round.
         */
        private Lock resultLock = new ReentrantLock();
        private Lock runningTaskLock = new ReentrantLock();

        SendMessageThread() {
            this.setName("DTS-SEND-MESSAGE-THREAD");
            // As a daemon thread it does not keep the JVM alive. The shutdown hook sends the
            // running tasks and the result one last time.
            this.setDaemon(true);
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    sendRunningTasks();
                    sendExecuteResult();
                }
            });
        }

        public void updateExecuteResult(TaskExecutorResult result) {
            try {
                resultLock.lock();
                this.result = result;
            } finally {
                resultLock.unlock();
            }
        }

        /**
         * A running task is recorded only once; a later running event for the same task returns
         * early, so the first stored event is kept. A stopped event removes the task from all
         * three collections.
         */
        public void updateRuningTask(TaskEvent event, boolean running, Map<String, Throwable> analyTableExceptions) {
            try {
                runningTaskLock.lock();
                if (running) {
                    if (this.runningTasks.contains(event.getTask())) {
                        return;
                    }
                    this.runningTasks.add(event.getTask());
                    this.taskEventMap.put(event.getTask(), event);
                    this.exceptionMap.put(event.getTask(), analyTableExceptions);
                } else {
                    this.runningTasks.remove(event.getTask());
                    this.taskEventMap.remove(event.getTask());
                    this.exceptionMap.remove(event.getTask());
                }
            } finally {
                runningTaskLock.unlock();
            }
        }

        /**
         * The result is not cleared after sending, so the same result is resent every cycle until
         * it is replaced. The lock is held during the HTTP request, so updateExecuteResult waits
         * for it.
         */
        private void sendExecuteResult() {
            try {
                resultLock.lock();
                if (result == null) {
                    return;
                }
                doSendExecuteMessage(result);
            } catch (Exception e) {
                logWarn("send execute message error:", null, e);
            } finally {
                resultLock.unlock();
            }
        }

        /**
         * Builds one snapshot per running task and sends them all in a single request while
         * holding the lock.
         */
        private void sendRunningTasks() {
            try {
                runningTaskLock.lock();
                if (this.runningTasks.size() == 0) {
                    return;
                }
                List<DtsShowableTask> showableTasks = new ArrayList<DtsShowableTask>();
                for (ITask task : runningTasks) {
                    showableTasks.add(toDtsShowableTask(taskEventMap.get(task), exceptionMap.get(task)));
                }
                doSendTaskMessage(showableTasks.toArray(new DtsShowableTask[0]));
            } catch (Exception e) {
                logWarn("send task update error:", null, e);
            } finally {
                runningTaskLock.unlock();
            }
        }

        @Override
        public void run() {
            // Sends first and then sleeps, so updates go out within about one second. The loop
            // only ends when the JVM exits.
            while (true) {
                sendExecuteResult();
                sendRunningTasks();
                MiscUtil.sleep(SEND_INTERVAL);
            }
        }
    }

    /**
     * Requires the task to hold a showable object under TASK_SHOWABLE_OBJ, or the time check
     * dereferences null.
     */
    private DtsShowableTask toDtsShowableTask(TaskEvent event, Map<String, Throwable> analyTableExceptions) {
        Task task = (Task) event.getTask();
        DtsShowableTask showableTask = (DtsShowableTask) task.getData(TASK_SHOWABLE_OBJ);
        task.refreshShowableTask(showableTask, event);
        // A negative time is treated as an offset from now; for example, -5000 becomes the current
        // time minus five seconds.
        if (showableTask.getTime() < 0) {
            showableTask.setTime(System.currentTimeMillis() + showableTask.getTime());
        }
        if (task instanceof BaseAnalyzeTask) {
            // Errors from progress reporting are ignored so that they never stop the snapshot.
            try {
                showableTask.setStatusMsg(((BaseAnalyzeTask) task).getProgress());
            } catch (Exception e) {
            }
        }
        if (task instanceof BaseCopyDataTask) {
            long copied = ((BaseCopyDataTask) task).getRowHaveCopied();
            long exported = ((BaseCopyDataTask) task).getRowHaveExported();
            int bufed = ((BaseCopyDataTask) task).getBufed();
            if (copied < 0 || exported < 0) {
                showableTask.setStatusMsg("");
            }
            // Counts use the default DecimalFormat, which groups digits by locale; in an English
            // locale 1234567 is shown as "1,234,567". A bufed value of -1 selects the message
            // without a buffer figure.
            DecimalFormat df = new DecimalFormat();
            if (bufed != -1) {
                showableTask.setStatusMsg(
                        Messages.getMessage("common.text.rowsexported_rowscopied_buf", df.format(exported),
                                df.format(copied), bufed));
            } else {
                showableTask.setStatusMsg(Messages.getMessage("common.text.rowsexported_rowscopied", df.format(exported),
                        df.format(copied)));
            }
        }
        fillEstimateTask(task, showableTask);
        fillCompareTask(task, showableTask);
        Throwable exception = event.getException();
        if (exception != null) {
            // The cause chain is followed to its innermost throwable. It is attached only when the
            // outer exception is a TransformServiceException.
            Throwable cause = exception;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            if (exception instanceof TransformServiceException) {
                showableTask.setException(cause);
                String errSql = ((TransformServiceException) exception).getSql();
                // SQL longer than 65535 characters keeps its first 65535 characters and gets a
                // truncation marker appended.
                if (errSql != null && errSql.length() > 65535) {
                    errSql = errSql.substring(0, 65535) + "(被截断)";
                }
                showableTask.setErrSql(errSql);
            }
        }
        // A marker throwable flags the task as failed. Each analyzed object then gets its own
        // entry with its root cause, and a null cause is kept as null.
        if (analyTableExceptions != null) {
            showableTask.setException(new Throwable("@Exception"));

            List<AnalyzeException> analyzeExceptions = new ArrayList<AnalyzeException>();
            AnalyzeException analyzeException = null;
            for (String objName : analyTableExceptions.keySet()) {
                Throwable cause = analyTableExceptions.get(objName);
                while (cause != null && cause.getCause() != null) {
                    cause = cause.getCause();
                }
                analyzeException = new AnalyzeException();
                analyzeException.setObjName(objName);
                analyzeException.setException(cause);
                analyzeExceptions.add(analyzeException);
            }

            showableTask
                    .setAnalyTableExceptions(analyzeExceptions.toArray(new AnalyzeException[analyzeExceptions.size()]));
        }
        return showableTask;
    }
}
