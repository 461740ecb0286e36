/*
 * Contract for the notify center's task notifications: counting and paging them under a list of
 * filters, marking or deleting them for a user, adding one tied to an execute id, and updating its
 * state by execute id.
 */
package com.norrolix.dem.server.dao;

import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.NotifyFilter;
import com.norrolix.dem.client.model.TaskNotify;

import java.util.List;

public interface INotifyCenterDao {
	
	public long getTaskNotifiesCount(List<NotifyFilter> filters);

	/**
	 * pageSize and pageNum pair with the matching count method, so a caller can page through the
	 * same filtered set.
	 */
	public List<TaskNotify> getTaskNotifies(List<NotifyFilter> filters,
			long pageSize, long pageNum);
	
	/**
	 * 标记通知作废
	 *
	 * @param ids
	 * @param userId
	 */
	public void markTaskNotifies(List<Long> ids, Long userId);

	public void deleteTaskHistoryNotifies(List<Long> ids, Long userId);

	/**
	 * The two addTaskNotify overloads differ only by the leading taskId.
	 */
	public void addTaskNotify(final long taskId, final String executeId,
			final String url, final int taskType, final int importance,
			final String content);

	public void addTaskNotify(String executeId, String url, int taskType,
			int importance, String content);

	public void modifyTaskNotify(String executeId, int taskState);

	/**
	 * General notifies are counted and paged separately from task notifies, with the same filter
	 * and page arguments.
	 */
	public long getNotifiesCount(List<NotifyFilter> filters);

	public List<BaseNotifyModel> getNotifies(List<NotifyFilter> filters,
			long pageSize, long pageNum);

}
