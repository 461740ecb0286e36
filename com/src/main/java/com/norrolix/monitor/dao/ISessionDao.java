package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Session queries. The detail methods take a plain long id together with a nullable owner.
 */
public interface ISessionDao {
	/**
	 * 查询节点下的会话信息
	 * @param filterConds
	 * @param orderBy
	 * @param offset 
	 * @param limit 
	 * @return
	 */
	public List<SQLRow> getSessions(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询正在被执行的语句
	 * @param sessionId
	 * @param owner 可能为null
	 * @return
	 */
	public List<SQLRow> getStmts(long sessionId, Long owner);

	/**
	 * 查询会话历史记录
	 * @param filterConds
	 * @param orderBy
	 * @return
	 */
	public List<SQLRow> getSession_history(List<FilterCond> filterConds, OrderByObject orderBy);
	/**
	 * 查询会话语句统计条数
	 * @param filterConds
	 * @return
	 */
	public long getSessionsCount(List<FilterCond> filterConds);
	
	/**
	 * 查询单个会话的跟踪统计信息
	 * @param id  USER_ID || THREAD_ID
	 * @param owner 系统时间USID，可为null
	 * @return 
	 */
	public List<SQLRow> getSessionStat(long id, Long owner);
}
