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
	 * Queries runtime error history one page at a time, using pageSize and pageNum.
	 */
	public List<SQLRow> getRuntimeErrHistory(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询死锁历史
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getDeadLockHistory(List<FilterCond> filterCondList, OrderByObject obj);

	/**
	 * 查询运行时错误条数
	 * @param rowFilterCondList
	 * @return
	 */
	public long getRunTimeErrsCount(List<FilterCond> rowFilterCondList);
}
