/*
 * Runs a batch of server-log export tasks, one per configured log item, and reports their
 * progress. doStart fills in missing run ids, builds a ServerLogTask per item, registers each in
 * the static TASK_MAP, checks dependencies, starts the echo service and runs the tasks through
 * TaskExecutor. When a log URL is configured, start, the tasks, update and exit post status over
 * HTTP in that order, and the output directory is zipped; without one, echo prints progress to the
 * console. Fields set in doStart (id, servicePort, fileDir, beginTime) are read later by the tasks
 * and by update.
 */
package com.norrolix.agent.plugin.batch.serverlog;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.batch.model.BatchShowableTask;
import com.norrolix.agent.plugin.batch.model.ExecuteMessage;
import com.norrolix.agent.plugin.service.ServicePlugin;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.RunStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.common.util.console.ConsoleUtil;
import com.norrolix.common.util.task.TaskExecutor;
import com.norrolix.common.util.task.TaskProgress;

import java.util.HashMap;
import java.util.Map;

public class ServerLogPlugin extends AbstractPlugin {
    public ServerLogPlugin() {
        super(Type.SERVERLOG);
    }

    @Override
    protected void doStart() throws Exception {
        echo("start check configuration...");

        // Only a missing log id triggers generation, and the generated value is reused as the
        // execute id; a configured log id keeps whatever execute id is configured.
        if (StringUtil.isEmpty(Agent.config.log_id.value)) {
            Agent.config.log_id.value = String.valueOf(IdGenerator.generate());
            Agent.config.log_execute_id.value = Agent.config.log_id.value;
        }

        // For example, log id 7 and execute id 3 give id "7_3", which also names the output
        // directory and the zip file.
        this.id = Agent.config.log_id.value + "_" + Agent.config.log_execute_id.value;
        AgentConfig.LogItemConfig[] logConfigs = Agent.config.log_item_configs.value;

        // An empty item list returns before any HTTP message, so no start or finish message is
        // sent for such a run.
        if (logConfigs == null || logConfigs.length == 0) {
            echo(new TaskProgress(LogLevel.WARN, "no task detected"));
            return;
        } else {
            resetId(logConfigs);
            this.tasks = new ServerLogTask[logConfigs.length];

            for (int i = 0; i < this.tasks.length; ++i) {
                this.tasks[i] = new ServerLogTask(this, logConfigs[i]);
                // Keyed by the item id as text, so a duplicate id replaces the earlier task; the
                // map is static and shared by every plugin instance.
                TASK_MAP.put(String.valueOf(logConfigs[i].id.value), this.tasks[i]);
            }

            // A false result means a dependency cycle; the run stops before the echo service
            // starts and without start or finish messages.
            boolean init = resetAndCheckDependency(this.tasks, logConfigs);
            if (!init) {
                echo(new TaskProgress(LogLevel.ERROR, "detect cycle dependency"));
                return;
            }

            // ServerLogTask.doRun passes this port to the remote agent when it builds the echo
            // URL.
            this.servicePort = ServicePlugin.startService();
            echo("start progress echo service on " + this.servicePort);
            // Each task creates a subfolder here named after its sanitized instance name and sends
            // that folder's absolute path as the upload path.
            this.fileDir = Agent.REPO_PATH_BATCH + SystemUtil.FILE_SEPARATOR + this.id;
            echo("start export log tasks...");
            this.beginTime = System.currentTimeMillis();

            // start() sends the run-start messages before TaskExecutor runs the tasks. An
            // exception from either is echoed and marks the run unsuccessful, and the zip,
            // summary and exit steps still follow.
            this.aborted = false;
            try {
                start(this.tasks);
                (new TaskExecutor(this.tasks)).start();
            } catch (Exception e) {
                this.aborted = true;
                echo(new TaskProgress(LogLevel.ERROR, e.getMessage()));
            }

            // endTime is taken before zipping, so the elapsed time covers only the task run;
            // update(true) in exit relies on it being set here.
            this.endTime = System.currentTimeMillis();
            // The zip is written beside the directory as <id>.zip, and only when results go to a
            // log URL.
            if (StringUtil.isNotEmpty(Agent.config.log_url.value)) {
                ZipUtil.zip(this.fileDir, Agent.REPO_PATH_BATCH + SystemUtil.FILE_SEPARATOR + this.id + ".zip");
            }

            TaskProgress summary = taskSummary(this.tasks, false);
            // For example, 1500 ms elapsed gives "execute over, escapes: 1500ms, " followed by the
            // summary text and a period.
            summary.info = String.format("execute over, escapes: %dms, %s.", this.endTime - this.beginTime, summary.info);
            echo(summary);
            // exit runs after a caught exception too, so an aborted run still gets its finish
            // message.
            exit(this.tasks);
        }
    }

