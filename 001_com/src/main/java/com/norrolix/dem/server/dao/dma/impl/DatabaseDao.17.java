package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopySession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopySessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopyStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseLockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseStatFilter;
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
    public List<DatabaseGroupMcopyStat> getDatabaseGroupMcopyStatList(DatabaseGroupMcopyStatFilter filter) {
        // Columns are read by position, so this must follow the column order of the select below.
        ResultSetProcessor<List<DatabaseGroupMcopyStat>> rsProcessor = new ResultSetProcessor<List<DatabaseGroupMcopyStat>>() {
            @Override
            public List<DatabaseGroupMcopyStat> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupMcopyStat> statList = new ArrayList<DatabaseGroupMcopyStat>();
                while (rs.next()) {
                    DatabaseGroupMcopyStat stat = new DatabaseGroupMcopyStat();
                    stat.setTs(rs.getLong(1));
                    stat.setResID(rs.getString(2));
                    stat.tps = rs.getLong(3);
                    stat.qps = rs.getLong(4);
                    stat.ips = rs.getLong(5);
                    stat.dps = rs.getLong(6);
                    stat.ups = rs.getLong(7);
                    stat.standbyInfoListString = rs.getString(8);
                    stat.dbStatListString = rs.getString(9);
                    statList.add(stat);
                }
                return statList;
            }
        };
        StringBuilder sql = new StringBuilder();
        sql.append("select ts, gid, tps, qps, ips, dps, ups, info, db_stat_info from dem.dma_database_group_mcopy_stat");
        sql.append(" where true");
        List<Object> paramList = new ArrayList<>();
        this.applyDatabaseGrouoMcopyStatFilter(sql, filter, paramList);
        sql.append(" order by ts");
        return this.select(sql.toString(), paramList, rsProcessor);

    }

    private void applyDatabaseGrouoMcopyStatFilter(StringBuilder sql, DatabaseGroupMcopyStatFilter filter, List<Object> paramList) {
        // A null filter adds no conditions, so every row in the table is returned, ordered by ts.
        if (filter != null) {
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and gid = ?");
                paramList.add(filter.getResId());
            }
            // The latest-ts subquery reuses the resource id as db_id, so it adds a second
            // placeholder. Parameters are appended in the same order as their placeholders, and
            // the two must stay in step.
            if(filter.getFilterType() == DatabaseStatFilter.FILTER_TS_LATEST){
                sql.append(" and ts = (select max(ts) from dem.dma_database_group_mcopy_stat where db_id = ?)");
                paramList.add(filter.getResId());
            }
            // For example, a "last" value of 3600000 keeps rows from the past hour. Once "last" is
            // positive, the start and end dates are ignored.
            if(filter.getLast() > 0) {
                sql.append(" and ts >= ?");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            }else if(StringUtil.isNotEmpty(filter.getStartDate())&& StringUtil.isNotEmpty(filter.getEndDate())){
                sql.append(" and ts >= ? and ts <= ?");
                paramList.add(DateUtil.getTime(filter.getStartDate(),"yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(),"yyyy-MM-dd HH:mm:ss"));
            }
        }
    }
    @Override
    public void saveDatabaseGroupMcopySessionList(List<DatabaseGroupMcopySession> sessList) {
        // The column list and the order of the array elements below must stay in step. There are
        // 30 placeholders, and db_symbol is stored as JSON.
        String sql = "insert into dem.dma_database_group_mcopy_session(ts, gid, db_id, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state,sess_interval,sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        List<Object[]> paramList = new ArrayList<>();
        // A null list throws an exception; an empty list sends an empty batch.
        for(DatabaseGroupMcopySession sess : sessList) {
            // Each session becomes one batch row. The order of values matches the insert column
            // list exactly.
            paramList.add(new Object[]{
                    sess.getTs(),
                    sess.getGid(),
                    sess.getDbId(),
                    sess.getSessId(),
                    sess.getSqlText(),
                    sess.getCreateTime(),
                    sess.getUserName(),
                    sess.getClntIp(),
                    sess.getClntHost(),
                    sess.getAppName(),
                    sess.getState(),
                    sess.getSessInterval(),
                    sess.getSessCount(),
                    sess.getNetBytesR(),
                    sess.getNetBytesS(),
                    sess.getSelSqlCnt(),
                    sess.getInsSqlCnt(),
                    sess.getDelSqlCnt(),
                    sess.getUpdSqlCnt(),
                    sess.getDdlSqlCnt(),
                    sess.getSelInPlCnt(),
                    sess.getInsInPlCnt(),
                    sess.getDelInPlCnt(),
                    sess.getUpdInPlCnt(),
                    sess.getDynExecCnt(),
                    sess.getRuntimeObjSizeCnt(),
                    sess.getIoWaitTime(),
                    sess.getTabScanCnt(),
                    sess.getHashJoinCnt(),
                    JsonUtil.toJson(sess.getDbSymbol())
            });
        }
        this.executeBatch(sql, paramList);

    }

    @Override
    public List<DatabaseGroupMcopySession> getDatabaseGroupMcopySessionStat(DatabaseGroupMcopySessionFilter filter) {
        List<Object> paramList = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // The inner query works per timestamp and database: it takes the largest recorded session
        // count as the total and the number of rows as the active count. The outer query then adds
        // these up across the databases of the group at each timestamp.
        sql.append("select sess.ts, sum(sess.sess_total), sum(sess.sess_active) from (");
        sql.append("select ts, max(sess_count) as sess_total, count(1) as sess_active from dem.dma_database_group_mcopy_session");
        sql.append(" where gid = ?");
        // The filter is dereferenced without a null check, so a filter and a resource id are
        // required.
        paramList.add(filter.getResId());
        // A positive "last" value, in milliseconds back from now, takes priority over the start
        // and end dates. The dates are used only when both are non-empty and must use the
        // "yyyy-MM-dd HH:mm:ss" format.
        if(filter.getLast() > 0) {
            sql.append(" and ts >= ?");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        }else if(StringUtil.isNotEmpty(filter.getStartDate())&& StringUtil.isNotEmpty(filter.getEndDate())){
            sql.append(" and ts >= ? and ts <= ?");
            paramList.add(DateUtil.getTime(filter.getStartDate(),"yyyy-MM-dd HH:mm:ss"));
            paramList.add(DateUtil.getTime(filter.getEndDate(),"yyyy-MM-dd HH:mm:ss"));
        }
        sql.append(" group by ts, db_id ) sess");
        sql.append(" group by sess.ts order by sess.ts asc;");

        TimeSeriesResultSetProcessor<DatabaseGroupMcopySession> rsp = new TimeSeriesResultSetProcessor<DatabaseGroupMcopySession>(filter) {
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                DatabaseGroupMcopySession session = new DatabaseGroupMcopySession();
                int index = 1;
                session.setTs(rs.getLong(index++));
                session.setSessCount(rs.getLong(index++));
                session.setActiveSessCount(rs.getLong(index++));
                return session;
            }
        };
        return this.select(sql.toString(), paramList.toArray(), rsp);
    }

    @Override
    public long getDatabaseGroupMcopySessionCount(DatabaseGroupMcopySessionFilter filter) {
        // Page size and number of 0 turn paging off, so every active session in the chosen
        // snapshot is loaded just to count them.
        return this.getDatabaseGroupMcopySessionList(filter, 0, 0).size();
    }

    @Override
    public List<DatabaseGroupMcopySession> getDatabaseGroupMcopySessionList(DatabaseGroupMcopySessionFilter filter, long pageSize, long pageNum) {
        List<Object> paramList = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // The "top offset, count" form skips (pageNum - 1) * pageSize rows and then returns
        // pageSize rows; for example pageNum 2 and pageSize 20 give "top 20, 20". Paging applies
        // only when both values are positive.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append((pageNum - 1) * pageSize).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" gid, ts, sess_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname, sess_interval,");
        sql.append(" net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt, del_sql_cnt, upd_sql_cnt, ddl_sql_cnt,");
        sql.append(" sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt, dyn_exec_cnt,");
        sql.append(" runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt, db_symbol");
        sql.append(" from dem.dma_database_group_mcopy_session where gid = ?");
        paramList.add(filter.getResId());
        // A positive ts selects that exact snapshot. Otherwise the latest snapshot for the group
        // inside the time window is used, counting only rows with a non-null state.
        if (filter.getTs() > 0 ) {
            sql.append(" and ts = ?");
            paramList.add(filter.getTs());
        } else {
            sql.append(" and ts = ( select max(ts) from dem.dma_database_group_mcopy_session where gid = ?");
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
        // Only active sessions are listed, whichever snapshot was chosen.
        sql.append(" and state = 'ACTIVE'");

        ResultSetProcessor<List<DatabaseGroupMcopySession>> rsp = new ResultSetProcessor<List<DatabaseGroupMcopySession>>() {
            @Override
            public List<DatabaseGroupMcopySession> process(ResultSet rs) throws SQLException {
                List<DatabaseGroupMcopySession> list = new ArrayList<>();
                while (rs.next()) {
                    int columnIndex = 1;
                    DatabaseGroupMcopySession sess = new DatabaseGroupMcopySession();
                    // The first selected column is gid, but it is stored as the database id here.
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
                    sess.setDbSymbol(JsonUtil.fromJson(rs.getString(columnIndex++),DatabaseSymbol.class));
                    list.add(sess);
                }
                return list;
            }
        };
        return this.select(sql.toString(), paramList, rsp);
    }
    @Override
    public void saveDatabaseLock(DatabaseLockStat lockStat) {
        String sql = "insert into dem.dma_database_lock(ts, db_id, tid_blocked_count, tid_total_count, object_blocked_count, object_total_count, info) values(?, ?, ?, ?, ?, ?, ?)";
        // The lock list is stored as a JSON array in info, which the lock queries parse back into
        // DatabaseLock objects.
        this.update(sql, new Object[]{
                lockStat.getTs(),
                lockStat.getResID(),
                lockStat.getTidLockBlockedCount(),
                lockStat.getTidLockTotalCount(),
                lockStat.getObjectLockBlockedCount(),
                lockStat.getObjectLockTotalCount(),
                JsonUtil.toJson(lockStat.getLockList())
        });
    }

    @Override
    public List<DatabaseLockStat> getDatabaseLockStatList(DatabaseLockFilter filter, long pageSize, long pageNum) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList = new ArrayList(4);
        ResultSetProcessor<List<DatabaseLockStat>> rsp = null;
        // Paging here counts stored rows, unlike getDatabaseLocks, which counts individual locks.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append((pageNum - 1) * pageSize).append(", ").append(pageSize);
        } else {
            sql.append("select");
        }
        sql.append(" ts, tid_blocked_count, tid_total_count, object_blocked_count, object_total_count, info from dem.dma_database_lock");
        sql.append(" where db_id = ?");
        paramList.add(filter.getResId());
        if (filter.getLast() > 0) {
            sql.append(" and ts >= ? ");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
            sql.append(" and ts >= ? and ts <= ? ");
            paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
            paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        }
        sql.append(" order by ts asc");
        rsp = new TimeSeriesResultSetProcessor<DatabaseLockStat>(filter) {
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                DatabaseLockStat lockStat = new DatabaseLockStat();
                // The index starts at 0 and is pre-incremented, so the first read uses column 1,
                // ts.
                int index = 0;
                lockStat.ts = rs.getLong(++index);
                lockStat.setTidLockBlockedCount(rs.getLong(++index));
                lockStat.setTidLockTotalCount(rs.getLong(++index));
                lockStat.setObjectLockBlockedCount(rs.getLong(++index));
                lockStat.setObjectLockTotalCount(rs.getLong(++index));
                lockStat.setLockList(JsonUtil.arrayFromJson(rs.getString(++index), DatabaseLock.class));
                return lockStat;
            }
        };
        return this.select(sql.toString(), paramList, rsp);
    }
    @Override
    public long getDatabaseLockCount(DatabaseLockFilter filter) {
        // Passing -1 for both page arguments disables paging, so the count is the number of locks
        // matching the lock type, not the number of rows.
        return this.getDatabaseLocks(filter, -1l, -1l).size();
    }

    @Override
    public List<DatabaseLock> getDatabaseLocks(DatabaseLockFilter filter, long pageSize, long pageNum) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList = new ArrayList<>();
        sql.append(" select ts, info from dem.dma_database_lock");
        sql.append(" where db_id = ?");
        paramList.add(filter.getResId());
        // FILTER_TYPE_INFO reads one snapshot: the row at the given ts, or else the latest ts for
        // this database inside the time window. FILTER_TYPE_COUNT reads every row in the window.
        // Any other filter type applies no time condition at all.
        if (filter.getFilterType() == DatabaseLockFilter.FILTER_TYPE_INFO) {
            if (filter.getTs() > 0) {
                sql.append(" and ts = ?");
                paramList.add(filter.getTs());
            } else {
                // The subquery's closing parenthesis is added by whichever branch below runs, so
                // each branch must close it exactly once.
                sql.append(" and ts = ( select max(ts) from dem.dma_database_lock where db_id = ?");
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
        } else if (filter.getFilterType() == DatabaseLockFilter.FILTER_TYPE_COUNT) {
            if (filter.getLast() > 0) {
                sql.append(" and ts >= ?  ");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and ts >= ? and ts <= ? ");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
        sql.append(" order by ts asc");

        ResultSetProcessor<List<DatabaseLock>> rsp = new ResultSetProcessor<List<DatabaseLock>>() {
            @Override
            public List<DatabaseLock> process(ResultSet rs) throws SQLException {
                List<DatabaseLock> lockList = new ArrayList<>();
                DatabaseLockStat stat = null;
                int index = 0;
                long topStart = -1;
                long topSize = -1;
                // Paging is applied here in Java rather than with "top", because one stored row
                // holds a JSON array of many locks and the page is measured in locks.
                if (pageNum > 0 && pageSize > 0) {
                    topStart = (pageNum - 1) * pageSize;
                    topSize = pageSize;
                }
                int count = 0;
                List<DatabaseLock> templockList = null;
                // The loop stops reading rows once the page is full (count reaches topStart +
                // topSize); with no paging topStart stays -1 and every row is read. Paging counts
                // individual locks, not rows, so one row can span a page boundary.
                while ((topStart < 0 || count < topStart + topSize) && rs.next()) {
                    index = 0;
                    stat = new DatabaseLockStat();
                    stat.ts = rs.getLong(++index);
                    stat.setLockList(JsonUtil.arrayFromJson(rs.getString(++index), DatabaseLock.class));
                    templockList = stat.getLockList();
                    // Rows whose info is null or an empty array add nothing and do not count
                    // toward the page.
                    if (templockList == null || templockList.size() == 0) {
                        continue;
                    }
                    for (DatabaseLock lock : templockList) {
                        // Lock type 1 keeps only "TID" locks and 2 keeps only "OBJECT" locks; any
                        // other value matches no case, so every lock passes. The continue
                        // statements in the cases move to the next lock, not out of the switch.
                        switch (filter.getLockType()) {
                            case 1:
                                if (!StringUtil.equals(lock.getType(), "TID")) {
                                    continue;
                                }
                                break;
                            case 2:
                                if (!StringUtil.equals(lock.getType(), "OBJECT")) {
                                    continue;
                                }
                                break;
                        }
                        // Without paging every matching lock is kept. With paging the first
                        // topStart matching locks are skipped, then up to topSize are kept; for
                        // example pageNum 3 and pageSize 10 skip 20 locks and keep locks 21 to 30.
                        if (topStart < 0) {
                            lockList.add(lock);
                            continue;
                        } else if (count < topStart) {
                            count++;
                            continue;
                        } else if (count < topStart + topSize) {
                            lockList.add(lock);
                            count++;
                            continue;
                        } else {
                            break;
                        }
                    }
                }
                return lockList;
            }
        };
        return this.select(sql.toString(), paramList, rsp);
    }




    @Override
    public void saveDatabaseTrxWait(DatabaseTrxWaitStat trxWaitStat) {
        String sql = "insert into dem.dma_database_trx_wait(db_id, ts, info) values(?, ?, ?);";
        // A null wait list is stored as SQL null rather than as JSON text.
        String json = trxWaitStat.trxWaitList == null ? null : JsonUtil.toJson(trxWaitStat.trxWaitList);
        this.update(sql, new Object[]{trxWaitStat.resId, trxWaitStat.ts, json});
    }

}
