package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.DatabaseSqlAnalyticalData;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.shared.DEM;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {
	
	@Override
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogFileForUser(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topUserList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSqlAnalyticalData topUser = new DatabaseSqlAnalyticalData();
            		// The key is the user name from column 1, and the value is its row count from
            		// column 2.
            		int columnIndex = 1;
            		topUser.setKey(rs.getString(columnIndex++));
            		topUser.setValue(rs.getLong(columnIndex++));
            		topUserList.add(topUser);
                }
                return topUserList;
            }
        };
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		// Counts log rows per executing user and returns only the five busiest users, with the
		// highest count first.
		sql.append("SELECT TOP 5 a.EXEC_USER, COUNT(1) AS CNT");
		sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_file a");
		// "where true" lets every filter fragment start with " and " without any special case for
		// the first condition.
		sql.append(" where true");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(" group by a.exec_user order by cnt desc;");
		return select(sql.toString(), paramList, rsProcessor);
	}
	
	@Override
	public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogViewForUser(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topUserList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSqlAnalyticalData topUser = new DatabaseSqlAnalyticalData();
            		// The key is the user name from column 1, and the value is its row count from
            		// column 2.
            		int columnIndex = 1;
            		topUser.setKey(rs.getString(columnIndex++));
            		topUser.setValue(rs.getLong(columnIndex++));
            		topUserList.add(topUser);
                }
                return topUserList;
            }
        };
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		// Counts log rows per executing user and returns only the five busiest users, with the
		// highest count first.
		sql.append("SELECT TOP 5 a.EXEC_USER, COUNT(1) AS CNT");
		sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_view a");
		sql.append(" where true");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(" group by a.exec_user order by cnt desc;");
		return select(sql.toString(), paramList, rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogFileSlow(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql sql = new DatabaseSql();
            		// Columns are read by position, so this order must match the outer select
            		// list: max_id, max_st, sql_text, sql_type, error_code, then the four times
            		// and cnt.
            		int columnIndex = 1;
            		sql.setId(rs.getLong(columnIndex++));
            		sql.setStartTime(rs.getLong(columnIndex++));
            		sql.setSqlText(rs.getString(columnIndex++));
            		sql.setSqlType(rs.getInt(columnIndex++));
            		sql.setEcptCode(rs.getString(columnIndex++));
            		sql.setMaxTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setMinTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setTotalTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setAvgTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setCount(rs.getLong(columnIndex++));
            		dbSqlList.add(sql);
                }  
                return dbSqlList;
            }
        };
        // Builds the "offset, count" argument for TOP only when both values are positive. For
        // example, pageSize 20 and pageNum 3 give "TOP 40, 20", which skips 40 groups and returns
        // the next 20.
        String topStr="";
        if(pageSize>0&&pageNum>0) {
        	topStr=new StringBuilder().append(pageSize*(pageNum-1)).append(", ").append(pageSize).toString();
        }
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		//最大ID号 | max_id
		//最大ID号对应的时间 | max_st
		//最大ID号对应的SQL语句文本 | b.sql_text
		//最大ID号对应的SQL语句类型 | b.sql_type
		//最大ID号对应的错误代码  | c.error_code
		//执行时间 | max_time min_time total_time avg_time
		//执行次数 | cnt
		sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
		sql.append(" from (");
		// The paging applies to the grouped inner query, so it counts distinct sqlmd5 groups, not
		// raw log rows.
		sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
		sql.append(" sqlmd5, max(a.exec_time) max_time, min(a.exec_time) min_time,"); 
		sql.append(" sum(a.exec_time) total_time, avg(a.exec_time) avg_time,");
		// Each group is represented by its highest id. Text and type come from the info row with
		// that id, and the error code comes from the log row with that id. max_st is the group's
		// latest start time, which may belong to a different row than max_id.
		sql.append(" count(1) cnt, max(a.id) max_id, max(a.start_time) max_st");
		sql.append(" from dem.dma_database_sql_log_file a where TRUE");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(applyDatabaseSqlLogFileLatestFilter(paramList,filter));
		// Slow statements are ranked by their single longest execution, not by total or average
		// time.
		sql.append(" group by a.sqlmd5 order by max_time desc");
		sql.append(") sql_log");
		// These are left joins, so a group whose max_id has no matching info or log row still
		// appears, with null text, type or error code.
		sql.append(" left join dem.dma_database_sql_log_file_info b on sql_log.max_id = b.id");
		sql.append(" left join dem.dma_database_sql_log_file c on sql_log.max_id = c.id");
		sql.append(" where true");
		return select(sql.toString(),paramList,rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogViewSlow(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql sql = new DatabaseSql();
            		// Columns are read by position, so this order must match the outer select
            		// list.
            		int columnIndex = 1;
            		sql.setId(rs.getLong(columnIndex++));
            		sql.setStartTime(rs.getLong(columnIndex++));
            		sql.setSqlText(rs.getString(columnIndex++));
            		sql.setSqlType(rs.getInt(columnIndex++));
            		sql.setEcptCode(rs.getString(columnIndex++));
            		sql.setMaxTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setMinTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setTotalTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setAvgTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setCount(rs.getLong(columnIndex++));
            		dbSqlList.add(sql);
                }  
                return dbSqlList;
            }
        };
        String topStr="";
        if(pageSize>0&&pageNum>0) {
        	topStr=new StringBuilder().append(pageSize*(pageNum-1)).append(", ").append(pageSize).toString();
        }
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
		sql.append(" from (");
		sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
		sql.append(" sqlmd5, max(a.exec_time) max_time, min(a.exec_time) min_time,"); 
		sql.append(" sum(a.exec_time) total_time, avg(a.exec_time) avg_time,");
		sql.append(" count(1) cnt, max(a.id) max_id, max(a.start_time) max_st");
		sql.append(" from dem.dma_database_sql_log_view a where TRUE");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(applyDatabaseSqlLogViewLatestFilter(paramList,filter));
		// Slow statements are ranked by their single longest execution, not by total or average
		// time.
		sql.append(" group by a.sqlmd5 order by max_time desc");
		sql.append(") sql_log");
		sql.append(" left join dem.dma_database_sql_log_view_info b on sql_log.max_id = b.id");
		sql.append(" left join dem.dma_database_sql_log_view c on sql_log.max_id = c.id");
		sql.append(" where true");
		return select(sql.toString(),paramList,rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogFileHighFreq(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql sql = new DatabaseSql();
            		// Columns are read by position, so this order must match the outer select
            		// list.
            		int columnIndex = 1;
            		sql.setId(rs.getLong(columnIndex++));
            		sql.setStartTime(rs.getLong(columnIndex++));
            		sql.setSqlText(rs.getString(columnIndex++));
            		sql.setSqlType(rs.getInt(columnIndex++));
            		sql.setEcptCode(rs.getString(columnIndex++));
            		sql.setMaxTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setMinTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setTotalTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setAvgTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setCount(rs.getLong(columnIndex++));
            		dbSqlList.add(sql);
                }  
                return dbSqlList;
            }
        };
        String topStr="";
        if(pageSize>0&&pageNum>0) {
        	topStr=new StringBuilder().append(pageSize*(pageNum-1)).append(", ").append(pageSize).toString();
        }
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
		sql.append(" from (");
		sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
		sql.append(" sqlmd5, max(a.exec_time) max_time, min(a.exec_time) min_time,"); 
		sql.append(" sum(a.exec_time) total_time, avg(a.exec_time) avg_time,");
		sql.append(" count(1) cnt, max(a.id) max_id, max(a.start_time) max_st");
		sql.append(" from dem.dma_database_sql_log_file a where TRUE");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(applyDatabaseSqlLogFileLatestFilter(paramList,filter));
		// High-frequency statements are ranked by execution count.
		sql.append(" group by a.sqlmd5 order by cnt desc");
		sql.append(") sql_log");
		sql.append(" left join dem.dma_database_sql_log_file_info b on sql_log.max_id = b.id");
		sql.append(" left join dem.dma_database_sql_log_file c on sql_log.max_id = c.id");
		sql.append(" where true");
		return select(sql.toString(),paramList,rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogViewHighFreq(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql sql = new DatabaseSql();
            		// Columns are read by position, so this order must match the outer select
            		// list.
            		int columnIndex = 1;
            		sql.setId(rs.getLong(columnIndex++));
            		sql.setStartTime(rs.getLong(columnIndex++));
            		sql.setSqlText(rs.getString(columnIndex++));
            		sql.setSqlType(rs.getInt(columnIndex++));
            		sql.setEcptCode(rs.getString(columnIndex++));
            		sql.setMaxTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setMinTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setTotalTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setAvgTime(Math.round(rs.getFloat(columnIndex++)*100)/100);
            		sql.setCount(rs.getLong(columnIndex++));
            		dbSqlList.add(sql);
                }  
                return dbSqlList;
            }
        };
        String topStr="";
        if(pageSize>0&&pageNum>0) {
        	topStr=new StringBuilder().append(pageSize*(pageNum-1)).append(", ").append(pageSize).toString();
        }
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
		sql.append(" from (");
		sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
		sql.append(" sqlmd5, max(a.exec_time) max_time, min(a.exec_time) min_time,"); 
		sql.append(" sum(a.exec_time) total_time, avg(a.exec_time) avg_time,");
		sql.append(" count(1) cnt, max(a.id) max_id, max(a.start_time) max_st");
		sql.append(" from dem.dma_database_sql_log_view a where TRUE");
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter));
		sql.append(applyDatabaseSqlLogViewLatestFilter(paramList,filter));
		// High-frequency statements are ranked by execution count.
		sql.append(" group by a.sqlmd5 order by cnt desc");
		sql.append(") sql_log");
		sql.append(" left join dem.dma_database_sql_log_view_info b on sql_log.max_id = b.id");
		sql.append(" left join dem.dma_database_sql_log_view c on sql_log.max_id = c.id");
		sql.append(" where true");
		return select(sql.toString(),paramList,rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogFileError(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql dbSql = new DatabaseSql();
            		int columnIndex = 1;
            		// Reads columns in the order of the select: sqlmd5, ID, START_TIME, sql_text,
            		// sql_type, error_code, errinfo.
            		dbSql.setSqlMd5(rs.getString(columnIndex++));
            		dbSql.setId(rs.getLong(columnIndex++));
            		dbSql.setStartTime(rs.getLong(columnIndex++));
            		dbSql.setSqlText(rs.getString(columnIndex++));
            		dbSql.setSqlType(rs.getInt(columnIndex++));
            		String errCode=rs.getString(columnIndex++);
            		String errInfo=rs.getString(columnIndex++);
            		// Combines the code and message as "[code]message". If the v$err_info join
            		// finds no match, StringBuilder appends the text "null" for the message.
            		dbSql.setEcptCode(new StringBuilder().append("[").append(errCode).append("]").append(errInfo).toString());
            		dbSqlList.add(dbSql);
                }  
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		// Returns at most the 100 most recent failing statements. The limit is fixed in the SQL.
		sql.append("SELECT TOP 100 a.sqlmd5, a.ID, a.START_TIME, b.sql_text, b.sql_type, a.error_code, err.errinfo");
		sql.append(" from dem.dma_database_sql_log_file a");
		sql.append(" left join dem.dma_database_sql_log_file_info b on a.id = b.id");
		// Joins the DM error dictionary view to turn a negative error code into its message text.
		sql.append(" left join v$err_info err on a.error_code = err.code");
		sql.append(" where true");
		sql.append(" and a.error_code < 0");
		// Passes true so the major filter keeps only negative error codes, whatever the
		// include-error setting is.
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter,true));
		sql.append(applyDatabaseSqlLogFileLatestFilter(paramList,filter));
		sql.append(" order by START_TIME desc;");
		return select(sql.toString(), paramList, rsProcessor);
	}
	
	@Override
	public List<DatabaseSql> getDatabaseSqlLogViewError(DatabaseSqlFilter filter,long pageSize,long pageNum) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while(rs.next()) {
                	DatabaseSql dbSql = new DatabaseSql();
            		int columnIndex = 1;
            		// Reads columns in the order of the select: sqlmd5, ID, START_TIME, sql_text,
            		// sql_type, error_code, errinfo.
            		dbSql.setSqlMd5(rs.getString(columnIndex++));
            		dbSql.setId(rs.getLong(columnIndex++));
            		dbSql.setStartTime(rs.getLong(columnIndex++));
            		dbSql.setSqlText(rs.getString(columnIndex++));
            		dbSql.setSqlType(rs.getInt(columnIndex++));
            		String errCode=rs.getString(columnIndex++);
            		String errInfo=rs.getString(columnIndex++);
            		// Combines the code and message as "[code]message". If the v$err_info join
            		// finds no match, StringBuilder appends the text "null" for the message.
            		dbSql.setEcptCode(new StringBuilder().append("[").append(errCode).append("]").append(errInfo).toString());
            		dbSqlList.add(dbSql);
                }  
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<>();
		StringBuilder sql =new StringBuilder();
		sql.append("SELECT TOP 100 a.sqlmd5, a.ID, a.START_TIME, b.sql_text, b.sql_type, a.error_code, err.errinfo");
		sql.append(" from dem.dma_database_sql_log_view a");
		sql.append(" left join dem.dma_database_sql_log_view_info b on a.id = b.id");
		sql.append(" left join v$err_info err on a.error_code = err.code");
		sql.append(" where true");
		sql.append(" and a.error_code < 0");
		// Passes true so the major filter keeps only negative error codes, whatever the
		// include-error setting is.
		sql.append(applyDatabaseSqlMajorFilter(paramList,filter,true));
		sql.append(applyDatabaseSqlLogViewLatestFilter(paramList,filter));
		sql.append(" order by a.START_TIME desc;");
		return select(sql.toString(), paramList, rsProcessor);
	}
	
	
	/**
	 * Convenience overload for the non-error queries, so the error-code condition follows the
	 * configured include-error setting.
	 */
	private String applyDatabaseSqlMajorFilter(List<Object> paramList,DatabaseSqlFilter filter) {
		return applyDatabaseSqlMajorFilter(paramList,filter,false);
	}
	
	/**
	 * Returns a SQL fragment that starts with " and ", so callers must append it after a "where
	 * true". Each "?" it writes is matched by an add to paramList in the same order. A null filter
	 * yields an empty fragment and adds no parameters.
	 */
	private String applyDatabaseSqlMajorFilter(List<Object> paramList,DatabaseSqlFilter filter,boolean isError) {
		StringBuilder sql =new StringBuilder(32);
		if(filter!=null) {
			if(StringUtil.isNotEmpty(filter.getResId())){
				sql.append(" and a.db_id = ?");
				paramList.add(filter.getResId());
			}
			
			// Both the single resource id and the id list may be set. They are then combined with
			// AND, not OR.
			if(filter.getResIdList()!=null&&filter.getResIdList().size()>0){
				sql.append(" and a.db_id in (");
				// Builds one placeholder per id. For three ids the clause reads "in (?,?,?)",
				// joined by StringUtil.join, and the three ids are bound in list order.
				String[] paramSymbol = new String[filter.getResIdList().size()];
				Arrays.fill(paramSymbol, "?"); 
				sql.append(StringUtil.join(paramSymbol));
				sql.append(")");
				for(int i=0;i<filter.getResIdList().size();i++) {
					paramList.add(filter.getResIdList().get(i));
				}
			}
			
			// lastTime takes precedence. When it is positive, the start/end range is ignored even
			// if both ends are set. The range is applied only when both bounds are positive, and
			// both bounds are inclusive.
			if(filter.getLastTime()>0){
				sql.append(" and a.start_time > ? ");
				paramList.add(filter.getLastTime());
			}else if(filter.getStartTime()>0&&filter.getEndTime()>0){
				sql.append(" and a.start_time >= ? and a.start_time <= ?");
				paramList.add(filter.getStartTime());
				paramList.add(filter.getEndTime());
			}
			
			// Error queries keep only rows with a negative error code. The other queries drop
			// error rows only when the configuration flag is false.
			if(isError){
				sql.append(" and a.error_code < 0");
			}else if(!(Boolean) DEM.config.db_sqllog_include_error_sql.value) {
				sql.append(" and a.error_code is null");
			}
		}
		return sql.toString();
	}
	
	/**
	 * Restricts rows to ids from the newest ts batch of the file info table for filter.getResId().
	 * This must be appended after the major filter, because its "?" comes later in the SQL and its
	 * parameter is added to paramList after the major filter's.
	 */
	private String applyDatabaseSqlLogFileLatestFilter(List<Object> paramList,DatabaseSqlFilter filter){
		StringBuilder sql =new StringBuilder(32);
		if(filter!=null&&filter.getFilterType()==DatabaseSqlFilter.FILTER_TYPE_LATEST) {
			sql.append(" and a.id in");
			sql.append(" (select id from dem.dma_database_sql_log_file_info ids");
			sql.append(" where ids.ts = (select max(ts) from dem.dma_database_sql_log_file_info where db_id = ?)");
			sql.append(")");
			paramList.add(filter.getResId());
		}
		return sql.toString();
	}
	
	/**
	 * Same as the file variant, but it reads the view info table. The same placeholder-order rule
	 * applies.
	 */
	private String applyDatabaseSqlLogViewLatestFilter(List<Object> paramList,DatabaseSqlFilter filter){
		StringBuilder sql =new StringBuilder(32);
		if(filter!=null&&filter.getFilterType()==DatabaseSqlFilter.FILTER_TYPE_LATEST) {
			sql.append(" and a.id in");
			sql.append(" (select id from dem.dma_database_sql_log_view_info ids");
			sql.append(" where ids.ts = (select max(ts) from dem.dma_database_sql_log_view_info where db_id = ?)");
			sql.append(")");
			paramList.add(filter.getResId());
		}
		return sql.toString();
	}
	
}
