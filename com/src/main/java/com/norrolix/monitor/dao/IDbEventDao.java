/*
 * Paged DB event queries: getDbEvents returns one page chosen by pageSize and pageNum, while
 * getDbEventsCount takes only the filters and returns a long count.
 */
package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

public interface IDbEventDao {
	/**
	 * 查询DB事件
	 * @param filterCondList
	 * @return
	 */
	public List<SQLRow> getDbEvents(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询DB事件条数
	 * @param rowFilterCondList
	 * @return
	 */
	public long getDbEventsCount(List<FilterCond> rowFilterCondList);
}
