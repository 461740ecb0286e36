/*
 * Reports inspection progress to an HTTP endpoint instead of the console. Before tasks run it
 * posts a start status, turns each task into a showable record, stores the record on the task
 * under "SHOWABLE_TASK" and posts the records in batches of ten, each batch followed by a status
 * update. For every task event the inner listener refreshes that stored record, posts it, and
 * posts a new overall status built from the inherited counters. Send errors are caught and logged,
 * so they do not interrupt task execution.
 */
package com.norrolix.agent.plugin.inspect;

import com.norrolix.agent.plugin.inspect.model.InspectConfig;
import com.norrolix.agent.plugin.inspect.model.InspectExecutorResult;
import com.norrolix.agent.plugin.inspect.model.InspectShowableTask;
import com.norrolix.agent.plugin.inspect.tasks.InspectTask;
import com.norrolix.agent.plugin.inspect.tasks.ReportFileTask;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.ITaskListener;
import com.norrolix.common.task.TaskEvent;
import com.norrolix.common.task.TaskExecutor;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.HttpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 宿主任务执行器
 *
 */
public class DbtoolInspectExecutor extends TaskExecutor {
    private final Log log = LogFactory.getLog(DbtoolInspectExecutor.class);

    private String httpUrl;
    private String inspectId;
    private String executeId;
    /**
     * Stays null until the report file task ends, so status messages sent before then carry no
     * report file name.
     */
    private String reportFilePath;

    /**
     * 宿主任务执行器
     *
     * @param inspectConfig
     */
    public DbtoolInspectExecutor(InspectConfig inspectConfig) {
        super();
        this.httpUrl = inspectConfig.getHttpUrl();
        this.inspectId = inspectConfig.getInspectId();
        this.executeId = inspectConfig.getExecuteId();
        this.addTaskListener(new DbtoolTaskListener());
    }

    @Override
    protected void beforeTasksStarted(List<ITask> tasks) {
        super.beforeTasksStarted(tasks);
        // This is the only status message sent with isStart set to true, and it goes out before
        // any task record is posted.
        sendExecuteMessage(false, false, true);
        List<InspectShowableTask> clientTasks = new ArrayList<>(10);
        for (int i = 0; i < tasks.size(); i++) {
            ITask task = tasks.get(i);
            // Every task must be an InspectTask or the cast throws. Its list position, as a
            // string, becomes the record's identifier; for example, the third task gets "2".
            InspectShowableTask clientTask = InspectConverter.toInspectShowableTask((InspectTask) task, inspectId,
                    executeId, (i + ""));
            clientTasks.add(clientTask);
            // Stored on the task so sendTaskMessage can find and update this same record later. A
            // task without it makes the cast there return null, and the next call on it throws.
            task.setData("SHOWABLE_TASK", clientTask);
            // Every tenth record triggers a post and clears the buffer. For example, 23 tasks give
            // posts of 10 and 10 inside the loop and the last 3 after it.
            if (clientTasks.size() % 10 == 0) {
                sendAddTaskMessage(clientTasks);
                sendExecuteMessage(false, false, false);
                clientTasks.clear();
            }
        }
        if (clientTasks.size() > 0) {
            sendAddTaskMessage(clientTasks);
            sendExecuteMessage(false, false, false);
        }
    }

    @Override
    protected void afterTasksFinished(boolean successful) {
        super.afterTasksFinished(successful);
        if (!successful) {
            log.info("Errors in generating inspect report!");
        } else {
            log.info("tasks all finished!");
        }
        // This final status is the only one sent with isFinished true, and the successful flag is
        // passed on as given.
        sendExecuteMessage(true, successful, false);
    }

    /**
     * 任务监听器
     *
     */
    class DbtoolTaskListener implements ITaskListener {

        @Override
        public void taskUpdated(TaskEvent event) {
            // Every callback logs, posts the task's record and then posts an overall status, so
            // the remote side sees the task and the totals change together.
            DbtoolInspectExecutor.this.log.info("Task (" + event.getTask().getTaskName() + ") updated.");
            sendTaskMessage(event);
            sendExecuteMessage(false, false, false);
        }

        @Override
        public void taskStarted(TaskEvent event) {
            DbtoolInspectExecutor.this.log.info("Task (" + event.getTask().getTaskName() + ") started.");
            sendTaskMessage(event);
            sendExecuteMessage(false, false, false);
        }

        @Override
        public void taskFailed(TaskEvent event) {
            DbtoolInspectExecutor.this.log.info("Task (" + event.getTask().getTaskName() + ") failed!");
            // The full stack trace goes to the error log here. The record sent next carries a
            // shortened message and the root cause.
            DbtoolInspectExecutor.this.log.error("Error: ", event.getException());
            sendTaskMessage(event);
            sendExecuteMessage(false, false, false);
        }

