package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.DcrInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * DCR group and node queries, each paged and paired with a count; getDcrInfo returns the whole DCR
 * configuration.
 */
public interface IDcrCfgDao {
	/**
	 * 查询DCR组
	 * @param filterConds 
	 * @param orderBy 
	 * @param offset 
	 * @param limit 
	 * @return
	 */
	public List<SQLRow> getDcrGroups(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询DCR组条数
	 * @param filterConds 
	 * @return
	 */
	public long getDcrGroupsCount(List<FilterCond> filterConds);

	/**
	 * 查询DCR组节点
	 * @param filterConds 
	 * @param orderBy 
	 * @param offset 
	 * @param limit 
	 * @return
	 */
	public List<SQLRow> getDcrEps(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询DCR组节点条数
	 * @param filterConds 
	 * @return
	 */
	public long getDcrEpsCount(List<FilterCond> filterConds);
	
	/**
	 * 查看DCR配置信息
	 * 
	 * @return
	 */
	public DcrInfo getDcrInfo();
}
