/*
 * Reads SYS.V$DCR_GROUP, SYS.V$DCR_EP and SYS.V$DCR_INFO. The two list methods build their SELECT
 * from Util.getColumnInfos (51 and 52), optionally page with a top clause, add Util's filter and
 * order fragments, and map rows into SQLRows through BaseDao.select. Each count method reruns its
 * list query unpaged and returns the number of rows. getDcrInfo reads five fixed, quoted columns
 * into a single DcrInfo. Neither list query adds a default order when none is given.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IDcrCfgDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.DcrInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class DcrCfgDao extends BaseDao implements IDcrCfgDao {

	@Override
	public List<SQLRow> getDcrGroups(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum) {

		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// 创建一行
					SQLRow row = new SQLRow(5);
					// 设置每一列
					for (int i = 0; i < 5; i++) {
						Object value = rs.getObject(i + 1);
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
			// The first number counts the rows on earlier pages: pageSize 10 with pageNum 2 gives
			// "select top 10, 10".
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		int i = 0;
		List<ColumnInfo> columnInfos = Util.getColumnInfos(51);
		for (ColumnInfo column : columnInfos) {
			sql.append(column.getColName());
			// i tracks the position so that no comma follows the last column name.
			if (i != columnInfos.size() - 1) {
				sql.append(",");
			}
			i++;
		}

		// 2>1 gives WHERE a first term that every row meets, so only the appended filter suffix
		// narrows the result.
		sql.append(" FROM  SYS.V$DCR_GROUP WHERE 2>1 ");
		String surfixSql = Util.getFilterSql(filterCondList, 51, null, null, null, false);
		sql.append(surfixSql);
		// With no order object, rows come back in whatever order the view returns them.
		if (obj != null) {
			String orderSql = Util.getOrderSql(obj, 51, null, null);
			sql.append(orderSql);
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public long getDcrGroupsCount(List<FilterCond> rowFilterCondList) {
		// Counting fetches every matching group through the list query; no COUNT query is issued.
		return getDcrGroups(rowFilterCondList, null, 0, 0).size();
	}

	@Override
	public List<SQLRow> getDcrEps(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum) {
		// 处理结果集
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// 创建一行
					SQLRow row = new SQLRow(9);
					// 设置每一列
					for (int i = 0; i < 9; i++) {
						Object value = rs.getObject(i + 1);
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
			// Uses the same paging form as the group query: pageSize 25 with pageNum 4 gives
			// "select top 75, 25".
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		int i = 0;
		List<ColumnInfo> columnInfos = Util.getColumnInfos(52);
		for (ColumnInfo column : columnInfos) {
			sql.append(column.getColName());
			if (i != columnInfos.size() - 1) {
				sql.append(",");
			}
			i++;
		}
		sql.append(" FROM  SYS.V$DCR_EP WHERE 2>1 ");
		String surfixSql = Util.getFilterSql(filterCondList, 52, null, null, null, false);
		sql.append(surfixSql);
		if (obj != null) {
			String orderSql = Util.getOrderSql(obj, 52, null, null);
			sql.append(orderSql);
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public long getDcrEpsCount(List<FilterCond> rowFilterCondList) {
		// Fetches all matching endpoints unpaged and returns how many there are.
		return getDcrEps(rowFilterCondList, null, 0, 0).size();
	}

	@Override
	public DcrInfo getDcrInfo() {
		// 处理结果集
		ResultSetProcessor<DcrInfo> rsProcessor = new ResultSetProcessor<DcrInfo>() {
			@Override
			public DcrInfo process(ResultSet rs) throws SQLException {
				DcrInfo dcrInfo = null;
				// Each row overwrites dcrInfo, so the last row wins; with no rows the method
				// returns null.
				while (rs.next()) {
					dcrInfo = new DcrInfo();
					// 设置每一列
					dcrInfo.setVersion(rs.getInt(1));
					dcrInfo.setnGroup(rs.getInt(2));
					dcrInfo.setVtdPath(rs.getString(3));
					dcrInfo.setUdpFlag(rs.getInt(4));
					dcrInfo.setUpdOguid(rs.getString(5));
				}
				return dcrInfo;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		// The column names are double-quoted, so the database matches them exactly as written.
		sql.append("\"VERSION\",\"N_GROUP\",\"VTD_PATH\",\"UDP_FLAG\",\"UDP_OGUID\"");

		sql.append(" FROM  SYS.V$DCR_INFO WHERE 2>1 ");

		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);

	}

}
