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
	 * @param filterCondList 
	 * @param obj 
	 * @param pageSize 
	 * @param pageNum 
	 * @return
	 */
	public List<SQLRow> getDcrGroups(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询DCR组条数
	 * @param rowFilterCondList 
	 * @return
	 */
	public long getDcrGroupsCount(List<FilterCond> rowFilterCondList);

	/**
	 * 查询DCR组节点
	 * @param filterCondList 
	 * @param obj 
	 * @param pageSize 
	 * @param pageNum 
	 * @return
	 */
	public List<SQLRow> getDcrEps(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询DCR组节点条数
	 * @param rowFilterCondList 
	 * @return
	 */
	public long getDcrEpsCount(List<FilterCond> rowFilterCondList);
	
	/**
	 * 查看DCR配置信息
	 * 
	 * @return
	 */
	public DcrInfo getDcrInfo();
}
