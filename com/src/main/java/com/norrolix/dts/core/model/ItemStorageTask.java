/*
 * Tracks one item together with per-task data keyed by task name: a directory, a status code and a
 * result code, each held in its own map that the constructor creates. The three maps are
 * independent, and isContainTask looks only at the directory map.
 */
package com.norrolix.dts.core.model;

import java.util.HashMap;
import java.util.Map;

public class ItemStorageTask extends BaseModel {
	
	private static final long serialVersionUID = 7029998021750267802L;
	private BaseItem item;
	private Map<String, TaskDirectory> taskDirectoryMap;
	private Map<String, Integer> taskStatusMap;
	private Map<String, Integer> taskResultMap;
	
	public ItemStorageTask() {
		taskDirectoryMap = new HashMap<String, TaskDirectory>();
		taskStatusMap = new HashMap<String, Integer>();
		taskResultMap = new HashMap<String, Integer>();
	}
	
	public BaseItem getItem() {
		return item;
	}
	
	public void setItem(BaseItem item) {
		this.item = item;
	}
	
	public TaskDirectory getTaskDirectory(String taskName) {
		return taskDirectoryMap.get(taskName);
	}
	
	public void putTaskDirctory(String taskName, TaskDirectory taskDirectory) {
		taskDirectoryMap.put(taskName, taskDirectory);
	}
	
	/**
	 * The stored Integer is unboxed, so asking for a name that was never put here throws
	 * NullPointerException instead of returning a default.
	 */
	public int getTaskStatus(String taskName) {
		return taskStatusMap.get(taskName);
	}
	
	public void putTaskStatus(String taskName, int taskStatus) {
		taskStatusMap.put(taskName, taskStatus);
	}
	
	public boolean isContainTask(String taskName) {
		return taskDirectoryMap.containsKey(taskName);
	}
	
	/**
	 * The same unboxing rule as getTaskStatus applies to a missing name.
	 */
	public int getTaskResult(String taskName) {
		return taskResultMap.get(taskName);
	}
	
	public void putTaskResult(String taskName, int taskStatus) {
		taskResultMap.put(taskName, taskStatus);
	}
}
