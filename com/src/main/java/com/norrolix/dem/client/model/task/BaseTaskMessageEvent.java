package com.norrolix.dem.client.model.task;

import com.norrolix.common.task.BaseShowableTask;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.shared.ShowableException;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;

/**
 * Task state change event, published on a per-id domain; it carries either a single task or an
 * array of tasks, depending on the constructor used.
 */
public class BaseTaskMessageEvent implements Event
{
	private String taskId;

	private TaskStatus taskStatus;

	private String timeStr;

	private String statusMsg;

	private String executorMsg;

	private ShowableException exception;

	private String executorId;
	private BaseShowableTask task;
	private BaseShowableTask[] tasks;

	private static final String TASK_MESSAGE_DOMAIN = "task_message_domain";

	/**
	 * Domain name is the constant plus "_" plus id, e.g. "task_message_domain_7", keeping
	 * listeners for different ids apart.
	 */
	public static Domain getDomain(String id)
	{
		return DomainFactory.getDomain(TASK_MESSAGE_DOMAIN + "_" + id);
	}

	public BaseTaskMessageEvent()
	{

	}

	/**
	 * Only task is set; tasks stays null.
	 */
	public BaseTaskMessageEvent(BaseShowableTask task)
	{
		this.task = task;
	}

	/**
	 * Only tasks is set; task stays null.
	 */
	public BaseTaskMessageEvent(BaseShowableTask[] tasks)
	{
		this.tasks = tasks;
	}

	/**
	 * @return the taskId
	 */
	public String getTaskId()
	{
		return taskId;
	}

	/**
	 * @param taskId the taskId to set
	 */
	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}

	/**
	 * @return the taskStatus
	 */
	public TaskStatus getTaskStatus()
	{
		return taskStatus;
	}

	/**
	 * @param taskStatus the taskStatus to set
	 */
	public void setTaskStatus(TaskStatus taskStatus)
	{
		this.taskStatus = taskStatus;
	}

	/**
	 * @return the timeStr
	 */
	public String getTimeStr()
	{
		return timeStr;
	}

	/**
	 * @param timeStr the timeStr to set
	 */
	public void setTimeStr(String timeStr)
	{
		this.timeStr = timeStr;
	}

	/**
	 * @return the statusMsg
	 */
	public String getStatusMsg()
	{
		return statusMsg;
	}

	/**
	 * @param statusMsg the statusMsg to set
	 */
	public void setStatusMsg(String statusMsg)
	{
		this.statusMsg = statusMsg;
	}

	/**
	 * @return the executorMsg
	 */
	public String getExecutorMsg()
	{
		return executorMsg;
	}

	/**
	 * @param executorMsg the executorMsg to set
	 */
	public void setExecutorMsg(String executorMsg)
	{
		this.executorMsg = executorMsg;
	}

	/**
	 * @return the exception
	 */
	public ShowableException getException()
	{
		return exception;
	}

	/**
	 * @param exception the exception to set
	 */
	public void setException(ShowableException exception)
	{
		this.exception = exception;
	}

	/**
	 * @return the executorId
	 */
	public String getExecutorId()
	{
		return executorId;
	}

	/**
	 * @param executorId the executorId to set
	 */
	public void setExecutorId(String executorId)
	{
		this.executorId = executorId;
	}

	/**
	 * @param task the task to set
	 */
	public void setTask(BaseShowableTask task)
	{
		this.task = task;
	}

	/**
	 * @return the task
	 */
	public BaseShowableTask getTask()
	{
		return task;
	}

	/**
	 * @return the tasks
	 */
	public BaseShowableTask[] getTasks()
	{
		return tasks;
	}

	/**
	 * @param tasks the tasks to set
	 */
	public void setTasks(BaseShowableTask[] tasks)
	{
		this.tasks = tasks;
	}

}
