package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseStatFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {

	/**
	 * Builds the shared where-clause tail. The caller's SQL must already end in a where clause so
	 * each " and" appends validly, and each '?' is matched by exactly one added parameter, in
	 * order.
	 */
	private void applyDatabaseGrouoDscStatFilter(StringBuilder sql, DatabaseGroupDscStatFilter filter,
			List<Object> paramList) {
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and gid = ?");
				paramList.add(filter.getResId());
			}
			if (filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
				// Binds resId again for the subquery, so with an empty resId this binds an empty
				// value while the gid condition above is left out.
				sql.append(" and ts = (select max(ts) from dem.dma_database_group_dsc_stat where db_id = ?)");
				paramList.add(filter.getResId());
			}
			// last is a span in milliseconds back from now. Example: last 3600000 keeps rows with
			// ts no earlier than one hour ago. When last is set, startDate and endDate are
			// ignored.
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}
	
	@Override
	public void saveDatabaseGroupMppStat(DatabaseGroupMppStat stat) {
		// The column list and placeholders must stay in the same order as the paramList additions
		// below.
		String sql = "insert into dem.dma_database_group_mpp_stat"
				+ "(ts, gid, tps, qps, ips, dps, ups, db_stat_info)"
				+ "values(?, ?, ?, ?, ?, ?, ?, ?);";
		List<Object> paramList = new ArrayList<Object>(16);
		paramList.add(stat.getTs());
		paramList.add(stat.getResID());
		paramList.add(stat.tps);
		paramList.add(stat.qps);
		paramList.add(stat.ips);
		paramList.add(stat.dps);
		paramList.add(stat.ups);
		paramList.add(stat.dbStatListString);
		
		update(sql, paramList);
	}

	@Override
	public List<DatabaseGroupMppStat> getDatabaseGroupMppStatList(DatabaseGroupMppStatFilter filter) {
		// Columns are read by position, so they must follow the order in the select list below.
		ResultSetProcessor<List<DatabaseGroupMppStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupMppStat>>() {
			@Override
			public List<DatabaseGroupMppStat> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupMppStat> dbGroupDpcStatList = new ArrayList<DatabaseGroupMppStat>();
				DatabaseGroupMppStat dbGroupMppStat;
				while (rs.next()) {
					dbGroupMppStat = new DatabaseGroupMppStat();
					dbGroupMppStat.setTs(rs.getLong(1));
					dbGroupMppStat.setResID(rs.getString(2));
					dbGroupMppStat.tps = rs.getLong(3);
					dbGroupMppStat.qps = rs.getLong(4);
					dbGroupMppStat.ips = rs.getLong(5);
					dbGroupMppStat.dps = rs.getLong(6);
					dbGroupMppStat.ups = rs.getLong(7);
					dbGroupMppStat.dbStatListString = rs.getString(8);
					dbGroupDpcStatList.add(dbGroupMppStat);
				}
				return dbGroupDpcStatList;
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select ts, gid, tps, qps, ips, dps, ups, db_stat_info"
				+ " from dem.dma_database_group_mpp_stat");
		// " where true" lets every filter clause start with " and", whether or not any clause is
		// added.
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		// The filter appends its conditions before order by, and a null filter returns every row.
		applyDatabaseGrouoMppStatFilter(sql, filter, paramList);

		sql.append(" order by ts");
		return select(sql.toString(), paramList, rsProcessor);
	}

	private void applyDatabaseGrouoMppStatFilter(StringBuilder sql, DatabaseGroupMppStatFilter filter,
			List<Object> paramList) {
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and gid = ?");
				paramList.add(filter.getResId());
			}
			if (filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
				sql.append(" and ts = (select max(ts) from dem.dma_database_group_mpp_stat where db_id = ?)");
				paramList.add(filter.getResId());
			}
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}

	@Override
	public void saveDatabaseGroupRwStat(DatabaseGroupRwStat stat) {
		String sql = "insert into dem.dma_database_group_rw_stat"
				+ "(ts, gid, tps, qps, ips, dps, ups, db_stat_info)"
				+ "values(?, ?, ?, ?, ?, ?, ?, ?);";
		List<Object> paramList = new ArrayList<Object>(16);
		paramList.add(stat.getTs());
		paramList.add(stat.getResID());
		paramList.add(stat.tps);
		paramList.add(stat.qps);
		paramList.add(stat.ips);
		paramList.add(stat.dps);
		paramList.add(stat.ups);
		paramList.add(stat.dbStatListString);
		
		update(sql, paramList);	
	}

	@Override
	public List<DatabaseGroupRwStat> getDatabaseGroupRwStatList(DatabaseGroupRwStatFilter filter) {
		ResultSetProcessor<List<DatabaseGroupRwStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupRwStat>>() {
			@Override
			public List<DatabaseGroupRwStat> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupRwStat> dbGroupRwStatList = new ArrayList<DatabaseGroupRwStat>();
				DatabaseGroupRwStat dbGroupRwStat;
				while (rs.next()) {
					dbGroupRwStat = new DatabaseGroupRwStat();
					dbGroupRwStat.setTs(rs.getLong(1));
					dbGroupRwStat.setResID(rs.getString(2));
					dbGroupRwStat.tps = rs.getLong(3);
					dbGroupRwStat.qps = rs.getLong(4);
					dbGroupRwStat.ips = rs.getLong(5);
					dbGroupRwStat.dps = rs.getLong(6);
					dbGroupRwStat.ups = rs.getLong(7);
					dbGroupRwStat.dbStatListString = rs.getString(8);
					dbGroupRwStatList.add(dbGroupRwStat);
				}
				return dbGroupRwStatList;
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select ts, gid, tps, qps, ips, dps, ups, db_stat_info"
				+ " from dem.dma_database_group_rw_stat");
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		applyDatabaseGrouoRwStatFilter(sql, filter, paramList);

		sql.append(" order by ts");
		return select(sql.toString(), paramList, rsProcessor);
	}

	private void applyDatabaseGrouoRwStatFilter(StringBuilder sql, DatabaseGroupRwStatFilter filter,
			List<Object> paramList) {
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and gid = ?");
				paramList.add(filter.getResId());
			}
			if (filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
				sql.append(" and ts = (select max(ts) from dem.dma_database_group_rw_stat where db_id = ?)");
				paramList.add(filter.getResId());
			}
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}
	
	@Override
	public void saveDatabaseGroupDwStat(DatabaseGroupDwStat stat) {
		// Unlike the MPP and RW tables, this one adds an info column, which is filled from
		// standbyInfoListString.
		String sql = "insert into dem.dma_database_group_dw_stat"
				+ "(ts, gid, tps, qps, ips, dps, ups, info, db_stat_info)"
				+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?);";
		List<Object> paramList = new ArrayList<Object>(16);
		paramList.add(stat.getTs());
		paramList.add(stat.getResID());
		paramList.add(stat.tps);
		paramList.add(stat.qps);
		paramList.add(stat.ips);
		paramList.add(stat.dps);
		paramList.add(stat.ups);
		paramList.add(stat.standbyInfoListString);
		paramList.add(stat.dbStatListString);
		
		update(sql, paramList);
	}

	@Override
	public List<DatabaseGroupDwStat> getDatabaseGroupDwStatList(DatabaseGroupDwStatFilter filter) {
		ResultSetProcessor<List<DatabaseGroupDwStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDwStat>>() {
			@Override
			public List<DatabaseGroupDwStat> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupDwStat> dbGroupDwStatList = new ArrayList<DatabaseGroupDwStat>();
				DatabaseGroupDwStat dbGroupDwStat;
				while (rs.next()) {
					dbGroupDwStat = new DatabaseGroupDwStat();
					dbGroupDwStat.setTs(rs.getLong(1));
					dbGroupDwStat.setResID(rs.getString(2));
					dbGroupDwStat.tps = rs.getLong(3);
					dbGroupDwStat.qps = rs.getLong(4);
					dbGroupDwStat.ips = rs.getLong(5);
					dbGroupDwStat.dps = rs.getLong(6);
					dbGroupDwStat.ups = rs.getLong(7);
					// Column 8 is info, the same value saved from standbyInfoListString.
					dbGroupDwStat.standbyInfoListString = rs.getString(8);
					dbGroupDwStat.dbStatListString = rs.getString(9);
					dbGroupDwStatList.add(dbGroupDwStat);
				}
				return dbGroupDwStatList;
			}
		};

		StringBuilder sql = new StringBuilder();
		sql.append("select ts, gid, tps, qps, ips, dps, ups, info, db_stat_info"
				+ " from dem.dma_database_group_dw_stat");
		sql.append(" where true");

		List<Object> paramList = new ArrayList<Object>();
		applyDatabaseGrouoDwStatFilter(sql, filter, paramList);

		sql.append(" order by ts");
		return select(sql.toString(), paramList, rsProcessor);
	}

	private void applyDatabaseGrouoDwStatFilter(StringBuilder sql, DatabaseGroupDwStatFilter filter,
			List<Object> paramList) {
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				sql.append(" and gid = ?");
				paramList.add(filter.getResId());
			}
			if (filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
				sql.append(" and ts = (select max(ts) from dem.dma_database_group_dw_stat where db_id = ?)");
				paramList.add(filter.getResId());
			}
			if (filter.getLast() > 0) {
				sql.append(" and ts >= ?");
				paramList.add(System.currentTimeMillis() - filter.getLast());
			} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				sql.append(" and ts >= ? and ts <= ?");
				paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
				paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
			}
		}
	}
	
	@Override
	public long getDatabaseGroupSqlLogIncrementTs(String gid) {
		String sql = "select max(start_time) from dem.dma_database_group_dpc_sql where gid = ?;";
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
			@Override
			public Long process(ResultSet rs) throws SQLException {
				// An aggregate max returns one row even when no rows match, and getLong reads SQL
				// NULL as 0, so a gid with no rows gives 0 either way.
				return rs.next() ? rs.getLong(1): 0L;
			}
		};
		// The cast unboxes the Long that rsp always returns, so it cannot be null.
		return (long) this.select(sql.toString(), Arrays.asList(new Object[] { gid }), rsp);
	}

	@Override
	public void saveDatabaseGroupDpcSql(List<DatabaseGroupDpcSql> sqlList) {
		// One Object[] per entry, in the parameter order of the stored procedure call.
		List<Object[]> param_rows = new ArrayList<Object[]>();
		for (DatabaseGroupDpcSql dpcSql : sqlList) {
			List<Object> paramList = new ArrayList<Object>();
			paramList.add(dpcSql.resId);
			paramList.add(dpcSql.startTime);
			paramList.add(dpcSql.sqlMd5);
			paramList.add(dpcSql.timeUsed);
			paramList.add(dpcSql.ecptCode);
			paramList.add(dpcSql.logicRead);
			paramList.add(dpcSql.phyRead);
			paramList.add(dpcSql.affectedRows);
			paramList.add(dpcSql.commandType);
			paramList.add(dpcSql.getTs());
			paramList.add(dpcSql.sessId);
			paramList.add(dpcSql.trxId);
			paramList.add(dpcSql.sqlParams);
			
			paramList.add(dpcSql.topSqlText);
			paramList.add(dpcSql.sessInfo);
			param_rows.add(paramList.toArray());
		}
		// The guard comes after the loop, so an empty sqlList skips the batch call, but a null
		// sqlList still fails in the loop.
		if(param_rows.size() == 0) {
			return;
		}
		// The 15 placeholders must match the number and order of the values added per row above.
		String sql = "call DEM.SAVE_DMA_DATABASE_GROUP_DPC_SQL(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		executeBatch(sql, param_rows);
	}

	@Override
	public List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlSlow(DatabaseGroupDpcSqlFilter filter,
			long pageSize, long pageNum) {
		ResultSetProcessor<List<DatabaseGroupDpcSql>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSql>>() {
			@Override
			public List<DatabaseGroupDpcSql> process(ResultSet rs) throws SQLException {
				Map<String, DatabaseGroupDpcSql> map = new HashMap<String, DatabaseGroupDpcSql>();
				while (rs.next()) {
					int columnIndex = 1;
					String sqlmd5 = rs.getString(columnIndex++);
					long execTime = rs.getLong(columnIndex++);
					// Rows come in descending EXEC_TIME order, so the first row seen for an sqlmd5
					// is normally its slowest run and later rows for it are skipped; a row with an
					// equal time replaces the earlier entry.
					if(map.containsKey(sqlmd5) && map.get(sqlmd5).timeUsed > execTime) {
						continue;
					}
					DatabaseGroupDpcSql sql = new DatabaseGroupDpcSql();
					sql.timeUsed = execTime;
					sql.id = rs.getLong(columnIndex++);
					sql.startTime = rs.getLong(columnIndex++);
					sql.topSqlText = rs.getString(columnIndex++);
					sql.sessInfo = rs.getString(columnIndex++);
					map.put(sqlmd5, sql);
					// Stops once pageSize distinct sqlmd5 keys are held; a pageSize of 0 or less
					// never matches, so all rows up to the 10000 cap are read.
					if(map.size() == pageSize) {
						break;
					}
				}
				// HashMap order is arbitrary, so the list is sorted again below by timeUsed,
				// slowest first.
				List<DatabaseGroupDpcSql> sqlList = new ArrayList<DatabaseGroupDpcSql>();
				for (Map.Entry<String, DatabaseGroupDpcSql> entry : map.entrySet()) {
					sqlList.add(entry.getValue());
				}
				Collections.sort(sqlList, new Comparator<DatabaseGroupDpcSql>() {
					@Override
					public int compare(DatabaseGroupDpcSql o1, DatabaseGroupDpcSql o2) {
						// The long difference is cast to int, so two timeUsed values more than
						// about 2.1 billion apart can wrap and give the wrong sign.
						return (int) (o2.timeUsed - o1.timeUsed);
					}
				});
				return sqlList;
			}
		};

		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		// TOP 10000 bounds how many rows the processor scans before grouping by sqlmd5; pageNum is
		// not used by this query.
		sql.append("SELECT TOP 10000 a.sqlmd5, a.EXEC_TIME, a.ID, a.START_TIME, b.sql_text, b.sess_info");
		sql.append(" from dem.dma_database_group_dpc_sql a");
		sql.append(" left join dem.dma_database_group_dpc_sql_info b on a.id = b.id");
		sql.append(" where true");
		// The major filter adds its own bound values to paramList while returning clause text, so
		// it must run before select is called.
		sql.append(applyDatabaseGroupDpcSqlMajorFilter(paramList, filter));
		sql.append(" order by a.EXEC_TIME desc");
		sql.append(";");
		
		return select(sql.toString(), paramList, rsProcessor);
	}

	@Override
	public List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlHighFreq(DatabaseGroupDpcSqlFilter filter,
			long pageSize, long pageNum) {
		ResultSetProcessor<List<DatabaseGroupDpcSql>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSql>>() {
			@Override
			public List<DatabaseGroupDpcSql> process(ResultSet rs) throws SQLException {
				List<DatabaseGroupDpcSql> dbSqlList = new ArrayList<DatabaseGroupDpcSql>();
				DatabaseGroupDpcSql sql;
				while (rs.next()) {
					sql = new DatabaseGroupDpcSql();
					int columnIndex = 1;
					sql.id = rs.getLong(columnIndex++);
					sql.startTime = rs.getLong(columnIndex++);
					sql.topSqlText = rs.getString(columnIndex++);
					sql.count = rs.getLong(columnIndex++);
					sql.sessInfo = rs.getString(columnIndex++);
					dbSqlList.add(sql);
				}
				return dbSqlList;
			}
		};

		// paging clause for TOP: "offset, count"
		String topStr = "";
		if (pageSize > 0 && pageNum > 0) {
			// Example: pageSize 20, pageNum 3 gives "40, 20", which skips 40 groups and returns
			// 20. If either value is 0 or less, topStr stays empty and no paging is applied.
			topStr = new StringBuilder("").append((pageSize * (pageNum - 1))).append(", ").append(pageSize).toString();
		}

		List<Object> paramList = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		// Each result row stands for one sqlmd5 group: its highest id, its latest start time, the
		// execution count and that row's text.
		sql.append("select max_id, max_st, b.sql_text, cnt, b.sess_info");
		sql.append(" from (");
		// With an empty topStr this emits "SELECT TOP  sqlmd5", so the subquery's column list
		// follows TOP directly.
		sql.append(new StringBuilder("SELECT TOP ").append(topStr).toString());
		sql.append(" sqlmd5, count(1) cnt, max(a.id) max_id, max(a.start_time) max_st");
		sql.append(" from dem.dma_database_group_dpc_sql a where TRUE");
		// The filter conditions go inside the subquery, so they limit which rows are counted
		// before grouping.
		sql.append(applyDatabaseGroupDpcSqlMajorFilter(paramList, filter));
		// Paging is applied inside the subquery, to groups ordered by count. The outer select has
		// no order by, so the order of the returned rows is up to the database.
		sql.append(" group by a.sqlmd5 order by cnt desc");
		sql.append(") sql");
		// Joins on max(a.id), so each group shows the text and session info of its highest id row,
		// which may not be the row with the latest start_time.
		sql.append(" left join dem.dma_database_group_dpc_sql_info b on sql.max_id = b.id");
		sql.append(" where true");

		return select(sql.toString(), paramList, rsProcessor);
	}

}
