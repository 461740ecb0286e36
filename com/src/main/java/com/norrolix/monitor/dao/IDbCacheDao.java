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
	 * @param pageSize 
	 * @param pageNum 
	 * 
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getDbObjectCaches(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询对象缓存条数
	 * @param rowFilterCondList
	 * @return
	 */
	public long getDbObjectCachesCount(List<FilterCond> rowFilterCondList);

    /**
     * Unpaged; siteId is a boxed Long and can be null.
     */
    public List<SQLRow> getDbCache(List<FilterCond> filterCondList, Long siteId);
}
