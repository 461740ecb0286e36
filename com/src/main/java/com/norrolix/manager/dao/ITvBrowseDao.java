package com.norrolix.manager.dao;

import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.manager.model.QueryCondition;
import com.norrolix.manager.model.Table;

/**
 * Row-level browsing and editing of table data. rowId and row strings are used to identify single
 * rows.
 */
public interface ITvBrowseDao {
	/**
	 * fromIndex is an int here while count is a long; buildSql instead takes startIndex and
	 * endIndex.
	 */
	public SQLTable selectBrowseData(Table table, QueryCondition[] conditions, int fromIndex, long count);

	public void checkPrivilege(Table table);

	public long getRowCount(Table table, QueryCondition[] conditions);

	public long updateBrowseData(String updateSql);

	/**
	 * The boolean flags in these overloads are unnamed; see the implementation for what they mean.
	 */
	public long updateBrowseData(String sql, String reqColumnName, SQLColumn sqlColumn, Object selectedRow, boolean b);

	public long updateBrowseData(String sql, String selectedRow, SQLColumn sqlColumn, String columnValue, boolean b,
			boolean c);

	/**
	 * Returns a String, not a count, unlike updateBrowseData.
	 */
	public String insertBrowseData(String insertSql);

	public String insertBrowseData(String sql, SQLColumn sqlColumn, Object object, boolean b);

	public String insertBrowseData(String sql, SQLColumn sqlColumn, String columnValue, boolean b, boolean c);

	public void deleteRow(Table table, String row);

	public String buildSql(Table table, QueryCondition[] conditions, long startIndex, long endIndex);

	public SQLRow getRow(Table table, String rowId);

	public SQLTable getTableCell(Table table, String rowId, String columnName);
}
