package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseStatFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {

    @Override
    public long getDatabaseDetailSqlFileCount(DatabaseSqlFilter filter) {
        // Passing 0 for both paging arguments drops the TOP clause, so every matching row is
        // loaded and then counted in memory.
        return getDatabaseDetailSqlLogFile(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseSql> getDatabaseDetailSqlLogFile(DatabaseSqlFilter filter, long pageSize, long pageNum) {
        // 结果集处理器
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    // Columns are read by position, so this order must match the SELECT list built
                    // below.
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    dbSql.setUserName(rs.getString(columnIndex++));
                    dbSql.setAppName(rs.getString(columnIndex++));
                    dbSql.setIp(rs.getString(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                    dbSql.setSqlParams(rs.getString(columnIndex++));
                    dbSql.setSess(rs.getString(columnIndex++));
                    dbSql.setRowCount(rs.getLong(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };

        String topStr = "";
        // 分页参数
        if (pageSize > 0 && pageNum > 0) {
            // TOP takes the number of rows to skip, then the number to return. With pageSize 20
            // and pageNum 3 this gives "40, 20": rows 41 to 60.
            topStr = new StringBuilder().append(pageSize * (pageNum - 1)).append(", ").append(pageSize).toString();
        }
        // sql参数
        List<Object> paramList = new ArrayList<Object>();
        // sql
        StringBuilder sql = new StringBuilder();
        // Paging applies only when both pageSize and pageNum are positive; otherwise all rows are
        // returned.
        if (StringUtil.isNotEmpty(topStr)) {
            sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
        } else {
            sql.append("SELECT ");
        }
        sql.append(" a.id, a.START_TIME, a.EXEC_TIME, a.ERROR_CODE, a.EXEC_USER, a.APP_NAME, a.IP, b.SQL_TEXT, b.SQL_PARAMS, b.SESS, b.ROW_COUNT");
        sql.append(" from dem.dma_database_sql_log_file a");
        sql.append(" left join dem.dma_database_sql_log_file_info b on a.id = b.id");
        sql.append(" where true");
        // The filter appends its own " and ..." clauses, so "where true" keeps the SQL valid when
        // it adds nothing.
        sql.append(applyDatabaseSqlDetailFilter(paramList, filter));
        sql.append(" order by a.EXEC_TIME desc;");

        return select(sql.toString(), paramList, rsProcessor);

    }

    @Override
    public long getDatabaseDetailSqlViewCount(DatabaseSqlFilter filter) {
        // Passing 0 for both paging arguments drops the TOP clause, so every matching row is
        // loaded and then counted in memory.
        return getDatabaseDetailSqlLogView(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseSql> getDatabaseDetailSqlLogView(DatabaseSqlFilter filter, long pageSize, long pageNum) {
        // 结果集处理器
        ResultSetProcessor<List<DatabaseSql>> rsProcessor = new ResultSetProcessor<List<DatabaseSql>>() {
            @Override
            public List<DatabaseSql> process(ResultSet rs) throws SQLException {
                List<DatabaseSql> dbSqlList = new ArrayList<>();
                while (rs.next()) {
                    DatabaseSql dbSql = new DatabaseSql();
                    // Columns are read by position, so this order must match the SELECT list built
                    // below.
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    dbSql.setUserName(rs.getString(columnIndex++));
                    dbSql.setAppName(rs.getString(columnIndex++));
                    dbSql.setIp(rs.getString(columnIndex++));
                    dbSql.setSessId(rs.getLong(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                    dbSqlList.add(dbSql);
                }
                return dbSqlList;
            }
        };

        String topStr = "";
        // 分页参数
        if (pageSize > 0 && pageNum > 0) {
            // TOP takes the number of rows to skip, then the number to return. With pageSize 20
            // and pageNum 3 this gives "40, 20": rows 41 to 60.
            topStr = new StringBuilder().append(pageSize * (pageNum - 1)).append(", ").append(pageSize).toString();
        }
        // sql参数
        List<Object> paramList = new ArrayList<Object>();
        // sql
        StringBuilder sql = new StringBuilder();
        if (StringUtil.isNotEmpty(topStr)) {
            sql.append(new StringBuilder().append("SELECT TOP ").append(topStr).toString());
        } else {
            sql.append("SELECT ");
        }
        sql.append(" a.id, a.START_TIME, a.EXEC_TIME, a.ERROR_CODE, a.EXEC_USER, a.APP_NAME, a.IP,  b.SESS_ID, b.SQL_TEXT");
        sql.append(" from dem.dma_database_sql_log_view a");
        sql.append(" left join dem.dma_database_sql_log_view_info b on a.id = b.id");
        sql.append(" where true");
        sql.append(applyDatabaseSqlDetailFilter(paramList, filter));
        sql.append(" order by a.EXEC_TIME desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    /**
     * Builds the WHERE fragments for both detail queries and adds their bind values to paramList
     * in placeholder order. A null filter adds no condition.
     */
    private String applyDatabaseSqlDetailFilter(List<Object> paramList, DatabaseSqlFilter filter) {
        StringBuilder sql = new StringBuilder(32);
        if (filter != null) {
            // 根据id查询
            if (filter.isSingleDetailType()) {
                // A lookup by id returns at once, so any resource, time or key criteria on the
                // same filter are ignored.
                sql.append(" and a.id = ?");
                paramList.add(filter.getDbSqlId());
                return sql.toString();
            }
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and\u3000a.db_id = ?");
                paramList.add(filter.getResId());
            }
            // lastTime takes precedence over the start/end range. The range applies only when both
            // ends are positive, and both bounds are inclusive.
            if (filter.getLastTime() > 0) {
                sql.append(" and a.start_time > ? ");
                paramList.add(filter.getLastTime());
            } else if (filter.getStartTime() > 0 && filter.getEndTime() > 0) {
                sql.append(" and a.start_time >= ? and a.start_time <= ?");
                paramList.add(filter.getStartTime());
                paramList.add(filter.getEndTime());
            }
            if (StringUtil.isNotEmpty(filter.getKey())) {
                // The key must match the whole SQL text exactly; this is not a substring search.
                sql.append(" and cast(b.sql_text as varchar) = ?");
                paramList.add(filter.getKey());
            }
        }
        return sql.toString();
    }

    @Override
    public DatabaseSql getDatabaseSqlLogFileById(long id) {
        // 结果集处理器
        ResultSetProcessor<DatabaseSql> rsProcessor = new ResultSetProcessor<DatabaseSql>() {
            @Override
            public DatabaseSql process(ResultSet rs) throws SQLException {
                // With the left join and no matching row, an empty DatabaseSql is returned rather
                // than null. If several rows match, the last one wins.
                DatabaseSql dbSql = new DatabaseSql();
                while (rs.next()) {
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                }
                return dbSql;
            }
        };

        // sql
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT a.ID, a.START_TIME, a.EXEC_TIME, a.ERROR_CODE, b.SQL_TYPE, b.SQL_TEXT");
        sql.append(" from dem.dma_database_sql_log_file a");
        sql.append(" left join dem.dma_database_sql_log_file_info b on a.id = b.id");
        // id is a long, so only its digits are appended to the SQL.
        sql.append(new StringBuilder(" where a.id = ").append(id).toString());
        sql.append(";");
        return select(sql.toString(), rsProcessor);
    }

    @Override
    public DatabaseSql getDatabaseSqlLogViewById(long id) {
        // 结果集处理器
        ResultSetProcessor<DatabaseSql> rsProcessor = new ResultSetProcessor<DatabaseSql>() {
            @Override
            public DatabaseSql process(ResultSet rs) throws SQLException {
                // With the left join and no matching row, an empty DatabaseSql is returned rather
                // than null. If several rows match, the last one wins.
                DatabaseSql dbSql = new DatabaseSql();
                while (rs.next()) {
                    int columnIndex = 1;
                    dbSql.setId(rs.getLong(columnIndex++));
                    dbSql.setStartTime(rs.getLong(columnIndex++));
                    dbSql.setExecTime(rs.getLong(columnIndex++));
                    dbSql.setEcptCode(rs.getString(columnIndex++));
                    dbSql.setSqlType(rs.getInt(columnIndex++));
                    dbSql.setSqlText(rs.getString(columnIndex++));
                }
                return dbSql;
            }
        };

        // sql
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT a.ID, a.START_TIME, a.EXEC_TIME, a.ERROR_CODE, b.SQL_TYPE, b.SQL_TEXT");
        sql.append(" from dem.dma_database_sql_log_view a");
        sql.append(" left join dem.dma_database_sql_log_view_info b on a.id = b.id");
        sql.append(new StringBuilder(" where a.id = ").append(id).toString());
        sql.append(";");
        return select(sql.toString(), rsProcessor);
    }

    @Override
    public List<GatherDatabase[]> getDatabaseGroupList(DatabaseGroupFilter filter) {
        // 结果集处理器
        ResultSetProcessor<List<GatherDatabase[]>> rsProcessor = new ResultSetProcessor<List<GatherDatabase[]>>() {
            @Override
            public List<GatherDatabase[]> process(ResultSet rs) throws SQLException {
                List<GatherDatabase[]> groupList = new ArrayList<GatherDatabase[]>();
                List<GatherDatabase> dbList = new ArrayList<GatherDatabase>();
                GatherDatabase db = null;
                GatherDatabase prevDb = null;
                while (rs.next()) {
                    int index = 0;
                    db = new GatherDatabase();

                    // Columns are read by position and must follow the SELECT list below.
                    db.setDbId(rs.getString(++index));
                    db.setType(rs.getString(++index));
                    db.setOuterIp(rs.getString(++index));
                    db.setHost(rs.getString(++index));
                    db.setPort(rs.getString(++index));
                    db.setUserName(rs.getString(++index));
                    // The stored password is decrypted before it is put on the model.
                    db.setPassword(StringUtil.decrypt(rs.getString(++index)));
                    db.setGid(rs.getString(++index));
                    db.setGtype(rs.getString(++index));
                    db.setConnParams(rs.getString(++index));
                    db.setInstName(rs.getString(++index));
                    db.setMode(rs.getString(++index));
                    db.setName(rs.getString(++index));

                    // rows arrive ordered by gid; a new gid closes the current group
                    if (prevDb != null) {
                        // Grouping relies on the "order by gid" below. For gids A, A, B the result
                        // is [[A, A], [B]].
                        if (!StringUtil.equals(db.getGid(), prevDb.getGid())) {
                            groupList.add(dbList.toArray(new GatherDatabase[0]));
                            dbList.clear();
                        }
                    }
                    dbList.add(db);

                    prevDb = db;
                }

                // The last group has no following gid to close it, so it is flushed here. An empty
                // result set gives an empty list.
                if (dbList.size() > 0) {
                    groupList.add(dbList.toArray(new GatherDatabase[0]));
                }
                return groupList;
            }
        };

        StringBuilder sql = new StringBuilder();

        sql.append("select");
        sql.append(" id, type, outer_ip, inner_ip, port, user_name, password, gid, gtype, conn_params, instance_name, mode, name");
        sql.append(" from dem.dma_valid_db_view db");
        sql.append(" left outer join dem.dma_database_info db_info on db_info.db_id = db.id");
        // The subquery selects the group ids that match. All members of each such group are then
        // returned, including members that do not match the resource or type condition themselves.
        sql.append(" where gid in (select distinct gid from dem.dma_valid_db_view where true");

        List<Object> paramList = new ArrayList<Object>();
        if (StringUtil.isNotEmpty(filter.getResId())) {
            sql.append(" and mf_id = ?");
            paramList.add(filter.getResId());
        }
        if (StringUtil.isNotEmpty(filter.getType())) {
            sql.append(" and gtype = ?");
            paramList.add(filter.getType());
        }

        // The closing parenthesis ends the gid subquery that was opened above.
        sql.append(") order by gid;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public void saveDatabaseGroupDpcStat(DatabaseGroupDpcStat stat) {
        String sql = "insert into dem.dma_database_group_dpc_stat(ts, gid, tps, qps, ips, dps, ups, db_stat_info)values(?, ?, ?, ?, ?, ?, ?, ?);";

        List<Object> paramList = new ArrayList<Object>();
        // Values must stay in the same order as the column list in the insert.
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
    public Map<String, Long> getMainframeMemByDbId(List<String> dbIdList) {
        // 结果集处理器
        ResultSetProcessor<Map<String, Long>> rsProcessor = new ResultSetProcessor<Map<String, Long>>() {
            @Override
            public Map<String, Long> process(ResultSet rs) throws SQLException {
                Map<String, Long> map = new HashMap<String, Long>();
                while (rs.next()) {
                    // Maps database id to mem_size. A database with no mainframe row yields 0,
                    // because getLong returns 0 for SQL NULL.
                    map.put(rs.getString(1), rs.getLong(2));
                }
                return map;
            }
        };

        StringBuilder sql = new StringBuilder();

        sql.append("select db.id, mf.mem_size from dem.dma_database db left join dem.dma_mainframe mf on db.mf_id = mf.id where true");

        List<Object> paramList = new ArrayList<Object>(16);
        // An empty id list adds no IN clause, so all databases are returned. Three ids produce "in
        // (  ?  ,  ?  ,  ?  )".
        if (dbIdList.size() > 0) {
            sql.append(" and db.id in ( ");
            for (int i = 0; i < dbIdList.size(); i++) {
                sql.append(" ? ");
                paramList.add(dbIdList.get(i));
                if (i != dbIdList.size() - 1) {
                    sql.append(" , ");
                }
            }
            sql.append(" )");
        }
        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public Map<String, Long> getMainframeMemByGId(String gid) {
        // 结果集处理器
        ResultSetProcessor<Map<String, Long>> rsProcessor = new ResultSetProcessor<Map<String, Long>>() {
            @Override
            public Map<String, Long> process(ResultSet rs) throws SQLException {
                Map<String, Long> map = new HashMap<String, Long>();
                while (rs.next()) {
                    // Maps database id to mem_size. A missing mainframe yields 0, because getLong
                    // returns 0 for SQL NULL.
                    map.put(rs.getString(1), rs.getLong(2));
                }
                return map;
            }
        };

        StringBuilder sql = new StringBuilder();

        sql.append("select db.id, mf.mem_size from dem.dma_valid_db_view db left join dem.dma_mainframe mf on db.mf_id = mf.id where true");

        List<Object> paramList = new ArrayList<Object>(16);
        // An empty gid adds no condition, so every valid database is returned.
        if (CStringUtil.isNotEmpty(gid)) {
            sql.append(" and gid = ?");
            paramList.add(gid);
        }

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseGroupDpcStat> getDatabaseGroupDpcStatList(DatabaseGroupDpcStatFilter filter) {
        // 结果集处理器
        ResultSetProcessor<List<DatabaseGroupDpcStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcStat>>() {
            @Override
            public List<DatabaseGroupDpcStat> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupDpcStat> dbGroupDpcStatList = new ArrayList<DatabaseGroupDpcStat>();
                while (rs.next()) {
                    DatabaseGroupDpcStat dbGroupDpcStat = new DatabaseGroupDpcStat();
                    dbGroupDpcStat.setTs(rs.getLong(1));
                    dbGroupDpcStat.setResID(rs.getString(2));
                    dbGroupDpcStat.tps = rs.getLong(3);
                    dbGroupDpcStat.qps = rs.getLong(4);
                    dbGroupDpcStat.ips = rs.getLong(5);
                    dbGroupDpcStat.dps = rs.getLong(6);
                    dbGroupDpcStat.ups = rs.getLong(7);
                    dbGroupDpcStat.dbStatListString = rs.getString(8);
                    // Negative rates read back from storage are clamped to 0 before they are
                    // returned.
                    if (dbGroupDpcStat.tps < 0) dbGroupDpcStat.tps = 0;
                    if (dbGroupDpcStat.qps < 0) dbGroupDpcStat.qps = 0;
                    if (dbGroupDpcStat.ips < 0) dbGroupDpcStat.ips = 0;
                    if (dbGroupDpcStat.ups < 0) dbGroupDpcStat.ups = 0;
                    if (dbGroupDpcStat.dps < 0) dbGroupDpcStat.dps = 0;
                    dbGroupDpcStatList.add(dbGroupDpcStat);
                }
                return dbGroupDpcStatList;
            }
        };

        // sql
        StringBuilder sql = new StringBuilder();
        sql.append("select ts, gid, tps, qps, ips, dps, ups, db_stat_info from dem.dma_database_group_dpc_stat");
        sql.append(" where true");

        List<Object> paramList = new ArrayList<Object>();
        applyDatabaseGrouoDpcStatFilter(sql, filter, paramList);

        // Rows are returned oldest first.
        sql.append(" order by ts");

        return select(sql.toString(), paramList, rsProcessor);
    }

    private void applyDatabaseGrouoDpcStatFilter(StringBuilder sql, DatabaseGroupDpcStatFilter filter, List<Object> paramList) {
        if (filter != null) {
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and gid = ?");
                paramList.add(filter.getResId());
            }
            if (filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST) {
                sql.append(" and ts = (select max(ts) from dem.dma_database_group_dsc_stat where db_id = ?)");
                paramList.add(filter.getResId());
            }
            // last is a duration in milliseconds counted back from now. For example, 3600000
            // selects rows from the past hour.
            if (filter.getLast() > 0) {
                sql.append(" and ts >= ?");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and ts >= ? and ts <= ?");
                // Dates must be in "yyyy-MM-dd HH:mm:ss" form to be parsed.
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }

    @Override
    public void saveDatabaseGroupDscStat(DatabaseGroupDscStat stat) {
        String sql = "insert into dem.dma_database_group_dsc_stat(ts, gid, tps, qps, ips, dps, ups, DB_STAT_INFO)values(?, ?, ?, ?, ?, ?, ?, ?);";

        List<Object> paramList = new ArrayList<Object>(16);
        // Values must stay in the same order as the column list in the insert.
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
    public List<DatabaseGroupDscStat> getDatabaseGroupDscStatList(DatabaseGroupDscStatFilter filter) {
        // 结果集处理器
        ResultSetProcessor<List<DatabaseGroupDscStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDscStat>>() {
            @Override
            public List<DatabaseGroupDscStat> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupDscStat> dbGroupDscStatList = new ArrayList<DatabaseGroupDscStat>();
                while (rs.next()) {
                    DatabaseGroupDscStat dbGroupDscStat = new DatabaseGroupDscStat();
                    // Unlike the DPC list, these rates are returned as stored, with no clamping of
                    // negative values.
                    dbGroupDscStat.setTs(rs.getLong(1));
                    dbGroupDscStat.setResID(rs.getString(2));
                    dbGroupDscStat.tps = rs.getLong(3);
                    dbGroupDscStat.qps = rs.getLong(4);
                    dbGroupDscStat.ips = rs.getLong(5);
                    dbGroupDscStat.dps = rs.getLong(6);
                    dbGroupDscStat.ups = rs.getLong(7);
                    dbGroupDscStat.dbStatListString = rs.getString(8);
                    dbGroupDscStatList.add(dbGroupDscStat);
                }
                return dbGroupDscStatList;
            }
        };

        // sql
        StringBuilder sql = new StringBuilder();
        sql.append("select ts, gid, tps, qps, ips, dps, ups, db_stat_info from dem.dma_database_group_dsc_stat");
        sql.append(" where true");

        List<Object> paramList = new ArrayList<Object>();
        applyDatabaseGrouoDscStatFilter(sql, filter, paramList);

        sql.append(" order by ts");

        return select(sql.toString(), paramList, rsProcessor);
    }
}
