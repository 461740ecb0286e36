package com.norrolix.dem.server.dao.dma.impl;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSqlPlan;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppSession;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSqlPlanFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {

    @Override
    public List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlAffectedRows(DatabaseGroupDpcSqlFilter filter, long pageSize, long pageNum) {
        // The processor builds one page of distinct statements, keyed by sqlmd5, each holding its
        // highest affected-row count, and returns them sorted from highest to lowest.
        ResultSetProcessor<List<DatabaseGroupDpcSql>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSql>>() {
            @Override
            public List<DatabaseGroupDpcSql> process(ResultSet rs) throws SQLException {
                Map<String, DatabaseGroupDpcSql> map = new HashMap<String, DatabaseGroupDpcSql>();

                // 按 sqlmd5 去重, 保留数值最大的记录, 直到凑满 pageSize 条
                while (rs.next()) {
                    int columnIndex = 1;
                    String sqlmd5 = rs.getString(columnIndex++);
                    int affectedRows = rs.getInt(columnIndex++);
                    // Rows arrive in descending order, so the first row for a given sqlmd5 already
                    // holds its maximum. Later rows are skipped only when they are strictly
                    // smaller. An equal later row replaces the stored one, so the kept id, start
                    // time and text come from the last tied row read.
                    if (map.containsKey(sqlmd5) && map.get(sqlmd5).affectedRows > affectedRows) {
                        continue;
                    }

                    DatabaseGroupDpcSql sql = new DatabaseGroupDpcSql();
                    sql.affectedRows = affectedRows;
                    sql.id = rs.getLong(columnIndex++);
                    sql.startTime = rs.getLong(columnIndex++);
                    sql.topSqlText = rs.getString(columnIndex++);
                    sql.sessInfo = rs.getString(columnIndex++);
                    map.put(sqlmd5, sql);

                    // The read stops once pageSize distinct sqlmd5 values have been collected. If
                    // pageSize is zero or negative, the size never matches and every returned row
                    // is read. For example, with pageSize 10, reading stops at the tenth distinct
                    // sqlmd5, however many duplicates came before it.
                    if (map.size() == pageSize) {
                        break;
                    }
                }

                // A HashMap does not keep the database order, so the values are sorted again
                // below, highest count first.
                List<DatabaseGroupDpcSql> sqlList = new ArrayList<DatabaseGroupDpcSql>();
                for (Map.Entry<String, DatabaseGroupDpcSql> entry : map.entrySet()) {
                    sqlList.add(entry.getValue());
                }
                Collections.sort(sqlList, new Comparator<DatabaseGroupDpcSql>() {
                    @Override
                    public int compare(DatabaseGroupDpcSql o1, DatabaseGroupDpcSql o2) {
                        return o2.affectedRows - o1.affectedRows;
                    }
                });
                return sqlList;
            }
        };

        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        // TOP 10000 caps how many rows the processor can see, so the deduplicated page comes only
        // from the 10000 rows with the highest affected-row counts. The column order here must
        // match the positional reads in the processor: md5, value, id, start time, text, session
        // info.
        sql.append("SELECT TOP 10000 a.sqlmd5, a.AFFECTED_ROWS, a.ID, a.START_TIME, b.sql_text, b.sess_info");
        sql.append(" from dem.dma_database_group_dpc_sql a");
        sql.append(" left join dem.dma_database_group_dpc_sql_info b on a.id = b.id" );
        // "where true" lets every optional condition from the filter helper begin with " and "
        // whether or not an earlier condition was added.
        sql.append(" where true");
        // The filter helper appends its placeholders to paramList in the order they appear in the
        // SQL. It must run before any later placeholders are added, or the bound values would
        // shift.
        sql.append(applyDatabaseGroupDpcSqlMajorFilter(paramList, filter));
        sql.append(" and a.AFFECTED_ROWS > 0");
        sql.append(" order by a.AFFECTED_ROWS desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlPhyRead(DatabaseGroupDpcSqlFilter filter, long pageSize, long pageNum) {
        ResultSetProcessor<List<DatabaseGroupDpcSql>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSql>>() {
            @Override
            public List<DatabaseGroupDpcSql> process(ResultSet rs) throws SQLException {
                Map<String, DatabaseGroupDpcSql> map = new HashMap<String, DatabaseGroupDpcSql>();

                while (rs.next()) {
                    int columnIndex = 1;
                    String sqlmd5 = rs.getString(columnIndex++);
                    long phyRead = rs.getLong(columnIndex++);
                    // Same rule as for affected rows. Rows come in descending PHY_READ order, a
                    // smaller value for a known sqlmd5 is skipped, and an equal value replaces the
                    // stored record.
                    if (map.containsKey(sqlmd5) && map.get(sqlmd5).phyRead > phyRead) {
                        continue;
                    }

                    DatabaseGroupDpcSql sql = new DatabaseGroupDpcSql();
                    sql.phyRead = phyRead;
                    sql.id = rs.getLong(columnIndex++);
                    sql.startTime = rs.getLong(columnIndex++);
                    sql.topSqlText = rs.getString(columnIndex++);
                    sql.sessInfo = rs.getString(columnIndex++);
                    map.put(sqlmd5, sql);

                    // Stops after pageSize distinct statements. A non-positive pageSize never
                    // stops early.
                    if (map.size() == pageSize) {
                        break;
                    }
                }

                List<DatabaseGroupDpcSql> sqlList = new ArrayList<DatabaseGroupDpcSql>();
                for (Map.Entry<String, DatabaseGroupDpcSql> entry : map.entrySet()) {
                    sqlList.add(entry.getValue());
                }
                Collections.sort(sqlList, new Comparator<DatabaseGroupDpcSql>() {
                    @Override
                    public int compare(DatabaseGroupDpcSql o1, DatabaseGroupDpcSql o2) {
                        return Long.compare(o2.phyRead, o1.phyRead);
                    }
                });
                return sqlList;
            }
        };

        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 10000 a.sqlmd5, a.PHY_READ, a.ID, a.START_TIME, b.sql_text, b.sess_info");
        sql.append(" from dem.dma_database_group_dpc_sql a");
        sql.append(" left join dem.dma_database_group_dpc_sql_info b on a.id = b.id" );
        sql.append(" where true");
        sql.append(applyDatabaseGroupDpcSqlMajorFilter(paramList, filter));
        // Rows with zero physical reads are excluded, so statements that never read from disk do
        // not take page slots.
        sql.append(" and a.PHY_READ > 0");
        sql.append(" order by a.PHY_READ desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public List<DatabaseGroupDpcSql> getDatabaseGroupDpcSqlLogicRead(DatabaseGroupDpcSqlFilter filter, long pageSize, long pageNum) {
        ResultSetProcessor<List<DatabaseGroupDpcSql>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSql>>() {
            @Override
            public List<DatabaseGroupDpcSql> process(ResultSet rs) throws SQLException {
                Map<String, DatabaseGroupDpcSql> map = new HashMap<String, DatabaseGroupDpcSql>();

                while (rs.next()) {
                    int columnIndex = 1;
                    String sqlmd5 = rs.getString(columnIndex++);
                    long logicRead = rs.getLong(columnIndex++);
                    // Same dedup rule, keyed by sqlmd5 on LOGIC_READ. The first row per key is the
                    // largest, and ties are overwritten by the later row.
                    if (map.containsKey(sqlmd5) && map.get(sqlmd5).logicRead > logicRead) {
                        continue;
                    }

                    DatabaseGroupDpcSql sql = new DatabaseGroupDpcSql();
                    sql.logicRead = logicRead;
                    sql.id = rs.getLong(columnIndex++);
                    sql.startTime = rs.getLong(columnIndex++);
                    sql.topSqlText = rs.getString(columnIndex++);
                    sql.sessInfo = rs.getString(columnIndex++);
                    map.put(sqlmd5, sql);

                    // Stops after pageSize distinct statements. A non-positive pageSize never
                    // stops early.
                    if (map.size() == pageSize) {
                        break;
                    }
                }

                List<DatabaseGroupDpcSql> sqlList = new ArrayList<DatabaseGroupDpcSql>();
                for (Map.Entry<String, DatabaseGroupDpcSql> entry : map.entrySet()) {
                    sqlList.add(entry.getValue());
                }
                Collections.sort(sqlList, new Comparator<DatabaseGroupDpcSql>() {
                    @Override
                    public int compare(DatabaseGroupDpcSql o1, DatabaseGroupDpcSql o2) {
                        return Long.compare(o2.logicRead, o1.logicRead);
                    }
                });
                return sqlList;
            }
        };

        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 10000 a.sqlmd5, a.LOGIC_READ, a.ID, a.START_TIME, b.sql_text, b.sess_info");
        sql.append(" from dem.dma_database_group_dpc_sql a");
        sql.append(" left join dem.dma_database_group_dpc_sql_info b on a.id = b.id" );
        sql.append(" where true");
        sql.append(applyDatabaseGroupDpcSqlMajorFilter(paramList, filter));
        // Only statements with at least one logical read are ranked.
        sql.append(" and a.LOGIC_READ > 0");
        sql.append(" order by a.LOGIC_READ desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    /**
     * dpc sql 的过滤条件, filter 可以为空
     *
     * @param paramList
     * @param filter
     */
    private String applyDatabaseGroupDpcSqlMajorFilter(List<Object> paramList, DatabaseGroupDpcSqlFilter filter) {
        StringBuilder sql = new StringBuilder(32);
        if (filter != null) {
            // The resource id is matched against column gid of alias a, so callers must alias the
            // filtered table as a.
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and a.gid = ?");
                paramList.add(filter.getResId());
            }
            // The time range is applied only when both ends are positive. One bound alone is
            // ignored. The bounds are inclusive on start_time. The start value is added before the
            // end value to match the placeholder order.
            if (filter.getStartTime()>0 && filter.getEndTime()>0) {
                sql.append(" and a.start_time >= ? and a.start_time <= ?");
                paramList.add(filter.getStartTime());
                paramList.add(filter.getEndTime());
            }
        }
        return sql.toString();
    }

    /**
     * 保存dpc的插件执行计划频率
     *
     * @param sqlPlanList
     */
    @Override
    public void saveDatabaseGroupDpcSqlPlan(List<DatabaseGroupDpcSqlPlan> sqlPlanList) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO DEM.DMA_DATABASE_GROUP_DPC_SQL_PLAN(GID, TS, SQL_ID, COUNT, SQL_TEXT)");
        sql.append(" VALUES(?, ?, ?, ?, ?); ");

        List<Object[]> param_rows = new ArrayList<Object[]>();
        for(DatabaseGroupDpcSqlPlan dpcSqlPlan : sqlPlanList){
            List<Object> paramList = new ArrayList<Object>();
            // The values are added in the column order GID, TS, SQL_ID, COUNT, SQL_TEXT of the
            // INSERT above.
            paramList.add(dpcSqlPlan.resId);
            paramList.add(dpcSqlPlan.ts);
            paramList.add(dpcSqlPlan.sqlId);
            paramList.add(dpcSqlPlan.count);
            paramList.add(dpcSqlPlan.sqlText);

            param_rows.add(paramList.toArray());
        }

        // A batch is sent only when there is at least one row, so an empty input list causes no
        // database call.
        if (param_rows.size() == 0){
            return;
        }
        executeBatch(sql.toString(), param_rows);
    }

    /**
     * 描述 获取执行计划中，高频sql top n
     * @param filter
     * @param pageSize
     * @param pageNum
     */
    @Override
    public List<DatabaseGroupDpcSqlPlan> getDatabaseGroupDpcSqlPlanHighFreq(DatabaseGroupDpcSqlPlanFilter filter, long pageSize, long pageNum) {
        ResultSetProcessor<List<DatabaseGroupDpcSqlPlan>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupDpcSqlPlan>>() {
            @Override
            public List<DatabaseGroupDpcSqlPlan> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupDpcSqlPlan> sqlPlanList = new ArrayList<DatabaseGroupDpcSqlPlan>();
                while (rs.next()) {
                    DatabaseGroupDpcSqlPlan sqlPlan = new DatabaseGroupDpcSqlPlan();
                    int columnIndex = 1;
                    // The read order follows the select list: max_ts, sql_id, count, sql_text.
                    sqlPlan.ts = rs.getLong(columnIndex++);
                    sqlPlan.sqlId = rs.getInt(columnIndex++);
                    sqlPlan.count = rs.getLong(columnIndex++);
                    sqlPlan.sqlText = rs.getString(columnIndex++);
                    sqlPlanList.add(sqlPlan);
                }

                return sqlPlanList;
            }
        };

        String topStr = "";
        // When both values are positive, topStr becomes "offset, count" for TOP. For example,
        // pageSize 20 and pageNum 3 give "40, 20": skip 40 rows and return 20.
        if(pageSize > 0 && pageNum > 0){
            topStr = new StringBuilder(String.valueOf(pageSize*(pageNum - 1))).append(", ").append(pageSize).toString();
        }

        List<Object> paramList = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        sql.append(new StringBuilder("select top ").append(topStr).toString());
        sql.append(" max_ts, sql_id, count, sql_text");
        sql.append(" from dem.dma_database_group_dpc_sql_plan plan, ");
        // The subquery finds the latest ts among plan rows that pass the filter. The outer query
        // then returns every plan row stamped with that exact ts, so the result is a single
        // snapshot ordered by count.
        sql.append(" ( select max(ts) max_ts from dem.dma_database_group_dpc_sql_plan a where true");
        // Filter conditions are placed inside the subquery, where alias a is defined, and their
        // parameters are the only ones bound.
        sql.append(applyDatabaseGroupDpcSqlPlanMajorFilter(paramList, filter));
        sql.append(" ) mts");
        sql.append(" where plan.ts = mts.max_ts");
        sql.append(" order by count desc");

        return select(sql.toString(), paramList, rsProcessor);
    }

    /**
     * 插件执行计划的过滤条件, filter 可以为空
     *
     * @param paramList
     * @param filter
     */
    private String applyDatabaseGroupDpcSqlPlanMajorFilter(List<Object> paramList, DatabaseGroupDpcSqlPlanFilter filter) {
        StringBuilder sql = new StringBuilder(32);
        if (filter != null) {
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and a.gid = ?");
                paramList.add(filter.getResId());
            }
            if (filter.getStartTime()>0 && filter.getEndTime()>0) {
                // Same rule as the dpc sql filter, but applied to column ts. Both bounds must be
                // positive, and the range is inclusive.
                sql.append(" and a.ts >= ? and a.ts <= ?");
                paramList.add(filter.getStartTime());
                paramList.add(filter.getEndTime());
            }
        }
        return sql.toString();
    }

    /**
     * 保存dpc的会话数据
     *
     * @param sessList
     */
    @Override
    public void saveDatabaseGroupDpcSessionList(List<DatabaseGroupDpcSession> sessList) {
        // The 30 columns and 30 placeholders correspond one-to-one with the array built for each
        // session below. Adding a column means changing all three together in the same position.
        String sql = "insert into dem.dma_database_group_dpc_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state,sess_interval,sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        List<Object[]> paramList = new ArrayList<Object[]>();
        for (DatabaseGroupDpcSession sess : sessList) {
            // dbSymbol is stored as its JSON text in db_symbol, the last column.
            paramList.add(new Object[] {sess.getTs(), sess.getGid(), sess.getDbId(), sess.getSessId(), sess.getSqlText(),
                    sess.getCreateTime(), sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(),
                    sess.getSessInterval(), sess.getSessCount(), sess.getNetBytesR(), sess.getNetBytesS(), sess.getSelSqlCnt(),
                    sess.getInsSqlCnt(), sess.getDelSqlCnt(), sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), sess.getSelInPlCnt(),
                    sess.getInsInPlCnt(), sess.getDelInPlCnt(),sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(), sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt(), JsonUtil.toJson(sess.getDbSymbol())});
        }
        this.executeBatch(sql, paramList);
    }

    /**
     * 保存dsc的会话数据
     *
     * @param sessList
     */
    @Override
    public void saveDatabaseGroupDscSessionList(List<DatabaseGroupDscSession> sessList) {
        // Same column layout as the dpc session insert, written to the dsc table. The array order
        // below must follow this column list.
        String sql = "insert into dem.dma_database_group_dsc_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state,sess_interval,sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        List<Object[]> paramList = new ArrayList<Object[]>();
        for (DatabaseGroupDscSession sess : sessList) {
            paramList.add(new Object[] {sess.getTs(), sess.getGid(), sess.getDbId(), sess.getSessId(), sess.getSqlText(),
                    sess.getCreateTime(), sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(),
                    sess.getSessInterval(), sess.getSessCount(), sess.getNetBytesR(), sess.getNetBytesS(), sess.getSelSqlCnt(),
                    sess.getInsSqlCnt(), sess.getDelSqlCnt(), sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), sess.getSelInPlCnt(),
                    sess.getInsInPlCnt(), sess.getDelInPlCnt(),sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(), sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt(), JsonUtil.toJson(sess.getDbSymbol())});
        }
        this.executeBatch(sql, paramList);
    }

    /**
     * 保存mpp的会话数据
     *
     * @param sessList
     */
    @Override
    public void saveDatabaseGroupMppSessionList(List<DatabaseGroupMppSession> sessList) {
        // Same column layout as the dpc session insert, written to the mpp table. The array order
        // below must follow this column list.
        String sql = "insert into dem.dma_database_group_mpp_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state,sess_interval,sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        List<Object[]> paramList = new ArrayList<Object[]>();
        for (DatabaseGroupMppSession sess : sessList) {
            paramList.add(new Object[] {sess.getTs(), sess.getGid(), sess.getDbId(), sess.getSessId(), sess.getSqlText(),
                    sess.getCreateTime(), sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(),
                    sess.getSessInterval(), sess.getSessCount(), sess.getNetBytesR(), sess.getNetBytesS(), sess.getSelSqlCnt(),
                    sess.getInsSqlCnt(), sess.getDelSqlCnt(), sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), sess.getSelInPlCnt(),
                    sess.getInsInPlCnt(), sess.getDelInPlCnt(),sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(), sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt(), JsonUtil.toJson(sess.getDbSymbol())});
        }
        this.executeBatch(sql, paramList);
    }
}
