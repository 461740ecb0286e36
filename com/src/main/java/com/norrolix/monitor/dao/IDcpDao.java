package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * DCP connection pool and instance queries; both are unpaged, with filters and ordering only.
 */
public interface IDcpDao {
	/**
	 * 查询连接池
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getDcpConnpool(List<FilterCond> filterCondList, OrderByObject obj);
	/**
	 * 查询连接实例
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getDcpInsts(List<FilterCond> filterCondList, OrderByObject obj);
}
