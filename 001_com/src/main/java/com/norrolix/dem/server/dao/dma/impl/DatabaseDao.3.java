package com.norrolix.dem.server.dao.dma.impl;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDf;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTsFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUserFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao{
    
	@Override
	public List<DatabaseStat> getDatabaseStats(DatabaseStatFilter filter) {
		ResultSetProcessor<List<DatabaseStat>> rsProcessor = new TimeSeriesResultSetProcessor<DatabaseStat>(filter) {
			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {
				DatabaseStat dbStat = new DatabaseStat();
				dbStat.setTs(rs.getLong(1));
				dbStat.setDbId(rs.getString(2));
				dbStat.setTps(rs.getLong(3));
				dbStat.setQps(rs.getLong(4));
				dbStat.setIps(rs.getLong(5));
				dbStat.setDps(rs.getLong(6));
				dbStat.setUps(rs.getLong(7));
				dbStat.setDdlps(rs.getLong(8));
				dbStat.setNioIps(rs.getLong(9));
				dbStat.setNioOps(rs.getLong(10));
				dbStat.setFioIps(rs.getLong(11));
				dbStat.setFioOps(rs.getLong(12));
				dbStat.setMemUse(rs.getLong(13));
				dbStat.setSwapUse(rs.getLong(14));
				dbStat.setCpuUseRate(rs.getLong(15)); 
				dbStat.setThreadCount(rs.getLong(16));
				dbStat.setSessionCount(rs.getLong(17));
				dbStat.setMemTotal(rs.getLong(18));
				dbStat.setSwapTotal(rs.getLong(19));
				dbStat.setActiveSessionCount(rs.getLong(20));
				dbStat.setWaiting(rs.getInt(21));
				dbStat.setReady(rs.getLong(22));
				dbStat.setTotalWaitTime(rs.getLong(23));
				dbStat.setAvgWaitTime(rs.getInt(24));
				dbStat.setDsRsIps(rs.getLong(25));
				dbStat.setDsRsOps(rs.getLong(26));
				String info = rs.getString(27);
				// A null info column leaves the list null rather than empty.
				dbStat.setDssStatInfoList(info == null ? null : JsonUtil.arrayFromJson(info, DatabaseStat.DSSStatInfo.class));
				return dbStat;
			}
		};
		StringBuilder sql = new StringBuilder();
		sql.append("select ts, db_id, tps, qps, ips, dps, ups, ddlps, nio_ips, nio_ops, fio_ips, fio_ops, mem_use, swap_use, cpu_use_rate, thread_count, session_count, mem_total, swap_total, active_session_count, waiting, ready, total_wait_time, avg_wait_time, ds_rs_ips, ds_rs_ops, dss_stat_info from dem.dma_database_stat");
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		// For the latest-only mode the subquery takes the newest ts of getResId();
		// applyDatabaseStatFilter then adds the same db_id and window conditions to the outer
		// query.
		if(filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
			sql.append(" and ts = (select max(ts) from dem.dma_database_stat where db_id = ?)");
			paramList.add(filter.getResId());
		}
		applyDatabaseStatFilter(sql, filter, paramList);
		sql.append(" order by ts asc");
		return this.select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public DatabaseStat getDatabaseAvgStats(DatabaseStatFilter filter) {
		ResultSetProcessor<DatabaseStat> rsProcessor = new ResultSetProcessor<DatabaseStat>() {
			public DatabaseStat process(ResultSet rs) throws SQLException {
				DatabaseStat dbStat = new DatabaseStat();
				if(StringUtil.isNotEmpty(filter.getResId()))
					dbStat.setDbId(filter.getResId());
				// With no matching rows, avg yields nulls, and getLong returns 0 for them; the
				// result then holds only the db id, if any.
				if (rs.next()) {
					int columnIndex = 1;
					dbStat.setTps(rs.getLong(columnIndex++));
					dbStat.setQps(rs.getLong(columnIndex++));
					dbStat.setMemUse(rs.getLong(columnIndex++));
					dbStat.setCpuUseRate(rs.getLong(columnIndex++));
				}
				return dbStat;
			}
		};
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		sql.append("select avg(tps),avg(qps),avg(mem_use),avg(cpu_use_rate) from dem.dma_database_stat where true ");
		applyDatabaseStatFilter(sql, filter, paramList);
		return this.select(sql.toString(), paramList, rsProcessor);
	}

    private void applyDatabaseStatFilter(StringBuilder sql, final DatabaseStatFilter filter, List<Object> paramList) {
		// A null filter adds no conditions, so all rows of the table are selected.
		if(filter != null) {
			if(StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and db_id =?");
				paramList.add(filter.getResId());
			}

			// A positive getLast() is a window in milliseconds ending now, e.g. 3600000 gives ts
			// >= now - 1 hour; it takes precedence over start and end dates, and both dates must
			// be present for the range to apply. Without either, no time condition is added.
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			}else if(StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts>=? and ts<=?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}

	@Override
	public List<DatabaseTs> getDatabaseTs(DatabaseTsFilter filter) {
		StringBuilder sql = new StringBuilder();
		List<Object> paramList = new ArrayList<Object>();
		ResultSetProcessor<List<DatabaseTs>> rsProcessor = null;
		switch (filter.getShowType()) {
			case 1: {
				sql.append("select ts,db_id,id,name,type,status,max_size,total_size,free_size,file_num from dem.dma_database_ts ts where db_id=?");
				paramList.add(filter.getResId());
				// The subquery picks the newest sample inside the time window, so only the single
				// latest snapshot of each tablespace is returned; the window limits which snapshot
				// is chosen, not the rows.
				sql.append(" and ts=(select max(ts) from dem.dma_database_ts where db_id=? ");
				paramList.add(filter.getResId());
				if (filter.getLast() > 0) {
					sql.append(" and ts >= ? ");
					paramList.add(System.currentTimeMillis() - filter.getLast());
				} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
					sql.append(" and ts >= ? and ts <= ? ");
					paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
					paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
				}
				// Closes the subquery opened above; the name filter after it applies to the outer
				// rows.
				sql.append(")");
				if (StringUtil.isNotEmpty(filter.getTsName())) {
					sql.append(" and name=? ");
					paramList.add(filter.getTsName());
				}
				rsProcessor = new ResultSetProcessor<List<DatabaseTs>>() {
					@Override
					public List<DatabaseTs> process(ResultSet rs) throws SQLException {
						List<DatabaseTs> tsList = new ArrayList<>();
						while (rs.next()) {
							DatabaseTs ts = new DatabaseTs();
							int columnIndex = 1;
							ts.setTs(rs.getLong(columnIndex++));
							ts.setDbId(rs.getString(columnIndex++));
							ts.setId(rs.getInt(columnIndex++));
							ts.setName(rs.getString(columnIndex++));
							ts.setType(rs.getInt(columnIndex++));
							ts.setStatus(rs.getInt(columnIndex++));
							ts.setMaxSize(rs.getLong(columnIndex++));
							ts.setTotalSize(rs.getLong(columnIndex++));
							ts.setFreeSize(rs.getLong(columnIndex++));
							ts.setFileNum(rs.getInt(columnIndex++));
							// Runs one extra query per tablespace row when data files are
							// requested.
							if (filter.isShowDf())
								ts.setDfList(getDatabaseDf(ts));
							tsList.add(ts);
						}
						return tsList;
					}
				};
				break;
			}
			case 2: {
				sql.append("select distinct id, name from dem.dma_database_ts ts where db_id=?");
				paramList.add(filter.getResId());
				if (filter.getLast() > 0) {
					sql.append(" and ts >= ? ");
					paramList.add(System.currentTimeMillis() - filter.getLast());
				} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
					sql.append(" and ts >= ? and ts <= ? ");
					paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
					paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
				}
				rsProcessor = new ResultSetProcessor<List<DatabaseTs>>() {
					@Override
					public List<DatabaseTs> process(ResultSet rs) throws SQLException {
						List<DatabaseTs> tsList = new ArrayList<>();
						while (rs.next()) {
							DatabaseTs ts = new DatabaseTs();
							ts.setId(rs.getInt(1));
							ts.setName(rs.getString(2));
							tsList.add(ts);
						}
						return tsList;
					}
				};
				break;
			}
			case 3: {
				sql.append("select ts, free_size, total_size, max_size from dem.dma_database_ts ts where db_id=?");
				paramList.add(filter.getResId());
				if (filter.getLast() > 0) {
					sql.append(" and ts >= ? ");
					paramList.add(System.currentTimeMillis() - filter.getLast());
				} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
					sql.append(" and ts >= ? and ts <= ? ");
					paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
					paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
				}
				sql.append(" and id=? ");
				paramList.add(filter.getTsId());
				rsProcessor = new TimeSeriesResultSetProcessor<DatabaseTs>(filter) {
					@Override
					public TimeSeriesData newData(ResultSet rs) throws SQLException {
						DatabaseTs ts = new DatabaseTs();
						ts.setTs(rs.getLong(1));
						ts.setFreeSize(rs.getLong(2));
						ts.setTotalSize(rs.getLong(3));
						ts.setMaxSize(rs.getLong(4));
						return ts;
					}
				};
				break;
			}
			case 4: {
				sql.append("select ts, free_size, total_size, max_size, db_id, name from dem.dma_database_ts ts where db_id=? and ts =(select max(ts) from dem.dma_database_ts where db_id=? )");
				paramList.add(filter.getResId());
				paramList.add(filter.getResId());
				if (StringUtil.isNotEmpty(filter.getTsName())) {
					sql.append(" and name=? ");
					paramList.add(filter.getTsName());
				}
				rsProcessor = new ResultSetProcessor<List<DatabaseTs>>() {
					@Override
					public List<DatabaseTs> process(ResultSet rs) throws SQLException {
						List<DatabaseTs> tsList = new ArrayList<>();
						while (rs.next()) {
							DatabaseTs ts = new DatabaseTs();
							ts.setTs(rs.getLong(1));
							ts.setFreeSize(rs.getLong(2));
							ts.setTotalSize(rs.getLong(3));
							ts.setMaxSize(rs.getLong(4));
							ts.setDbId(rs.getString(5));
							ts.setName(rs.getString(6));
							tsList.add(ts);
						}
						return tsList;
					}
				};
				break;
			}

			case 5: {
				sql.append("select ts, free_size, total_size, max_size, db_id, name from dem.dma_database_ts where db_id=? and ts=(select max(ts) from dem.dma_database_ts where db_id=? and ts<=? )");
				paramList.add(filter.getResId());
				paramList.add(filter.getResId());
				// Here getLast() is bound as an absolute upper ts bound, not as a duration
				// subtracted from the current time as in the other cases.
				paramList.add(filter.getLast());
				rsProcessor = new ResultSetProcessor<List<DatabaseTs>>() {
					@Override
					public List<DatabaseTs> process(ResultSet rs) throws SQLException {
						List<DatabaseTs> tsList = new ArrayList<>();
						while (rs.next()) {
							DatabaseTs ts = new DatabaseTs();
							ts.setTs(rs.getLong(1));
							ts.setFreeSize(rs.getLong(2));
							ts.setTotalSize(rs.getLong(3));
							ts.setMaxSize(rs.getLong(4));
							ts.setDbId(rs.getString(5));
							ts.setName(rs.getString(6));
							tsList.add(ts);
						}
						return tsList;
					}
				};
				break;
			}
		}
		// Appended for every show type, including case 3's time series, so its rows come ordered
		// by id rather than by ts. An unknown show type leaves sql and rsProcessor empty before
		// this line.
		sql.append(" order by id asc;");

		return this.select(sql.toString(), paramList, rsProcessor);
	}

	private List<DatabaseDf> getDatabaseDf(DatabaseTs ts){
		ResultSetProcessor<List<DatabaseDf>> rsProcessor = new ResultSetProcessor<List<DatabaseDf>>() {
			@Override
			public List<DatabaseDf> process(ResultSet rs) throws SQLException {
				List<DatabaseDf> dfList = new ArrayList<>();
				while (rs.next()) {
					DatabaseDf df = new DatabaseDf();
					int columnIndex = 1;
					df.setDbId(rs.getString(columnIndex++));
					df.setGroupId(rs.getInt(columnIndex++));
					df.setId(rs.getInt(columnIndex++));
					df.setPath(rs.getString(columnIndex++));
					df.setName(rs.getString(columnIndex++));
					df.setStatus(rs.getInt(columnIndex++));
					df.setTotalSize(rs.getLong(columnIndex++));
					df.setFreeSize(rs.getLong(columnIndex++));
					df.setMaxSize(rs.getInt(columnIndex++));
					df.setAutoExtend(rs.getInt(columnIndex++));
					dfList.add(df);
				}
				return dfList;
			}
		};
		String sql = "select db_id,group_id,id,path,name,status,total_size,free_size,max_size,auto_extend from dem.dma_database_df where db_id=? and group_id=?";
		List<Object> paramList = new ArrayList<>();
		// Data files are linked to their tablespace through group_id, matched against the
		// tablespace id.
		paramList.add(ts.getDbId());
		paramList.add(ts.getId());

		return this.select(sql, paramList, rsProcessor);
	}

	@Override
	public List<DatabaseUser> getDatabaseLockedUsers(DatabaseUserFilter filter, long pageSize, long pageNum) {
		ResultSetProcessor<List<DatabaseUser>> rsProcessor = new ResultSetProcessor<List<DatabaseUser>>() {
			@Override
			public List<DatabaseUser> process(ResultSet rs) throws SQLException {
				List<DatabaseUser> userList = new ArrayList<>();
				while (rs.next()) {
					DatabaseUser user = new DatabaseUser();
					// The user is added before its fields are filled; the same object is filled in
					// place.
					userList.add(user);
					int columnIndex = 1;
					user.setTs(rs.getLong(columnIndex++));
					user.setResID(rs.getString(columnIndex++));
					user.setUserId(rs.getInt(columnIndex++));
					user.setUserName(rs.getString(columnIndex++));
					user.setLockedStatus(rs.getInt(columnIndex++));
					user.setLastestLocked(rs.getString(columnIndex++));
					user.setLockTime(rs.getInt(columnIndex++));
				}
				return userList;
			}
		};
		StringBuilder sql = new StringBuilder();
		// getTopSql supplies the leading select and paging clause, so the column list here starts
		// without "select".
		sql.append(getTopSql(pageSize, pageNum));
		sql.append(" ts,db_id,user_id,user_name,locked_status,lastest_locked,lock_time from dem.dma_database_user where locked=1");
		List<Object> paramList = new ArrayList<>();
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and db_id=?");
				paramList.add(filter.getResId());
			}
			if (filter.getLast() > 0) {
				sql.append(" and (sysdate()-lastest_locked)second <? ");
				// The interval literal is bound as a string, e.g. getLast() of 90000 ms becomes
				// "interval'90'second"; the division drops any remainder below one second.
				paramList.add(new StringBuilder().append("interval'").append(filter.getLast() / 1000).append("'second").toString());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and lastest_locked>=? and lastest_locked<=?");
				paramList.add(filter.getStartDate());
				paramList.add(filter.getEndDate());
			}
		}
		return this.select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public long getDatabaseLockedUserCount(DatabaseUserFilter filter) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) from dem.dma_database_user where locked=1");
		List<Object> paramList = new ArrayList<>();
		if(filter != null){
			if(StringUtil.isNotEmpty(filter.getResId())){
				sql.append(" and db_id=?");
				paramList.add(filter.getResId());
			}
			if (filter.getLast() > 0) {
				sql.append(" and (sysdate()-lastest_locked)second <? ");
				paramList.add(new StringBuilder().append("interval'").append(filter.getLast() / 1000).append("'second").toString());
			}
			// Unlike the list query, this is not an else branch, so a positive getLast() together
			// with both dates adds both conditions; the count can then differ from
			// getDatabaseLockedUsers for the same filter.
			if(StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())){
				sql.append(" and lastest_locked>=? and lastest_locked<=?");
				paramList.add(filter.getStartDate());
				paramList.add(filter.getEndDate());
			}
		}
		// The count is read from the first cell of the first row, converted through its string
		// form.
		return Long.valueOf(this.select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}

	@Override
	public List<DatabaseUser> getLatestDatabaseUsers(String dbId, long notAfterTs) {
		ResultSetProcessor<List<DatabaseUser>> rsProcessor = new ResultSetProcessor<List<DatabaseUser>>() {
			@Override
			public List<DatabaseUser> process(ResultSet rs) throws SQLException {
				List<DatabaseUser> userList = new LinkedList<>();
				while (rs.next()) {
					DatabaseUser user = new DatabaseUser();
					int index = 1;
					user.setUserId(rs.getInt(index++));
					user.setUserName(rs.getString(index++));
					user.setLockedStatus(rs.getInt(index++));
					user.setFailedNum(rs.getInt(index++));
					user.setFailedAttemps(rs.getInt(index++));
					user.setLastestLocked(rs.getString(index++));
					user.setLockTime(rs.getInt(index++));
					user.setSessPerUser(rs.getInt(index++));
					user.setSessNum(rs.getInt(index++));
					user.setTableNum(rs.getInt(index++));
					user.setExpireDate(rs.getString(index++));
					userList.add(user);
				}
				return userList;
			}
		};
		StringBuilder sql = new StringBuilder(128);
		List<Object> params = new ArrayList<>();
		// Runs as one block: the first statement stores the newest ts (within dbId and notAfterTs
		// when given) in max_ts, and the second returns every user row of that snapshot. With no
		// matching rows max_ts is null and the result is empty.
		sql.append("declare max_ts bigint; begin select max(ts) into max_ts from dem.dma_database_user where true ");
		if(StringUtil.isNotEmpty(dbId)){
			sql.append(" and db_id=? ");
			params.add(dbId);
		}
		// Zero or a negative notAfterTs means no upper bound, so the newest snapshot overall is
		// used.
		if(notAfterTs > 0){
			sql.append(" and ts<=?");
			params.add(notAfterTs);
		}
		sql.append("; select user_id, user_name, locked_status, failed_num, failed_attemps, lastest_locked, lock_time, sess_per_user, sess_num, table_num, expiry ");
		sql.append("from dem.dma_database_user where ts=max_ts ");
		// db_id must be bound a second time because the select inside the block takes its own
		// placeholder; params must follow placeholder order.
		if(StringUtil.isNotEmpty(dbId)) {
			sql.append("and db_id=? ");
			params.add(dbId);
		}
		sql.append("; end;");
		return select(sql.toString(), params, rsProcessor);
	}
}
