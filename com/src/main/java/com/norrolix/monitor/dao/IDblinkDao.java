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
	 * @param filterConds
	 * @param orderBy
	 * @param offset
	 * @param limit
	 * @return
	 */
	public List<SQLRow> getDblinks(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询DBLINK条数
	 * @param filterConds
	 * @return
	 */
    public long getDBLinksCount(List<FilterCond> filterConds);
}
