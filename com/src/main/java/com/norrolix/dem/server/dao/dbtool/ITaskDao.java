package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.common.task.BaseShowableTask;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;

import java.util.List;

/**
 * 任务记录相关持久化操作
 *
 */
public interface ITaskDao {
	/**
	 * Stops tasks for an execution; clazz picks the task record type, and taskTypes narrows which
	 * kinds are stopped.
	 */
	public void stopTasks(String executeId, String clientExecuteId, Class<?> clazz, int... taskTypes);

	/**
	 * 更新任务
	 * 
	 * @param batchShowableTasks
	 */
	void updateTasks(List<? extends BaseShowableTask> batchShowableTasks);

	/**
	 * Single-task form of updateTasks.
	 */
	void updateTask(BaseShowableTask logMessage);

	/**
	 * Takes an array, unlike updateTasks, which takes a List.
	 */
	void addTasks(BaseShowableTask[] tasks);

	/**
	 * 获取总记录数
	 * 
	 * @param executeId
	 * @param clientExecuteId
	 * @param filters
	 * @param clazz
	 * @param taskTypes
	 * @return
	 */
	public long getTaskCount(String executeId, String clientExecuteId, List<BaseShowableTaskFilter> filters,
			Class<?> clazz, int... taskTypes);

	/**
	 * 批量获取
	 * 
	 * @param executeId
	 * @param userId
	 * @param offset
	 * @param limit
	 * @param filters
	 * @param clazz
	 * @param taskType
	 * @return
	 */
	public <T> List<T> getTasks(final String executeId, final String userId, long offset, long limit,
			List<BaseShowableTaskFilter> filters, Class<T> clazz, int... taskType);

	// ====================task执行流程相关操作=================================//

	/**
	 * 任务执行流程中存放数据传递信息
	 * 
	 * @param event
	 */
	@Deprecated
	public void updateExecute(BaseExecutorMessageEvent event);

	/**
	 * 获取执行message
	 * 
	 * @param executeId
	 * @param clientExecuteId
	 * @param clazz
	 * @return
	 */
	@Deprecated
	public BaseExecutorMessageEvent getExecuteMessage(String executeId, String clientExecuteId, Class<?> clazz);

	/**
	 * "Messsage" is spelled as it stands, and it takes a single task type.
	 */
	@Deprecated
	public void deleteExecuteMesssage(String executeId, String clientId, int taskType, Class<?> clazz);

	/**
	 * 获取所有执行任务
	 * 
	 * @param executeId
	 * @return
	 */
	@Deprecated
	public List<BaseExecutorMessageEvent> getExecuteResults(String executeId, Class<?> clazz);

	/**
	 * 更新执行结果
	 * 
	 * @param event
	 * @param clazz
	 */
	public void updateExecuteResult(TaskExecutorResult event, Class<?> clazz);

	/**
	 * 删除执行结果
	 * 
	 * @param executeId
	 * @param clientExecuteId
	 * @param taskType
	 * @param clazz
	 */
	public void deleteExecuteResult(String executeId, String clientExecuteId, int taskType, Class<?> clazz);

	/**
	 * 获取执行结果
	 * 
	 * @param executeId
	 * @param clientExecuteId
	 * @param clazz
	 * @return
	 */
	public TaskExecutorResult getExecuteResult(String executeId, String clientExecuteId, Class<?> clazz);

	/**
	 * 获取所有执行结果
	 * 
	 * @param executeId
	 * @return
	 */
	public List<TaskExecutorResult> getExecuteResults2(String executeId, Class<?> clazz);

	/**
	 * Returns the execute id as a String; clazz picks the record type to search.
	 */
	String getRunningExecuteId(String executeId, @SuppressWarnings("rawtypes") Class<?> clazz);

	/**
	 * Retries tasks of the given types for one execution, keyed in the same way as stopTasks.
	 */
	public void retryTasks(String executeId, String clientExecuteId,
			@SuppressWarnings("rawtypes") Class<?> taskShowableTaskClazz, int... taskTypes);
}
