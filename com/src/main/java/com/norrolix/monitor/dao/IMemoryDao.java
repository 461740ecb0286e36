package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Memory queries. Total memory and memory pools are paged; detail and region queries look up by
 * id.
 */
public interface IMemoryDao {
	/**
	 * 查询内存总量信息
	 * @param filterCondList
	 * @param obj
	 * @param pageSize 
	 * @param pageNum
	 * @return
	 */
	public List<SQLRow> getTotalMemory(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 根据siteId获取当前内存实际使用情况
	 * @param siteId
	 * @return
	 */
	public List<SQLRow> getDetailMemory(Long siteId);

	/**
	 * 查询内存总量满足条件的条数
	 * @param rowFilterCondList
	 * @return
	 */
	public long getMemoryTotalDetailsCount(List<FilterCond> rowFilterCondList);

	/**
	 * 查询内存池信息
	 * @param filterCondList
	 * @param obj 
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public List<SQLRow> getMemPool(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询内存池各类型内存使用情况
	 * @param siteId
	 * @param poolName
	 * @return
	 */
	public List<SQLRow> getMemReginfo(Long siteId, String poolName);
}
