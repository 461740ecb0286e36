package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Log file, runtime log and log buffer queries; none of them are paged.
 */
public interface ILogDao {
	/**
	 * 查询日志文件
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getLogFile(List<FilterCond> filterCondList, OrderByObject obj);

	/**
	 * 查询运行时日志
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getRLog(List<FilterCond> filterCondList, OrderByObject obj);

	/**
	 * 查询日志缓冲区
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getLogBuffer(List<FilterCond> filterCondList, OrderByObject obj);
}
