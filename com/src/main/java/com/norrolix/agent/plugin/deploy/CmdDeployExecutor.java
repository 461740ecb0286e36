/*
 * Runs deployment tasks for a console session, printing one progress line per listener event and a
 * colored summary when all tasks end. execute keeps the task list, so after a failure with
 * DeployPlugin.autoRollbackOnFail set, rollbackRun can reset those same tasks and run them again
 * in rollback mode. afterTasksFinished ends the process with status 0 on success and -1 otherwise.
 * Every task is cast to BaseDeployTask, so the list must hold only that type.
 */
package com.norrolix.agent.plugin.deploy;

import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.ITaskListener;
import com.norrolix.common.task.TaskEvent;
import com.norrolix.common.task.TaskExecutor;
import com.norrolix.common.task.TaskRunner;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.console.ConsoleUtil;

import java.util.Date;
import java.util.List;

public class CmdDeployExecutor extends TaskExecutor {
	/**
	 * Set by execute and read by rollbackRun and shutdown; it stays null until execute is called.
	 */
	private List<ITask> tasks;
	private String executorId;
	/**
	 * Worker count that createTaskRunner passes to TaskRunner; the constructor always replaces the
	 * default of 4.
	 */
	private int concurrency = 4;

	public CmdDeployExecutor(int concurrency) {
		super();
		this.concurrency = concurrency;
		addTaskListener(new CmdTaskListener());
	}

	@Override
	protected void beforeTasksStarted(List<ITask> tasks) {
		super.beforeTasksStarted(tasks);
		ConsoleUtil.println("开始执行任务...");
	}

	@Override
	protected void afterTasksFinished(boolean successful) {
		super.afterTasksFinished(successful);
		String msg = new StringBuilder("执行结束,").append(successful ? "执行成功" : "执行失败").append(",开始时间:")
				.append(DateUtil.getDateTime(new Date(getStartTime()))).append(",结束时间:")
				.append(DateUtil.getDateTime(new Date(getEndTime()))).append(",耗时:")
				.append(DeployConverter.getTimeStr(getTotalTime())).toString();
		if (successful) {
			ConsoleUtil.printlnGreen(msg);

			// Exiting here means the rollback branch below only runs when the tasks failed.
			System.exit(0);
		} else {
			ConsoleUtil.printlnRed(msg);
		}

		if (!successful && DeployPlugin.autoRollbackOnFail) {
			System.out.println("由于任务失败或被取消，开始回滚...");
			MiscUtil.sleep(3000);
			rollbackRun(false);
		}
		System.exit(-1);
	}

	protected void createTaskRunner() {
		this.taskRunner = new TaskRunner(concurrency);
	}

	public String getExecutorId() {
		return executorId;
	}

	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

	@Override
	public void execute(List<ITask> tasks, boolean async) throws Exception {
		// Stored before delegating so that rollbackRun works on the same task objects later.
		this.tasks = tasks;
		super.execute(tasks, async);
	}

	@Override
	public void shutdown() {
		// Null when shutdown comes before any execute.
		if (tasks != null)
			tasks.clear();
		super.shutdown();
	}

	/**
	 * Puts every stored task back to WAITING, marks it as rollback, then passes the same list to
	 * rollbackExecute; exceptions are printed, not thrown. It needs execute to have run first, and
	 * after shutdown the cleared list gives it nothing to run.
	 */
	public void rollbackRun(boolean async) {
		for (ITask task : tasks) {
			// 重置状态
			((BaseDeployTask)task).setTaskStatus(TaskStatus.WAITING);
			((BaseDeployTask)task).setRollback(true);
		}
		// 执行DAG
		try {
			rollbackExecute(tasks, async);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getCancelMsg(ITask dependentTask) {
		// A null dependency means the user cancelled; otherwise the message names the failed task
		// that caused the cancel.
		if (dependentTask == null) {
			return "用户取消";
		} else {
			return new StringBuilder("由于").append(dependentTask.getTaskName()).append("执行失败, 所以该任务被自动取消.")
					.toString();
		}
	}

	private String getTaskMsg(TaskEvent event) {
		ITask task = event.getTask();
		// An empty string tells every listener callback to print nothing, so tasks that need no
		// run stay silent.
		if (!((BaseDeployTask)task).isNeedRun()) {
			return "";
		}
		String timeStr = "";
		long end = task.getEndTime();
		long start = task.getStartTime();
		// A task that has started but not ended is timed up to now; one started 2500 ms ago shows
		// 2秒500毫秒.
		if (end == 0 && start != 0) {
			end = System.currentTimeMillis();
		}
		timeStr = DeployConverter.getTimeStr(end - start);

		String str = "";
		switch (task.getTaskStatus()) {
		case WAITING:
			str = "等待执行...";
			break;
		case RUNNING:
			str = "正在执行...";
			break;
		case ERROR:
			str = "失败";
			break;
		case CANCELED:
			str = "用户取消";
			break;
		case FINISHED:
			str = "成功";
			break;
		}
		String msg = "";
		if (StringUtil.isNotEmpty(event.getMessage())) {
			msg = new StringBuilder(" 消息:").append(event.getMessage()).toString();
		}

		// An exception message replaces any event message, and its stack trace is printed as well.
		if (event.getException() != null) {
			msg = new StringBuilder(" 消息:").append(event.getException().getMessage()).toString();
			event.getException().printStackTrace();
		}

		// Left-aligned fields padded to 60, 10 and 20 characters line up the columns across tasks.
		String result = String.format("%-60s %-10s 耗时:%-20s %s", ((BaseDeployTask)task).getFullTaskName(), str, timeStr, msg);
		return result;
	}

	/**
	 * Each callback prints the line from getTaskMsg; failures and cancellations print in red, and
	 * taskEnded also prints any WARNING data in yellow.
	 */
	class CmdTaskListener implements ITaskListener {

		@Override
		public void taskUpdated(TaskEvent event) {
			String msg = getTaskMsg(event);
			if (StringUtil.isNotEmpty(msg)) {
				ConsoleUtil.println(msg);
			}
		}

		@Override
		public void taskStarted(TaskEvent event) {
			String msg = getTaskMsg(event);
			if (StringUtil.isNotEmpty(msg)) {
				ConsoleUtil.println(msg);
			}
		}

		@Override
		public void taskFailed(TaskEvent event) {
			String msg = getTaskMsg(event);
			if (StringUtil.isNotEmpty(msg)) {
				ConsoleUtil.printlnRed(msg);
			}
		}

		@Override
		public void taskEnded(TaskEvent event) {
			String msg = getTaskMsg(event);
			if (StringUtil.isNotEmpty(msg)) {
				ConsoleUtil.println(msg);
			}
			if (event.getTask().getData("WARNING") != null) {
				ConsoleUtil.printlnYellow("Warning: " + event.getTask().getData("WARNING"));
			}
		}

		@Override
		public void taskCanceled(TaskEvent event) {
			String msg = getTaskMsg(event);
			if (StringUtil.isNotEmpty(msg)) {
				ConsoleUtil.printlnRed(msg);
			}
		}

	}
}
