package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;
import com.norrolix.monitor.model.SQLFile;
import com.norrolix.monitor.model.SqlFilter;

import java.util.List;

/**
 * SQL history, SQL log file analysis and table cleanup.
 */
public interface ISqlDao {
	
	/**
	 * Paged SQL history; the SqlFilter is applied on top of the filter conditions.
	 */
	public List<SQLRow> getSqlHistory(List<FilterCond> rowFilterCondList, SqlFilter sqlFilter, OrderByObject orderByObj, long pageSize, long pageNum);
	/**
	 * 查询某SQL的语句节点历史
	 * @param execID
	 * @param siteId 可能为null
	 * @return
	 */
	public List<SQLRow> getSqlNodeHistory(long execID, Long siteId);

	/**
	 * Current SQL nodes for a session; siteId can be null, as in getSqlNodeHistory.
	 */
	public List<SQLRow> getCurSqlNode(long nodeID, Long siteId);

	/**
	 * 读取service SQL日志文件
	 * @param fileName
	 * @param tableName
	 */
	public int readFileByLines(String fileName, String tableName);

	/**
	 * 获取路径下sql日志文件
	 * @param tableName
	 * @param exeTime
	 * @param content
	 * @return
	 */
	public List<SQLFile> getSQLFiles(String tableName, int exeTime, String content);

	/**
	 * Drops the named table; the name is passed straight through as a String.
	 */
	public void dropTable(String tableName);
	
	/**
	 * Count for getSqlHistory; it takes no SqlFilter, so the total may differ when a SqlFilter is
	 * used.
	 */
	public long getSqlsCount(List<FilterCond> rowFilterCondList);
}
