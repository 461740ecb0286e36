/*
 * Runs a fixed list of tasks through the inherited TaskExecutor, and adds a retry mode and a
 * rollback mode on top of it. Before each mode, the executor resets task status and the rollback
 * flag, casting each task to BaseDeployTask, so every task in the list must be one. Exceptions
 * from the inherited execute methods are printed and not rethrown.
 */
package com.norrolix.dem.server.service.dbtool.deploy.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskExecutor;
import com.norrolix.common.task.TaskStatus;

import java.util.List;

public class DeployTaskExecutor extends TaskExecutor{
	private List<ITask> tasks;
	private String executorId;

	public DeployTaskExecutor(List<ITask> tasks) {
		super();
		this.tasks = tasks;
	}

	/**
	 * @return the executorId
	 */
	public String getExecutorId() {
		return executorId;
	}

	/**
	 * @param executorId the executorId to set
	 */
	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

	@Override
	public void shutdown() {
		if (tasks != null) {
			// The task list is cleared before the inherited shutdown. The list passed to the
			// constructor is emptied in place, so later runs over this executor find no tasks.
			tasks.clear();
		}

		super.shutdown();
	}

	public void run() {
		try {
			execute(tasks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void retryRun() {
		for(ITask task : tasks){
			// Only canceled or failed tasks are set back to WAITING in forward mode. Completed
			// tasks keep their status for retryExecute.
			if(task.getTaskStatus() == TaskStatus.CANCELED || task.getTaskStatus() == TaskStatus.ERROR){
				((BaseDeployTask)task).setTaskStatus(TaskStatus.WAITING);
				((BaseDeployTask)task).setRollback(false);
			}
		}
		try {
			retryExecute(tasks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void rollbackRun(boolean rollbackCompletedTask) {
		// Every task is reset to WAITING and marked for rollback. Whether completed tasks are
		// actually undone is decided by rollbackExecute from rollbackCompletedTask.
		for(ITask task : tasks){
			((BaseDeployTask)task).setTaskStatus(TaskStatus.WAITING);
			((BaseDeployTask)task).setRollback(true);
		}
		try {
			rollbackExecute(tasks, rollbackCompletedTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isRollback() {
		return rollback;
	}

	public List<ITask> getTasks() {
		return this.tasks;
	}

	/**
	 * With no dependent task, the cancel came from the user. Otherwise, the message names the task
	 * whose failure caused the cancel.
	 */
	protected String getCancelMsg(ITask dependentTask) {
		if (dependentTask == null) {
			return Messages.getMessage("resulttable.tableitem.usercancele");
		} else {
			return Messages.getMessage("resulttable.tableitem.cancelDesc", dependentTask.getTaskName());
		}
	}

	public boolean isCanceled(){
		return this.canceled;
	}
}
