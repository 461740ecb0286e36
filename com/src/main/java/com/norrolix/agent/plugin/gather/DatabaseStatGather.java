/*
 * Collects runtime statistics for each configured database target and hands them to the send step.
 * doGatherData walks dbList and picks a path by the target's type. The listed auxiliary types get
 * process figures from the operating system through getExeStat, and DSS also gets per-group
 * transfer rates from its DDFS database. Any other type is queried over SQL twice, about one
 * second apart, so getDatabaseStat can turn cumulative counters into per-second differences. A
 * failure on one target is logged and skipped so the other targets still report.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.agent.plugin.service.impl.ServiceAndProcessService;
import com.norrolix.agent.plugin.service.impl.SystemService;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.ProcessData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * dbList, data, reqMsg, log and the connection and query helpers used below are inherited from
 * BaseDatabaseGather, which this subclass fixes to a list of DatabaseStat.
 */
public class DatabaseStatGather extends BaseDatabaseGather<List<DatabaseStat>> {
    /**
     * Both helpers are created once per gatherer instance. systemService supplies host memory and
     * swap totals; serviceAndProcessService resolves pids and reads per-process figures.
     */
    private SystemService systemService = new SystemService();
    private ServiceAndProcessService serviceAndProcessService = new ServiceAndProcessService();

    @Override
    protected Freq getGatherFreq() {
        // The gather period comes from the gather_db_stat_freq entry of the agent configuration
        // rather than being fixed here.
        return Agent.config.gather_db_stat_freq.value;
    }

    @Override
    protected List<DatabaseStat> doGatherData() {
        // Null rather than an empty list means there is nothing to report, both here and at the
        // end when every target failed.
        if (dbList == null || dbList.size() <= 0) {
            return null;
        }

        List<DatabaseStat> dbStatList = new ArrayList<>(dbList.size());
        for (GatherDatabase db : dbList) {
            DatabaseStat stat;
            try {
                // A switch on a String compares with equals, and a null type throws
                // NullPointerException, which the catch below logs before moving on to the next
                // target.
                switch (db.getType()) {
                    case "DRAS":
                    case "WATCHER":
                    case "DCS":
                    case "MONITOR":
                    case "DRS":
                    case "CSS":
                    case "CSSM":
                    case "ASM":
                        // These types are read from their operating system process rather than
                        // through a SQL connection.
                        stat = getExeStat(db);
                        break;

                    case "DSS":
                        stat = getExeStat(db);
                        if ("DSS".equals(db.getType())) {
                            // getDssStatInfos returns null when no DDFS database is set or its
                            // queries fail, and in that case null is stored as the info list.
                            stat.setDssStatInfoList(getDssStatInfos(db));
                        }
                        break;

                    default:
                        stat = getDatabaseStat(db);
                        break;
                }
                dbStatList.add(stat);
            } catch (Throwable e) {
                printGatherDataException(e, db);
            }
        }
        return dbStatList.size() > 0 ? dbStatList : null;
    }

    @Override
    protected void beforeSendData() throws Exception {
        super.beforeSendData();
        // Wraps the gathered data field in a request of message type 21 for the send step.
        reqMsg = new ReqMsg(21, data);
    }

