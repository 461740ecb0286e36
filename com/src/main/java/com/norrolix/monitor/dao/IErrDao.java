package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Runtime error history is paged and has a count; deadlock history is unpaged.
 */
public interface IErrDao {
	/**
	 * Queries runtime error history one page at a time, using offset and limit.
	 */
	public List<SQLRow> getRuntimeErrHistory(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询死锁历史
	 * @param filterConds
	 * @param orderBy
	 * @return
	 */
	public List<SQLRow> getDeadLockHistory(List<FilterCond> filterConds, OrderByObject orderBy);

	/**
	 * 查询运行时错误条数
	 * @param filterConds
	 * @return
	 */
	public long getRunTimeErrsCount(List<FilterCond> filterConds);
}
