package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Archive log package and reuse status queries, each paged and paired with a count that uses the
 * same filters.
 */
public interface IRlogPkgDao {
	/**
	 * 查询归档日志包
	 * @param filterConds 
	 * @param orderBy 
	 * @param offset 
	 * @param limit 
	 * @return
	 */
	public List<SQLRow> getRlogPkgs(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询归档日志包条数
	 * @param filterConds 
	 * @return
	 */
	public long getRlogPkgsCount(List<FilterCond> filterConds);

	/**
	 * 查询归档日志包重用状态
	 * @param filterConds 
	 * @param orderBy 
	 * @param offset
	 * @param limit
	 * @return
	 */
	public List<SQLRow> getRlogPkgStats(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询归档日志包重用状态条数
	 * @param filterConds 
	 * @return
	 */
	public long getRlogPkgStatsCount(List<FilterCond> filterConds);
}
