/*
 * Reads SYS.V$RECOVER_STATUS, V$KEEP_BUF, V$RAPPLY_SYS and V$RAPPLY_LOG_TASK into SQLRow lists,
 * and reads single values from V$DM_ARCH_INI and V$INSTANCE. Each list method takes its columns
 * from Util.getColumnInfos (46 to 49) and uses that list both for the SELECT clause and for
 * reading rows by position. It then adds Util's filter and order fragments and runs the query
 * through BaseDao.select. Only the recover-status query pages and has a default order, and
 * getRecoverStatusCount counts its unpaged result. The two single-value methods return an empty
 * string when nothing matches.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IDmWatcherDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class DmWatcherDao extends BaseDao implements IDmWatcherDao {

	@Override
	public List<SQLRow> getRecoverStatus(List<FilterCond> filterCondList, OrderByObject obj, long pageSize,
			long pageNum) {
		// Column metadata 46 drives both the select list and the row reading, so row index i holds
		// result column i+1.
		final List<ColumnInfo> columns = Util.getColumnInfos(46);
		final int columnCount = columns.size();
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// 创建一行
					SQLRow row = new SQLRow(columnCount);
					// 设置每一列
					for (int i = 0; i < columnCount; i++) {
						Object objValue = rs.getObject(i + 1);
						// String.valueOf stores a SQL NULL as the text "null" rather than as null.
						String value = String.valueOf(objValue);
						row.setValue(i, value);
					}
					// 添加一行
					columnValues.add(row);
				}
				return columnValues;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		if (pageSize > 0 && pageNum > 0) {
			// Rows before the page are skipped in SQL: pageSize 50 with pageNum 1 gives "select
			// top 0, 50", which is the first page.
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		for (int i = 0; i < columnCount; i++) {
			sql.append(columns.get(i).getColName());
			if (i != columnCount - 1) {
				sql.append(",");
			}
		}
		sql.append(" FROM SYS.V$RECOVER_STATUS ");
		// The always-true term keeps the WHERE clause valid even when the filter suffix is empty,
		// and on its own it matches every row.
		sql.append("\r\n WHERE 100>99 ");
		String surfixSql = Util.getFilterSql(filterCondList, 46, null, null, null);
		sql.append(surfixSql);
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 46, null, null));
		} else {
			// Without an order from the caller, rows are sorted by PRIMARY_NAME.
			sql.append(" ORDER BY PRIMARY_NAME");
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public List<SQLRow> getKeepBuf(List<FilterCond> filterCondList, OrderByObject obj) {
		// Uses the same pattern with metadata 47, but with no paging and no default order.
		final List<ColumnInfo> columns = Util.getColumnInfos(47);
		final int columnCount = columns.size();
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// 创建一行
					SQLRow row = new SQLRow(columnCount);
					// 设置每一列
					for (int i = 0; i < columnCount; i++) {
						Object objValue = rs.getObject(i + 1);
						// Every cell becomes a String, with NULL shown as "null", as in the
						// recover-status rows.
						String value = String.valueOf(objValue);
						row.setValue(i, value);
					}
					// 添加一行
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		for (int i = 0; i < columnCount; i++) {
			sql.append(columns.get(i).getColName());
			if (i != columnCount - 1) {
				sql.append(",");
			}
		}
		sql.append(" FROM SYS.V$KEEP_BUF ");
		sql.append("\r\n WHERE 100>99 ");
		String surfixSql = Util.getFilterSql(filterCondList, 47, null, null, null);
		sql.append(surfixSql);
		// Without an order object, the rows keep the order the view returns.
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 47, null, null));
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public List<SQLRow> getRapplySys(List<FilterCond> filterCondList, OrderByObject obj) {
		// Uses the same pattern with metadata 48: the whole filtered view is read unpaged.
		final List<ColumnInfo> columns = Util.getColumnInfos(48);
		final int columnCount = columns.size();
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// 创建一行
					SQLRow row = new SQLRow(columnCount);
					// 设置每一列
					for (int i = 0; i < columnCount; i++) {
						Object objValue = rs.getObject(i + 1);
						String value = String.valueOf(objValue);
						row.setValue(i, value);
					}
					// 添加一行
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		for (int i = 0; i < columnCount; i++) {
			sql.append(columns.get(i).getColName());
			if (i != columnCount - 1) {
				sql.append(",");
			}
		}
		sql.append(" FROM SYS.V$RAPPLY_SYS ");
		sql.append("\r\n WHERE 100>99 ");
		String surfixSql = Util.getFilterSql(filterCondList, 48, null, null, null);
		sql.append(surfixSql);
		// An ORDER BY is added only when the caller supplies one.
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 48, null, null));
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public List<SQLRow> getRapplyLogTask(List<FilterCond> filterCondList, OrderByObject obj) {
		// Uses the same pattern with metadata 49: the whole filtered view is read unpaged.
		final List<ColumnInfo> columns = Util.getColumnInfos(49);
		final int columnCount = columns.size();
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// 创建一行
					SQLRow row = new SQLRow(columnCount);
					// 设置每一列
					for (int i = 0; i < columnCount; i++) {
						Object objValue = rs.getObject(i + 1);
						String value = String.valueOf(objValue);
						row.setValue(i, value);
					}
					// 添加一行
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ");
		for (int i = 0; i < columnCount; i++) {
			sql.append(columns.get(i).getColName());
			if (i != columnCount - 1) {
				sql.append(",");
			}
		}
		sql.append(" FROM SYS.V$RAPPLY_LOG_TASK ");
		sql.append("\r\n WHERE 100>99 ");
		String surfixSql = Util.getFilterSql(filterCondList, 49, null, null, null);
		sql.append(surfixSql);
		// An ORDER BY is added only when the caller supplies one.
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 49, null, null));
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public String getArchTypeExceptAsync() {
		ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				// 返回第一个匹配的归档类型，其余类型忽略
				while (rs.next()) {
					// Each row is checked against MARCH, then REALTIME, then TIMELY. The first row
					// that matches any of them decides the result, and rows of any other type are
					// passed over.
					if (rs.getString(1).equals(Constant.ARCH_TYPE_MARCH)) {
						return Constant.ARCH_TYPE_MARCH;
					}
					if (rs.getString(1).equals(Constant.ARCH_TYPE_REALTIME)) {
						return Constant.ARCH_TYPE_REALTIME;
					}
					if (rs.getString(1).equals(Constant.ARCH_TYPE_TIMELY)) {
						return Constant.ARCH_TYPE_TIMELY;
					}
				}
				// If no row has one of those three types, the result is an empty string, not null.
				return "";
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ARCH_TYPE FROM SYS.V$DM_ARCH_INI");
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public String getInstanceMode() {
		ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {
			@Override
			public String process(ResultSet rs) throws SQLException {
				while (rs.next()) {
					// Returns MODE$ from the first row and ignores any further rows.
					return rs.getString(1);
				}
				// An empty view gives an empty string rather than null.
				return "";
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT MODE$ FROM SYS.V$INSTANCE");
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public int getRecoverStatusCount(List<FilterCond> filterCondList) {
		// Counts by fetching every matching row with no paging and no order, then taking the list
		// size.
		return getRecoverStatus(filterCondList, null, 0, 0).size();
	}

}
