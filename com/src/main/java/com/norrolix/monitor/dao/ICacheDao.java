package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Cache queries. The per-cache detail methods take a nullable instance id, which is Long rather
 * than long so null can mean no instance given.
 */
public interface ICacheDao {
	/**
	 * 查看缓存结构
	 * @param filterConds
	 * @param orderBy
	 * @param offset 
	 * @param limit 
	 * @return
	 */
	public List<SQLRow> getCacheItem(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 *
	 * @param cacheId
	 * @param instid 可能為空
	 * @return
	 */
	public List<SQLRow> getCacheSQL(long cacheId, Long instid);

	/**
	 *
	 * @param cacheId
	 * @param instid 可能為空
	 * @return
	 */
	public List<SQLRow> getCacheRs(long cacheId, Long instid);

	/**
	 *
	 * @param cacheId
	 * @param instid 可能為空
	 * @return
	 */
	public List<SQLRow> getCachePln(long cacheId, Long instid);

	/**
	 * 查询结果缓存条数
	 * @param filterConds
	 * @return
	 */
	public long getCachesCount(List<FilterCond> filterConds);

	/**
	 * 查看DCP节点本地结果缓存信息
	 * @param filterConds
	 * @param instid 可能为null
	 * @return
	 */
	public List<SQLRow> getScpCache(List<FilterCond> filterConds, Long instid);
}
