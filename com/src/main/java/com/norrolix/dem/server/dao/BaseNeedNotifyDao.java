/*
 * Stores who is notified for a task. It links users to a task in dem.notify_center_user, removes
 * those links together with the task's notify history, and reads back the active recipients. All
 * statements bind values through placeholders and run through the inherited update, select and
 * executeBatch.
 */
package com.norrolix.dem.server.dao;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BaseNeedNotifyDao extends BaseDao {

	/**
	 * 添加通知用户
	 * 
	 * @param taskId
	 * @param userIds
	 */
	public void addNotifyUser(String taskId, long[] userIds) {
		// Each row gets flag 1 and a fresh generated id; the three placeholders take id, user id
		// and task id in that order.
		String sql = "insert into dem.notify_center_user(id, user_id, task_id, flag) values(?, ?, ?, 1)";
		List<Object[]> param_rows = new ArrayList<Object[]>();
		for (long userId : userIds) {
			// One parameter row per user id, all sent in a single batch.
			param_rows.add(new Object[] { generateId(), userId, taskId });
		}
		executeBatch(sql, param_rows);
	}

	/**
	 * 删除taskId对应通知
	 * 
	 * @param taskId
	 */
	public void deleteNotifyUser(String taskId) {
		String sql = "delete from dem.notify_center_user where task_id = ?";
		// Removes the user links first and then every history row of the task; both deletes are
		// keyed only by taskId.
		update(sql, new Object[] { taskId });
		
		sql = "delete from dem.notify_center_task_his where task_id = ?";
		update(sql, new Object[] { taskId });
	}
	
	/**
	 * 删除taskId和executeId对应的通知历史
	 * 
	 * @param taskId
	 * @param executeId
	 */
	public void deleteNotifyHis(String taskId,String executeId) {
		// Narrower than deleteNotifyUser: only the history rows of one execution are removed, and
		// the user links stay.
		String sql = "delete from dem.notify_center_task_his where task_id = ? and execute_id=?";
		update(sql, new Object[] { taskId,executeId });
	}
	

	public List<Long> getNotifytUserIds(String taskId) {
		// Returns only links with flag=1 to users whose admin_user.forbidden is 0; a task with no
		// such users gives an empty list.
		String sql = "select notify_user.user_id "
				+ "from dem.NOTIFY_CENTER_USER notify_user, dem.admin_user admin_user "
				+ "where notify_user.task_id = ? and "
				+ "notify_user.user_id = admin_user.id and "
				+ "admin_user.forbidden = 0 and "
				+ "notify_user.flag=1";
		ResultSetProcessor<List<Long>> rsp = new ResultSetProcessor<List<Long>>() {
			@Override
			public List<Long> process(ResultSet rs) throws SQLException {
				List<Long> list = new ArrayList<Long>();
				while (rs.next()) {
					list.add(rs.getLong(1));
				}
				return list;
			}
		};
		return select(sql, new Object[] { taskId }, rsp);
	}

}
