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
	 * @param filterCondList
	 * @param obj
	 * @param pageSize 
	 * @param pageNum 
	 * @return
	 */
	public List<SQLRow> getCacheItem(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 *
	 * @param cacheItem
	 * @param siteId 可能為空
	 * @return
	 */
	public List<SQLRow> getCacheSQL(long cacheItem, Long siteId);

	/**
	 *
	 * @param cacheItem
	 * @param siteId 可能為空
	 * @return
	 */
	public List<SQLRow> getCacheRs(long cacheItem, Long siteId);

	/**
	 *
	 * @param cacheItem
	 * @param siteId 可能為空
	 * @return
	 */
	public List<SQLRow> getCachePln(long cacheItem, Long siteId);

	/**
	 * 查询结果缓存条数
	 * @param rowFilterCondList
	 * @return
	 */
	public long getCachesCount(List<FilterCond> rowFilterCondList);

	/**
	 * 查看DCP节点本地结果缓存信息
	 * @param filterCondList
	 * @param siteId 可能为null
	 * @return
	 */
	public List<SQLRow> getScpCache(List<FilterCond> filterCondList, Long siteId);
}
