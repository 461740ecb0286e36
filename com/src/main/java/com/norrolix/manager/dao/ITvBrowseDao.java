/*
 * Declares paged reads of a table's rows under QueryCondition filters, plus single-cell updates
 * and inserts addressed by full table name and column. selectBrowseData and getRowCount take the
 * same table and conditions, so a caller can fetch one page and size its pager from the count.
 * buildSql returns the text of a page query instead of running it.
 */
package com.norrolix.manager.dao;

import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.manager.model.QueryCondition;
import com.norrolix.manager.model.Table;

/**
 * Row-level browsing and editing of table data. rowId strings are used to identify single
 * rows.
 */
public interface ITvBrowseDao {
	public SQLTable selectBrowseData(Table table, QueryCondition[] conditions, int pageSize, long pageNum);

	public void checkPrivilege(Table table);

	public long getRowCount(Table table, QueryCondition[] conditions);

	public long updateBrowseData(String updateSql);

	/**
	 * Two per-cell forms exist: this one takes the value as an Object, and the next takes a path
	 * string plus a binary flag; setNull is passed in both.
	 */
	public long updateBrowseData(String fullTableName, String rowId, SQLColumn column, Object data, boolean setNull);

	public long updateBrowseData(String fullTableName, String rowId, SQLColumn column, String path, boolean setNull,
			boolean binary);

	/**
	 * Returns a String, not a count, unlike updateBrowseData.
	 */
	public String insertBrowseData(String insertSql);

	public String insertBrowseData(String fullTableName, SQLColumn column, Object data, boolean setNull);

	public String insertBrowseData(String fullTableName, SQLColumn column, String path, boolean setNull, boolean binary);

	public void deleteRow(Table table, String rowId);

	public String buildSql(Table table, QueryCondition[] conditions, long pageSize, long pageNum);

	public SQLRow getRow(Table table, String rowId);

	public SQLTable getTableCell(Table table, String rowId, String columnName);
}
