package com.norrolix.dem.server.dao.dma.impl;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppSessionFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {

	@Override
	public void saveDatabaseGroupRwSessionList(List<DatabaseGroupRwSession> sessList) {
		// There are 30 columns and 30 placeholders. The Object[] built below must list its values
		// in exactly this column order, because binding is positional.
		String sql = "insert into dem.dma_database_group_rw_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state," + 
		         "sess_interval," + 
				 "sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt," + 
		         "del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt," + 
		         "dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values" +
		         "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		List<Object[]> paramList = new ArrayList<>();
		for (DatabaseGroupRwSession sess : sessList) {
			// Values are placed in the column order of the insert above. db_symbol is written as
			// JSON text so the list queries can parse it back.
			paramList.add(new Object[] { 
					sess.getTs(), sess.getGid(), sess.getDbId(), sess.getSessId(), sess.getSqlText(), sess.getCreateTime(),
					sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(),
		                        sess.getSessInterval(),
		                        sess.getSessCount(),  sess.getNetBytesR(),
					sess.getNetBytesS(), sess.getSelSqlCnt(), sess.getInsSqlCnt(), sess.getDelSqlCnt(),
					sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), sess.getSelInPlCnt(), sess.getInsInPlCnt(),
					sess.getDelInPlCnt(), sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(),
						sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt(), 
						 JsonUtil.toJson(sess.getDbSymbol())				
			});
		}
		// All rows go in one batch call using the shared statement text.
		executeBatch(sql, paramList);
	}

	@Override
	public void saveDatabaseGroupDwSessionList(List<DatabaseGroupDwSession> sessList) {
		// There are 30 columns and 30 placeholders, bound by position. The array below must keep
		// this same order.
		String sql = "insert into dem.dma_database_group_dw_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state," + 
		         "sess_interval," + 
				 "sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt," + 
		         "del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt," + 
		         "dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values" +
		         "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		List<Object[]> paramList = new ArrayList<>();
		for (DatabaseGroupDwSession sess : sessList) {
			// The order of values must match the column list. The symbol is serialized to JSON for
			// the db_symbol column.
			paramList.add(new Object[] { 
					sess.getTs(), sess.getGid(), sess.getDbId(), sess.getSessId(), sess.getSqlText(), sess.getCreateTime(),
					sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(),
		                        sess.getSessInterval(),
		                        sess.getSessCount(), sess.getNetBytesR(),
					sess.getNetBytesS(), sess.getSelSqlCnt(), sess.getInsSqlCnt(), sess.getDelSqlCnt(),
					sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), 
					sess.getSelInPlCnt(), sess.getInsInPlCnt(),
					sess.getDelInPlCnt(), sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(),
						 sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt(), 
						 JsonUtil.toJson(sess.getDbSymbol())				
			});
		}
		// All rows are sent in a single batch using the shared statement text.
		executeBatch(sql, paramList);
	}


	@Override
	public List<DatabaseGroupDpcSession> getDatabaseGroupDpcSessionStat(DatabaseGroupDpcSessionFilter filter) {
		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		// The inner query takes one row per (ts, db_id): the largest sess_count as the total, and
		// the row count as active sessions. The outer query then sums those per ts. For example,
		// two databases at one ts with max counts 10 and 5 and with 3 and 2 rows give 15 total and
		// 5 active.
		sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
		sql.append(" select ts, db_id, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_dpc_session");
		sql.append(" where gid = ?");
		paramList.add(filter.getResId());
		// A positive "last" means a window ending now: ts >= now - last, in milliseconds. It takes
		// priority over the start and end dates. The dates apply only when both are non-empty.
		// With neither, there is no time bound.
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ?");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ?");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		sql.append(" group by ts, db_id ) sess");
		sql.append(" group by sess.ts order by sess.ts asc;");

		// Each result row becomes one time-series point: ts, summed total sessions, and summed
		// active sessions, read in select order.
		TimeSeriesResultSetProcessor<DatabaseGroupDpcSession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupDpcSession>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				DatabaseGroupDpcSession session = new DatabaseGroupDpcSession();
				int index = 1;
				session.setTs(rs.getLong(index++));
				session.setSessCount(rs.getLong(index++));
				session.setActiveSessCount(rs.getLong(index++));
				return session;
			}
		};
		return select(sql.toString(), paramList.toArray(), rsp);
	}

	@Override
	public long getDatabaseGroupDpcSessionCount(DatabaseGroupDpcSessionFilter filter) {
		// The count is the size of the full unpaged list, so it loads every matching row. It
		// follows the same snapshot and ACTIVE-state rules as the list.
		return getDatabaseGroupDpcSessionList(filter, 0, 0).size();
	}

	@Override
	public List<DatabaseGroupDpcSession> getDatabaseGroupDpcSessionList(DatabaseGroupDpcSessionFilter filter, long pageSize, long pageNum) {
		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && pageNum > 0) {
			// Paging is pageSize rows after an offset of pageSize * (pageNum - 1); for example,
			// pageSize 20 and pageNum 3 give "top 40, 20", i.e. rows 41 to 60. A zero or negative
			// value in either argument drops paging and returns every matching row.
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
		sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
		sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
		sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
		sql.append(" from dem.dma_database_group_dpc_session where gid = ?");
		paramList.add(filter.getResId());
		if (filter.getTs() > 0) {
			sql.append(" and ts = ?");
			paramList.add(filter.getTs());
		} else {
			// With no explicit ts, the list shows the newest snapshot for this group inside the
			// time window. Only rows whose state is not null are considered, so a later snapshot
			// that has no state values cannot be picked. This parameter is the group id a second
			// time, for the subquery's own gid placeholder.
			sql.append(" and ts = ( select max(ts) from dem.dma_database_group_dpc_session where gid = ?");
			paramList.add(filter.getResId());
			// The window limits only the max(ts) search, so the chosen snapshot is the newest one
			// inside it.
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ? ");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ? ");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
			sql.append(" and state is not null )");
		}
		// The ACTIVE filter applies to the outer query in both branches, so an explicit ts still
		// returns only active sessions.
		sql.append(" and state = 'ACTIVE'");
		ResultSetProcessor<List<DatabaseGroupDpcSession>> rsp = new ResultSetProcessor<List<DatabaseGroupDpcSession>>() {
			@Override
			public List<DatabaseGroupDpcSession> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupDpcSession> list = new ArrayList<>();
				while (rs.next()) {
					int columnIndex = 1;
					DatabaseGroupDpcSession sess = new DatabaseGroupDpcSession();
					// Column 1 of the select list is gid, and it is read into the DbId field.
					// Every later read depends on the exact column order of the select above.
					sess.setDbId(rs.getString(columnIndex++));
					sess.setTs(rs.getLong(columnIndex++));
					sess.setSessId(rs.getString(columnIndex++));
					sess.setSqlText(rs.getString(columnIndex++));
					sess.setCreateTime(rs.getString(columnIndex++));
					sess.setUserName(rs.getString(columnIndex++));
					sess.setClntIp(rs.getString(columnIndex++));
					sess.setClntHost(rs.getString(columnIndex++));
					sess.setAppName(rs.getString(columnIndex++));
					sess.setSessInterval(rs.getLong(columnIndex++));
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
					// db_symbol is stored as JSON text by the save methods, so it is parsed back
					// into a DatabaseSymbol here.
					sess.setDbSymbol((DatabaseSymbol)JsonUtil.fromJson(rs.getString(columnIndex++),DatabaseSymbol.class));
					list.add(sess);
				}
				return list;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<DatabaseGroupDscSession> getDatabaseGroupDscSessionStat(DatabaseGroupDscSessionFilter filter) {
		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		// The inner query groups by ts and db_id even though db_id is not selected. The outer
		// query sums the per-database max and row counts for each ts, in ascending ts order.
		sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
		sql.append(" select ts, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_dsc_session");
		sql.append(" where gid = ?");
		paramList.add(filter.getResId());
		// This uses the same window precedence as the DPC stat: "last" first, then the date pair
		// only when both dates are set, otherwise no bound.
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ?");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ?");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		sql.append(" group by ts, db_id ) sess");
		sql.append(" group by sess.ts order by sess.ts asc;");

		// Each row maps to a point of ts, total sessions, and active sessions.
		TimeSeriesResultSetProcessor<DatabaseGroupDscSession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupDscSession>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				DatabaseGroupDscSession session = new DatabaseGroupDscSession();
				int index = 1;
				session.setTs(rs.getLong(index++));
				session.setSessCount(rs.getLong(index++));
				session.setActiveSessCount(rs.getLong(index++));
				return session;
			}
		};
		return select(sql.toString(), paramList.toArray(), rsp);
	}

	@Override
	public long getDatabaseGroupDscSessionCount(DatabaseGroupDscSessionFilter filter) {
		// The count loads the whole unpaged list and returns its size, so it matches the list's
		// snapshot and ACTIVE filtering exactly.
		return getDatabaseGroupDscSessionList(filter, 0, 0).size();
	}

	@Override
	public List<DatabaseGroupDscSession> getDatabaseGroupDscSessionList(DatabaseGroupDscSessionFilter filter, long pageSize, long pageNum) {
		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		if (pageSize > 0 && pageNum > 0) {
			// Same paging rule as the DPC list: pageSize 20 and pageNum 3 produce "top 40, 20",
			// and a value of 0 in either argument returns all rows.
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
		sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
		sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
		sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
		sql.append(" from dem.dma_database_group_dsc_session where gid = ?");
		paramList.add(filter.getResId());
		if (filter.getTs() > 0) {
			sql.append(" and ts = ?");
			paramList.add(filter.getTs());
		} else {
			// With no explicit ts, the newest snapshot in the window is chosen, using only rows
			// that have a state. The gid is bound again here for the subquery's placeholder.
			sql.append(" and ts = ( select max(ts) from dem.dma_database_group_dsc_session where gid = ?");
			paramList.add(filter.getResId());
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ? ");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ? ");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
			sql.append(" and state is not null )");
		}
		sql.append(" and state = 'ACTIVE'");
		ResultSetProcessor<List<DatabaseGroupDscSession>> rsp = new ResultSetProcessor<List<DatabaseGroupDscSession>>() {
			@Override
			public List<DatabaseGroupDscSession> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupDscSession> list = new ArrayList<>();
				while (rs.next()) {
					int columnIndex = 1;
					DatabaseGroupDscSession sess = new DatabaseGroupDscSession();
					// Column 1 is gid and is stored in DbId. The reads must follow the select list
					// order one column at a time.
					sess.setDbId(rs.getString(columnIndex++));
					sess.setTs(rs.getLong(columnIndex++));
					sess.setSessId(rs.getString(columnIndex++));
					sess.setSqlText(rs.getString(columnIndex++));
					sess.setCreateTime(rs.getString(columnIndex++));
					sess.setUserName(rs.getString(columnIndex++));
					sess.setClntIp(rs.getString(columnIndex++));
					sess.setClntHost(rs.getString(columnIndex++));
					sess.setAppName(rs.getString(columnIndex++));
					sess.setSessInterval(rs.getLong(columnIndex++));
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
					// db_symbol holds JSON written by the save methods, and it is parsed back into
					// a DatabaseSymbol.
					sess.setDbSymbol((DatabaseSymbol)JsonUtil.fromJson(rs.getString(columnIndex++),DatabaseSymbol.class));
					list.add(sess);
				}
				return list;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	@Override
	public List<DatabaseGroupMppSession> getDatabaseGroupMppSessionStat(DatabaseGroupMppSessionFilter filter) {
		List<Object> paramList = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		// This follows the same two-level aggregation as the DPC stat: per-database
		// max(sess_count) and row count, then summed per ts.
		sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
		sql.append(" select ts, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_mpp_session");
		sql.append(" where gid = ?");
		paramList.add(filter.getResId());
		// "last" takes priority. The dates need both values in yyyy-MM-dd HH:mm:ss format. If
		// neither condition holds, all timestamps for the group are included.
		if (filter.getLast() > 0) {
			sql.append(" and ts >= ?");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			sql.append(" and ts >= ? and ts <= ?");
			paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
			paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		}
		sql.append(" group by ts, db_id ) sess");
		sql.append(" group by sess.ts order by sess.ts asc;");

		// Each row maps to a point of ts, total sessions, and active sessions, in select order.
		TimeSeriesResultSetProcessor<DatabaseGroupMppSession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupMppSession>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				DatabaseGroupMppSession session = new DatabaseGroupMppSession();
				int index = 1;
				session.setTs(rs.getLong(index++));
				session.setSessCount(rs.getLong(index++));
				session.setActiveSessCount(rs.getLong(index++));
				return session;
			}
		};
		return select(sql.toString(), paramList.toArray(), rsp);
	}

}
