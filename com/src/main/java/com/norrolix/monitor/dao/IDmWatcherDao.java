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
	 * @param filterCondList
	 * @param obj
	 * @param pageSize 
	 * @param pageNum 
	 * @return
	 */
	public List<SQLRow> getRecoverStatus(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询恢复进度条数
	 * @param filterCondList
	 * @return
	 */
	public int getRecoverStatusCount(List<FilterCond> filterCondList);

	/**
	 * 查询事务缓冲区
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getKeepBuf(List<FilterCond> filterCondList, OrderByObject obj);

	/**
	 * 查询后继任务
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getRapplySys(List<FilterCond> filterCondList, OrderByObject obj);

	/**
	 * 查询事务任务
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getRapplyLogTask(List<FilterCond> filterCondList, OrderByObject obj);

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
