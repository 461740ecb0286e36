/*
 * Lists rows of V$RLOG_PKG and V$RLOG_PKG_STAT with optional filtering, ordering and paging, and
 * counts them. The column list comes from Util.getColumnInfos, with 57 for packages and 58 for
 * stats, and the same id goes to Util.getFilterSql and Util.getOrderSql. The count methods run the
 * list query without paging and return the list's size.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IRlogPkgDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class RlogPkgDao extends BaseDao implements IRlogPkgDao {
	
	/**
	 * Values are read by position into rows of columns.size() width. The SQL selects
	 * SF_GET_EP_SEQNO(rowid) and then every non-ROWID column, so the widths match only when the
	 * list holds exactly one ROWID entry, whose slot the sequence number then takes.
	 */
	@Override
	public List<SQLRow> getRlogPkgs(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum) {
		final List<ColumnInfo> columns = Util.getColumnInfos(57);
		/* 处理查询结果 */
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					SQLRow row = new SQLRow(columns.size());
					for(int i=0; i < row.getColumnCount(); i++) {
						Object value = rs.getObject(i+1);
						row.setValue(i, value);
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		/* 拼查询sql */
		StringBuilder sql = new StringBuilder(128);
		// The first number is pageSize*(pageNum-1): pageSize 20 and pageNum 3 give top 40, 20. A
		// zero or negative pageSize or pageNum adds no top, so every row is returned.
		if (pageSize > 0 && pageNum > 0)
			sql.append("select top ").append(pageSize*(pageNum-1)).append(", ").append(pageSize);

		else
			sql.append("select ");
		sql.append(getMppHint());
		sql.append(" SF_GET_EP_SEQNO(rowid)");
		for(ColumnInfo column : columns) {
			if ("ROWID".equalsIgnoreCase(column.getColName()))
				continue;
			sql.append(",");
			sql.append(column.getColName());
		}
		// 2>1 holds for every row, which gives the appended filter text a WHERE to attach to even
		// when there are no conditions.
		sql.append(" FROM  SYS.V$RLOG_PKG WHERE 2>1 ");
		String surfixSql = Util.getFilterSql(filterCondList, 57, null, null, null);
		sql.append(surfixSql);
		// Without an OrderByObject, rows are ordered by the site sequence number.
		if (obj != null)
			sql.append(Util.getOrderSql(obj, 57, null, null));
		else			
			sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid)");

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());
		
		// 执行查询动作
		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Counting fetches every matching row and counts them in memory.
	 */
	@Override
	public long getRlogPkgsCount(List<FilterCond> rowFilterCondList) {
		List<SQLRow> selectRlogPkgs = getRlogPkgs(rowFilterCondList,null, 0, 0);
		return selectRlogPkgs.size();
	}

	@Override
	public List<SQLRow> getRlogPkgStats(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum) {
		/* 处理查询结果 */
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// getColumnInfos(58) is called again for each row and once more when building
					// the SQL, so the width is re-read each time.
					SQLRow row = new SQLRow(Util.getColumnInfos(58).size());
					for(int i=0; i < row.getColumnCount(); i++) {
						Object value = rs.getObject(i+1);
						row.setValue(i, value);
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		/* 拼查询sql */
		StringBuilder sql = new StringBuilder(128);
		if (pageSize > 0 && pageNum > 0)
			sql.append("select top ").append(pageSize*(pageNum-1)).append(", ").append(pageSize);
		else
			sql.append("select ");
		sql.append(getMppHint());
		sql.append(" SF_GET_EP_SEQNO(rowid)");
		for(ColumnInfo column : Util.getColumnInfos(58)) {
			if ("ROWID".equalsIgnoreCase(column.getColName()))
				continue;
			sql.append(",");
			sql.append(column.getColName());
		}
		sql.append(" FROM  SYS.V$RLOG_PKG_STAT WHERE 2>1 ");
		String surfixSql = Util.getFilterSql(filterCondList, 58, null, null, null);
		sql.append(surfixSql);
		if (obj != null)
			sql.append(Util.getOrderSql(obj, 58, null, null));
		else			
			sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid)");

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());
		
		// 执行查询动作
		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Like getRlogPkgsCount, this loads every matching stats row and returns how many there are.
	 */
	@Override
	public long getRlogPkgStatsCount(List<FilterCond> rowFilterCondList) {
		List<SQLRow> selectRlogPkgStats = getRlogPkgStats(rowFilterCondList, null, 0, 0);
		return selectRlogPkgStats.size();
	}

}
