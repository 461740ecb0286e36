package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.dem.client.model.dma.DatabaseSqlAnalyticalData;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the collected SQL log data. The "file" and "view" method pairs build the same queries
 * against tables with different name suffixes, so a change to one query usually needs the same
 * change in its twin.
 */
@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {

    @Override
    public void saveDatabaseSqlLogView(List<DatabaseSql> dbSqlList) {
        List<Object[]> param_rows = new ArrayList<Object[]>();
        for (DatabaseSql dbSql : dbSqlList) {
            List<Object> paramList = new ArrayList<Object>();
            // The order of these eighteen values must match the eighteen placeholders of
            // SAVE_DMA_DATABASE_SQL_LOG_VIEW. Inserting or moving one shifts every later argument.
            paramList.add(dbSql.getDbId());
            paramList.add(Long.valueOf(dbSql.getStartTime()));
            paramList.add(dbSql.getSqlMd5());
            paramList.add(Long.valueOf(dbSql.getTimeUsed()));
            paramList.add(dbSql.getEcptCode());
            paramList.add(dbSql.getIp());
            paramList.add(dbSql.getUserName());
            paramList.add(dbSql.getAppName());
            paramList.add(Long.valueOf(dbSql.getTs()));
            paramList.add(Long.valueOf(dbSql.getSeqno()));
            paramList.add(Long.valueOf(dbSql.getSeq()));
            paramList.add(Long.valueOf(dbSql.getThrd()));
            paramList.add(Long.valueOf(dbSql.getTrxId()));
            paramList.add(dbSql.getStmt());
            paramList.add(Integer.valueOf(dbSql.getSqlType()));
            paramList.add(dbSql.getSqlParams());
            paramList.add(dbSql.getSqlText());
            paramList.add(Long.valueOf(dbSql.getRowCount()));
            param_rows.add(paramList.toArray());
        }
        // An empty input list returns here, so the procedure is never called with an empty batch.
        if (param_rows.size() == 0) {
            return;
        }
        String sql = "call DEM.SAVE_DMA_DATABASE_SQL_LOG_VIEW(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        executeBatch(sql, param_rows);
    }

    @Override
    public List<DatabaseSql> getDatabaseSqlLogFileForScatter(final DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<DatabaseSql>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    int columnIndex = 1;
                    // These reads follow the outer select list: ID, START_TIME, sql_type,
                    // EXEC_TIME.
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("select");
        // TOP limits the combined result of both branches, since it is applied outside the union.
        if (filter.getMaxPoint() > 0L) {
            sql.append(new StringBuilder(" top ").append(filter.getMaxPoint()).toString());
        }
        sql.append(" sqls.ID, sqls.START_TIME, b.sql_type, sqls.EXEC_TIME from ");
        sql.append(" (");
        // The literal 1 gives this branch the same column count as the sampled branch, which adds
        // rnum first. The outer select names its columns, so that extra column is never read.
        sql.append(" SELECT 1, a.ID, a.START_TIME, a.EXEC_TIME");
        sql.append(" from dem.dma_database_sql_log_file a");
        // "where true" lets every later condition start with " and", whether or not earlier ones
        // were added.
        sql.append(" where true");

        // Called once per branch, so any parameters it adds to paramList stay in the same order as
        // the placeholders in the final text.
        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

        // The two branches split rows on this bound: ">=" here and "<" in the sampled branch. A
        // row can fall into only one of them.
        if (filter.getMinExecTime() > 0L) {
            sql.append(new StringBuilder(" and a.exec_time >= ").append(filter.getMinExecTime()).toString());
        }

        // sample the faster statements: keep one row in every (100 / percent)
        if (filter.getPercent() > 0L) {
            sql.append(" union ");

            // Integer division sets the sampling step. Percent 10 gives rownum % 10, which keeps
            // every tenth row. Percent 30 gives 100 / 30 = 3, which keeps one row in three (about
            // 33%).
            sql.append(new StringBuilder(" select * from ( select rownum % ")
                           .append(100L / filter.getPercent()).toString());
            sql.append(" as rnum, a.ID, a.START_TIME, a.EXEC_TIME");

            sql.append(" from dem.dma_database_sql_log_file a");
            sql.append(" where true");

            sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

            if (filter.getMinExecTime() > 0L) {
                sql.append(new StringBuilder(" and a.exec_time < ").append(filter.getMinExecTime()).toString());
            }

            // Only rows whose row number is a multiple of the step survive.
            sql.append(" ) c where c.rnum  = 0");
        }

        sql.append(" ) sqls");
        // A left join keeps points that have no info row; sql_type is then null and is read as 0
        // by getInt.
        sql.append(" left join dem.dma_database_sql_log_file_info b on sqls.id = b.id");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSql> getDatabaseSqlLogViewForScatter(final DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<DatabaseSql>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("select");
        if (filter.getMaxPoint() > 0L) {
            sql.append(new StringBuilder(" top ").append(filter.getMaxPoint()).toString());
        }
        sql.append(" sqls.ID, sqls.START_TIME, b.sql_type, sqls.EXEC_TIME from ");
        sql.append(" (");

        sql.append(" SELECT 1, a.ID, a.START_TIME, a.EXEC_TIME");

        sql.append(" from dem.dma_database_sql_log_view a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

        if (filter.getMinExecTime() > 0L) {
            sql.append(new StringBuilder(" and a.exec_time >= ").append(filter.getMinExecTime()).toString());
        }

        if (filter.getPercent() > 0L) {
            sql.append(" union ");

            sql.append(new StringBuilder(" select * from ( select rownum % ")
                           .append(100L / filter.getPercent()).toString());
            sql.append(" as rnum, a.ID, a.START_TIME, a.EXEC_TIME");

            sql.append(" from dem.dma_database_sql_log_view a");
            sql.append(" where true");

            sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

            if (filter.getMinExecTime() > 0L) {
                sql.append(new StringBuilder(" and a.exec_time < ").append(filter.getMinExecTime()).toString());
            }

            sql.append(" ) c where c.rnum  = 0");
        }

        sql.append(" ) sqls");
        sql.append(" left join dem.dma_database_sql_log_view_info b on sqls.id = b.id");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSql> getDatabaseSqlLogFileForHighFreqScatter(final DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<DatabaseSql>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    // Math.round(float) returns an int, so dividing by 100 is integer division.
                    // For example, 12.345 becomes round(1234.5) = 1235, and 1235 / 100 = 12, so
                    // the fraction is dropped.
                    dbSql.setMaxTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setMinTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setTotalTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setAvgTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setCount(rs.getLong(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        // Text, type and error code are taken from the row with the largest id in each group
        // (max_id), not from every row in it.
        sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
        sql.append(" from (");
        sql.append(" select sqlmd5, max(sqls.exec_time) max_time, min(sqls.exec_time) min_time,");
        sql.append(" sum(sqls.exec_time) total_time, avg(sqls.exec_time) avg_time,");
        sql.append(" count(1) cnt, max(sqls.id) max_id, max(sqls.start_time) max_st");
        sql.append(" from (");
        sql.append(" select");
        // Here TOP caps the raw rows before grouping, so counts and sums cover only those rows.
        if (filter.getMaxPoint() > 0L) {
            sql.append(new StringBuilder(" top ").append(filter.getMaxPoint()).toString());
        }
        sql.append(" ID, START_TIME, EXEC_TIME, sqlmd5 from ");
        sql.append(" (");
        sql.append(" SELECT 1, a.ID, a.START_TIME, a.EXEC_TIME, a.sqlmd5");
        sql.append(" from dem.dma_database_sql_log_file a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

        if (filter.getMinExecTime() > 0L) {
            sql.append(new StringBuilder(" and a.exec_time >= ").append(filter.getMinExecTime()).toString());
        }

        if (filter.getPercent() > 0L) {
            // UNION ALL rather than UNION, so duplicate rows are not removed and every execution
            // is counted in cnt and the sums.
            sql.append(" union all");

            sql.append(new StringBuilder(" select * from ( select rownum % ")
                           .append(100L / filter.getPercent()).toString());
            sql.append(" as rnum, a.ID, a.START_TIME, a.EXEC_TIME, a.sqlmd5");

            sql.append(" from dem.dma_database_sql_log_file a");
            sql.append(" where true");

            sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

            if (filter.getMinExecTime() > 0L) {
                sql.append(new StringBuilder(" and a.exec_time < ").append(filter.getMinExecTime()).toString());
            }

            sql.append(" ) c where c.rnum  = 0");
        }

        sql.append(" )");
        sql.append(" ) sqls");
        // The order is by execution count, highest first. Ties have no defined order.
        sql.append(" group by sqlmd5 order by cnt desc");
        sql.append(") sql_log");
        sql.append(" left join dem.dma_database_sql_log_file_info b on sql_log.max_id = b.id");
        // The log table is joined again on max_id only to fetch the error code of that
        // representative row.
        sql.append(" left join dem.dma_database_sql_log_file c on sql_log.max_id = c.id");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSql> getDatabaseSqlLogViewForHighFreqScatter(final DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<DatabaseSql>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    dbSql.setMaxTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setMinTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setTotalTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setAvgTime(Math.round(rs.getFloat(columnIndex++) * 100.0F) / 100);
                    dbSql.setCount(rs.getLong(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("select max_id, max_st, b.sql_text, b.sql_type, c.error_code, max_time, min_time, total_time, avg_time, cnt");
        sql.append(" from (");
        sql.append(" select sqlmd5, max(sqls.exec_time) max_time, min(sqls.exec_time) min_time,");
        sql.append(" sum(sqls.exec_time) total_time, avg(sqls.exec_time) avg_time,");
        sql.append(" count(1) cnt, max(sqls.id) max_id, max(sqls.start_time) max_st");
        sql.append(" from (");
        sql.append(" select");
        if (filter.getMaxPoint() > 0L) {
            sql.append(new StringBuilder(" top ").append(filter.getMaxPoint()).toString());
        }
        sql.append(" ID, START_TIME, EXEC_TIME, sqlmd5 from ");
        sql.append(" (");

        sql.append(" SELECT 1, a.ID, a.START_TIME, a.EXEC_TIME, a.sqlmd5");

        sql.append(" from dem.dma_database_sql_log_view a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

        if (filter.getMinExecTime() > 0L) {
            sql.append(new StringBuilder(" and a.exec_time >= ").append(filter.getMinExecTime()).toString());
        }

        if (filter.getPercent() > 0L) {
            sql.append(" union all");

            sql.append(new StringBuilder(" select * from ( select rownum % ")
                           .append(100L / filter.getPercent()).toString());
            sql.append(" as rnum, a.ID, a.START_TIME, a.EXEC_TIME, a.sqlmd5");

            sql.append(" from dem.dma_database_sql_log_view a");
            sql.append(" where true");

            sql.append(applyDatabaseSqlMajorFilter(paramList, filter));

            if (filter.getMinExecTime() > 0L) {
                sql.append(new StringBuilder(" and a.exec_time < ").append(filter.getMinExecTime()).toString());
            }

            sql.append(" ) c where c.rnum  = 0");
        }

        sql.append(" )");
        sql.append(" ) sqls");
        sql.append(" group by sqlmd5 order by cnt desc");
        sql.append(") sql_log");
        sql.append(" left join dem.dma_database_sql_log_view_info b on sql_log.max_id = b.id");
        sql.append(" left join dem.dma_database_sql_log_view c on sql_log.max_id = c.id");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogFileForIp(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topIPList = new ArrayList<DatabaseSqlAnalyticalData>();
                while (rs.next()) {
                    DatabaseSqlAnalyticalData topIp = new DatabaseSqlAnalyticalData();
                    int columnIndex = 1;
                    // The key and value are read in the order of the select list: IP, then CNT.
                    topIp.setKey(rs.getString(columnIndex++));
                    topIp.setValue(rs.getLong(columnIndex++));
                    topIPList.add(topIp);
                }
                return topIPList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 5 a.IP, COUNT(1) AS CNT");
        sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_file a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));
        sql.append(" GROUP BY a.IP ORDER BY CNT DESC;");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogViewForIp(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topIPList = new ArrayList<DatabaseSqlAnalyticalData>();
                while (rs.next()) {
                    DatabaseSqlAnalyticalData topIp = new DatabaseSqlAnalyticalData();
                    int columnIndex = 1;
                    topIp.setKey(rs.getString(columnIndex++));
                    topIp.setValue(rs.getLong(columnIndex++));
                    topIPList.add(topIp);
                }
                return topIPList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 5 a.IP, COUNT(1) AS CNT");
        sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_view a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));
        sql.append(" GROUP BY a.IP ORDER BY CNT DESC;");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogFileForAppName(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topAppnameList = new ArrayList<DatabaseSqlAnalyticalData>();
                while (rs.next()) {
                    DatabaseSqlAnalyticalData topAppname = new DatabaseSqlAnalyticalData();
                    int columnIndex = 1;
                    topAppname.setKey(rs.getString(columnIndex++));
                    topAppname.setValue(rs.getLong(columnIndex++));
                    topAppnameList.add(topAppname);
                }
                return topAppnameList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 5 a.APP_NAME, COUNT(1) AS CNT");
        sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_file a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));
        sql.append(" GROUP BY a.APP_NAME ORDER BY CNT DESC;");
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseSqlAnalyticalData> getDatabaseSqlLogViewForAppName(DatabaseSqlFilter filter) {
        ResultSetProcessor<List<DatabaseSqlAnalyticalData>> rsProcessor = new ResultSetProcessor<List<DatabaseSqlAnalyticalData>>() {
            @Override
            public List<DatabaseSqlAnalyticalData> process(ResultSet rs) throws SQLException {
                List<DatabaseSqlAnalyticalData> topAppnameList = new ArrayList<DatabaseSqlAnalyticalData>();
                while (rs.next()) {
                    DatabaseSqlAnalyticalData topAppname = new DatabaseSqlAnalyticalData();
                    int columnIndex = 1;
                    topAppname.setKey(rs.getString(columnIndex++));
                    topAppname.setValue(rs.getLong(columnIndex++));
                    topAppnameList.add(topAppname);
                }
                return topAppnameList;
            }
        };
        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 5 a.APP_NAME, COUNT(1) AS CNT");
        sql.append(" FROM DEM.DMA_DATABASE_SQL_LOG_view a");
        sql.append(" where true");

        sql.append(applyDatabaseSqlMajorFilter(paramList, filter));
        sql.append(" GROUP BY a.APP_NAME ORDER BY CNT DESC;");
        return select(sql.toString(), paramList, rsProcessor);
    }
}
