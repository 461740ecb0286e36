/*
 * Runs deployment tasks and reports their progress by HTTP to the URL given at construction,
 * tagged with a deploy id and an execute id. Before the tasks start, each one is turned into a
 * DeployShowableTask, stored on the task under SHOWABLE_TASK and sent in batches. Each listener
 * event then updates that stored object, posts it, and follows it with an executor summary built
 * from the inherited counters. Three message types are used: 801 adds tasks, 800 updates one task
 * and 802 carries the summary. A failed send is logged and never stops the run. retryRun runs only
 * a chosen subset of a task list again.
 */
package com.norrolix.agent.plugin.deploy;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.DeployExecutorResult;
import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.agent.plugin.deploy.task.modify.IIniModifyTask;
import com.norrolix.agent.plugin.deploy.task.ss.IStartStopTask;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.ITaskListener;
import com.norrolix.common.task.TaskEvent;
import com.norrolix.common.task.TaskExecutor;
import com.norrolix.common.task.TaskRunner;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DbtoolDeployExecutor extends TaskExecutor {
	private final Log log = LogFactory.getLog(DbtoolDeployExecutor.class);
	/**
	 * Read only by createTaskRunner; it keeps 4 when the object is built with the URL-based
	 * constructors.
	 */
	private int concurrency = 4;

	private String httpUrl;
	private String deployId;
	private String executeId;
	/**
	 * Passed as the rollback flag in every executor summary.
	 */
	private boolean rollback;

	public DbtoolDeployExecutor(int concurrency, BaseDeployMetaData metaData) {
		this(concurrency, metaData, false);
	}

	public DbtoolDeployExecutor(int concurrency, BaseDeployMetaData metaData, boolean rollback) {
		// The metadata supplies the URL and both ids; concurrency is set after delegation because
		// the delegated constructor does not take it.
		this(metaData.getHttpUrl(), metaData.getDeployId(), metaData.getExecuteId(), rollback);
		this.concurrency = concurrency;
	}

	public DbtoolDeployExecutor(String httpUrl, String deployId, String executeId) {
		this(httpUrl, deployId, executeId, false);
	}

	public DbtoolDeployExecutor(String httpUrl, String deployId, String executeId, boolean rollback) {
		super();

		this.httpUrl = httpUrl;
		this.deployId = deployId;
		this.executeId = executeId;
		this.rollback = rollback;
		addTaskListener(new DbtoolTaskListener());
	}

	protected void createTaskRunner() {
		this.taskRunner = new TaskRunner(concurrency);
	}

	/**
	 * 只重新运行taskIndexs中的任务以及需要在重试时运行的任务, 其余任务标记为完成
	 * 
	 * @param tasks
	 * @param taskIndexs 有序的任务下标
	 */
	public void retryRun(List<ITask> tasks, int[] taskIndexs) {
		int finishedCount = 0;
		for (int i = 0; i < tasks.size(); i++) {
			// 标记为完成, 这样执行器就会忽略掉
			if (Arrays.binarySearch(taskIndexs, i) < 0 && !(((BaseDeployTask)tasks.get(i)).isRunOnRetry())) {
				((BaseDeployTask)tasks.get(i)).setTaskStatus(TaskStatus.FINISHED);
				finishedCount++;
			} else {
				// 标注为等待执行的任务, 都会重新运行
				((BaseDeployTask)tasks.get(i)).setTaskStatus(TaskStatus.WAITING);
			}
		}
		// Replaces the inherited counter so that summaries count the skipped tasks as done.
		this.finishedCount = finishedCount;

		try {
			// Runs the startup sequence step by step with the statuses set above; after runs in
			// finally even when doExecute throws.
			before(true);
			createTaskRunner();
			startTime = System.currentTimeMillis();
			prepareTasks(tasks);
			// 执行DAG
			try {
				doExecute(tasks, true);
			} finally {
				after();
			}
		} catch (Exception e) {
			// The error is only logged, so the caller never sees an exception.
			log.error(e);

		}
	}

	@Override
	protected String getCancelMsg(ITask dependentTask) {
		if (dependentTask == null) {
			return "用户取消";
		} else {
			return new StringBuilder("由于").append(dependentTask.getTaskName()).append("执行失败, 所以该任务被自动取消.")
					.toString();
		}
	}

	@Override
	protected void beforeTasksStarted(List<ITask> tasks) {
		super.beforeTasksStarted(tasks);
		// The first summary has isStart true and goes out before any task is added.
		sendExecuteMessage(false, false, true);

		List<DeployShowableTask> clientTasks = new ArrayList<DeployShowableTask>(10);
		for (int i = 0; i < tasks.size(); i++) {
			ITask task = tasks.get(i);
			// Only start/stop tasks and ini-modify tasks get extra data; every other task sends a
			// null extra.
			DeployShowableTask.Extra extra = null;
			if (task instanceof IStartStopTask) {
				extra = new DeployShowableTask.Extra();
				extra.setDbId(((IStartStopTask)task).getEp().getDbId());
				extra.setLogAppend(false);
			} else if (task instanceof IIniModifyTask) {
				extra = new DeployShowableTask.Extra();
				extra.setDbId(((IIniModifyTask)task).getIni().getEp().getDbId());
				extra.setIniPath(((IIniModifyTask)task).getIni().getPath());
				extra.setOnline(((IIniModifyTask)task).isOnline());
			}

			DeployShowableTask clientTask = DeployConverter.toDeployShowableTask((BaseDeployTask)task, deployId, executeId,
					String.valueOf(i), extra);
			clientTasks.add(clientTask);

			// sendTaskMessage reads the object back from here, so every task must go through this
			// loop before its events are sent.
			task.setData("SHOWABLE_TASK", clientTask);

			// Sends every full batch of 10; with 25 tasks, batches go out at 10 and 20, and the
			// remaining 5 are sent after the loop.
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
			log.info("Errors in deploying!");
		} else {
			log.info("tasks all finished!");
		}
		// The final summary has isFinished true and carries the result.
		sendExecuteMessage(true, successful, false);
	}

	class DbtoolTaskListener implements ITaskListener {

		@Override
		public void taskUpdated(TaskEvent event) {
			log.info("Task (" + event.getTask().getTaskName() + ") updated.");

			// update=true puts the event message into statusMsg instead of executorMsg.
			sendTaskMessage(event, true);
			sendExecuteMessage(false, false, false);
		}

		@Override
		public void taskStarted(TaskEvent event) {
			log.info("Task (" + event.getTask().getTaskName() + ") started.");

			sendTaskMessage(event, false);
			sendExecuteMessage(false, false, false);
		}

		@Override
		public void taskFailed(TaskEvent event) {
			log.info("Task (" + event.getTask().getTaskName() + ") failed!");
			log.error("Error: ", event.getException());

			sendTaskMessage(event, false);
			sendExecuteMessage(false, false, false);
		}

		@Override
		public void taskEnded(TaskEvent event) {
			ITask task = event.getTask();
			log.info("Task (" + task.getTaskName() + ") ended.");
			if (task.getData("WARNING") != null) {
				log.info("Warning: " + task.getData("WARNING"));
				// Copies the warning into the event so that sendTaskMessage sends it as the
				// executor message.
				event.setMessage((String)task.getData("WARNING"));
			}

			sendTaskMessage(event, false);
			sendExecuteMessage(false, false, false);
		}

		@Override
		public void taskCanceled(TaskEvent event) {
			log.info("Task (" + event.getTask().getTaskName() + ") canceled!");

			sendTaskMessage(event, false);
			sendExecuteMessage(false, false, false);
		}

	}

	// send 到dbtool
	protected boolean sendData(Object data, int type) throws Exception {
		// Returns true only for a non-null response with succ set; the callers here ignore the
		// result.
		ReqMsg reqMsg = new ReqMsg(type, data);
		RespMsg respMsg = HttpUtil.request(httpUrl, reqMsg, RespMsg.class);
		if (respMsg != null && respMsg.succ) {
			return true;
		} else {
			return false;
		}
	}

	protected void sendAddTaskMessage(List<DeployShowableTask> tasks) {
		try {
			log.info("send add tasks... ");
			sendData(tasks, 801);
			log.info("send add tasks finished");
			log.info("add tasks " + tasks.size());
		} catch (Exception e) {
			log.error("send add tasks error:", e);
		}
	}

	protected void sendTaskMessage(TaskEvent event, boolean update) {
		ITask task = event.getTask();

		DeployShowableTask showableTask = (DeployShowableTask)task.getData("SHOWABLE_TASK");

		showableTask.setTaskStatus(task.getTaskStatus());
		String msg = event.getMessage();
		// A message over 1000 bytes in the default charset is cut to its first 990 bytes and ends
		// with "...".
		if (msg != null && msg.getBytes().length > 1000) {
			msg = new String(msg.getBytes(), 0, 1000 - 10) + "...";
		}

		if (update) {
			showableTask.setStatusMsg(msg);
			showableTask.setExecutorMsg(null);
		} else {
			showableTask.setStatusMsg(null);
			showableTask.setExecutorMsg(msg);
		}
		showableTask.setTimeStr(DeployConverter.getTimeStr(task.getEndTime() - task.getStartTime()));

		Throwable exception = event.getException();
		if (exception != null) {
			Throwable cause = exception;
			// Follows getCause to the deepest cause, which is attached; the top-level exception
			// supplies the message.
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			// Replaces the message chosen above for the executor message field.
			String executorMsg = exception.getMessage();
			if (executorMsg != null && executorMsg.getBytes().length > 1000) {
				executorMsg = new String(executorMsg.getBytes(), 0, 1000 - 10) + "...";
			}
			showableTask.setExecutorMsg(executorMsg);
			showableTask.setException(cause);
		}

		try {
			log.info("send task update... ");
			sendData(showableTask, 800);
			log.info("send task update finished");
		} catch (Exception e) {
			log.error("send task update error:", e);
		}
	}

	protected void sendExecuteMessage(boolean isFinished, boolean successful, boolean isStart) {
		// Takes a snapshot of the inherited counters and times as they stand at the moment of the
		// call.
		DeployExecutorResult er = new DeployExecutorResult();
		er.setDeployId(deployId);
		er.setExecuteId(executeId);
		er.setTaskCount(taskCount);
		er.setCanceledCount(canceledCount);
		er.setFailedCount(failedCount);
		er.setFinishedCount(finishedCount);

		er.setFinished(isFinished);
		er.setSuccessful(successful);
		er.setStart(isStart);
		er.setStartTime(DateUtil.getDateTime(new Date(getStartTime())));
		er.setEndTime(DateUtil.getDateTime(new Date(getEndTime())));
		er.setTotalTime(getTotalTime());
		er.setRollback(rollback);

		try {
			log.info("send execute message... ");
			sendData(er, 802);
			log.info("send execute message finished");
		} catch (Exception e) {
			log.error("send execute message error:", e);
		}
	}

}
