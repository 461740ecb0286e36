package com.norrolix.dem.server.dao.dma.impl;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.DatabaseServerLogGroupStat;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseRlogHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseServerLogFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {

	@Override
	public Database getDatabaseByName(final String dbName, int fillProps) {

		DatabaseFilter databaseFilter = new DatabaseFilter();
		// Type 9 appears to select by name; only the first match is returned, or null if none.
		databaseFilter.setFilterType(9);
		databaseFilter.setFilterValue(dbName);
		List<DatabaseFilter> databaseFilterList = new ArrayList<>();
		databaseFilterList.add(databaseFilter);
		List<Database> dbList = getDatabases(-1, -1, databaseFilterList, fillProps);
		if(dbList != null && dbList.size() != 0){
			return dbList.get(0);
		}

		return null;
	}
	
	/**
	 * Milliseconds in one hour, 3,600,000; the hourly stat rows are keyed by timestamps that are
	 * multiples of it.
	 */
	private int perHourByMs = 60 *  60 * 1000;
	@Override
	public void saveDatabaseServerLog(String dbId, long ts, List<DatabaseServerLog> logList) {
		
		String sql = "call DEM.SAVE_DATABASE_SERVER_LOG(?, ?, ?, ?, ?);";
		
		int batchCount = 500;
		List<Object[]> param_rows = new ArrayList<Object[]>(128);
		Map<Long, DatabaseServerLogGroupStat> tsGroupMap = new HashMap<>(8);
		DatabaseServerLogGroupStat groupStat;
		long hours;
		for (DatabaseServerLog log : logList) {
			
			param_rows.add(new Object[] {dbId, log.logTime, log.logLevel, ts, log.logContent});
			
			// Sends every 500 rows so the parameter list stays bounded for large log lists.
			if (param_rows.size() >= batchCount) {
				executeBatch(sql, param_rows);
				param_rows.clear();
			}
			
			// Integer division buckets each log into its hour; for example logTime 7,300,000 gives
			// hours 2 and groupTs 7,200,000.
			hours = log.logTime / perHourByMs ;
			groupStat = tsGroupMap.get(hours);
			if (groupStat == null) {
				groupStat = new DatabaseServerLogGroupStat();
				tsGroupMap.put(hours, groupStat);
				long groupTs = hours * perHourByMs;
				// Long.valueOf throws NumberFormatException when dbId is not numeric, after the
				// log rows of this call were already written.
				groupStat.dbId = Long.valueOf(dbId);
				groupStat.ts = groupTs;
			}

			// Levels other than the four known ones are stored as log rows but counted in no
			// bucket.
			if (DatabaseServerLog.LOG_LEVEL_INFO == log.logLevel) {
				groupStat.logLevelInfoCount++;
			} else if (DatabaseServerLog.LOG_LEVEL_WARN == log.logLevel) {
				groupStat.logLevelWarnCount++;
			} else if (DatabaseServerLog.LOG_LEVEL_ERROR == log.logLevel) {
				groupStat.logLevelErrorCount++;
			} else if (DatabaseServerLog.LOG_LEVEL_FATAL == log.logLevel) {
				groupStat.logLevelFatalCount++;
			}

		}
		
		// Flushes the remainder below batchCount before param_rows is reused for the stat rows, so
		// the two statement shapes never share a batch.
		if (param_rows.size() > 0) {
			executeBatch(sql, param_rows);
			param_rows.clear();
		}
		
		 // Adds the counts to the existing hourly row, or inserts the row when there is none yet
		 sql = "declare num bigint;";
		 sql = sql + " begin";
		 sql = sql + " select db_id into num from dem.dma_database_server_log_group_stat where db_id = ? and group_ts = ?;";
		 sql = sql + " update dem.dma_database_server_log_group_stat set log_level_info_count = log_level_info_count + ?, log_level_warn_count = log_level_warn_count + ?, log_level_error_count = log_level_error_count + ?, log_level_fatal_count = log_level_fatal_count + ? where db_id = ? and group_ts = ?;";
		 sql = sql + " exception when no_data_found then";
		 sql = sql + " insert into dem.dma_database_server_log_group_stat(db_id, group_ts, log_level_info_count, log_level_warn_count, log_level_error_count, log_level_fatal_count) values (?, ?, ?, ?, ?, ?);";
		 sql = sql +	" end;";
		
		 for (DatabaseServerLogGroupStat databaseServerLogGroupStat : tsGroupMap.values()) {
			 List<Object> paramRow = new ArrayList<>(16);
			 // Parameter order must match the placeholders in the block: 2 for the select, 6 for
			 // the update (four counts then db_id and group_ts), and 6 for the insert, 14 in all.
			 paramRow.add(databaseServerLogGroupStat.dbId);
			 paramRow.add(databaseServerLogGroupStat.ts);
			 paramRow.add(databaseServerLogGroupStat.logLevelInfoCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelWarnCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelErrorCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelFatalCount);
			 paramRow.add(databaseServerLogGroupStat.dbId);
			 paramRow.add(databaseServerLogGroupStat.ts);
			 paramRow.add(databaseServerLogGroupStat.dbId);
			 paramRow.add(databaseServerLogGroupStat.ts);
			 paramRow.add(databaseServerLogGroupStat.logLevelInfoCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelWarnCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelErrorCount);
			 paramRow.add(databaseServerLogGroupStat.logLevelFatalCount);
			 param_rows.add(paramRow.toArray(new Object[0]));
			 if (param_rows.size() >= batchCount) {
			 	executeBatch(sql, param_rows);
			 	param_rows.clear();
			 }
		 }
		
		 if (param_rows.size() > 0) {
			 executeBatch(sql, param_rows);
		 }
	}

	@Override
	public long getDatabaseServerLogIncrementTs(String dbId) {
		
		String sql = "select max(log_time) from dem.dma_database_server_log where db_id = ?;";
		
		ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {

			@Override
			public Long process(ResultSet rs) throws SQLException {
				// max over no rows gives SQL NULL, which getLong reads as 0, so a database with no
				// logs yields 0.
				return rs.next() ? rs.getLong(1) : 0L;
			}
		};
		
		return (Long) select(sql.toString(), Arrays.asList(new Object[] {dbId}), rsp);
	}

	@Override
	public List<DatabaseServerLogGroupStat> getDatabaseServerLogGroupStats(DatabaseServerLogFilter filter) {
		
		StringBuilder builder = new StringBuilder(128);
		builder.append("SELECT GROUP_TS, LOG_LEVEL_INFO_COUNT, LOG_LEVEL_WARN_COUNT, LOG_LEVEL_ERROR_COUNT, LOG_LEVEL_FATAL_COUNT FROM DEM.DMA_DATABASE_SERVER_LOG_GROUP_STAT ");
		builder.append(" WHERE TRUE ");
		
		if (filter != null) {
			if (StringUtil.isNotEmpty(filter.getResId())) {
				// The id is inlined with single quotes doubled, since this query is built without
				// a parameter list.
				builder.append(" AND DB_ID = '").append(filter.getResId().replace("'", "''")).append("'");
			}

			String filterDateTimePattern = "yyyy-MM-dd HH:mm:ss";
			if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
				builder.append(" AND GROUP_TS >= ");
				// Both bounds are floored to the hour so they line up with group_ts values; an end
				// of 10:30 keeps the 10:00 bucket.
				builder.append(DateUtil.parse(filter.getStartDate(), filterDateTimePattern).getTime() / perHourByMs * perHourByMs);
				builder.append(" AND GROUP_TS <= ");
				builder.append(DateUtil.parse(filter.getEndDate(), filterDateTimePattern).getTime() / perHourByMs * perHourByMs);
			} else if(filter.getLast() != 0){
				// The last window is not floored, so the bucket whose hour starts just before the
				// cutoff is left out.
				builder.append(" AND GROUP_TS >= ").append(System.currentTimeMillis() - filter.getLast());
			}
		}
		builder.append(" ORDER BY GROUP_TS asc");
		
		return select(builder.toString(), new TimeSeriesResultSetProcessor<DatabaseServerLogGroupStat>(filter) {

			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {

				int index = 0;

				DatabaseServerLogGroupStat groupStat = new DatabaseServerLogGroupStat();
				groupStat.ts = rs.getLong(++index);
				groupStat.logLevelInfoCount = rs.getInt(++index);
				groupStat.logLevelWarnCount = rs.getInt(++index);
				groupStat.logLevelErrorCount = rs.getInt(++index);
				groupStat.logLevelFatalCount = rs.getInt(++index);

				return groupStat;
			}
			
		});
	}

	@Override
	public long getDatabaseServerLogCount(DatabaseServerLogFilter filter) {
		StringBuilder builder = new StringBuilder(128);

		builder.append(" SELECT COUNT(1) FROM DEM.DMA_DATABASE_SERVER_LOG ");
		
		if (filter != null && StringUtil.isNotEmpty(filter.getSearch())) {
			// The join is only added when a search term is given, because only then does the
			// filter reference LOG_CONTENT.
			builder.append(" LEFT JOIN DEM.DMA_DATABASE_SERVER_LOG_INFO ON ID = LOG_ID ");
		}
		
		builder.append(" WHERE TRUE ");

		List<Object> paramList = new ArrayList<Object>();

		appendSqlWithDatabaseLogHistoryFilterList(builder, filter, paramList);
		
		return select(builder.toString(), paramList, new ResultSetProcessor<Long>() {

			@Override
			public Long process(ResultSet rs) throws SQLException {
				return rs.next() ? rs.getLong(1) : 0L;
			}
		}).longValue();
	}

	@Override
	public List<DatabaseServerLog> getDatabaseServerLogList(DatabaseServerLogFilter filter, long pageSize, long pageNum) {

		StringBuilder builder = new StringBuilder(128);
		
		if (pageSize > 0 && pageNum > 0) {
			// TOP offset, count form: page 3 of size 20 skips 40 rows and returns 20; paging is
			// off unless both values are positive.
			builder.append("SELECT TOP ").append(pageSize * (pageNum - 1)).append(", ")
				.append(pageSize);
		} else {
			builder.append("SELECT");
		}
		builder.append(" ID, LOG_LEVEL, LOG_TIME, LOG_CONTENT FROM DEM.DMA_DATABASE_SERVER_LOG LEFT JOIN DEM.DMA_DATABASE_SERVER_LOG_INFO ON ID = LOG_ID ")
				.append("WHERE TRUE ");

		List<Object> paramList = new ArrayList<Object>();

		appendSqlWithDatabaseLogHistoryFilterList(builder, filter, paramList);
		
		builder.append(" ORDER BY LOG_TIME DESC");

		return select(builder.toString(), paramList, new ResultSetProcessor<List<DatabaseServerLog>>() {

			@Override
			public List<DatabaseServerLog> process(ResultSet rs) throws SQLException {

				List<DatabaseServerLog> logList = new ArrayList<DatabaseServerLog>(64);

				int index = 0;
				while (rs.next()) {
					index = 0;

					DatabaseServerLog log = new DatabaseServerLog();

					log.id = rs.getLong(++index);
					log.logLevel = rs.getByte(++index);
					log.logTime = rs.getLong(++index);
					log.logContent = rs.getString(++index);

					logList.add(log);
				}

				// Returns null instead of an empty list when nothing matches.
				return logList.size() > 0 ? logList : null;
			}
		});
	}

	/**
	 * Appends conditions and their values in the same order, so each ? lines up with paramList; a
	 * null filter adds nothing.
	 */
	private void appendSqlWithDatabaseLogHistoryFilterList(StringBuilder builder, DatabaseServerLogFilter filter, List<Object> paramList) {

		if (filter == null) {
			return;
		}

		String filterDateTimePattern = "yyyy-MM-dd HH:mm:ss";
		
		if (StringUtil.isNotEmpty(filter.getResId())) {
			builder.append(" AND DB_ID = ?");
			paramList.add(filter.getResId());
		}

		// An explicit range wins over last; last is only used when either date is missing.
		if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			builder.append(" AND LOG_TIME >= ?");
			paramList.add(DateUtil.parse(filter.getStartDate(), filterDateTimePattern).getTime());
			builder.append(" AND LOG_TIME <= ?");
			paramList.add(DateUtil.parse(filter.getEndDate(), filterDateTimePattern).getTime());
		} else if (filter.getLast() != 0) {
			builder.append(" AND LOG_TIME >= ?");
			paramList.add(System.currentTimeMillis() - filter.getLast());
		}

		if (StringUtil.isNotEmpty(filter.getLevel())) {
			builder.append(" AND LOG_LEVEL = ?");
			paramList.add(DatabaseServerLog.getLogLevel(filter.getLevel()));
		}
		if (StringUtil.isNotEmpty(filter.getSearch())) {
			builder.append(" AND LOG_CONTENT LIKE ?");
			// Wildcards in the search text are passed through, so % or _ typed by the user also
			// match.
			paramList.add("%" + filter.getSearch() + "%");
		}
	}
	
	@Override
	public void saveDatabaseRlogHistory(String dbId, long ts, DatabaseRlogHistory dbRlogHistory) {

		String sql = "INSERT INTO DEM.DMA_DATABASE_RLOG_HISTORY(DB_ID, TS, CUR_LSN, FLUSH_LSN, FILE_LSN, CKPT_LSN, TOTAL_FLUSH_BYTES, TOTAL_FLUSH_TIMES, TOTAL_SPACE_BYTES, FREE_SPACE_BYTES, FLUSH_BYTES, FLUSHING_BYTES) "
						+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
		Object[] params = new Object[]{dbId, ts
				, dbRlogHistory.getCurLsn()
				, dbRlogHistory.getFlushLsn()
				, dbRlogHistory.getFileLsn()
				, dbRlogHistory.getCkptLsn()
				, dbRlogHistory.getTotalFlushBytes()
				, dbRlogHistory.getTotalFlushTimes()
				, dbRlogHistory.getTotalSpaceBytes()
				, dbRlogHistory.getFreeSpaceBytes()
				, dbRlogHistory.getFlushBytes()
				, dbRlogHistory.getFlushingBytes()};
		update(sql, params);
	}

	@Override
	public DatabaseRlogHistory getLastDatabasseRlogHistory(DatabaseRlogHistoryFilter filter) {
		StringBuilder builder = new StringBuilder(64);

		builder.append("SELECT TOP 1 TS, CUR_LSN, FLUSH_LSN, FILE_LSN, CKPT_LSN, TOTAL_FLUSH_BYTES, TOTAL_FLUSH_TIMES, TOTAL_SPACE_BYTES, FREE_SPACE_BYTES, FLUSH_BYTES, FLUSHING_BYTES FROM DEM.DMA_DATABASE_RLOG_HISTORY ").append("WHERE TRUE");

		if (filter != null) {
			appendSqlWithDatabaseRlogHistoryFilterList(builder, filter);
		}
		builder.append(" ORDER BY TS DESC");

		return select(builder.toString(), new ResultSetProcessor<DatabaseRlogHistory>() {

			@Override
			public DatabaseRlogHistory process(ResultSet rs) throws SQLException {

				// Only the first row is read; with ORDER BY TS DESC and TOP 1 that is the newest
				// entry, or null when there is none.
				if (!rs.next()) {
					return null;
				}

				int index = 0;

				DatabaseRlogHistory rlog = new DatabaseRlogHistory();
				rlog.setTs(rs.getLong(++index));
				rlog.setCurLsn(rs.getLong(++index));
				rlog.setFlushLsn(rs.getLong(++index));
				rlog.setFileLsn(rs.getLong(++index));
				rlog.setCkptLsn(rs.getLong(++index));
				rlog.setTotalFlushBytes(rs.getLong(++index));
				rlog.setTotalFlushTimes(rs.getLong(++index));
				rlog.setTotalSpaceBytes(rs.getLong(++index));
				rlog.setFreeSpaceBytes(rs.getLong(++index));
				rlog.setFlushBytes(rs.getLong(++index));
				rlog.setFlushingBytes(rs.getLong(++index));

				return rlog;
			}
		});
	}

	@Override
	public List<DatabaseRlogHistory> getDatabaseRlogHistoryList(DatabaseRlogHistoryFilter filter) {

		StringBuilder builder = new StringBuilder(64);
		
		// This list query selects nine columns, without FLUSH_BYTES and FLUSHING_BYTES, and
		// newData reads exactly these nine.
		builder.append("SELECT TS, CUR_LSN, FLUSH_LSN, FILE_LSN, CKPT_LSN, TOTAL_FLUSH_BYTES, TOTAL_FLUSH_TIMES, TOTAL_SPACE_BYTES, FREE_SPACE_BYTES FROM DEM.DMA_DATABASE_RLOG_HISTORY ")
				.append("WHERE TRUE");

		if (filter != null) {
			appendSqlWithDatabaseRlogHistoryFilterList(builder, filter);
		}
		builder.append(" ORDER BY TS asc");

		return select(builder.toString(), new TimeSeriesResultSetProcessor<DatabaseRlogHistory>(filter) {

			@Override
			public TimeSeriesData newData(ResultSet rs) throws SQLException {

				int index = 0;

				DatabaseRlogHistory rlog = new DatabaseRlogHistory();
				rlog.setTs(rs.getLong(++index));
				rlog.setCurLsn(rs.getLong(++index));
				rlog.setFlushLsn(rs.getLong(++index));
				rlog.setFileLsn(rs.getLong(++index));
				rlog.setCkptLsn(rs.getLong(++index));
				rlog.setTotalFlushBytes(rs.getLong(++index));
				rlog.setTotalFlushTimes(rs.getLong(++index));
				rlog.setTotalSpaceBytes(rs.getLong(++index));
				rlog.setFreeSpaceBytes(rs.getLong(++index));

				return rlog;
			}
		});

	}	
	
	/**
	 * Values are inlined into the SQL; the caller must check filter for null before calling.
	 */
	private void appendSqlWithDatabaseRlogHistoryFilterList(StringBuilder builder, DatabaseRlogHistoryFilter filter) {
		
		if (StringUtil.isNotEmpty(filter.getResId())) {
			builder.append(" AND DB_ID = '").append(filter.getResId().replace("'", "''")).append("'");
		}

		// Here last wins over an explicit range, the reverse of the server log filter.
		if (filter.getLast() != 0) {
			builder.append(" AND TS >= ").append(System.currentTimeMillis() - filter.getLast());
		} else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
			Date startDate = DateUtil.parse(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss");
			Date endDate = DateUtil.parse(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss");
			builder.append(" AND TS >= ").append(startDate.getTime()).append(" AND TS <= ").append(endDate.getTime());
		}
	}

	@Override
	public void saveDatabaseRlogFiles(String dbId, long ts, List<DatabaseRlogFile> dbRlogFiles) {

		String sql = "INSERT INTO DEM.DMA_DATABASE_RLOG_FILE(DB_ID, TS, NAME, PATH, SIZE) VALUES(?, ?, ?, ?, ?);";
		// An empty list still reaches executeBatch with no rows.
		List<Object[]> paramRows = new ArrayList<Object[]>(dbRlogFiles.size());
		for (DatabaseRlogFile rlogFile : dbRlogFiles) {
			paramRows.add(new Object[] { dbId, ts, rlogFile.getFileName(), rlogFile.getFilePath(), rlogFile.getFileSize() });
		}
		executeBatch(sql, paramRows);
	}

	@Override
	public List<DatabaseRlogFile> getDatabaseRlogFileList(List<DatabaseFilter> filters) {

		ResultSetProcessor<List<DatabaseRlogFile>> rsProcessor = new ResultSetProcessor<List<DatabaseRlogFile>>() {

			@Override
			public List<DatabaseRlogFile> process(ResultSet rs) throws SQLException {

				List<DatabaseRlogFile> rlogFiles = new LinkedList<DatabaseRlogFile>();

				while (rs.next()) {
					int i = 1;

					DatabaseRlogFile rlogFile = new DatabaseRlogFile();
					rlogFile.setFileName(rs.getString(i++));
					rlogFile.setFilePath(rs.getString(i++));
					rlogFile.setFileSize(rs.getLong(i++));
					rlogFiles.add(rlogFile);
				}

				return rlogFiles;
			}
		};

		List<Object> params = new ArrayList<Object>();
		
		// Reads the files of the latest snapshot that matches the filters
		StringBuilder sql = new StringBuilder(256);
		sql.append("declare max_ts bigint; ");
		sql.append("begin ");
		sql.append("select max(ts) into max_ts from dem.dma_database_rlog_file where true ");

		// Type 2 filters on database id and type 15 caps the snapshot time; other filter types are
		// ignored.
		for (DatabaseFilter filter : filters) {
			if (filter.getFilterType() == 2) {
				sql.append("and db_id=? ");
				params.add(filter.getFilterValue());
			} else if (filter.getFilterType() == 15) {
				// The trailing space is absent here; the following "; " keeps the SQL valid, but
				// another condition appended after this one would not be.
				sql.append("and ts<=?");
				params.add(filter.getFilterValue());
			}
		}

		sql.append("; ");
		
		sql.append("select name, path, size from dem.dma_database_rlog_file where ts=max_ts ");

		// Only the first database id filter is repeated, and the ts cap is not, since ts=max_ts
		// already satisfies it.
		for (DatabaseFilter filter : filters) {
			if (filter.getFilterType() == 2) {
				sql.append("and db_id=? ");
				params.add(filter.getFilterValue());
				break;
			}
		}
		
		sql.append("; ");
		sql.append("end;");

		return select(sql.toString(), params, rsProcessor);
	}
}
