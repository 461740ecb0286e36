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
	public List<SQLRow> getSqlHistory(List<FilterCond> filterConds, SqlFilter sqlfilter, OrderByObject orderBy, long offset, long limit);
	/**
	 * 查询某SQL的语句节点历史
	 * @param sessionId
	 * @param owner 可能为null
	 * @return
	 */
	public List<SQLRow> getSqlNodeHistory(long sessionId, Long owner);

	/**
	 * Current SQL nodes for a session; owner can be null, as in getSqlNodeHistory.
	 */
	public List<SQLRow> getCurSqlNode(long sessionId, Long owner);

	/**
	 * 读取service SQL日志文件
	 * @param path
	 * @param encoding
	 */
	public int readFileByLines(String path, String encoding);

	/**
	 * 获取路径下sql日志文件
	 * @param dmPath 从v$parameters获取，为<null>或是目录
	 * @param depth
	 * @param fileNaming
	 * @return
	 */
	public List<SQLFile> getSQLFiles(String dmPath, int depth, String fileNaming);

	/**
	 * Drops the named table; the name is passed straight through as a String.
	 */
	public void dropTable(String table);
	
	/**
	 * Count for getSqlHistory; it takes no SqlFilter, so the total may differ when a SqlFilter is
	 * used.
	 */
	public long getSqlsCount(List<FilterCond> filterConds);
}
