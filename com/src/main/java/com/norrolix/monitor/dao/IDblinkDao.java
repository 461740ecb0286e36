package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Paged DBLINK query; the count method uses the spelling "DBLinks" in its name.
 */
public interface IDblinkDao {
	/**
	 * 查询DB链
	 * @param filterCondList
	 * @param obj
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public List<SQLRow> getDblinks(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询DBLINK条数
	 * @param rowFilterCondList
	 * @return
	 */
    public long getDBLinksCount(List<FilterCond> rowFilterCondList);
}
