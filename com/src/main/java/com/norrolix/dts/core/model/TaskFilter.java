/*
 * Holds the criteria for listing tasks on top of BaseFilter: a task type whose default of -2 marks
 * it as not set, a task name, and lists of statuses, results, item types to include and item types
 * to exclude. Status entries are TaskStatus ordinals. onlyErrorOrCanceled and onlyFinish read that
 * list to tell whether a filter asks solely for failed or canceled tasks, or solely for finished
 * ones.
 */
package com.norrolix.dts.core.model;

import com.norrolix.common.task.TaskStatus;

import java.util.List;

public class TaskFilter extends BaseFilter{
	
	private static final long serialVersionUID = -4394692315084321974L;
	private int TaskType = -2;//父节点id(该字段默认为-2，通过set置为各个模块指定的值)
	private List<Integer> taskStatusList;//要获取指定状态下的Task，所有传递status集合，缺省获取所有的task
	private String taskName;//任务名称
	private List<Integer> resultList;//任务结果
	private List<Integer> itemTypeList; //要获取的类型
	private List<Integer> exceptItemTypeList; // 要排除的类型
	
	public int getTaskType() {
		return TaskType;
	}
	public void setTaskType(int taskType) {
		TaskType = taskType;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	
	public List<Integer> getItemTypeList() {
		return itemTypeList;
	}
	public void setItemTypeList(List<Integer> itemTypeList) {
		this.itemTypeList = itemTypeList;
	}
	public List<Integer> getTaskStatusList() {
		return taskStatusList;
	}
	public void setTaskStatusList(List<Integer> taskStatusList) {
		this.taskStatusList = taskStatusList;
	}
	
	public List<Integer> getResultList() {
		return resultList;
	}
	public void setResultList(List<Integer> resultList) {
		this.resultList = resultList;
	}
	
	public boolean onlyErrorOrCanceled() {
		// A null list gives false. Otherwise the result is true for exactly one entry that is
		// CANCELED or ERROR, or for exactly two entries that are CANCELED and ERROR, so a
		// duplicate pair such as ERROR, ERROR gives false.
		if(taskStatusList!=null&&(taskStatusList.size()==1 && (taskStatusList.contains(TaskStatus.CANCELED.ordinal())||taskStatusList.contains(TaskStatus.ERROR.ordinal())) ||
				taskStatusList.size()==2&&taskStatusList.contains(TaskStatus.CANCELED.ordinal())&&taskStatusList.contains(TaskStatus.ERROR.ordinal())))
				return true;
		return false;
	}
	
	public boolean onlyFinish() {
		// True only for a one-entry list holding the FINISHED ordinal. A null, empty or longer
		// list gives false.
		if(taskStatusList!=null&&taskStatusList.size()==1 && (taskStatusList.contains(TaskStatus.FINISHED.ordinal())))				
				return true;
		return false;
	}
	
	public List<Integer> getExceptItemTypeList() {
		return exceptItemTypeList;
	}
	public void setExceptItemTypeList(List<Integer> exceptItemTypeList) {
		this.exceptItemTypeList = exceptItemTypeList;
	}	
}
