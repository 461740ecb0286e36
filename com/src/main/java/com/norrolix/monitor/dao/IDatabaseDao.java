/*
 * Unpaged lookups of database and instance rows; both take filter conditions plus an ordering
 * object and return generic rows, with no separate count method.
 */
package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

public interface IDatabaseDao {
	/**
	 * 查询数据库信息
	 * @param filterCondList
	 * @return
	 */
	public List<SQLRow> getDatabase(List<FilterCond> filterCondList, OrderByObject obj);

	/**
	 * 查询实例信息
	 * @param filterCondList
	 * @return
	 */
	public List<SQLRow> getInstance(List<FilterCond> filterCondList, OrderByObject obj);
}
