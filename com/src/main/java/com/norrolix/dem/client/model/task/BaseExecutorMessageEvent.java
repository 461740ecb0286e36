/*
 * Event carrying the progress of a task executor: the total task count, the failed, canceled and
 * finished counts, start and end times, a total-time string and an optional TaskExecutorResult.
 * Each executor gets its own event-service domain through getDomain, so listeners can subscribe to
 * one executor's messages. The remaining count is not stored; it is computed from the other
 * counts.
 */
package com.norrolix.dem.client.model.task;

import com.norrolix.common.task.TaskExecutorResult;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;

public class BaseExecutorMessageEvent implements Event
{
	/**
	 * Both flags are set to false explicitly, and the counts start at 0, so a fresh event reports
	 * nothing done until its setters run.
	 */
	protected boolean successful = false;

	protected int taskCount;

	protected int failedCount;

	protected int canceledCount;

	protected int finishedCount;

	/**
	 * Times are kept as ready-made strings and are not parsed here.
	 */
	protected String startTime;

	protected String endTime;

	protected String totalTimeStr;

	protected boolean finished = false;

	protected String executorId;

	private String taskObjId;

	private String gmtCreate;

	private String gmtModify;

	private TaskExecutorResult executorResult;

	/**
	 * Prefix for the per-executor domain name built in getDomain.
	 */
	private static final String EXECUTOR_MESSAGE_DOMAIN = "executor_message_domain";

	public static Domain getDomain(String id)
	{
		// String concatenation gives, for example, "executor_message_domain_42" for id "42". A
		// null id becomes "executor_message_domain_null", so every caller passing null shares one
		// domain.
		return DomainFactory.getDomain(EXECUTOR_MESSAGE_DOMAIN + "_" + id);
	}

	/**
	 * Leaves every field at its default: counts 0, flags false, strings and executorResult null.
	 */
	public BaseExecutorMessageEvent()
	{

	}

	/**
	 * Stores only the result; counts, times and ids still have to be filled in with the setters.
	 */
	public BaseExecutorMessageEvent(TaskExecutorResult executorResult)
	{
		this.executorResult = executorResult;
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

	public boolean isSuccessful()
	{
		return successful;
	}

	public void setSuccessful(boolean successful)
	{
		this.successful = successful;
	}

	public int getTaskCount()
	{
		return taskCount;
	}

	public void setTaskCount(int taskCount)
	{
		this.taskCount = taskCount;
	}

	public int getFailedCount()
	{
		return failedCount;
	}

	public void setFailedCount(int failedCount)
	{
		this.failedCount = failedCount;
	}

	public int getCanceledCount()
	{
		return canceledCount;
	}

	public void setCanceledCount(int canceledCount)
	{
		this.canceledCount = canceledCount;
	}

	public int getFinishedCount()
	{
		return finishedCount;
	}

	public void setFinishedCount(int finishedCount)
	{
		this.finishedCount = finishedCount;
	}

	public int getRemainCount()
	{
		// Nothing here is stored or clamped. For example, 10 tasks with 4 finished, 1 failed and 2
		// canceled gives 3. If the three counts add up to more than taskCount, the result is
		// negative.
		return taskCount - finishedCount - failedCount - canceledCount;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	/**
	 * @return the totalTimeStr
	 */
	public String getTotalTimeStr()
	{
		return totalTimeStr;
	}

	/**
	 * @param totalTimeStr the totalTimeStr to set
	 */
	public void setTotalTimeStr(String totalTimeStr)
	{
		this.totalTimeStr = totalTimeStr;
	}

	/**
	 * @return the finished
	 */
	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * @param finished the finished to set
	 */
	public void setFinished(boolean finished)
	{
		this.finished = finished;
	}

	/**
	 * @return the taskObjId
	 */
	public String getTaskObjId()
	{
		return taskObjId;
	}

	/**
	 * @param taskObjId the taskObjId to set
	 */
	public void setTaskObjId(String taskObjId)
	{
		this.taskObjId = taskObjId;
	}

	/**
	 * @return the gmtCreate
	 */
	public String getGmtCreate()
	{
		return gmtCreate;
	}

	/**
	 * @param gmtCreate the gmtCreate to set
	 */
	public void setGmtCreate(String gmtCreate)
	{
		this.gmtCreate = gmtCreate;
	}

	/**
	 * @return the gmtModify
	 */
	public String getGmtModify()
	{
		return gmtModify;
	}

	/**
	 * @param gmtModify the gmtModify to set
	 */
	public void setGmtModify(String gmtModify)
	{
		this.gmtModify = gmtModify;
	}

	/**
	 * @return the executorResult
	 */
	public TaskExecutorResult getExecutorResult()
	{
		return executorResult;
	}

	/**
	 * @param executorResult the executorResult to set
	 */
	public void setExecutorResult(TaskExecutorResult executorResult)
	{
		this.executorResult = executorResult;
	}

}
