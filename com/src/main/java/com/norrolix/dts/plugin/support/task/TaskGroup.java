/*
 * Collects child tasks in a synchronized list and, when run, hands each one to the transformer's
 * task runner for asynchronous execution instead of running it inline; reset passes through to
 * every child.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskGroup extends BaseTransformTask
{
	
	private List<ITask> taskList=Collections.synchronizedList(new ArrayList<ITask>());
	
	public TaskGroup(IPluginer transformer)
	{
		super(transformer,null);
	}
	
	@Override
	public int getTaskType()
	{
		return TaskType.GROUP;
	}
	
	public void addTask(ITask task)
	{
		this.taskList.add(task);
	}
	
	public List<ITask> getTasks()
	{
		// Returns the live list, so changes made through it show up in later runs.
		return this.taskList;
	}
	
	public int getTaskCount()
	{
		return this.taskList.size();
	}
	
	@Override
	protected void doRun() throws Throwable
	{
		for(ITask task:this.taskList)
		{
			this.transformer.getTaskRunner().asyncRun(task);
		}
	}
	
	@Override
	public void reset()
	{
		for(ITask task:this.taskList)
		{
			task.reset();
		}
	}
	public void clear()
	{
		this.taskList.clear();
	}
	
}
