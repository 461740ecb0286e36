package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Tablespace queries; only getTableSpace is paged, and getDataFile takes a nullable owner.
 */
public interface IStorageDao {
	/**
	 * 获得所有大的表空间
	 * @return
	 */
	public List<SQLRow> getHugeTableSpaces();
	
	/**
	 * 查询表空间信息
	 * @param filterConds
	 * @param orderBy
	 * @param offset
	 * @return
	 */
	public List<SQLRow> getTableSpace(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 
	 * @param tblSpcId
	 * @param owner 可能为空
	 * @return
	 */
	public List<SQLRow> getDataFile(long tblSpcId, Long owner);

	/**
	 * 查询表空间条数
	 * @param filterConds
	 * @return
	 */
	public long getTableSpacesCount(List<FilterCond> filterConds);
}
