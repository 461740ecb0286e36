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
	 * @param filterConds
	 * @param orderBy
	 * @param offset 
	 * @param limit
	 * @return
	 */
	public List<SQLRow> getTotalMemory(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 根据actualId获取当前内存实际使用情况
	 * @param actualId
	 * @return
	 */
	public List<SQLRow> getDetailMemory(Long actualId);

	/**
	 * 查询内存总量满足条件的条数
	 * @param filterConds
	 * @return
	 */
	public long getMemoryTotalDetailsCount(List<FilterCond> filterConds);

	/**
	 * 查询内存池信息
	 * @param filterConds
	 * @param orderBy 
	 * @param offset
	 * @param limit
	 * @return
	 */
	public List<SQLRow> getMemPool(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询内存池各类型内存使用情况
	 * @param pool_id
	 * @param extEndString
	 * @return
	 */
	public List<SQLRow> getMemReginfo(Long pool_id, String extEndString);
}
