package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Tablespace queries; only getTableSpace is paged, and getDataFile takes a nullable siteId.
 */
public interface IStorageDao {
	/**
	 * 获得所有大的表空间
	 * @return
	 */
	public List<SQLRow> getHugeTableSpaces();
	
	/**
	 * 查询表空间信息
	 * @param filterCondList
	 * @param obj
	 * @param pageSize
	 * @return
	 */
	public List<SQLRow> getTableSpace(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 
	 * @param groupID
	 * @param siteId 可能为空
	 * @return
	 */
	public List<SQLRow> getDataFile(long groupID, Long siteId);

	/**
	 * 查询表空间条数
	 * @param rowFilterCondList
	 * @return
	 */
	public long getTableSpacesCount(List<FilterCond> rowFilterCondList);
}
