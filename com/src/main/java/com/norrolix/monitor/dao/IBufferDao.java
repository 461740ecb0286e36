package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Paged buffer pool query; getBuffersCount must apply the same filters for paging totals to be
 * right.
 */
public interface IBufferDao {
	/**
	 * 查询缓冲池信息
	 * @param filterCondList
	 * @param obj
	 * @param pageSize 
	 * @param pageNum 
	 * @return
	 */
	public List<SQLRow> getBufferPool(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询缓冲池条数
	 * @param rowFilterCondList
	 * @return
	 */
	public long getBuffersCount(List<FilterCond> rowFilterCondList);
}
