/*
 * Reads the connection-pool view SYS.V$DCP_CONNPOOL and the instance view SYS.V$DCPINSTS into
 * SQLRow lists for display. Each method takes its column list from Util.getColumnInfos (44 and 45)
 * and uses the same list for the SELECT clause and for the row processor. It then appends Util's
 * filter and order fragments and runs the SQL through BaseDao.select. Every cell is stored as a
 * String, and the pool query also turns the EXEC_MODE codes 1 and 2 into localized labels. Neither
 * method pages.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IDcpDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class DcpDao extends BaseDao implements IDcpDao {

	@Override
	public List<SQLRow> getDcpConnpool(List<FilterCond> filterCondList, OrderByObject obj) {
		// This one list drives both the SQL text and the row reading, so result column i+1 is
		// always stored at row index i.
		final List<ColumnInfo> columns = Util.getColumnInfos(44);
		final int columnCount = columns.size();
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				ColumnInfo column = null;
				while (rs.next()) {
					// 创建一行
					SQLRow row = new SQLRow(columnCount);
					// 设置每一列
					for (int i = 0; i < columnCount; i++) {
						column = columns.get(i);
						Object objValue = rs.getObject(i + 1);
						// String.valueOf turns a SQL NULL into the text "null", so value is never
						// null here and null cells display as that text.
						String value = String.valueOf(objValue);
						// Only the EXEC_MODE column is translated: "1" and "2" get message labels,
						// and any other code is stored unchanged.
						if (column.getColName().equals("EXEC_MODE") && value != null) {
							if (value.equals("1")) {
								row.setValue(i, Messages.getMessage("monitor.dcp.dcppool.value.exec_mode1"));
							} else if (value.equals("2")) {
								row.setValue(i, Messages.getMessage("monitor.dcp.dcppool.value.exec_mode2"));
							} else {
								row.setValue(i, value);
							}
						} else {
							row.setValue(i, value);
						}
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
		sql.append(" FROM SYS.V$DCP_CONNPOOL ");
		// The always-true condition gives WHERE a first term that every row meets, so only the
		// appended filter suffix narrows the result.
		sql.append("\r\n WHERE 100>99 ");
		String surfixSql = Util.getFilterSql(filterCondList, 44, null, null, null);
		sql.append(surfixSql);
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 44, null, null));
		} else {
			// Without an order from the caller, pools are listed by ID.
			sql.append(" ORDER BY ID");
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public List<SQLRow> getDcpInsts(List<FilterCond> filterCondList, OrderByObject obj) {
		// Column metadata 45 supplies both the select list and the number of cells read per row.
		final List<ColumnInfo> columns = Util.getColumnInfos(45);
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
						// Uses the same String.valueOf conversion as the pool query, with no
						// translation for any column.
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
		sql.append(" FROM SYS.V$DCPINSTS ");
		sql.append("\r\n WHERE 100>99 ");
		String surfixSql = Util.getFilterSql(filterCondList, 45, null, null, null);
		sql.append(surfixSql);
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 45, null, null));
		} else {
			// Without an order from the caller, instances are listed by EPNO.
			sql.append(" ORDER BY EPNO");
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		return super.select(sql.toString(), rsProcessor);
	}
}
