/*
 * Declares reads of tablespace information for the monitored database. These are the full
 * tablespace list, a count of tablespaces matching filter conditions, and large-table storage
 * returned as untyped SQLRow records.
 */
package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.dbtool.monitor.Tablespace;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

public interface IStorageDao {
	/**
	 * 获取表空间信息列表
	 * 
	 * @return
	 */
	List<Tablespace> getTableSpace();

	/**
	 * 获取符合条件的表空间数量
	 * 
	 * @param filterConds
	 * @return
	 */
	long getTableSpacesCount(List<FilterCond> filterConds);

	/**
	 * 查看大表存储空间列表
	 * 
	 * @return
	 */
	List<SQLRow> getHugeTableSpaces();
}
