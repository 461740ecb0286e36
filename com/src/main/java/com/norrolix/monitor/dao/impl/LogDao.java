/*
 * Reads rows from V$RLOGFILE, V$RLOG and V$RLOGBUF into SQLRow lists. Each method builds a SELECT
 * from a seqno expression, the Util column list for its view, a filter fragment, and either the
 * caller's ordering or a default one. Each pairs that SQL with an anonymous ResultSetProcessor
 * that converts byte counts to megabytes or derives a usage percentage.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.ILogDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Service
public class LogDao extends BaseDao implements ILogDao {

	@Override
	public List<SQLRow> getLogFile(final List<FilterCond> filterCondList, OrderByObject obj) {
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					SQLRow row = new SQLRow(7);
					for (int i = 0; i < 7; i++) {
						String value = String.valueOf(rs.getObject(i + 1));
						if (i == 6) {
							// The last column is a byte count divided twice by 1024 and stored as
							// a double in megabytes: 268435456 bytes gives 256.0.
							double size = rs.getDouble(i + 1) / 1024 / 1024;
							row.setValue(i, size);
						} else {
							row.setValue(i, value);
						}
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};

		// SQL语句
		StringBuilder sql = new StringBuilder(128);
		// Row index 0 holds SF_GET_EP_SEQNO(rowid), so processor indexes sit one ahead of
		// positions in the emitted column list.
		sql.append("SELECT ").append(getMppHint()).append(" SF_GET_EP_SEQNO(rowid)");
		// 获取列信息
		for (ColumnInfo column : Util.getColumnInfos(12)) {
			if("ROWID".equalsIgnoreCase(column.getColName())) {
				continue;
			}
			sql.append(",");
			sql.append(column.getColName());
		}
		// 构建FROM子句
		sql.append(" FROM SYS.V$RLOGFILE ");

		//恒真条件，便于后续拼接过滤条件
		sql.append("\r\n WHERE 100>99 ");
		//WHERE子句
		String surfixSql = Util.getFilterSql(filterCondList,12,null,null,null);
		sql.append(surfixSql);

		// ORDER BY子句
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 12, null, null));
		} else {
			sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid),\"GROUP_ID\"");
		}

		if (Constant.DEBUG)
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());

		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public List<SQLRow> getRLog(final List<FilterCond> filterCondList, OrderByObject obj) {
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					SQLRow row = new SQLRow(18);
					// Indexes 1 and 2 become megabytes with at most three decimals and no trailing
					// zeros, so 1572864 bytes gives "1.5"; the other columns stay String.valueOf
					// text.
					DecimalFormat valueFormater = new DecimalFormat("###.###");
					for (int i = 0; i < 18; i++) {
						String value = String.valueOf(rs.getObject(i + 1));
						if (i == 1 || i == 2) {
							String size = valueFormater.format(rs.getDouble(i + 1) / 1024 / 1024);
							row.setValue(i, size);
						} else {
							row.setValue(i, value);
						}
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};

		// SQL语句
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ").append(getMppHint()).append(" SF_GET_EP_SEQNO(rowid)");
		// 获取列信息
		for (ColumnInfo column : Util.getColumnInfos(16)) {
			if("ROWID".equalsIgnoreCase(column.getColName())) {
				continue;
			}
			sql.append(",");
			sql.append(column.getColName());
		}
		// 构建FROM子句
		sql.append(" FROM SYS.V$RLOG");

		//恒真条件，便于后续拼接过滤条件
		sql.append("\r\n WHERE 100>99 ");
		//WHERE子句
		String surfixSql = Util.getFilterSql(filterCondList,16,null,null,null);
		sql.append(surfixSql);

		// ORDER BY子句
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 16, null, null));
		} else {
			sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid),CKPT_LSN");
		}

		if (Constant.DEBUG)
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());

		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public List<SQLRow> getLogBuffer(final List<FilterCond> filterCondList, OrderByObject obj) {
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					//前5列直接取值，第6列为计算出的使用率
					SQLRow row = new SQLRow(6);
					// Unlike the other methods, these five values are stored as raw JDBC objects,
					// not strings; row index 0 is the seqno.
					for (int i = 0; i < 5; i++) {
						row.setValue(i, rs.getObject(i + 1));
					}
					// Result columns 4 and 5 are the same values as row indexes 3 and 4, read
					// again as doubles to compute the usage ratio.
					double total=rs.getDouble(4);
					double cur=rs.getDouble(5);
					DecimalFormat valueFormater = new DecimalFormat("###.###");
					String text;
					// A zero total avoids division by zero and reports 0%; a total of 8 with a
					// current value of 2 gives 25%.
					if(total==0) {
						text="0%";
					}
					else {
						text=valueFormater.format(cur/total * 100) +"%";
					}
					row.setValue(5, text); //循环缓冲区使用率
					columnValues.add(row);
				}
				return columnValues;
			}
		};

		// SQL语句
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT ").append(getMppHint()).append(" SF_GET_EP_SEQNO(rowid)");
		// 获取列信息
		for (ColumnInfo column : Util.getColumnInfos(13)) {
			// The used value is computed in the processor, so its column is skipped when listing
			// the selected columns.
			if("ROWID".equalsIgnoreCase(column.getColName()) || "used".equalsIgnoreCase(column.getColName())) {
				continue;
			}
			sql.append(",");
			sql.append(column.getColName());
		}
		// 构建FROM子句
		sql.append(" FROM SYS.V$RLOGBUF");

		//恒真条件，便于后续拼接过滤条件
		sql.append("\r\n WHERE 100>99 ");
		//WHERE子句
		String surfixSql = Util.getFilterSql(filterCondList,13,null,new int[]{5},null);
		sql.append(surfixSql);

		// ORDER BY子句
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 13, null, null));
		} else {
			sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid),BEGIN_LSN");
		}

		// The query is printed to standard output on every call, whether or not Constant.DEBUG is
		// set.
		System.out.println(sql.toString());
		return super.select(sql.toString(), rsProcessor);
	}

}
