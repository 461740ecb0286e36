package com.norrolix.dem.server.dao.dma.impl;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwSessionFilter;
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
    public long getDatabaseGroupMppSessionCount(DatabaseGroupMppSessionFilter filter) {
        // The count is the size of the unpaged list, so it runs the full query and reads every
        // matching row; pageSize and pageNum of 0 turn paging off.
        return getDatabaseGroupMppSessionList(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseGroupMppSession> getDatabaseGroupMppSessionList(DatabaseGroupMppSessionFilter mppSessionFilter, long pageSize, long pageNum) {
        List<Object> paramList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            // "top offset, count" form: page 3 of 20 rows gives "top 40, 20", skipping 40 rows and
            // returning rows 41 to 60. Both numbers are concatenated into the SQL text, so they
            // are longs computed here, not bound parameters.
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
        sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
        sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
        sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
        sql.append(" from dem.dma_database_group_mpp_session where gid = ?");
        paramList.add(mppSessionFilter.getResId());

        if (mppSessionFilter.getTs() > 0) {
            sql.append(" and ts = ?");
            paramList.add(mppSessionFilter.getTs());
        } else {
            // With no explicit ts, the query picks the newest sampling instant for this gid,
            // limited to the last or start/end window when one is given. The inner "where gid = ?"
            // needs its own resId parameter, so paramList gets the id a second time, keeping
            // placeholders and values in step.
            sql.append(" and ts = ( select max(ts) from dem.dma_database_group_mpp_session where gid = ?");
            paramList.add(mppSessionFilter.getResId());

            // A positive last wins over start/end dates; both dates must be non-empty for the
            // range to apply. With neither, max(ts) is taken over all of this gid's rows.
            if (mppSessionFilter.getLast() > 0) {
                sql.append(" and ts >= ? ");
                // last is subtracted from System.currentTimeMillis(), so it is read as a span in
                // milliseconds back from now.
                paramList.add(System.currentTimeMillis() - mppSessionFilter.getLast());
            } else {
                if (StringUtil.isNotEmpty(mppSessionFilter.getStartDate()) && StringUtil.isNotEmpty(mppSessionFilter.getEndDate())) {
                    sql.append(" and ts >= ? and ts <= ? ");
                    paramList.add(DateUtil.getTime(mppSessionFilter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                    paramList.add(DateUtil.getTime(mppSessionFilter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
                }
            }
            // The subquery closes here, so the window conditions above apply only to choosing
            // max(ts), not to the outer rows. Rows with a null state never decide the latest ts.
            sql.append(" and state is not null )");
        }

        // Only ACTIVE sessions are returned, whether ts came from the filter or from the subquery.
        sql.append(" and state = 'ACTIVE'");

        ResultSetProcessor<List<DatabaseGroupMppSession>> rsp = new ResultSetProcessor<List<DatabaseGroupMppSession>>() {
            @Override
            public List<DatabaseGroupMppSession> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupMppSession> list = new ArrayList<>();
                while (rs.next()) {
                    // Columns are read by position, so this order must match the select list
                    // exactly; adding or moving a column there means changing these reads too.
                    int index = 1;
                    DatabaseGroupMppSession session = new DatabaseGroupMppSession();
                    // The gid column is stored into dbId.
                    session.setDbId(rs.getString(index++));
                    session.setTs(rs.getLong(index++));
                    session.setSessId(rs.getString(index++));
                    session.setSqlText(rs.getString(index++));
                    session.setCreateTime(rs.getString(index++));
                    session.setUserName(rs.getString(index++));
                    session.setClntIp(rs.getString(index++));
                    session.setClntHost(rs.getString(index++));
                    session.setAppName(rs.getString(index++));
                    session.setSessInterval(rs.getLong(index++));
                    session.setNetBytesR(rs.getLong(index++));
                    session.setNetBytesS(rs.getLong(index++));
                    session.setSelSqlCnt(rs.getLong(index++));
                    session.setInsSqlCnt(rs.getLong(index++));
                    session.setDelSqlCnt(rs.getLong(index++));
                    session.setUpdSqlCnt(rs.getLong(index++));
                    session.setDdlSqlCnt(rs.getLong(index++));
                    session.setSelInPlCnt(rs.getLong(index++));
                    session.setInsInPlCnt(rs.getLong(index++));
                    session.setDelInPlCnt(rs.getLong(index++));
                    session.setUpdInPlCnt(rs.getLong(index++));
                    session.setDynExecCnt(rs.getLong(index++));
                    session.setRuntimeObjSizeCnt(rs.getLong(index++));
                    session.setIoWaitTime(rs.getLong(index++));
                    session.setTabScanCnt(rs.getLong(index++));
                    session.setHashJoinCnt(rs.getLong(index++));
                    // db_symbol holds JSON and is parsed into a DatabaseSymbol for each row.
                    session.setDbSymbol(JsonUtil.fromJson(rs.getString(index++),
                            DatabaseSymbol.class));

                    list.add(session);
                }
                return list;
            }
        };

        // The list overload of select is used here; the time-series queries pass
        // paramList.toArray() instead.
        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public List<DatabaseGroupRwSession> getDatabaseGroupRwSessionStat(DatabaseGroupRwSessionFilter filter) {

        List<Object> paramList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();

        // Inner query: for each (ts, db_id), max(sess_count) is taken as the total and the row
        // count as the active sessions. Outer query: both are summed over all db_ids at each ts.
        // Two databases reporting 10 and 6 sessions with 3 and 2 rows at one ts give total 16 and
        // active 5.
        sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
        sql.append("select ts, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_rw_session");

        sql.append(" where gid = ?");
        paramList.add(filter.getResId());

        // Positive last wins over the date range; with neither, the whole history for this gid is
        // returned.
        if (filter.getLast() > 0) {
            sql.append(" and ts >= ?");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        } else {
            if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and ts >= ? and ts <= ?");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }

        sql.append(" group by ts,db_id ) sess");
        // Rows are ordered by ts ascending, the order the time-series processor receives them in.
        sql.append(" group by sess.ts order by sess.ts asc;");

        // The processor is built with the filter; newData maps one row to one point.
        TimeSeriesResultSetProcessor<DatabaseGroupRwSession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupRwSession>(filter) {
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                DatabaseGroupRwSession session = new DatabaseGroupRwSession();
                int index = 1;
                // Positions follow the outer select: ts, summed total, summed active.
                session.setTs(rs.getLong(index++));
                session.setSessCount(rs.getLong(index++));
                session.setActiveSessCount(rs.getLong(index++));
                return session;
            }
        };

        return select(sql.toString(), paramList.toArray(), rsp);
    }

    @Override
    public long getDatabaseGroupRwSessionCount(DatabaseGroupRwSessionFilter filter) {
        // Counts by loading the whole unpaged RW list and taking its size.
        return getDatabaseGroupRwSessionList(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseGroupRwSession> getDatabaseGroupRwSessionList(DatabaseGroupRwSessionFilter rwSessionFilter, long pageSize, long pageNum) {
        List<Object> paramList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            // Same paging as the MPP list, for example page 2 of 50 gives "top 50, 50".
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
        sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
        sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
        sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
        sql.append(" from dem.dma_database_group_rw_session where gid = ?");
        paramList.add(rwSessionFilter.getResId());

        if (rwSessionFilter.getTs() > 0) {
            sql.append(" and ts = ?");
            paramList.add(rwSessionFilter.getTs());
        } else {
            // Latest ts for this gid inside the optional window. The resId is bound a second time
            // for the subquery's own placeholder.
            sql.append(" and ts = ( select max(ts) from dem.dma_database_group_rw_session where gid = ?");
            paramList.add(rwSessionFilter.getResId());

            if (rwSessionFilter.getLast() > 0) {
                sql.append(" and ts >= ? ");
                paramList.add(System.currentTimeMillis() - rwSessionFilter.getLast());
            } else {
                if (StringUtil.isNotEmpty(rwSessionFilter.getStartDate()) && StringUtil.isNotEmpty(rwSessionFilter.getEndDate())) {
                    sql.append(" and ts >= ? and ts <= ? ");
                    paramList.add(DateUtil.getTime(rwSessionFilter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                    paramList.add(DateUtil.getTime(rwSessionFilter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
                }
            }
            sql.append(" and state is not null )");
        }

        // Only ACTIVE sessions are listed.
        sql.append(" and state = 'ACTIVE'");

        ResultSetProcessor<List<DatabaseGroupRwSession>> rsp = new ResultSetProcessor<List<DatabaseGroupRwSession>>() {
            @Override
            public List<DatabaseGroupRwSession> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupRwSession> list = new ArrayList<>();
                while (rs.next()) {
                    // Positional reads must follow the select column order.
                    int index = 1;
                    DatabaseGroupRwSession session = new DatabaseGroupRwSession();
                    session.setDbId(rs.getString(index++));
                    session.setTs(rs.getLong(index++));
                    session.setSessId(rs.getString(index++));
                    session.setSqlText(rs.getString(index++));
                    session.setCreateTime(rs.getString(index++));
                    session.setUserName(rs.getString(index++));
                    session.setClntIp(rs.getString(index++));
                    session.setClntHost(rs.getString(index++));
                    session.setAppName(rs.getString(index++));
                    session.setSessInterval(rs.getLong(index++));
                    session.setNetBytesR(rs.getLong(index++));
                    session.setNetBytesS(rs.getLong(index++));
                    session.setSelSqlCnt(rs.getLong(index++));
                    session.setInsSqlCnt(rs.getLong(index++));
                    session.setDelSqlCnt(rs.getLong(index++));
                    session.setUpdSqlCnt(rs.getLong(index++));
                    session.setDdlSqlCnt(rs.getLong(index++));
                    session.setSelInPlCnt(rs.getLong(index++));
                    session.setInsInPlCnt(rs.getLong(index++));
                    session.setDelInPlCnt(rs.getLong(index++));
                    session.setUpdInPlCnt(rs.getLong(index++));
                    session.setDynExecCnt(rs.getLong(index++));
                    session.setRuntimeObjSizeCnt(rs.getLong(index++));
                    session.setIoWaitTime(rs.getLong(index++));
                    session.setTabScanCnt(rs.getLong(index++));
                    session.setHashJoinCnt(rs.getLong(index++));
                    session.setDbSymbol(JsonUtil.fromJson(rs.getString(index++),
                            DatabaseSymbol.class));

                    list.add(session);
                }
                return list;
            }
        };

        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public List<DatabaseGroupDwSession> getDatabaseGroupDwSessionStat(DatabaseGroupDwSessionFilter filter) {

        List<Object> paramList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();

        // Same two-level sum as the RW stat, run against the DW session table.
        sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
        sql.append("select ts, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_dw_session");

        sql.append(" where gid = ?");
        paramList.add(filter.getResId());

        if (filter.getLast() > 0) {
            sql.append(" and ts >= ?");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        } else {
            if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and ts >= ? and ts <= ?");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }

        sql.append(" group by ts, db_id ) sess");
        sql.append(" group by sess.ts order by sess.ts asc;");

        TimeSeriesResultSetProcessor<DatabaseGroupDwSession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupDwSession>(filter) {
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                DatabaseGroupDwSession session = new DatabaseGroupDwSession();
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
    public long getDatabaseGroupDwSessionCount(DatabaseGroupDwSessionFilter filter) {
        // Counts by loading the whole unpaged DW list.
        return getDatabaseGroupDwSessionList(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseGroupDwSession> getDatabaseGroupDwSessionList(DatabaseGroupDwSessionFilter dwSessionFilter, long pageSize, long pageNum) {
        List<Object> paramList = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
        sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
        sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
        sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
        sql.append(" from dem.dma_database_group_dw_session where gid = ?");
        paramList.add(dwSessionFilter.getResId());

        if (dwSessionFilter.getTs() > 0) {
            sql.append(" and ts = ?");
            paramList.add(dwSessionFilter.getTs());
        } else {
            // Latest ts for this gid inside the optional window. resId is added again for the
            // subquery placeholder.
            sql.append(" and ts = ( select max(ts) from dem.dma_database_group_dw_session where gid = ?");
            paramList.add(dwSessionFilter.getResId());

            if (dwSessionFilter.getLast() > 0) {
                sql.append(" and ts >= ? ");
                paramList.add(System.currentTimeMillis() - dwSessionFilter.getLast());
            } else {
                if (StringUtil.isNotEmpty(dwSessionFilter.getStartDate()) && StringUtil.isNotEmpty(dwSessionFilter.getEndDate())) {
                    sql.append(" and ts >= ? and ts <= ? ");
                    paramList.add(DateUtil.getTime(dwSessionFilter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                    paramList.add(DateUtil.getTime(dwSessionFilter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
                }
            }
            sql.append(" and state is not null )");
        }

        sql.append(" and state = 'ACTIVE'");

        ResultSetProcessor<List<DatabaseGroupDwSession>> rsp = new ResultSetProcessor<List<DatabaseGroupDwSession>>() {
            @Override
            public List<DatabaseGroupDwSession> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupDwSession> list = new ArrayList<>();
                while (rs.next()) {
                    // Positional reads must follow the select column order.
                    int index = 1;
                    DatabaseGroupDwSession session = new DatabaseGroupDwSession();
                    session.setDbId(rs.getString(index++));
                    session.setTs(rs.getLong(index++));
                    session.setSessId(rs.getString(index++));
                    session.setSqlText(rs.getString(index++));
                    session.setCreateTime(rs.getString(index++));
                    session.setUserName(rs.getString(index++));
                    session.setClntIp(rs.getString(index++));
                    session.setClntHost(rs.getString(index++));
                    session.setAppName(rs.getString(index++));
                    session.setSessInterval(rs.getLong(index++));
                    session.setNetBytesR(rs.getLong(index++));
                    session.setNetBytesS(rs.getLong(index++));
                    session.setSelSqlCnt(rs.getLong(index++));
                    session.setInsSqlCnt(rs.getLong(index++));
                    session.setDelSqlCnt(rs.getLong(index++));
                    session.setUpdSqlCnt(rs.getLong(index++));
                    session.setDdlSqlCnt(rs.getLong(index++));
                    session.setSelInPlCnt(rs.getLong(index++));
                    session.setInsInPlCnt(rs.getLong(index++));
                    session.setDelInPlCnt(rs.getLong(index++));
                    session.setUpdInPlCnt(rs.getLong(index++));
                    session.setDynExecCnt(rs.getLong(index++));
                    session.setRuntimeObjSizeCnt(rs.getLong(index++));
                    session.setIoWaitTime(rs.getLong(index++));
                    session.setTabScanCnt(rs.getLong(index++));
                    session.setHashJoinCnt(rs.getLong(index++));
                    session.setDbSymbol(JsonUtil.fromJson(rs.getString(index++),
                            DatabaseSymbol.class));

                    list.add(session);
                }
                return list;
            }
        };


        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public void saveDatabaseGroupMcopyStat(DatabaseGroupMcopyStat stat) {
        // The nine placeholders are bound in the column order ts, gid, tps, qps, ips, dps, ups,
        // info, db_stat_info. info takes standbyInfoListString and db_stat_info takes
        // dbStatListString, both as prebuilt strings.
        String sql = "insert into dem.dma_database_group_mcopy_stat(ts, gid, tps, qps, ips, dps, ups, info, db_stat_info)values(?, ?, ?, ?, ?, ?, ?, ?, ?);";
        List<Object> paramList = new ArrayList<>(16);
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

}
