/*
 * Builds and runs SELECT statements over runtime-error history joined with session history, and
 * over deadlock history, turning each result row into an SQLRow. Each query method pairs an
 * anonymous ResultSetProcessor with SQL built from Util column lists, filter fragments and order
 * fragments, then hands both to the inherited select. The runtime-error query pages in SQL, unless
 * a filter targets column 8; then it filters in the processor after the fetch and pages through
 * Util.getPage. The count method reuses that query without paging.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IErrDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class ErrDao extends BaseDao implements IErrDao {

	@Override
	public List<SQLRow> getRuntimeErrHistory(final List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum) {
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// Exactly 15 result columns are read, so the seqno expression plus the list
					// from Util.getColumnInfos(2) must supply at least that many. A SQL NULL
					// becomes the string "null" through String.valueOf.
					SQLRow row = new SQLRow(15);
					for (int i = 0; i < 15; i++) {
						String value = String.valueOf(rs.getObject(i + 1));
						// Column 8 holds a one-letter code that is replaced by its localized
						// message, so any filter on this column below must compare against the
						// localized text, not the raw letter.
						if (i == 8) {
							if (value.equalsIgnoreCase("P"))
								value = Messages.getMessage("runtimeerr.type.p");
							if (value.equalsIgnoreCase("U"))
								value = Messages.getMessage("runtimeerr.type.u");
							if (value.equalsIgnoreCase("S"))
								value = Messages.getMessage("runtimeerr.type.s");
						}
						row.setValue(i, value);
					}
					if(filterCondList != null && filterCondList.size() > 0) {
						boolean add = true;
						for(FilterCond filterCond : filterCondList) {
							int colNo = filterCond.getColNo();
							if(colNo != 8) {
								continue;
							}
							// Opt 8 drops the row when the value matches and opt 1 drops it when
							// it differs. Filters on any other column are skipped here.
							if(filterCond.getOpt() == 8
									&& row.getValue(colNo).toString().equals(filterCond.getValue())) {
								add = false;
								break;
							}
							if(filterCond.getOpt() == 1
									&& !row.getValue(colNo).toString().equals(filterCond.getValue())) {
								add = false;
								break;
							}
						}
						if(add) {
							columnValues.add(row);
						}
					} else {
						columnValues.add(row);
					}
				}
				return columnValues;
			}
		};

		// With a column-8 filter, rows are removed after the fetch, so SQL paging would count rows
		// that are later dropped; paging then runs on the filtered list instead.
		boolean memFilter = Util.hasFilterOn(filterCondList, 8);
		StringBuilder sql = new StringBuilder(128);
		if (pageSize > 0 && pageNum > 0 && !memFilter) {
			// The offset is the number of rows on all earlier pages: pageSize 20 and pageNum 3
			// give "top 40, 20".
			sql.append("select DISTINCT top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select DISTINCT ");
		}
		sql.append(getMppHint());
		sql.append(" SF_GET_EP_SEQNO(A.rowid)");

		List<ColumnInfo> columnInfos = Util.getColumnInfos(2);
		for (int i = 0; i < columnInfos.size(); i++) {
			ColumnInfo column = columnInfos.get(i);
			if("ROWID".equalsIgnoreCase(column.getColName())) {
				continue;
			}			
			sql.append(",");
			// Columns from list index 12 on are qualified with the session-history alias B,
			// earlier ones with the error-history alias A.
			if(i>=12) {
				sql.append(new StringBuilder("B.").append(column.getColName()).toString());
			} else {
				sql.append(new StringBuilder("A.").append(column.getColName()).toString());
			}
		}

		// 构建FROM子句
		sql.append("\r\n FROM SYS.V$RUNTIME_ERR_HISTORY A, ");
		sql.append("\r\n SYS.V$SESSION_HISTORY B ");
		sql.append("\r\n WHERE A.SESS_SEQ=B.SESS_SEQ  ");
		//WHERE子句
		String surfixSql = Util.getFilterSql(filterCondList,2,new String[]{"A","B"},
								new int[]{8},new int[]{12});
		sql.append(surfixSql);

		// ORDER BY子句
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 2,new String[]{"A","B"},new int[]{12}));
		} else {
			sql.append(" ORDER BY SF_GET_EP_SEQNO(A.rowid),A.SEQNO");
		}

		if (Constant.DEBUG)
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());

		List<SQLRow> rows = super.select(sql.toString(), rsProcessor);
		return memFilter ? Util.getPage(rows, pageSize, pageNum) : rows;
	}

	@Override
	public List<SQLRow> getDeadLockHistory(final List<FilterCond> filterCondList, OrderByObject obj) {
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// Six result columns are read, the seqno first, each stored as its
					// String.valueOf text.
					SQLRow row = new SQLRow(6);
					for (int i = 0; i < 6; i++) {
						String value = String.valueOf(rs.getObject(i + 1));
						row.setValue(i, value);
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};
		// SQL语句
		StringBuilder sql = new StringBuilder(128);
		sql.append("SELECT DISTINCT ").append(getMppHint()).append(" SF_GET_EP_SEQNO(rowid)");
		// 获取列信息
		for (ColumnInfo column : Util.getColumnInfos(3)) {
			if("ROWID".equalsIgnoreCase(column.getColName())) {
				continue;
			}
			sql.append(",");
			sql.append(column.getColName());
		}
		// 构建FROM子句
		sql.append("\r\n FROM SYS.V$DEADLOCK_HISTORY ");

		//恒真条件，便于后续拼接过滤条件
		sql.append("\r\n WHERE 100>99 ");
		//WHERE子句
		String surfixSql = Util.getFilterSql(filterCondList,3,null,null,null);
		sql.append(surfixSql);

		// ORDER BY子句
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 3, null, null));
		} else {
			sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid),SEQNO");
		}

		if (Constant.DEBUG)
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());

		return super.select(sql.toString(), rsProcessor);
	}

	@Override
	public long getRunTimeErrsCount(List<FilterCond> rowFilterCondList) {
		// Passing zero for page size and number skips SQL paging, so the count comes from the
		// fully fetched, in-memory filtered list.
		return this.getRuntimeErrHistory(rowFilterCondList, null, 0, 0).size();
	}

}
