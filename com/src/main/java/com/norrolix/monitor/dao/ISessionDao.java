package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Session queries. The detail methods take a plain long sessionID together with a nullable siteId.
 */
public interface ISessionDao {
	/**
	 * 查询节点下的会话信息
	 * @param filterCondList
	 * @param obj
	 * @param pageSize 
	 * @param pageNum 
	 * @return
	 */
	public List<SQLRow> getSessions(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询正在被执行的语句
	 * @param sessionID
	 * @param siteId 可能为null
	 * @return
	 */
	public List<SQLRow> getStmts(long sessionID, Long siteId);

	/**
	 * 查询会话历史记录
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getSession_history(List<FilterCond> filterCondList, OrderByObject obj);
	/**
	 * 查询会话语句统计条数
	 * @param rowFilterCondList
	 * @return
	 */
	public long getSessionsCount(List<FilterCond> rowFilterCondList);
	
	/**
	 * 查询单个会话的跟踪统计信息
	 * @param sessionID  USER_ID || THREAD_ID
	 * @param siteId 系统时间USID，可为null
	 * @return 
	 */
	public List<SQLRow> getSessionStat(long sessionID, Long siteId);
}
