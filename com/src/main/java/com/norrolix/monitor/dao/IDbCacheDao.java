package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Object cache list with a paged query and a count; getDbCache takes a nullable instance id and is
 * not paged.
 */
public interface IDbCacheDao {
	/**
	 * 查询对象缓存链表
	 * 
	 * @param offset 
	 * @param limit 
	 * 
	 * @param filterConds
	 * @param orderBy
	 * @return
	 */
	public List<SQLRow> getDbObjectCaches(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询对象缓存条数
	 * @param filterConds
	 * @return
	 */
	public long getDbObjectCachesCount(List<FilterCond> filterConds);

    /**
     * Unpaged; instid is a boxed Long and can be null.
     */
    public List<SQLRow> getDbCache(List<FilterCond> filterConds, Long instid);
}
