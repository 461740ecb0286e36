package com.norrolix.dem.server.dao.dma.impl;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableLock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseDangerEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSessionFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {

	@Override
	public List<DatabaseSession> getDatabaseSessions(DatabaseSessionFilter filter, long pageSize, long pageNum) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		ResultSetProcessor<List<DatabaseSession>> rsp = null;

		if (pageSize > 0 && pageNum > 0) {
			// The DM form "top offset, count" skips pageSize * (pageNum - 1) rows and returns
			// pageSize rows; pageSize 20, pageNum 3 gives "top 40, 20". If either value is zero or
			// negative, every matching row is returned.
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}

		// Only TYPE_ALL and TYPE_SESS_COUNT are handled; any other filter type returns null, not
		// an empty list.
		if (filter.getFilterType() == DatabaseSessionFilter.TYPE_ALL) {
			
			// The processor below reads these columns by position, so any change to this list or
			// its order must be made there too.
			sql.append(" ts,sess_id, sql_id, sql_text,create_time, user_name,clnt_ip, clnt_host, appname,SESS_INTERVAL,state ");
			sql.append(", net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, sess_count");
			sql.append(" from dem.dma_database_session");
			sql.append(" where state is not null and db_id = ?");
			sql.append(" and ts = ?");
			sql.append(" order by SESS_INTERVAL desc");
			paramList.add(filter.getResId());
			paramList.add(filter.getTs());
			rsp = new ResultSetProcessor<List<DatabaseSession>>() {

				@Override
				public List<DatabaseSession> process(ResultSet rs) throws SQLException {
					List<DatabaseSession> list = new ArrayList<DatabaseSession>();
					DatabaseSession sess = null;
					while (rs.next()) {
						int columnIndex = 1;
						sess = new DatabaseSession();
						sess.setTs(rs.getLong(columnIndex++));

						sess.setSessId(rs.getString(columnIndex++));
						sess.setSqlId(rs.getLong(columnIndex++));
						sess.setSqlText(rs.getString(columnIndex++));
						sess.setCreateTime(rs.getString(columnIndex++));
						sess.setUserName(rs.getString(columnIndex++));
						sess.setClntIp(rs.getString(columnIndex++));
						sess.setClntHost(rs.getString(columnIndex++));
						sess.setAppName(rs.getString(columnIndex++));
						sess.setSessInterval(rs.getLong(columnIndex++));
						sess.setState(rs.getString(columnIndex++));

						sess.setNetBytesR(rs.getLong(columnIndex++));
						sess.setNetBytesS(rs.getLong(columnIndex++));
						sess.setSelSqlCnt(rs.getLong(columnIndex++));
						sess.setInsSqlCnt(rs.getLong(columnIndex++));
						sess.setDelSqlCnt(rs.getLong(columnIndex++));
						sess.setUpdSqlCnt(rs.getLong(columnIndex++));
						sess.setDdlSqlCnt(rs.getLong(columnIndex++));
						sess.setSelInPlCnt(rs.getLong(columnIndex++));
						sess.setInsInPlCnt(rs.getLong(columnIndex++));
						sess.setDelInPlCnt(rs.getLong(columnIndex++));
						sess.setUpdInPlCnt(rs.getLong(columnIndex++));
						sess.setDynExecCnt(rs.getLong(columnIndex++));
						sess.setRuntimeObjSizeCnt(rs.getLong(columnIndex++));
						sess.setIoWaitTime(rs.getLong(columnIndex++));
						sess.setTabScanCnt(rs.getLong(columnIndex++));
						sess.setHashJoinCnt(rs.getLong(columnIndex++));
						sess.setSessCount(rs.getLong(columnIndex++));
						list.add(sess);
					}
					return list;
				}

			};
			return select(sql.toString(), paramList, rsp);
		} else if (filter.getFilterType() == DatabaseSessionFilter.TYPE_SESS_COUNT) {
			// Column order must stay max, count, ts, because newData reads them as sess count,
			// active sess count and ts by index 1, 2, 3.
			sql.append(" max(SESS_COUNT),count(1),ts from dem.dma_database_session ");
			sql.append(" where db_id = ?");
			paramList.add(filter.getResId());

			// A positive "last" (milliseconds back from now) wins over the start and end dates; if
			// neither is given, the whole history of the database is read.
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ? ");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ? ");
				// Dates must be in the form yyyy-MM-dd HH:mm:ss, and both must be present for the
				// range to apply.
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
			sql.append(" group by ts order by ts asc");
			rsp = new TimeSeriesResultSetProcessor<DatabaseSession>(filter) {
				@Override
				public TimeSeriesData newData(ResultSet rs) throws SQLException {
					DatabaseSession temp = new DatabaseSession();
					temp.setSessCount(rs.getLong(1));
					temp.setActiveSessCount(rs.getLong(2));
					temp.setTs(rs.getLong(3));
					return temp;
				}
			};
			return select(sql.toString(), paramList, rsp);
		}

		return null;
	}

	@Override
	public List<Integer> getDatabaseTopEvents(String dbId) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		
		// The inner query finds the newest snapshot for the database, and the join keeps only that
		// snapshot's events. The db_id is bound twice, once in each part.
		sql.append("select top 5 t1.event# event#");
		sql.append(" from (select max(ts) ts from dem.dma_database_event where db_id = ?) t2");
		sql.append(" left outer join dem.dma_database_event t1");
		sql.append(" on t1.ts = t2.ts and t1.db_id = ?");
		// The top 5 events by time waited in that snapshot are returned.
		sql.append(" order by t1.time_waited desc");
		
		paramList.add(dbId);
		paramList.add(dbId);
		
		ResultSetProcessor<List<Integer>> rsp = new ResultSetProcessor<List<Integer>>() {
			@Override
			public List<Integer> process(ResultSet rs) throws SQLException {
				List<Integer> list = new ArrayList<Integer>();
				while (rs.next()) {
					list.add(rs.getInt(1));
				}
				return list;
			}
		};
		
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<DatabaseEventStat> getDatabaseEventStats(DatabaseEventFilter filter, long pageSize, long pageNum) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		ResultSetProcessor<List<DatabaseEventStat>> rsp = null;

		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" ts, info from dem.dma_database_event");
		sql.append(" where db_id = ?");
		paramList.add(filter.getResId());
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ?  ");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ? ");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		sql.append(" order by ts asc");
		rsp = new TimeSeriesResultSetProcessor<DatabaseEventStat>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				int index = 0;
				DatabaseEventStat stat = new DatabaseEventStat();
				stat.ts = rs.getLong(++index);
				String json = rs.getString(++index);
				stat.eventList = json == null ? null : JsonUtil.arrayFromJson(json, DatabaseEvent.class);
				return stat;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<DatabaseEvent> getDatabaseEvents(DatabaseEventFilter filter, long pageSize, long pageNum) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		ResultSetProcessor<List<DatabaseEvent>> rsp = null;

		// Only TYPE_INFO and TYPE_STAT build a query. For any other type the SQL stays empty while
		// the same processor is still used.
		if (filter.getFilterType() == DatabaseEventFilter.TYPE_INFO) {
			sql.append("select ts, info from dem.dma_database_event");
			sql.append(" where db_id = ?");
			paramList.add(filter.getResId());
			// A positive ts picks that exact snapshot. Otherwise the newest snapshot inside the
			// time window is used.
			if (filter.ts > 0) {
				sql.append(" and ts = ?");
				paramList.add(filter.ts);
			} else {
				// The closing parenthesis of this subquery is added in each branch below, so every
				// branch must close it.
				sql.append(" and ts = ( select max(ts) from dem.dma_database_event where db_id = ?");
				paramList.add(filter.getResId());
				if (filter.getLast() > 0) {
					sql.append(" and ts >= ? )");
					paramList.add(System.currentTimeMillis() - filter.getLast());
				} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
					sql.append(" and ts >= ? and ts <= ? )");
					paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
					paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
				} else {
					sql.append(" )");
				}
			}
		} else if (filter.getFilterType() == DatabaseEventFilter.TYPE_STAT) {
			sql.append("select ts, info from dem.dma_database_event");
			sql.append(" where db_id = ?");
			paramList.add(filter.getResId());
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?  ");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ? ");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
			sql.append(" order by ts asc");

		}
		rsp = new ResultSetProcessor<List<DatabaseEvent>>() {
			@Override
			public List<DatabaseEvent> process(ResultSet rs) throws SQLException {

				List<DatabaseEvent> eventList = new ArrayList<DatabaseEvent>();
				DatabaseEventStat stat = null;
				int index = 0;
				long topStart = -1;
				long topSize = -1;
				// paging is applied to the events inside the rows, not to the rows themselves
				if (pageNum > 0 && pageSize > 0) {
					topStart = pageSize * (pageNum - 1);
					topSize = pageSize;
				}
				int count = 0;

				// Paging counts events, not rows: stop reading rows once topStart + topSize events
				// have been passed over or kept. With no paging (topStart = -1) every row is read.
				while ((topStart < 0 || count < topStart + topSize) && rs.next()) {
					index = 0;
					stat = new DatabaseEventStat();
					stat.ts = rs.getLong(++index);
					String json = rs.getString(++index);
					stat.eventList = json == null ? null : JsonUtil.arrayFromJson(json, DatabaseEvent.class);
					// Rows with null or empty info add nothing and do not move the event counter.
					if (stat.eventList == null || stat.eventList.size() == 0) {
						continue;
					}
					if (topStart < 0) {
						eventList.addAll(stat.eventList);
						continue;
					}
					// The event counter runs across rows, so a page may start inside one row and
					// end in another. Example: pageSize 10, pageNum 3 skips the first 20 events
					// over all rows and keeps events 21 to 30.
					for (DatabaseEvent event : stat.eventList) {
						if (count < topStart) {
							count++;
							continue;
						}
						if (count < topStart + topSize) {
							eventList.add(event);
							count++;
							continue;
						}
						break;
					}
				}
				return eventList;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public long getDatabaseSessionCount(DatabaseSessionFilter filter) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(1)");
		sql.append(" from dem.dma_database_session");
		sql.append(" where state is not null and db_id = ?");
		sql.append(" and ts = ?");
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(filter.getResId());
		paramList.add(filter.getTs());
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
			@Override
			public Long process(ResultSet rs) throws SQLException {
				long count = 0;
				if (rs.next()) {
					count = rs.getLong(1);
				}
				return count;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public long getDatabaseEventCount(DatabaseEventFilter filter) {
		// Passing -1, -1 turns off paging, so every event in the range is loaded and counted in
		// memory.
		List<DatabaseEvent> eventList = getDatabaseEvents(filter, -1, -1);
		return eventList == null ? 0 : eventList.size();
	}

	@Override
	public List<DatabaseDangerEventStat> getDatabaseDangerEventStats(DatabaseDangerEventFilter filter, long pageSize,
			long pageNum) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		ResultSetProcessor<List<DatabaseDangerEventStat>> rsp = null;

		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" ts, num ");
		// The info column is selected only for TYPE_DETAIL. newData checks the same condition, so
		// the column positions stay matched.
		if (filter.getFilterType() == DatabaseDangerEventFilter.TYPE_DETAIL) {
			sql.append(", info ");
		}
		sql.append(" from dem.dma_database_danger_event");
		sql.append(" where db_id = ?");
		paramList.add(filter.getResId());
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ?  ");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (filter.getStartTs() > 0 && filter.getEndTs() > 0) {
			sql.append(" and ts >= ? and ts <= ? ");
			paramList.add(filter.getStartTs());
			paramList.add(filter.getEndTs());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ? ");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		sql.append(" order by ts asc");
		rsp = new TimeSeriesResultSetProcessor<DatabaseDangerEventStat>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				int index = 0;
				DatabaseDangerEventStat stat = new DatabaseDangerEventStat();
				stat.ts = rs.getLong(++index);
				stat.setEventCount(rs.getLong(++index));
				// This must use the same test as the select list above, or it reads a column that
				// was never selected.
				if (filter.getFilterType() == DatabaseDangerEventFilter.TYPE_DETAIL) {
					String json = rs.getString(++index);
					stat.eventList = json == null ? null : JsonUtil.arrayFromJson(json, DatabaseDangerEvent.class);
				}
				return stat;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<String[]> getDmIni() {
		// getSeqnoStr() supplies the whole WHERE condition, so it must not be empty.
		String sql = new StringBuilder("select * from v$dm_ini WHERE ").append(getSeqnoStr()).toString();
		ResultSetProcessor<List<String[]>> rsp = new ResultSetProcessor<List<String[]>>() {

			@Override
			public List<String[]> process(ResultSet rs) throws SQLException {
				List<String[]> list = new ArrayList<>();
				String[] row;
				ResultSetMetaData rsmd = rs.getMetaData();
				int colCount = rsmd.getColumnCount();
				// first row holds the column names
				row = new String[colCount];
				for (int i = 0; i < colCount; i++) {
					row[i] = rsmd.getColumnName(i + 1);
				}
				list.add(row);
				while (rs.next()) {
					row = new String[colCount];
					for (int i = 0; i < colCount; i++) {
						row[i] = rs.getString(i + 1);
					}
					list.add(row);
				}
				return list;
			}
		};
		return select(sql, rsp);

	}

	@Override
	public List<DatabaseTableLock> getDatabaseTableLock(Database db, DatabaseTable tab) {
		// The inner selects wrap the views with the getSeqnoStr() condition. The two bound values
		// are the table name, then the schema name, in the same order as the array passed to
		// select.
		String sql = new StringBuilder(
				"select sess_id,clnt_host,clnt_ip,appname from (select * from v$sessions where ")
						.append(getSeqnoStr()).append(" )  where trx_id in(select trx_id from (select * from v$lock where ")
						.append(getSeqnoStr()).append(" ) where table_id in (select id from sysobjects where name=? "
								+ "AND SUBTYPE$='UTAB' and SCHID=(select id from sysobjects where name=? and TYPE$='SCH')))")
				.toString();
		ResultSetProcessor<List<DatabaseTableLock>> rsp = new ResultSetProcessor<List<DatabaseTableLock>>() {

			@Override
			public List<DatabaseTableLock> process(ResultSet rs) throws SQLException {
				List<DatabaseTableLock> lockList = new ArrayList<>();
				DatabaseTableLock lock;
				while (rs.next()) {
					lock = new DatabaseTableLock();
					lock.setFullTableName(tab.getFullName());
					// String.valueOf turns a null instance name into the text "null" and does not
					// throw.
					lock.setDbInstanceName(new StringBuilder(String.valueOf(db.getInstName())).append("(")
							.append(db.getName()).append(")").toString());
					lock.setSessionId(rs.getString(1));
					lock.setClntHost(rs.getString(2));
					lock.setClntIp(rs.getString(3));
					lock.setAppName(rs.getString(4));
					lockList.add(lock);
				}
				return lockList;
			}
		};
		return select(sql, new Object[] { tab.getTabName(), tab.getSchName() }, rsp);

	}

	@Override
	public List<DatabaseTable> getDatabaseTables(List<String> dbIdList) {
		// "where true" lets every optional condition begin with "and".
		String sql = "select id, sch_name, tab_name, db_id, db_name from dem.dma_valid_db_table_view where true ";
		List<Object> paramList = new ArrayList<Object>();
		// Database ids are joined with OR inside one pair of parentheses, one bound value each. A
		// null or empty list gives no filter, so tables from every database are returned.
		if (dbIdList != null && dbIdList.size() > 0) {
			sql += "and ( ";
			int i = 0;
			for (String dbId : dbIdList) {
				if (i != 0) {
					sql += "or ";
				}
				sql += "db_id = ? ";
				paramList.add(dbId);
				i++;
			}
			sql += ")";
		}
		ResultSetProcessor<List<DatabaseTable>> rsp = new ResultSetProcessor<List<DatabaseTable>>() {
			@Override
			public List<DatabaseTable> process(ResultSet rs) throws SQLException {
				List<DatabaseTable> list = new ArrayList<DatabaseTable>();
				DatabaseTable tab = null;
				while (rs.next()) {
					tab = new DatabaseTable();
					tab.setTabId(rs.getLong(1));
					tab.setSchName(rs.getString(2));
					tab.setTabName(rs.getString(3));
					tab.setDbId(rs.getString(4));
					tab.setDbName(rs.getString(5));
					list.add(tab);
				}
				return list;
			}

		};
		return select(sql, paramList, rsp);
	}

	
	@Override
	public void saveDatabaseTableStat(List<DatabaseTableStat> statList) {
		// All rows go in a single batch; an empty list makes an empty batch.
		String sql = "insert into dem.dma_database_table_stat(ts, table_id, row_count) values(?, ?, ?)";
		List<Object[]> params = new ArrayList<Object[]>();
		for (DatabaseTableStat stat : statList) {
			params.add(new Object[] { stat.getTs(), stat.getTabId(), stat.getRowCount() });
		}
		executeBatch(sql, params);
	}

}