    /**
     * Takes one snapshot of cumulative server counters through a single UNION query whose branches
     * all return (name, value, page size), so every row fits one map. The values are raw totals;
     * getDatabaseStat subtracts two snapshots to get rates. When a DDFS database is configured,
     * the snapshot also adds that server's DRS byte counters.
     */
    private DatabaseStat getPureDatabaseStat(GatherDatabase db, Connection dbConnection) throws SQLException {
        DatabaseStat stat = new DatabaseStat();
        Statement stmt = dbConnection.createStatement();
        StringBuilder sql = new StringBuilder();
        // Every branch carries the same getMppSiteFilter condition. The made-up names
        // gather_dmserver_pid, gather_thread_counts and gather_session_counts_ keep these rows
        // apart from the real sys.v$sysstat names in the loop below.
        sql.append(new StringBuilder("(select 'gather_dmserver_pid',pid,page from sys.v$process where  ").append(getMppSiteFilter()).append(") ").toString());
        sql.append(new StringBuilder("union (select name, stat_val, page from sys.v$sysstat where ").append(getMppSiteFilter()).append(") ").toString());
        sql.append(new StringBuilder("union (select 'gather_thread_counts', count(1), page from sys.v$threads where ").append(getMppSiteFilter()).append(") ").toString());
        // Sessions are grouped by state and rows whose clnt_type is UNKNOWN are left out, so each
        // state becomes its own row, such as gather_session_counts_ACTIVE.
        sql.append(new StringBuilder("union (select 'gather_session_counts_' || state, count(1), page from v$sessions where ").append(getMppSiteFilter()).append(" and clnt_type != 'UNKNOWN' group by state)").toString());
        ResultSet rs = executeQuery(stmt, sql.toString());
        String name;
        long value;
        long pageSize;
        long dmserverPid = 0, totalSessCount = 0;
        // The map is keyed by name, so a later row with the same name replaces an earlier one;
        // UNION has already removed rows that are identical in all three columns.
        Map<String, Long[]> statMap = new HashMap<>();
        while (rs.next()) {
            name = StringUtil.trimToEmpty(rs.getString(1));
            value = rs.getLong(2);
            pageSize = rs.getLong(3);
            statMap.put(name, new Long[]{value,pageSize});
        }
        rs.close();
        if (statMap.containsKey("gather_dmserver_pid")) {
            dmserverPid = statMap.get("gather_dmserver_pid")[0];
        }
        // 获取SWAP,需要在linux环境下
        if (dmserverPid != 0L && SystemUtil.OS_LINUX == SystemUtil.getOS()) {
            stat.setSwapUse(getSwapUseByPid(dmserverPid));
        }
        for (String key : statMap.keySet()) {
            name = key;
            value = statMap.get(name)[0];
            pageSize = statMap.get(key)[1];
            if (StringUtil.equals(name, "transaction total count")) {
                stat.setTps(value);
            } else if (name.startsWith("select statements")) {
                stat.setQps(value + stat.getQps());
            } else if (name.startsWith("insert statements")) {
                stat.setIps(value + stat.getIps());
            } else if (name.startsWith("delete statements")) {
                stat.setDps(value + stat.getDps());
            } else if (name.startsWith("update statements")) {
                stat.setUps(value + stat.getUps());
            } else if (StringUtil.equals(name, "ddl statements") || StringUtil.equals(name, "DDL in pl/sql count")) {
                stat.setDdlps(value + stat.getDdlps());
            } else if (StringUtil.equals(name, "total bytes received from client")) {
                stat.setNioIps(value);
            } else if (StringUtil.equals(name, "total bytes sent to client")) {
                stat.setNioOps(value);
            } else if (StringUtil.equals(name, "physical read count")) {
                // Physical I/O is counted in pages, so multiplying by the page size gives bytes;
                // 200 reads with 8192-byte pages give 1638400.
                stat.setFioIps(value * pageSize);
            } else if (StringUtil.equals(name, "physical write count")) {
                stat.setFioOps(value * pageSize);
            } else if (StringUtil.equals(name, "memory used bytes")) {
                stat.setMemUse(value);
            } else if (StringUtil.equals(name, "os DM database cpu rate")) {
                stat.setCpuUseRate(value);
            } else if (StringUtil.equals(name, "gather_thread_counts")) {
                stat.setThreadCount(value);
            } else {
                // Every session state adds to the total, and the one named active, in any case,
                // also sets the active count; for example, ACTIVE 3 and IDLE 7 give a session
                // count of 10 and an active count of 3.
                if (StringUtil.startWithIgnoreCase(name, "gather_session_counts_")) {
                    totalSessCount += value;
                    if (StringUtil.equalsIgnoreCase(name, "gather_session_counts_active")) {
                        stat.setActiveSessionCount(value);
                    }
                }
            }
        }
        stat.setSessionCount(totalSessCount);
        if (db.getDdfsDb() != null) {
            Connection conn = null;
            try {
                conn = this.getDdfsDbConnect(db.getDdfsDb());
                // The instance name is embedded in the query with its single quotes doubled.
                stmt = conn.createStatement();
                // 获取dfs里的DRS发送/接收
                sql = new StringBuilder("select sum(CASE WHEN name= 'total bytes recieved' THEN stat_val else 0 END ) as recieved,sum(CASE WHEN name= 'total bytes sent' THEN stat_val else 0 END )as sent from sys.dfs_ds_stat where dsid=(select svr_no from sys.dfs_data_server where inst_name='")
                        .append(String.valueOf(db.getInstName()).replace("'", "''")).append("')")
                        .append(" and name in('total bytes recieved','total bytes sent') group by dsid ");
                // The query sums the received and sent byte counters of the data server whose
                // inst_name matches this instance; if no row comes back, both values stay at zero.
                rs = executeQuery(stmt, sql.toString());
                if (rs.next()) {
                    stat.setDsRsIps(rs.getLong(1));
                    stat.setDsRsOps(rs.getLong(2));
                }
                MiscUtil.close(rs);
                MiscUtil.close(stmt);
            } catch (Throwable e) {
                // DDFS errors are logged against the DDFS database and do not fail the main
                // snapshot, which is still returned.
                printGatherDataException(e, db.getDdfsDb());
            } finally {
                MiscUtil.close(conn);
            }
        }
        return stat;
    }

