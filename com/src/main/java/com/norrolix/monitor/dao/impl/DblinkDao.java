/*
 * Builds and runs a query over SYS.V$DBLINK joined twice to SYSOBJECTS, and turns each result row
 * into an SQLRow for a list of links. getDblinks builds the select list from the column metadata
 * for id 40, adds filter and order clauses through Util, and passes the SQL to BaseDao.select with
 * an anonymous processor that maps and filters rows. The sync column (index 8) is shown as a
 * localized label and is filtered in memory. When such a filter is present, paging moves from SQL
 * to Util.getPage. getDBLinksCount reuses the unpaged query and counts its rows.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IDblinkDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class DblinkDao extends BaseDao implements IDblinkDao {

	@Override
	public List<SQLRow> getDblinks(final List<FilterCond> filterCondList, OrderByObject obj, long pageSize,
			long pageNum) {
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {

			@Override
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<SQLRow>();
				while (rs.next()) {
					// 创建一行
					SQLRow row = new SQLRow(14);
					// 设置每一列
					for (int i = 0; i < 13; i++) {
						// 同步否单独处理
						if (i == 8) {
							// "YES" maps to the sync label and any other value maps to the async
							// label, so a later filter on this column compares against the
							// localized text, not the raw value.
							if (rs.getString(i + 1).equals("YES")) {
								row.setValue(i, Messages.getMessage("dblink.type.syn"));
							} else {
								row.setValue(i, Messages.getMessage("dblink.type.asyn"));
							}
						} else {
							Object value = rs.getObject(i + 1);
							row.setValue(i, value);
						}
					}
					// 添加一行
					if (filterCondList != null && filterCondList.size() > 0) {
						boolean add = true;
						for (FilterCond filterCond : filterCondList) {
							int colNo = filterCond.getColNo();
							// Only conditions on column 8 are checked here. Opt 8 drops a row
							// whose label equals the value, opt 1 keeps only rows whose label
							// equals it, and any other operator lets the row through.
							if (colNo == 8) {
								// 同步否列在内存中按筛选条件过滤
								if (filterCond.getOpt() == 8) {
									if (row.getValue(colNo).toString().equals(filterCond.getValue())) {
										add = false;
										break;
									}
								} else if (filterCond.getOpt() == 1) {
									if (!row.getValue(colNo).toString().equals(filterCond.getValue())) {
										add = false;
										break;
									}
								}
							}
						}
						if (add) {
							columnValues.add(row);
						}
					} else {
						columnValues.add(row);
					}
				}
				return columnValues;
			}
		};

		// When column 8 is filtered, rows are dropped after the fetch, so paging in SQL would give
		// short pages; paging is then done on the kept rows instead.
		boolean memFilter = Util.hasFilterOn(filterCondList, 8);
		StringBuilder sql = new StringBuilder(128);
		if (pageSize > 0 && pageNum > 0 && !memFilter) {
			// The first number is the count of rows on earlier pages: pageSize 20 with pageNum 3
			// gives "select top 40, 20".
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(getMppHint());
		// This expression is result column 1, ahead of the metadata columns, and it is also the
		// first default sort key.
		sql.append(" SF_GET_EP_SEQNO(A.rowid)");
		List<ColumnInfo> columnInfos = Util.getColumnInfos(40);
		for (int i = 0; i < columnInfos.size(); i++) {
			ColumnInfo column = columnInfos.get(i);
			if (!"ROWID".equalsIgnoreCase(column.getColName())) {
				sql.append(",");
				// Index 11 is read from B, the object matched by A.SCH_ID, and index 12 from C,
				// the object matched by A.OWNER_ID; every other column comes from the link view A.
				if (i == 11) {
					sql.append(new StringBuilder("B.").append(column.getColName()).toString());
				} else if (i == 12) {
					sql.append(new StringBuilder("C.").append(column.getColName()).toString());
				} else {
					sql.append(new StringBuilder("A.").append(column.getColName()).toString());
				}
			}
		}
		sql.append(" FROM SYS.V$DBLINK A ,SYSOBJECTS  B ,SYSOBJECTS C ");
		sql.append(" WHERE A.SCH_ID=B.ID  AND A.OWNER_ID =C.ID ");
		String surfixSql = Util.getFilterSql(filterCondList, 40, new String[] { "A", "B", "C" }, new int[] { 8 },
				new int[] { 11, 12 });
		sql.append(surfixSql);
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 40, new String[] { "A", "B", "C" }, new int[] { 12, 13 }));
		} else {
			sql.append(" ORDER BY SF_GET_EP_SEQNO(A.rowid),A.LINK_ID");
		}
		if (Constant.DEBUG) {
			System.out.println(new StringBuilder("[sql]:").append(sql.toString()).toString());
		}
		List<SQLRow> rows = super.select(sql.toString(), rsProcessor);
		// With the in-memory filter on, the rows come back unpaged and only the requested page of
		// the kept rows is returned.
		return memFilter ? Util.getPage(rows, pageSize, pageNum) : rows;
	}

	@Override
	public long getDBLinksCount(List<FilterCond> rowFilterCondList) {
		// Runs the full query with no paging and no order and counts the rows, so the count
		// reflects the in-memory sync filter as well.
		return getDblinks(rowFilterCondList, null, 0, 0).size();
	}
}