    public static final int STEP_EXPORT = 1;
    /**
     * Used by getStepPrefix, so step STEP_EXPORT gets the prefix "(1/1) ".
     */
    public static final int STEP_COUNT = 1;


    /**
     * Does nothing without a log URL. Otherwise it posts the run start message (code 1101), then
     * one code 1100 record per task with its status before execution, then an initial summary
     * through update(false). A non-numeric log id or execute id makes Long.valueOf throw, which
     * doStart catches and treats as an aborted run.
     */
    private void start(ServerLogTask[] tasks) {
        if (StringUtil.isNotEmpty(Agent.config.log_url.value)) {
            ExecuteMessage logExecuteMessage = new ExecuteMessage();
            logExecuteMessage.setId(Long.valueOf(Agent.config.log_id.value));
            logExecuteMessage.setExecuteId(Long.valueOf(Agent.config.log_execute_id.value));
            logExecuteMessage.setStart(true);
            ReqMsg reqMsg = new ReqMsg(1101, logExecuteMessage);
            http(Agent.config.log_url.value, reqMsg, RespMsg.class);
            if (tasks != null) {
                ServerLogTask[] taskArray = tasks;
                int length = tasks.length;

                for (int i = 0; i < length; ++i) {
                    ServerLogTask task = taskArray[i];
                    BatchShowableTask showableTask = new BatchShowableTask();
                    showableTask.setId(String.valueOf(task.config.id.value));
                    showableTask.setTaskObjId(Agent.config.log_id.value);
                    showableTask.setExecuteId(Agent.config.log_execute_id.value);
                    showableTask.setTaskName(task.config.instance_name.value);
                    showableTask.setTaskStatus(task.status);
                    showableTask.setStatusMsg("");
                    reqMsg = new ReqMsg(1100, showableTask);
                    http(Agent.config.log_url.value, reqMsg, RespMsg.class);
                }
            }

            update(false);
        }
    }

    /**
     * Posts the run-level summary with the running flag set. Tasks call it with false after each
     * run or exception, so the text shows only the begin time. exit calls it with true after
     * endTime is set, which adds the end time and elapsed time.
     */
    public void update(boolean finished) {
        if (StringUtil.isNotEmpty(Agent.config.log_url.value)) {
            ExecuteMessage serverLogExecuteMessage = new ExecuteMessage();
            serverLogExecuteMessage.setId(Long.valueOf(Agent.config.log_id.value));
            serverLogExecuteMessage.setExecuteId(Long.valueOf(Agent.config.log_execute_id.value));
            serverLogExecuteMessage.setRunning(true);
            TaskProgress summary = taskSummary(this.tasks, false, false);
            if (finished) {
                summary.info = String.format("%s, 开始时间: %s, 结束时间: %s, 耗时: %s.", summary.info, DateUtil.getDate(this.beginTime, "yyyy-MM-dd HH:mm:ss"), DateUtil.getDate(this.endTime, "yyyy-MM-dd HH:mm:ss"), CDateUtil.getTimeStr(this.endTime - this.beginTime));
            } else {
                summary.info = String.format("%s, 开始时间: %s.", summary.info, DateUtil.getDate(this.beginTime, "yyyy-MM-dd HH:mm:ss"));
            }

            serverLogExecuteMessage.setSummaryInfo(String.valueOf(summary.info));
            ReqMsg reqMsg = new ReqMsg(1101, serverLogExecuteMessage);
            http(Agent.config.log_url.value, reqMsg, RespMsg.class);
        }
    }