    /**
     * Fills a stat from the operating system process instead of SQL. It uses the configured
     * procId, or looks one up by port, service name, start parameters and type. If no pid is
     * found, the returned stat carries only the timestamp and resource id. Otherwise it adds
     * process memory, CPU and byte figures, plus host memory and swap totals.
     */
    public DatabaseStat getExeStat(GatherDatabase db) throws Exception {
        DatabaseStat stat = new DatabaseStat();
        stat.setTs(System.currentTimeMillis());
        stat.setResID(db.getDbId());
        int procId = db.getProcId();
        // A procId of zero or below means none is configured. A failed lookup is only logged, so a
        // partial stat is still returned.
        if (procId <= 0) {
            try {
                procId = serviceAndProcessService.getProcessId(db.getPort(), db.getServiceName(), db.getStartParam(), db.getType());
            } catch (Exception e) {
                log.warn(getClassPrefix() + ":获取" + db.getServiceName() + "pid失败!", e);
            }
        }
        if (procId <= 0) {
            return stat;
        } else {
            ProcessData processData = serviceAndProcessService.getProcessData(procId, true);
            if (processData != null) {
                stat.setMemUse(processData.getRss());
                // The CPU percentage is cut down to a whole number, so 12.7 becomes 12.
                stat.setCpuUseRate((long) processData.getCpuPercent());
                stat.setFioIps((long) processData.getBytesRead());
                stat.setFioOps((long) processData.getBytesWritten());
            }
            MemData memData = systemService.getMemData();
            if (memData != null) {
                stat.setMemTotal(memData.getMemTotal());
                stat.setSwapTotal(memData.getSwapTotal());
            }
            return stat;
        }
    }

