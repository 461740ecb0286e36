/*
 * Keeps named TaskGroups in insertion order on top of its own inherited task list, with the
 * TASK_GROUP_* strings as the group names. addTaskGroup creates a group, maps it under the name
 * and appends it to the inherited list. getTaskGroup, and addTask through it, create a missing
 * group on demand but only map it, so such a group is not in the inherited list. The container's
 * doRun is empty, so running the container dispatches nothing by itself.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.LinkedHashMap;
import java.util.Map;

public class TaskContainer extends TaskGroup
{
	public static final String TASK_GROUP_SCHEMA="SCHEMA";
	public static final String TASK_GROUP_DROP_TABLE="DROP_TABLE";
	public static final String TASK_GROUP_CREATE_TABLE="CREATE_TABLE";
	public static final String TASK_GROUP_DATA="DATA";
	public static final String TASK_GROUP_VPFP="VPFP";
	public static final String TASK_GROUP_TYPE_CLASS="TYPE_CLASS";
	public static final String TASK_GROUP_SEQUENCE="SEQUENCE";
	public static final String TASK_GROUP_DIRECTORY="DIRECTORY";
	public static final String TASK_GROUP_CONTEXT="CONTEXT";
	public static final String TASK_GROUP_PRIMARY_KEY="PRIMARY_KEY";
	public static final String TASK_GROUP_FOREIGN_KEY="FOREIGN_KEY";
	public static final String TASK_GROUP_INDEX="INDEX";
	public static final String TASK_GROUP_OTHER="OTHER";
	public static final String TASK_GROUP_JOB="JOB";
	public static final String TASK_GROUP_PROGRAM="PROGRAM";
	public static final String TASK_GROUP_SCHEDULE="SCHEDULE";
	public static final String TASK_GROUP_SQL="SQL";
	
	private Map<String,TaskGroup> taskGroupMap = new LinkedHashMap<String,TaskGroup>();
	
	
	 public TaskContainer(IPluginer transformer)
	 {
		 super(transformer);
	 }
	
	@Override
	public int getTaskType()
	{
		return TaskType.GROUP;
	}
	
	public void addTask(String groupName,ITask task)
	{
		TaskGroup taskGroup =getTaskGroup(groupName);	
		taskGroup.addTask(task);
	}
	
	public TaskGroup addTaskGroup(String groupName)
	{
		TaskGroup taskGroup = new TaskGroup(transformer);
		// put replaces any group already mapped under this name, but a group that was added this
		// way earlier stays in the inherited task list.
		this.taskGroupMap.put(groupName, taskGroup);
		this.addTask(taskGroup);
		return taskGroup;
		
	}
	
	public TaskGroup getTaskGroup(String name)
	{
		TaskGroup taskGroup = taskGroupMap.get(name);
		if(taskGroup==null)
		{
			taskGroup=new TaskGroup(transformer);
			taskGroupMap.put(name,taskGroup);
		}
		return taskGroup;
	}
	
	@Override
	protected void doRun() throws Throwable
	{
	}

	@Override
	public void clear()
	{
		// Clears the name map and then the inherited task list; the child groups themselves keep
		// their own tasks.
		this.taskGroupMap.clear();
		super.clear();
	}
	
	
}
