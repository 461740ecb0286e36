/*
 * Gathers archive statistics for each database in dbList at the configured archive frequency and
 * sends them as a request of type 38. For each database it opens one connection and samples
 * v$arch_file twice, one second apart. It then reads v$arch_queue and the archive files closed
 * since the stored increment timestamp. After that it stores the sample's timestamp as the new
 * increment, so the next run continues from there. The two samples are grouped by archive name,
 * and their free-space totals are subtracted to give a one-second change. A failure on one
 * database is passed to printGatherDataException and the loop moves on to the next.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchQueue;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SystemUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DatabaseArchStatGather extends BaseDatabaseGather<List<DatabaseArchStat>> {


    @Override
    protected Freq getGatherFreq() {
        return Agent.config.gather_db_arch_freq.value;
    }

    @Override
    protected List<DatabaseArchStat> doGatherData() throws Exception {
        // Returns null rather than an empty list when there is nothing to gather, and does the
        // same at the end when no database produced stats.
        if (dbList == null || dbList.size() == 0) {
            return null;
        }
        List<DatabaseArchStat> archStats = new LinkedList<>();
        for (GatherDatabase db : dbList) {
            // Only entries for which isDb() holds are gathered.
            if (!db.isDb()) {
                continue;
            }
            try {
                // Key 38 matches the request type built in beforeSendData. The returned timestamp
                // becomes the lower bound of the archive file query.
                long incTs = getIncrementTs(38, db.getDbId());
                DatabaseArchStat archStat = getDatabaseArchStat(db, incTs);
                archStats.add(archStat);
                // Runs only after getDatabaseArchStat succeeds, so on an exception the increment
                // stays unchanged and the next run queries the same window again.
                setIncrementTs(db.getDbId(), archStat.ts);
            } catch (Throwable e) {
                printGatherDataException(e, db);
            }
        }
        return (archStats.size() > 0) ? archStats : null;
    }

    @Override
    protected void beforeSendData() throws Exception {
        super.beforeSendData();
        reqMsg = new ReqMsg(38, data);
    }

    /**
     * The timestamp is taken before the queries and the one-second sleep, so ts marks the start of
     * sampling. The connection is closed in finally even when a query throws.
     */
    public DatabaseArchStat getDatabaseArchStat(GatherDatabase db, long startTs) throws SQLException {
        Connection conn = null;
        try {

            long ts = System.currentTimeMillis();
            DatabaseArchStat archStat = new DatabaseArchStat();
            archStat.setResID(db.getDbId());
            archStat.setTs(ts);

            conn = getConnection(db);
            // two samples one second apart, used to compute the per-second increase
            List<DatabaseArchFile> archFileList1 = getDatabaseArchFileList(conn, db, 0, 0);
            // Blocking sleep, so each database adds about one second to a gather run.
            MiscUtil.sleep(1000);
            List<DatabaseArchFile> archFileList2 = getDatabaseArchFileList(conn, db, 0, 0);

            archStat.setArchQueueList(getDatabaseArchQueueList(conn));
            // Covers files with close_time in (startTs, ts], compared in whole seconds. A startTs
            // of 0 or less drops the lower bound.
            archStat.setArchFileList(getDatabaseArchFileList(conn, db, startTs, ts));
            archStat.setArchFileIncreaseRateList(getDatabaseArchFileIncreaseRateList(archFileList1, archFileList2));

            return archStat;
        } finally {
            MiscUtil.close(conn);
        }
    }

    /**
     * A bound is appended only when its value is positive, so passing 0, 0 returns every row that
     * matches the site filter. Parameters are bound in the order they were appended, end first and
     * then start. Example: startTs 5500 and endTs 9999 give close_time <= from_unixtime(9) and
     * close_time > from_unixtime(5).
     */
    private List<DatabaseArchFile> getDatabaseArchFileList(Connection conn, GatherDatabase db, long startTs, long endTs) throws SQLException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            List<DatabaseArchFile> archFileList = new LinkedList<DatabaseArchFile>();
            StringBuilder sql = new StringBuilder(256);
            sql.append(new StringBuilder("select status, len, free, to_char(close_time, 'YYYY-MM-DD HH24:MI:SS'), path ")
                    .append("from v$arch_file ")
                    .append("where ").append(getMppSiteFilter())).toString();
            if(endTs > 0){
                sql.append(" and close_time <= from_unixtime(?)");
            }
            if(startTs > 0){
                sql.append(" and close_time > from_unixtime(?)");
            }
            pstmt = prepareStatement(conn, sql.toString());
            int index = 1;
            if(endTs > 0){
                // Integer division drops the milliseconds, so 9999 becomes 9.
                pstmt.setLong(index++, endTs / 1000);
            }
            if(startTs > 0){
                pstmt.setLong(index++, startTs / 1000);
            }
            rs = pstmt.executeQuery();
            while (rs.next()) {
                DatabaseArchFile archFile = new DatabaseArchFile();
                index = 1;
                archFile.setStatus(rs.getString(index++));
                archFile.setLen(rs.getLong(index++));
                archFile.setFree(rs.getLong(index++));
                archFile.setCloseTime(rs.getString(index++));
                archFile.setPath(rs.getString(index++));
                archFileList.add(archFile);
            }
            return archFileList;
        } finally {
            MiscUtil.close(rs);
            MiscUtil.close(pstmt);
        }
    }

    /**
     * Sums free per archive name in each sample and reports, for each name in the later sample,
     * its total minus the earlier total. A name new in the later sample reports its full total,
     * and names seen only in the earlier sample are dropped. Example: before a→100+50, after
     * a→120+60 gives 30.
     */
    private List<DatabaseArchFile> getDatabaseArchFileIncreaseRateList(List<DatabaseArchFile> beforeList, List<DatabaseArchFile> afterList) throws SQLException {

        // archive name: file name without the directory and the 24-character suffix
        Map<String, Long> beforeMap = new HashMap<>();
        for (DatabaseArchFile archFile : beforeList) {
            int begin = archFile.getPath().lastIndexOf(SystemUtil.FILE_SEPARATOR);
            // Needs each path to be at least 24 characters longer than its last separator
            // position; otherwise substring throws and the whole database's gather fails. With no
            // separator, begin is -1 and the name starts at index 0.
            int end = archFile.getPath().length() - 24;
            String name = archFile.getPath().substring(begin + 1, end);
            beforeMap.put(name, beforeMap.getOrDefault(name, 0l) + archFile.getFree());
        }

        Map<String, Long> afterMap = new HashMap<>();
        for (DatabaseArchFile archFile : afterList) {
            int begin = archFile.getPath().lastIndexOf(SystemUtil.FILE_SEPARATOR);
            int end = archFile.getPath().length() - 24;
            String name = archFile.getPath().substring(begin + 1, end);
            afterMap.put(name, afterMap.getOrDefault(name, 0l) + archFile.getFree());
        }

        List<DatabaseArchFile> archFileIncreaseRateList = new ArrayList<>();
        for (Map.Entry<String, Long> entry : afterMap.entrySet()) {
            String key = entry.getKey();
            DatabaseArchFile archFile = new DatabaseArchFile();
            archFile.setName(key);
            if (beforeMap.containsKey(key)) {
                archFile.setIncreaseRate(afterMap.get(key) - beforeMap.get(key));
            } else {
                archFile.setIncreaseRate(afterMap.get(key));
            }
            archFileIncreaseRateList.add(archFile);
        }
        return archFileIncreaseRateList;
    }

    /**
     * Returns one entry per v$arch_queue row under the site filter. Columns are read by position
     * in select order, so any change to the select list needs matching changes to the index reads.
     */
    private List<DatabaseArchQueue> getDatabaseArchQueueList(Connection conn) throws SQLException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            List<DatabaseArchQueue> archQueueList = new ArrayList<DatabaseArchQueue>();
            String sql = new StringBuilder("select arch_type, waiting, cur_wait_time, max_wait_time, total_wait_time, average_wait_time ")
                    .append("from  v$arch_queue ")
                    .append("where ").append(getMppSiteFilter()).toString();
            pstmt = prepareStatement(conn, sql);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                DatabaseArchQueue archQueue = new DatabaseArchQueue();
                int index = 1;
                archQueue.setType(rs.getString(index++));
                archQueue.setWaiting(rs.getInt(index++));
                archQueue.setCurWaitTime(rs.getInt(index++));
                archQueue.setMaxWaitTime(rs.getInt(index++));
                archQueue.setTotalWaitTime(rs.getLong(index++));
                archQueue.setAvgWaitTime(rs.getInt(index++));
                archQueueList.add(archQueue);
            }
            return archQueueList;
        } finally {
            MiscUtil.close(rs);
            MiscUtil.close(pstmt);
        }
    }
}
