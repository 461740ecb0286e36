package com.norrolix.dem.server.dao.dma.impl;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlock;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDf;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseDeadlockFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao{

    @Override
    public List<DatabaseDeadlockStat> getDatabaseDeadlockStats(DatabaseDeadlockFilter filter, long pageSize, long pageNum) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList = new ArrayList<Object>();
        ResultSetProcessor<List<DatabaseDeadlockStat>> rsp = null;

        if( pageSize > 0 && pageNum > 0){
            // The top clause takes an offset and a count: pageSize 10 and pageNum 3 give "top 20,
            // 10", the third page of ten rows. Either value at zero or below reads every matching
            // row.
            sql.append("select top ").append(pageSize*(pageNum-1)).append(", ").append(pageSize);
        }
        else {sql.append("select");}

        sql.append(" ts, num ");
        // The info column is selected only for the detail type, and newData reads it only under
        // the same check, so the column order stays aligned.
        if(filter.getFilterType() == DatabaseDeadlockFilter.TYPE_DETAIL){	sql.append(", info ");}

        sql.append(" from dem.dma_database_deadlock");
        sql.append(" where db_id = ?");
        paramList.add(filter.getResId());

        // A relative window takes precedence over explicit bounds: last is a span in milliseconds
        // counted back from now. Epoch bounds come next, then date strings; with none of these the
        // query covers the whole history.
        if(filter.getLast() > 0){
            sql.append(" and ts >= ?  ");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        }
        else if(filter.getStartTs() > 0 && filter.getEndTs() > 0){
            sql.append(" and ts >= ? and ts <= ? ");
            paramList.add(filter.getStartTs());
            paramList.add(filter.getEndTs());
        }
        else if(StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())){
            sql.append(" and ts >= ? and ts <= ? ");
            paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
            paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        }

        sql.append(" order by ts asc");

        rsp = new TimeSeriesResultSetProcessor<DatabaseDeadlockStat>(filter){
            @Override
            public TimeSeriesData newData(ResultSet rs) throws SQLException {
                DatabaseDeadlockStat stat = new DatabaseDeadlockStat();
                int index = 0;
                // Columns are read by position and must follow the order of the select list: ts,
                // num, then info when present.
                stat.ts = rs.getLong(++index);
                stat.setDeadlockCount(rs.getLong(++index));
                if(filter.getFilterType() == DatabaseDeadlockFilter.TYPE_DETAIL) {
                    String json = rs.getString(++index);
                    stat.dbDeadlockList = (json == null) ? null : JsonUtil.arrayFromJson(json, DatabaseDeadlock.class);
                }
                return stat;
            }
        };
        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public List<DatabaseDeadlock> getDatabaseDeadlocks(DatabaseDeadlockFilter filter, long pageSize, long pageNum) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList = new ArrayList<Object>();

        sql.append(" select ts, info from dem.dma_database_deadlock");
        sql.append(" where db_id = ?");
        paramList.add(filter.getResId());

        if(filter.getFilterType() == DatabaseDeadlockFilter.TYPE_INFO){
            if(filter.ts > 0){
                sql.append(" and ts = ?");
                paramList.add(filter.ts);
            }
            else{
                // With no explicit ts, only the latest snapshot is returned, the newest ts for
                // this database inside the optional time window. The subquery repeats db_id so
                // that max(ts) is not taken across other databases.
                sql.append(" and ts = ( select max(ts) from dem.dma_database_deadlock where db_id = ?");
                paramList.add(filter.getResId());
                if(filter.getLast() > 0){
                    sql.append(" and ts >= ? )");
                    paramList.add(System.currentTimeMillis() - filter.getLast());
                }
                else if(StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())){
                    sql.append(" and ts >= ? and ts <= ? )");
                    paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                    paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
                }
                else{
                    // This closes the subquery bracket when no window is given, so the latest
                    // snapshot of all time is used.
                    sql.append(" )");
                }
            }
        }
        else if(filter.getFilterType() == DatabaseDeadlockFilter.TYPE_STAT){
            if(filter.getLast() > 0){
                sql.append(" and ts >= ?  ");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            }
            else if(StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())){
                sql.append(" and ts >= ? and ts <= ? ");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
        sql.append(" order by ts asc");
        ResultSetProcessor<List<DatabaseDeadlock>> rsp = new ResultSetProcessor<List<DatabaseDeadlock>>() {
            @Override
            public List<DatabaseDeadlock> process(ResultSet rs) throws SQLException {
                List<DatabaseDeadlock> deadlockList = new ArrayList<>();
                DatabaseDeadlockStat stat = null;
                int index = 0;

                long topStart = -1, topSize = -1;
                if(pageNum > 0 && pageSize > 0){
                    // Paging is done in Java rather than in SQL because a page is measured in
                    // deadlocks, and each row can hold any number of them.
                    topStart = pageSize*(pageNum-1);
                    topSize = pageSize;
                }
                int count = 0;
                // The loop stops reading rows once the page is filled; with no paging (topStart is
                // -1) it reads every row. Paging counts individual deadlocks, not rows, because
                // one row holds a JSON list of several deadlocks.
                while( (topStart < 0 || count < topStart+topSize) && rs.next()){
                    index = 0;
                    stat = new DatabaseDeadlockStat();
                    stat.ts = rs.getLong(++index);
                    String json = rs.getString(++index);
                    stat.dbDeadlockList = (json == null) ? null : JsonUtil.arrayFromJson(json, DatabaseDeadlock.class);
                    // Rows with null or empty info add nothing and do not advance the count.
                    if(stat.dbDeadlockList == null || stat.dbDeadlockList.size() == 0){continue;}
                    if(topStart < 0){deadlockList.addAll(stat.dbDeadlockList); continue;}

                    for(DatabaseDeadlock deadlock : stat.dbDeadlockList){
                        // Deadlocks before the page start are skipped but still counted, so with
                        // pageSize 10 and pageNum 3 the first 20 are dropped and numbers 21 to 30
                        // are kept.
                        if(count < topStart){count++;continue;}
                        if(count < topStart+topSize){deadlockList.add(deadlock); count++;continue;}
                        break;//无需分析下一条记录
                    }
                }

                return deadlockList;
            }
        };
        return select(sql.toString(), paramList, rsp);
    }

    @Override
    public long getDatabaseDeadlockCount(DatabaseDeadlockFilter filter) {
        // The count reuses the full unpaged read and so parses every stored deadlock list. A null
        // result counts as zero.
        List<DatabaseDeadlock> deadlockList = getDatabaseDeadlocks(filter, -1, -1);
        return deadlockList == null ? 0 : deadlockList.size();
    }

    @Override
    public void saveDatabaseTs(List<DatabaseTs> dbTsList) {
        String sql = " insert into dem.dma_database_ts " +
                " (ts,db_id,id,name,type,status,max_size,total_size,free_size,file_num) " +
                " values(?,?,?,?,?,?,?,?,?,?)";
        List<Object> paramList = null;

        for(DatabaseTs dbTs : dbTsList){
            paramList = new ArrayList<Object>();
            paramList.add(dbTs.getTs());
            paramList.add(dbTs.getDbId());
            paramList.add(dbTs.getId());
            paramList.add(dbTs.getName());
            paramList.add(dbTs.getType());
            paramList.add(dbTs.getStatus());
            paramList.add(dbTs.getMaxSize());
            paramList.add(dbTs.getTotalSize());
            paramList.add(dbTs.getFreeSize());
            paramList.add(dbTs.getFileNum());
            update(sql, paramList);

            // Each tablespace row replaces its file list: the old files for this db and group are
            // deleted before the new ones are inserted.
            saveDatabaseDfList(dbTs);
        }

    }

    private void saveDatabaseDfList(DatabaseTs ts) {
        String sql = "delete from dem.dma_database_df where db_id=? and group_id=?";
        // The delete runs even when the new list is empty or null, so an empty list clears the
        // stored files for this group.
        update(sql, new Object[]{ts.getDbId(), ts.getId()});

        List<DatabaseDf> dbDfList = ts.getDfList();
        if(dbDfList == null || dbDfList.size() == 0){return ;}

        sql = " insert into dem.dma_database_df " +
                " (db_id,group_id,id,path,name,status,total_size,free_size,max_size,auto_extend) " +
                " values(?,?,?,?,?,?,?,?,?,?)";

        for(DatabaseDf dbDf : dbDfList){
            List<Object> paramList = new ArrayList<>();
            paramList.add(dbDf.getDbId());
            paramList.add(dbDf.getGroupId());
            paramList.add(dbDf.getId());
            paramList.add(dbDf.getPath());
            paramList.add(dbDf.getName());
            paramList.add(dbDf.getStatus());
            paramList.add(dbDf.getTotalSize());
            paramList.add(dbDf.getFreeSize());
            paramList.add(dbDf.getMaxSize());
            paramList.add(dbDf.getAutoExtend());
            update(sql, paramList);
        }
    }

    @Override
    public void saveDatabaseUser(List<DatabaseUser> userList) {
        String sql = "insert into dem.dma_database_user(ts, db_id, user_id, user_name, locked, locked_status, failed_num, failed_attemps, lastest_locked, lock_time, sess_per_user, sess_num, table_num, expiry)" +
                " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        List<Object[]> paramRows = new ArrayList<>();
        for(DatabaseUser user : userList){
            paramRows.add(new Object[]{
                    user.getTs(),
                    user.getResID(),
                    user.getUserId(),
                    user.getUserName(),
                    user.isLocked(),
                    user.getLockedStatus(),
                    user.getFailedNum(),
                    user.getFailedAttemps(),
                    user.getLastestLocked(),
                    user.getLockTime(),
                    user.getSessPerUser(),
                    user.getSessNum(),
                    user.getTableNum(),
                    user.getExpireDate()
            });
        }

        // The batch runs only when there are rows, so an empty user list writes nothing.
        if(paramRows.size() > 0){executeBatch(sql, paramRows);}
    }

    @Override
    public void saveDatabaseDeadlock(DatabaseDeadlockStat dbDeadlockStat) {
        String sql = "insert into dem.dma_database_deadlock(db_id,ts, num, info)" +
                " values(?,?,?,?)";
        // A null list is stored as num 0 with null info. An empty list is also stored with num 0,
        // but its info is serialized JSON rather than null.
        long num = dbDeadlockStat.dbDeadlockList == null ? 0 : dbDeadlockStat.dbDeadlockList.size();

        String json = dbDeadlockStat.dbDeadlockList == null ? null : JsonUtil.toJson(dbDeadlockStat.dbDeadlockList);
        update(sql, new Object[]{
                dbDeadlockStat.getResID(),
                dbDeadlockStat.getTs(),
                num,
                json
        });
    }

    @Override
    public long getDatabaseDeadlockIncrementTs(String dbId) {
        String sql = "select max(ts) from dem.dma_database_deadlock where db_id = ?;";

        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                // An empty result gives 0. If no rows match, max(ts) is SQL NULL, which getLong
                // also reads as 0, so the caller receives 0 when nothing has been stored yet.
                return rs.next() ? rs.getLong(1) : 0L;
            }
        };

        return select(sql.toString(), Arrays.asList(new Object[]{dbId}), rsp);
    }

    @Override
    public void saveDatabaseStat(DatabaseStat dbStat) {
        String sql = "insert into dem.dma_database_stat(ts, db_id, tps, qps, ips, dps, ups, ddlps, nio_ips, nio_ops, " +
                "fio_ips, fio_ops, mem_use, swap_use, cpu_use_rate, thread_count, active_session_count, session_count, mem_total, " +
                "swap_total, waiting, ready, total_wait_time, avg_wait_time, trx_total, fio_itotal, fio_ototal, ds_rs_ips, ds_rs_ops, dss_stat_info)" +
                "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // The parameters must follow the column order of the insert exactly, 30 values in all; 16
        // is only the starting capacity.
        List<Object> paramList = new ArrayList<>(16);
        paramList.add(dbStat.getTs());
        paramList.add(dbStat.getDbId());
        paramList.add(dbStat.getTps());
        paramList.add(dbStat.getQps());
        paramList.add(dbStat.getIps());
        paramList.add(dbStat.getDps());
        paramList.add(dbStat.getUps());
        paramList.add(dbStat.getDdlps());
        paramList.add(dbStat.getNioIps());
        paramList.add(dbStat.getNioOps());
        paramList.add(dbStat.getFioIps());
        paramList.add(dbStat.getFioOps());
        paramList.add(dbStat.getMemUse());
        paramList.add(dbStat.getSwapUse());
        paramList.add(dbStat.getCpuUseRate());
        paramList.add(dbStat.getThreadCount());
        paramList.add(dbStat.getActiveSessionCount());
        paramList.add(dbStat.getSessionCount());
        paramList.add(dbStat.getMemTotal());
        paramList.add(dbStat.getSwapTotal());
        paramList.add(dbStat.getWaiting());
        paramList.add(dbStat.getReady());
        paramList.add(dbStat.getTotalWaitTime());
        paramList.add(dbStat.getAvgWaitTime());
        paramList.add(dbStat.getTrxTotal());
        paramList.add(dbStat.getFioITotal());
        paramList.add(dbStat.getFioOTotal());
        paramList.add(dbStat.getDsRsIps());
        paramList.add(dbStat.getDsRsOps());
        // The DSS statistics list is stored as one JSON string, or null when it is missing.
        paramList.add(dbStat.getDssStatInfoList() == null ? null : JsonUtil.toJson(dbStat.getDssStatInfoList()));

        update(sql, paramList);
    }

}