    /**
     * Runs the same byte-counter query twice, one second apart, against the DDFS database. It
     * divides each group's byte growth by the seconds between the server's two sysdate values to
     * get received and sent rates. It returns null when no DDFS database is set or anything fails.
     */
    private List<DatabaseStat.DSSStatInfo> getDssStatInfos(GatherDatabase db) throws Exception {
        if (db.getDdfsDb() != null) {
            Connection conn = null;
            try {
                conn = this.getDdfsDbConnect(db.getDdfsDb());
                Statement stmt = conn.createStatement();
                String sql = " select grp_id,ssid ,sysdate,sum( CASE WHEN name= 'total bytes recieved' THEN stat_val else 0 END ) as recieved," +
                        "sum(CASE WHEN name= 'total bytes sent' THEN stat_val else 0 END )as sent,\r\n    (select name from sys.dfs_log_group " +
                        " where id= grp_id) as drs_grp_name,\r\n" +
                        "(select ss_status.stat_val from sys.dfs_ss_stat ss_status where ss_status.statid=121 and ss_status.ssid=ss_stat.ssid) as status from sys" +
                        ".dfs_ss_stat ss_stat where ssid=(select id from sys.dfs_storage_server where port=" + db.getPort();
                // The storage server is chosen by port plus either the host or the outer IP,
                // joined with or, so a match on either address counts.
                sql = sql + " and (";
                boolean addOr = false;
                if (StringUtil.isNotEmpty(db.getHost())) {
                    sql = sql + ("ip_address='" + db.getHost().replace("'", "''") + "'");
                    addOr = true;
                }
                if (StringUtil.isNotEmpty(db.getOuterIp())) {
                    if (addOr) {
                        sql = sql + " or ";
                    }
                    sql = sql + ("  ip_address='" + db.getOuterIp().replace("'", "''") + "'");
                }
                sql = sql + ")";
                sql = sql + ") and name in('total bytes recieved','total bytes sent') \r\n    group by grp_id,ssid  order by grp_id,ssid ";
                ResultSet rs1 = executeQuery(stmt, sql);
                List<Object[]> results1 = new ArrayList<>();
                while (rs1.next()) {
                    String grpid = rs1.getString(1);
                    String ssid = rs1.getString(2);
                    String sysdate = rs1.getString(3);
                    long recieved = rs1.getLong(4);
                    long sent = rs1.getLong(5);
                    String drsGrpName = rs1.getString(6);
                    int status = rs1.getInt(7);
                    results1.add(new Object[]{grpid, ssid, sysdate, recieved, sent, drsGrpName, status});
                }
                // The pause gives the second sample time to move on from the first. Both samples
                // are ordered by grp_id and ssid, and the rows are later paired by their position
                // in the two lists.
                MiscUtil.sleep(1000);
                ResultSet rs2 = executeQuery(stmt, sql);

                List<Object[]> results2 = new ArrayList<>();
                while (rs2.next()) {
                    String grpid = rs2.getString(1);
                    String ssid = rs2.getString(2);
                    String sysdate = rs2.getString(3);
                    long recieved = rs2.getLong(4);
                    long sent = rs2.getLong(5);
                    String drsGrpName = rs2.getString(6);
                    int status = rs2.getInt(7);
                    results2.add(new Object[]{grpid, ssid, sysdate, recieved, sent, drsGrpName, status});
                }
                MiscUtil.close(rs1);
                MiscUtil.close(rs2);

                List<DatabaseStat.DSSStatInfo> infos = new ArrayList<>();
                long datetime_diff = 0;
                for (int i = 0; i < results2.size(); i++) {
                    DatabaseStat.DSSStatInfo dssStat = new DatabaseStat.DSSStatInfo();
                    Object[] row1 = results1.get(i);
                    Object[] row2 = results2.get(i);
                    // Elapsed time comes from the server's own sysdate at one-second precision.
                    // For example, 10:00:00 and 10:00:01 with received totals of 5000 and 7000
                    // give a difference of 1 second and an ips of 2000.
                    datetime_diff = (DateUtil.parse(row2[2].toString(), "yyyy-MM-dd HH:mm:ss").getTime() - DateUtil.parse(row1[2].toString(), "yyyy-MM-dd HH:mm:ss").getTime()) / 1000;
                    long recievedBytes = Long.valueOf(row2[3].toString()) - Long.valueOf(row1[3].toString());
                    dssStat.setIps(recievedBytes / datetime_diff);
                    long sentBytes = Long.valueOf(row2[4].toString()) - Long.valueOf(row1[4].toString());
                    dssStat.setOps(sentBytes / datetime_diff);
                    dssStat.setGroupName(row2[5].toString());
                    // The raw status read in the query is mapped through getSSStatus before it is
                    // stored.
                    dssStat.setSsStatus(getSSStatus((int) row2[6]));
                    infos.add(dssStat);
                }
                return infos;
            } catch (Throwable e) {
                printGatherDataException(e, db.getDdfsDb());
            } finally {
                MiscUtil.close(conn);
            }
        }
        return null;
    }

