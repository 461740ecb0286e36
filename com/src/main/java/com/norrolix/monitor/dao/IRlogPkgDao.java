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
	 * @param filterCondList 
	 * @param obj 
	 * @param pageSize 
	 * @param pageNum 
	 * @return
	 */
	public List<SQLRow> getRlogPkgs(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询归档日志包条数
	 * @param rowFilterCondList 
	 * @return
	 */
	public long getRlogPkgsCount(List<FilterCond> rowFilterCondList);

	/**
	 * 查询归档日志包重用状态
	 * @param filterCondList 
	 * @param obj 
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public List<SQLRow> getRlogPkgStats(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询归档日志包重用状态条数
	 * @param rowFilterCondList 
	 * @return
	 */
	public long getRlogPkgStatsCount(List<FilterCond> rowFilterCondList);
}