    /**
     * Sends the final summary, then the finish message. The run is successful only if the run
     * was not aborted by an exception and no task ended FAIL, CANCEL or TIMEOUT. Null tasks
     * count as unsuccessful.
     */
    private void exit(ServerLogTask[] tasks) {
        if (StringUtil.isNotEmpty(Agent.config.log_url.value)) {
            // The final summary goes out first, so the receiver has it before the finished flag.
            update(true);
            ExecuteMessage logExecuteMessage = new ExecuteMessage();
            logExecuteMessage.setId(Long.valueOf(Agent.config.log_id.value));
            logExecuteMessage.setExecuteId(Long.valueOf(Agent.config.log_execute_id.value));
            if (tasks != null) {
                Map<RunStatus, Integer> statusMap = taskStatus(tasks);
                int fail = statusMap.get(RunStatus.FAIL);
                int cancel = statusMap.get(RunStatus.CANCEL);
                int timeout = statusMap.get(RunStatus.TIMEOUT);
                logExecuteMessage.setFinished(true);
                logExecuteMessage.setSuccessful(!this.aborted && fail + cancel + timeout == 0);
            } else {
                logExecuteMessage.setFinished(true);
                logExecuteMessage.setSuccessful(false);
            }

            ReqMsg reqMsg = new ReqMsg(1101, logExecuteMessage);
            http(Agent.config.log_url.value, reqMsg, RespMsg.class);
        }
    }

    public void echo(String info) {
        this.echo(new TaskProgress(info));
    }

    public void echo(TaskProgress progress) {
        this.echo(null, progress);
    }

    /**
     * Builds a header of current time, level and, for a task, its id and service URL, then puts
     * the message on its own line. It prints only when no log URL is configured: yellow for WARN,
     * red for ERROR, plain otherwise. With a log URL set, the text is built and not printed.
     */
    public void echo(ServerLogTask task, TaskProgress progress) {
        StringBuilder sb = new StringBuilder(512);
        sb.append(DateUtil.getDateTime() + " - ");
        sb.append(progress.level);
        if (task != null) {
            sb.append(" - [" + task.config.id.value + "] - ");
            sb.append(task.config.agent_service_url.value);
        }

        sb.append(SystemUtil.LINE_SEPARATOR);
        sb.append(progress.info);
        sb.append(SystemUtil.LINE_SEPARATOR);
        if (StringUtil.isEmpty(Agent.config.log_url.value)) {
            if (progress.level == LogLevel.WARN) {
                ConsoleUtil.printlnYellow(sb.toString());
            } else if (progress.level == LogLevel.ERROR) {
                ConsoleUtil.printlnRed(sb.toString());
            } else {
                ConsoleUtil.println(sb.toString());
            }
        }
    }

    public int servicePort;
    public String fileDir;
    public ServerLogTask[] tasks;
    public static final Map<String, ServerLogTask> TASK_MAP = new HashMap();
    public long beginTime;
    public long endTime;
    public String id;
    /**
     * Set by doStart when start or TaskExecutor throws, and read by exit to mark the run
     * unsuccessful.
     */
    private boolean aborted;

    /**
     * For example, step 1 and "exporting" give "(1/1) exporting".
     */
    public static TaskProgress getTaskProgressWithStep(int curStep, String info) {
        String str = getStepPrefix(curStep) + info;
        return new TaskProgress(str);
    }

    public static String getStepPrefix(int curStep) {
        return "(" + curStep + "/" + STEP_COUNT + ") ";
    }
}