    /**
     * Adds 100 to a raw status from 0 to 7, so 3 becomes 103; any other value becomes -1.
     */
    private int getSSStatus(int ssStatus) {
        switch (ssStatus) {
            case 0:
                return 100;
            case 1:
                return 101;
            case 2:
                return 102;
            case 3:
                return 103;
            case 4:
                return 104;
            case 5:
                return 105;
            case 6:
                return 106;
            case 7:
                return 107;
            default:
                return -1;
        }

    }

    /**
     * Opens one connection and takes two snapshots on it, one second apart. Counter differences
     * become per-second figures, while memory, swap, CPU, thread and session figures come straight
     * from the second snapshot. Connection or query failures propagate to doGatherData, and the
     * connection is closed in finally.
     */
    public DatabaseStat getDatabaseStat(GatherDatabase gatherDatabase) throws Exception {
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = this.getConnection(gatherDatabase);
            DatabaseStat stat1 = getPureDatabaseStat(gatherDatabase, conn);
            MiscUtil.sleep(1000);
            DatabaseStat stat2 = getPureDatabaseStat(gatherDatabase, conn);
            DatabaseStat stat = new DatabaseStat();
            stat.setTs(System.currentTimeMillis());
            stat.setResID(gatherDatabase.getDbId());
            // The symbol copies the target's identity fields so the receiver can tell which
            // instance the figures belong to.
            DatabaseSymbol symbol = new DatabaseSymbol();
            symbol.setId(gatherDatabase.getDbId());
            symbol.setInstName(gatherDatabase.getInstName());
            symbol.setName(gatherDatabase.getName());
            symbol.setType(gatherDatabase.getType());
            symbol.setMode(gatherDatabase.getMode());
            symbol.setOuterIp(gatherDatabase.getOuterIp());
            symbol.setPort(gatherDatabase.getPort());
            stat.setDbSymbol(symbol);
            // The gap is one second plus query time, so a difference is close to a per-second
            // rate; tps totals of 1500 then 1512 give 12.
            stat.setTps(stat2.getTps() - stat1.getTps());
            stat.setQps(stat2.getQps() - stat1.getQps());
            stat.setIps(stat2.getIps() - stat1.getIps());
            stat.setDps(stat2.getDps() - stat1.getDps());
            stat.setUps(stat2.getUps() - stat1.getUps());
            stat.setDdlps(stat2.getDdlps() - stat1.getDdlps());
            stat.setNioIps(stat2.getNioIps() - stat1.getNioIps());
            stat.setNioOps(stat2.getNioOps() - stat1.getNioOps());
            stat.setFioIps(stat2.getFioIps() - stat1.getFioIps());
            stat.setFioOps(stat2.getFioOps() - stat1.getFioOps());
            stat.setMemUse(stat2.getMemUse());
            stat.setSwapUse(stat2.getSwapUse());
            stat.setCpuUseRate(stat2.getCpuUseRate());
            stat.setThreadCount(stat2.getThreadCount());
            stat.setSessionCount(stat2.getSessionCount());
            stat.setActiveSessionCount(stat2.getActiveSessionCount());
            // These three keep the raw cumulative totals of the second snapshot, not differences.
            stat.setTrxTotal(stat2.getTps());
            stat.setFioITotal(stat2.getFioIps());
            stat.setFioOTotal(stat2.getFioOps());
            stat.setDsRsIps(stat2.getDsRsIps() - stat1.getDsRsIps());
            stat.setDsRsOps(stat2.getDsRsOps() - stat1.getDsRsOps());
            // 获取MEM SWAP总值
            MemData memData = systemService.getMemData();
            if (memData != null) {
                stat.setMemTotal(memData.getMemTotal());
                stat.setSwapTotal(memData.getSwapTotal());
            }
            // 获取任务队列信息
            stmt = conn.createStatement();
            // Task-queue fields are filled on their own statement, which the finally block closes
            // together with the connection.
            getTaskQueue(stmt, stat);
            // A difference turns negative when a counter is lower in the second snapshot. Only the
            // network and file I/O rates are raised to zero; the other differences keep their
            // sign.
            if (stat.getNioIps() < 0L) {
                stat.setNioIps(0L);
            }
            if (stat.getNioOps() < 0L) {
                stat.setNioOps(0L);
            }
            if (stat.getFioIps() < 0L) {
                stat.setFioIps(0L);
            }
            if (stat.getFioOps() < 0L) {
                stat.setFioOps(0L);
            }
            return stat;
        } finally {
            MiscUtil.close(stmt);
            MiscUtil.close(conn);
        }
    }

    private long[] getMemCpu(long pid, long mem, long cpu) {
        long[] memCpu = new long[2];
        try {
            ProcessData processData = serviceAndProcessService.getProcessData((int) pid, false);
            if (processData == null) {
                memCpu[0] = mem;
                memCpu[1] = cpu;
            }
            memCpu[0] = processData.getRss();
            memCpu[1] = (long) processData.getCpuPercent();
        } catch (Exception e) {
            memCpu[0] = mem;
            memCpu[1] = cpu;
            log.warn(getClassPrefix() + " get cpuUse error", e);
        }
        return memCpu;
    }

    /**
     * Adds up the Swap: field of every mapping listed in /proc/<pid>/smaps and converts it from kB
     * to bytes, so entries of 4 and 12 give 16384. A missing file or any read or parse error
     * returns 0.
     */
    private long getSwapUseByPid(long pid) {
        long swapUse = 0, size;
        BufferedReader br = null;
        File file = new File(new StringBuilder("/proc/").append(pid).append("/smaps").toString());
        if (file.exists()) {
            try {
                size = 0;
                String key = "Swap:";
                br = new BufferedReader(new FileReader(file));
                String line = null;
                while ((line = br.readLine()) != null) {
                    if (line.contains(key)) {
                        int index1 = line.indexOf(key) + key.length();
                        int index2 = line.indexOf("kB");
                        // The text between Swap: and kB is trimmed and parsed. A malformed line
                        // throws, and the result then stays 0 because the byte total is only set
                        // after the loop finishes.
                        size += Long.valueOf(line.substring(index1, index2).trim());
                    }
                }
                // 单位是kB
                swapUse = size * 1024;
            } catch (Exception e) {
                log.warn(getClassPrefix() + " get swapUse error", e);
            } finally {
                MiscUtil.close(br);
            }
        }
        return swapUse;
    }

    /**
     * Copies the first row of v$TASK_QUEUE into the waiting, ready and wait-time fields. Any error
     * is swallowed, leaving those fields at their defaults. The caller owns the statement and
     * closes it.
     */
    private void getTaskQueue(Statement stmt, DatabaseStat dbStat) {
        ResultSet rs = null;
        try {
            // 获取等待执行任务数量
            String sql = "select WAITING, READY, TOTAL_WAIT_TIME, AVERAGE_WAIT_TIME from v$TASK_QUEUE";
            rs = executeQuery(stmt, sql);
            if (rs.next()) {
                dbStat.setWaiting(rs.getInt(1));
                dbStat.setReady(rs.getLong(2));
                dbStat.setTotalWaitTime(rs.getLong(3));
                dbStat.setAvgWaitTime(rs.getInt(4));
            }
        } catch (Exception e) {
            // 任务队列信息获取失败时忽略
        } finally {
            MiscUtil.close(rs);
        }
    }

}
