package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Recover status, keep buffer and apply task queries. Only recover status is paged, and its count
 * returns int, not long like the other count methods.
 */
public interface IDmWatcherDao {
	/**
	 * 查询恢复进度
	 * @param filterCond
	 * @param orderBy
	 * @param offset 
	 * @param limit 
	 * @return
	 */
	public List<SQLRow> getRecoverStatus(List<FilterCond> filterCond, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询恢复进度条数
	 * @param filterCond
	 * @return
	 */
	public int getRecoverStatusCount(List<FilterCond> filterCond);

	/**
	 * 查询事务缓冲区
	 * @param filterCond
	 * @param orderBy
	 * @return
	 */
	public List<SQLRow> getKeepBuf(List<FilterCond> filterCond, OrderByObject orderBy);

	/**
	 * 查询后继任务
	 * @param filterCond
	 * @param orderBy
	 * @return
	 */
	public List<SQLRow> getRapplySys(List<FilterCond> filterCond, OrderByObject orderBy);

	/**
	 * 查询事务任务
	 * @param filterCond
	 * @param orderBy
	 * @return
	 */
	public List<SQLRow> getRapplyLogTask(List<FilterCond> filterCond, OrderByObject orderBy);

	/**
	 * Gives the value stored under Constant.Session.ARCH_TYPE_EXCEPT_ASYNC; compare the result
	 * with the ARCH_TYPE names.
	 */
	public String getArchTypeExceptAsync();

	/**
	 * Gives the instance mode, to be matched against INSTANCE_MODE_PRIMARY or
	 * INSTANCE_MODE_STANDBY.
	 */
	public String getInstanceMode();
}
