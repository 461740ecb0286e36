/*
 * Builds SQL against the SYS.V$ views for transactions, locks, purge state, wait history, command
 * history and transaction waits, runs it through the inherited select, and turns each result set
 * into SQLRow objects. Each query method pairs an anonymous ResultSetProcessor with a
 * StringBuilder. The processor reads columns by position and swaps coded values for localized
 * message text. The builder appends conditions after a base clause. The count method reuses the
 * transaction query instead of issuing its own.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.ITransactionDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class TransactionDao extends BaseDao implements ITransactionDao {

	/**
	 * Returns one page of transaction rows of 15 strings each: the SF_GET_EP_SEQNO(rowid) value,
	 * then the non-ROWID columns from Util.getColumnInfos(7), so the processor's fixed width of 15
	 * has to match the number of columns that list yields.
	 */
	@Override
	public List<SQLRow> getTrxs(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum) {
		// 获取 ResultSetProcessor
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<>();
				while (rs.next()) {
					SQLRow row = new SQLRow(15);
					for (int i = 0; i < 15; ++i) {
						String value = String.valueOf(rs.getObject(i + 1));
						// Position 6 becomes a localized boolean, and only "N" (in any case) gives
						// false; a SQL NULL, which String.valueOf renders as "null", shows as
						// true.
						if (i == 6) {
							if ("N".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("bool.false"));
							} else {
								row.setValue(i, Messages.getMessage("bool.true"));
							}
						} else {
							row.setValue(i, value);
						}
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};

		// 每页多少条数据,第几页
		StringBuilder sql = new StringBuilder(128);
		// Paging applies only when both values are positive; pageSize 20 and pageNum 3 give
		// "select top 40, 20", where 40 is the rows before the page and 20 the page size. Zero or
		// negative values, as getTransactionsCount passes, select every matching row.
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select ");
		}
		sql.append(getMppHint());
		sql.append(" SF_GET_EP_SEQNO(rowid)");
		for (ColumnInfo column : Util.getColumnInfos(7)) {
			// ROWID is skipped because the rowid is already read through SF_GET_EP_SEQNO as result
			// column 1.
			if ("ROWID".equalsIgnoreCase(column.getColName())) {
				continue;
			}
			sql.append(",");
			sql.append(column.getColName());
		}
		// The always-true 2>1 gives the WHERE clause a body, so the fragment from getFilterSql can
		// be appended after an existing condition.
		sql.append(" FROM SYS.V$TRX WHERE 2>1");
		String surfixSql = Util.getFilterSql(filterCondList, 7, null, null, null);
		sql.append(surfixSql);
		if (obj != null) {
			sql.append(Util.getOrderSql(obj, 7, null, null));
		} else {
			// Without an explicit order, rows are sorted by site sequence number and then Id,
			// giving the paged query a fixed order.
			sql.append(" ORDER BY SF_GET_EP_SEQNO(rowid),Id");
		}

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());

		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Returns the V$LOCK rows for one transaction as six slots: ADDR, localized type, localized
	 * mode, blocked flag, TABLE_ID and ROW_IDX.
	 */
	@Override
	public List<SQLRow> getLock(long trxID, Long siteId) {
		// 获取 ResultSetProcessor
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<>();
				while (rs.next()) {
					SQLRow row = new SQLRow(6);
					for (int i = 0; i < 6; ++i) {
						String value = String.valueOf(rs.getObject(i + 1));
						if (i == 1) {
							// LTYPE values other than DICT, TABLE or ROW, including NULL, are
							// stored as the literal text "NULL".
							if ("DICT".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("dict.type.dict"));
							} else if ("TABLE".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("dict.type.table"));
							} else if ("ROW".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("dict.type.row"));
							} else {
								row.setValue(i, "NULL");
							}
						} else if (i == 2) {
							// The single-letter modes are compared with a trailing space, so they
							// match only the padded forms "S " and "X "; any unmatched mode
							// becomes a single space.
							if ("S ".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("dict.lmode.s"));
							} else if ("X ".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("dict.lmode.x"));
							} else if ("IS".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("dict.lmode.is"));
							} else if ("IX".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("dict.lmode.ix"));
							} else {
								row.setValue(i, " ");
							}
						} else if (i == 3) {
							// BLOCKED reads "0" as false and any other text, including "null", as
							// true.
							if ("0".equalsIgnoreCase(value)) {
								row.setValue(i, Messages.getMessage("bool.false"));
							} else {
								row.setValue(i, Messages.getMessage("bool.true"));
							}
						} else {
							row.setValue(i, value);
						}
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		// The hint and the site filter are added only together, when siteId is given.
		if (null != siteId) {
			sql.append(getMppHint());
		}
		sql.append(" ADDR,LTYPE,LMODE,BLOCKED,TABLE_ID,ROW_IDX");
		sql.append(" from SYS.V$LOCK ");
		sql.append(" where ");
		sql.append(" TRX_ID= ");
		// trxID is a primitive long, so the TRX_ID condition is always present; the number is
		// concatenated straight into the SQL text.
		sql.append(trxID);
		if (null != siteId) {
			sql.append(" and SF_GET_EP_SEQNO(rowid)=" + siteId);

		}
		sql.append(";");
		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());

		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Reads the purge view into one three-slot row: OBJ_NUM as a long, then IS_RUNNING and
	 * PURG_FOR_TS as localized booleans.
	 */
	@Override
	public SQLRow getCurPurge(Long siteId) {
		// 获取 ResultSetProcessor
		ResultSetProcessor<SQLRow> rsProcessor = new ResultSetProcessor<SQLRow>() {
			public SQLRow process(ResultSet rs) throws SQLException {
				SQLRow row = new SQLRow(3);
				// Every result row overwrites the same SQLRow, so with several rows only the last
				// survives, and with none the row is returned with no values set.
				while (rs.next()) {
					row.setValue(0, rs.getLong(1));
					// Values are trimmed and then compared case-sensitively, so only an exact "N"
					// maps to false.
					row.setValue(1, rs.getString(2).trim().equals("N") ? Messages.getMessage("bool.false")
							: Messages.getMessage("bool.true"));
					row.setValue(2, rs.getString(3).trim().equals("N") ? Messages.getMessage("bool.false")
							: Messages.getMessage("bool.true"));
				}
				return row;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		if (null != siteId) {
			sql.append(getMppHint());
		}
		sql.append(" OBJ_NUM,IS_RUNNING,PURG_FOR_TS");
		sql.append(" from SYS.V$PURGE");
		if (null != siteId) {
			sql.append(" where SF_GET_EP_SEQNO(rowid)=" + siteId);
		}

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());

		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Returns wait-history entries as four slots: CLASS_NAME, a localized wait-class label,
	 * Wait_start and Wait_time; Wait_object is selected but never copied into the row.
	 */
	@Override
	public List<SQLRow> getWaitHistory(Long trxID, Long threadID, Long siteId) {
		// 获取 ResultSetProcessor
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<>();
				while (rs.next()) {
					SQLRow row = new SQLRow(4);
					for (int i = 0; i < 4; ++i) {
						if (i == 1) {
							// Slot 1 takes its label from result column 5, WAIT_CLASS, rather than
							// column 2; a class outside 0 to 8 leaves slot 1 unset.
							int wait_class = rs.getInt(5);
							if (6 == wait_class) {
								row.setValue(i, Messages.getMessage("waithistory.class.rlog_flush_waiting"));
							} else if (1 == wait_class) {
								row.setValue(i, Messages.getMessage("waithistory.class.tid_lock_waiting"));
							} else if (2 == wait_class) {
								row.setValue(i, Messages.getMessage("waithistory.class.tab_lock_waiting"));
							} else if (3 == wait_class) {
								row.setValue(i, Messages.getMessage("waithistory.class.dict_lock_waiting"));
							} else if (0 == wait_class) {
								row.setValue(i, Messages.getMessage("waithistory.class.io_reading"));
							} else if (4 == wait_class) {
								row.setValue(i, Messages.getMessage("waithistory.class.task_waiting"));
							} else if (5 == wait_class) {
								row.setValue(i, Messages.getMessage("waithistory.class.network_waiting"));
							} else if (7 == wait_class) {
								row.setValue(i, Messages.getMessage("waithistory.class.page_conflict"));
							} else if (8 == wait_class) {
								row.setValue(i, Messages.getMessage("waithistory.class.buffer_waiting"));
							}
						} else {
							String value = String.valueOf(rs.getObject(i + 1));
							row.setValue(i, value);
						}
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("select DISTINCT ");
		if (null != siteId) {
			sql.append(getMppHint());
		}
		sql.append(" B.CLASS_NAME,A.Wait_object,A.Wait_start,A.Wait_time,A.WAIT_CLASS");
		sql.append(" from SYS.V$WAIT_HISTORY A,SYS.V$WAIT_CLASS B");
		sql.append(" where 2>1");
		if (null != trxID) {
			sql.append(" and A.TRX_ID= ");
			sql.append(trxID);
			// With a transaction given, only classes 1, 2, 3 and 6 are kept, which the processor
			// labels as transaction-id lock, table lock, dictionary lock and redo-log flush waits.
			sql.append(" and (A.WAIT_CLASS=1 OR A.WAIT_CLASS=2 OR A.WAIT_CLASS=3 OR A.WAIT_CLASS=6)");
		}
		if (null != threadID) {
			// When trxID is also given, this condition is joined to the previous one with AND.
			sql.append(" and A.THREAD_ID= ");
			sql.append(threadID);
		}
		sql.append(" AND A.Wait_class=B.CLASS_NO  ");
		if (null != siteId) {
			// Both joined views are restricted to the same site, so each history row is matched
			// with a class row from that site.
			sql.append(" and SF_GET_EP_SEQNO(A.rowid)=" + siteId);
			sql.append(" and SF_GET_EP_SEQNO(B.rowid)=" + siteId);
		}
		sql.append(" order by Wait_time desc");
		sql.append(";");

		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());

		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Returns command history as seven strings in select order; each null argument adds no
	 * condition, so with all four null every distinct row is returned.
	 */
	@Override
	public List<SQLRow> getCMDHistory(Long trxID, Long threadID, Long sessionID, Long siteId) {
		// 获取 ResultSetProcessor
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<>();
				while (rs.next()) {
					SQLRow row = new SQLRow(7);
					for (int i = 0; i < 7; ++i) {
						String value = String.valueOf(rs.getObject(i + 1));
						row.setValue(i, value);
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("select DISTINCT ");
		if (null != siteId) {
			sql.append(getMppHint());
		}
		sql.append(" CMD,THREAD_ID,SESS_ID,TRX_ID,STMT_ID,START_TIME,TIME_USED");
		sql.append(" from SYS.V$CMD_HISTORY");
		sql.append(" where 2>1");
		if (null != trxID) {
			sql.append(" and TRX_ID= ");
			sql.append(trxID);
		}
		if (null != threadID) {
			// Each of trxID, threadID and sessionID that is set adds its own condition with AND.
			sql.append(" and THREAD_ID= ");
			sql.append(threadID);
		}
		if (null != sessionID) {
			sql.append(" and SESS_ID=");
			sql.append(sessionID);
		}
		if (null != siteId) {
			sql.append(" and SF_GET_EP_SEQNO(rowid)=" + siteId);
		}
		sql.append(";");
		if (Constant.DEBUG)
			System.out.println("[sql]:" + sql.toString());

		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * Returns the V$TRXWAIT rows whose ID equals trxID as ID, WAIT_FOR_ID and WAIT_TIME strings.
	 */
	@Override
	public List<SQLRow> getWaitTrx(long trxID, Long siteId) {
		// 获取 ResultSetProcessor
		ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
			public List<SQLRow> process(ResultSet rs) throws SQLException {
				List<SQLRow> columnValues = new ArrayList<>();
				while (rs.next()) {
					SQLRow row = new SQLRow(3);
					for (int i = 0; i < 3; ++i) {
						String value = String.valueOf(rs.getObject(i + 1));
						row.setValue(i, value);
					}
					columnValues.add(row);
				}
				return columnValues;
			}
		};

		StringBuilder sql = new StringBuilder(128);
		sql.append("select ");
		if (null != siteId) {
			sql.append(getMppHint());
		}
		sql.append(" ID,WAIT_FOR_ID,WAIT_TIME");
		sql.append(" from SYS.V$TRXWAIT");
		sql.append(" where ");
		sql.append(" ID= ");
		sql.append(trxID);
		if (null != siteId) {
			sql.append(" and SF_GET_EP_SEQNO(rowid)=" + siteId);

		}
		sql.append(";");
		if (Constant.DEBUG) {
			System.out.println("[sql]:" + sql.toString());
		}

		return super.select(sql.toString(), rsProcessor);
	}

	/**
	 * 返回事务的总数
	 */
	@Override
	public long getTransactionsCount(List<FilterCond> rowFilterCondList) {
		// Passing 0 for both paging arguments and null for the order makes getTrxs fetch every
		// matching row in its default order; the count is the size of that list.
		return getTrxs(rowFilterCondList, null, 0, 0).size();
	}
}