        @Override
        public void taskEnded(TaskEvent event) {
            ITask task = event.getTask();
            DbtoolInspectExecutor.this.log.info("Task (" + task.getTaskName() + ") ended.");
            if (task.getData("WARNING") != null) {
                DbtoolInspectExecutor.this.log.info("Warning: " + task.getData("WARNING"));
                // The warning replaces the event message, so sendTaskMessage sends it as the
                // record's executor message.
                event.setMessage((String) task.getData("WARNING"));
            }
            // Only the report file task supplies the file name. It is kept in reportFilePath and
            // included in this status message and every later one.
            if (task instanceof ReportFileTask)
                reportFilePath = (String) task.getData("INSPECT_FILE_NAME");
            sendTaskMessage(event);
            sendExecuteMessage(false, false, false);
        }

        @Override
        public void taskCanceled(TaskEvent event) {
            DbtoolInspectExecutor.this.log.info("Task (" + event.getTask().getTaskName() + ") canceled!");
            sendTaskMessage(event);
            sendExecuteMessage(false, false, false);
        }
    }

    /**
     * 发送数据
     *
     */
    protected boolean sendData(Object data, int type) throws Exception {
        // Returns true only when a response object comes back with succ set. Any exception from
        // HttpUtil.request passes up to the caller.
        ReqMsg reqMsg = new ReqMsg(type, data);
        RespMsg bMsg = HttpUtil.request(httpUrl, reqMsg, RespMsg.class);
        if (bMsg != null && bMsg.succ)
            return true;
        else
            return false;
    }

    /**
     * 发送添加任务消息
     *
     */
    protected void sendAddTaskMessage(List<InspectShowableTask> tasks) {
        try {
            log.info("send add tasks... ");
            // Type 701 is used for batches of added records. Only a thrown exception reaches the
            // catch below; a false reply from sendData is still logged as finished.
            sendData(tasks, 701);
            log.info("send add tasks finished");
            log.info(new StringBuilder("add tasks ").append(tasks.size()).toString());
        } catch (Exception e) {
            log.error("send add tasks error:", e);
        }
    }

    /**
     * 发送任务消息
     *
     */
    protected void sendTaskMessage(TaskEvent event) {
        ITask task = event.getTask();
        InspectShowableTask showableTask = (InspectShowableTask) task.getData("SHOWABLE_TASK");
        // The record is rewritten from the task's current state on every event: the status message
        // is reset to null, and the time string comes from end minus start.
        showableTask.setTaskStatus(task.getTaskStatus());
        showableTask.setExecutorMsg(event.getMessage());
        showableTask.setStatusMsg(null);
        showableTask.setTimeStr(InspectConverter.getTimeStr(task.getEndTime() - task.getStartTime()));
        Throwable exception = event.getException();
        if (exception != null) {
            // 找到最底层的异常原因
            Throwable cause = exception;
            // Walks down to the deepest cause, which is the exception attached to the record.
            while (cause.getCause() != null)
                cause = cause.getCause();
            // The message comes from the outermost exception, not from the cause. A message over
            // 200 characters keeps its first 197 plus "...", so a 250-character message becomes
            // exactly 200.
            String executorMsg = exception.getMessage();
            if (executorMsg != null && executorMsg.length() > 200)
                executorMsg = executorMsg.substring(0, 197) + "...";
            showableTask.setExecutorMsg(executorMsg);
            showableTask.setException(cause);

        }
        try {
            log.info("send task update... ");
            // Task records are posted with type 700, which differs from the 701 used for added
            // tasks and the 702 used for status.
            sendData(showableTask, 700);
            log.info("send task update finished");
        } catch (Exception e) {
            log.error("send task update error:", e);
        }
    }

    /**
     * 发送执行消息
     *
     */
    protected void sendExecuteMessage(boolean isFinished, boolean successful, boolean isStart) {
        InspectExecutorResult er = new InspectExecutorResult();
        er.setInspectId(inspectId);
        er.setExecuteId(executeId);
        // The counters are inherited fields read at send time, so each message shows the totals as
        // they stand at that event.
        er.setTaskCount(taskCount);
        er.setCanceledCount(canceledCount);
        er.setFailedCount(failedCount);
        er.setFinishedCount(finishedCount);
        er.setFinished(isFinished);
        er.setSuccessful(successful);
        er.setStart(isStart);
        // Start and end times are formatted through DateUtil on every message, including the first
        // one, which is sent before any task runs.
        er.setStartTime(DateUtil.getDateTime(new Date(getStartTime())));
        er.setEndTime(DateUtil.getDateTime(new Date(getEndTime())));
        er.setTotalTime(getTotalTime());
        er.setReportFileName(reportFilePath);
        try {
            log.info("send execute message... ");
            sendData(er, 702);
            log.info("send execute message finished");
        } catch (Exception e) {
            log.error("send execute message error:", e);
        }
    }
}
