/*
 * Collects a database's server log history in increments and packages the entries for sending.
 * doGatherData walks the configured databases, reads each one's last timestamp through
 * getIncrementTs, and passes it to getDatabaseServerLogStat. That method queries
 * v$instance_log_history for rows between that timestamp and the current time. The end time it
 * records then becomes the next run's start through setIncrementTs. beforeSendData wraps the
 * gathered list in a ReqMsg under code 33, the same code used for the timestamp lookup.
 * getTestServerLog and its helpers build a synthetic batch of 1000 entries from a built-in block
 * of sample log text, without touching a database.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLogStat;
import com.norrolix.agent.plugin.inspect.model.InspectDatabase;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The type argument fixes the gathered data as one DatabaseServerLogStat per database, which is
 * the shape doGatherData returns and beforeSendData sends.
 */
public class DatabaseServerLogGather extends BaseDatabaseGather<List<DatabaseServerLogStat>> {

    /**
     * The gather interval comes from the agent configuration value gather_db_serverlog_freq, so
     * changing that setting changes how often this collector runs.
     */
    @Override
    protected Freq getGatherFreq() {
        return Agent.config.gather_db_serverlog_freq.value;
    }

    @Override
    protected List<DatabaseServerLogStat> doGatherData() throws Exception {
        // With no databases configured there is nothing to query, so null is returned instead of
        // an empty list.
        if (dbList == null || dbList.size() == 0) {
            return null;
        }
        List<DatabaseServerLogStat> logStatList = new ArrayList<>();
        for (GatherDatabase db : dbList) {
            // Entries for which isDb() is false are skipped, and they leave no entry in the
            // result.
            if (!db.isDb()) {
                continue;
            }
            try {
                // The stored timestamp for this database is the lower bound of the query window,
                // looked up under code 33 together with the database id.
                long incTs = getIncrementTs(33, db.getDbId());
                DatabaseServerLogStat stat = this.getDatabaseServerLogStat(db, incTs);
                logStatList.add(stat);
                // 更新增量时间戳
                setIncrementTs(db.getDbId(), stat.ts);
            } catch (Throwable t) {
                // Any Throwable is logged per database and the loop moves on to the next one.
                // Because setIncrementTs is skipped for a failed database, its next run queries
                // again from the old timestamp.
                printGatherDataException(t, db);
            }
        }
        // A database whose query finds no rows still adds a stat with an empty list. The result is
        // null only when every database was skipped or failed.
        return logStatList.size() == 0 ? null : logStatList;
    }

    /**
     * 获取数据库历史日志
     */
    public DatabaseServerLogStat getDatabaseServerLogStat(GatherDatabase db, long startTs) throws SQLException {
        Connection conn = null;
        ResultSet rs = null;
        try {
            // If getConnection throws, conn is still null when the finally block runs.
            conn = getConnection(db);

            // This single timestamp is both the query's upper bound and the stat's ts. The caller
            // stores it as the next lower bound, so consecutive windows meet exactly with no gap.
            long ts = System.currentTimeMillis();

            List<Object> paramList = new ArrayList<>();
            StringBuilder sql = new StringBuilder();
            // The literal "true" lets every later condition start with " and ". The site filter is
            // appended straight after "and ", so getMppSiteFilter must return a complete
            // condition.
            sql.append("select level$, log_time, txt from v$instance_log_history where true and ").append(getMppSiteFilter());

            // 滤除level$='INFO'的记录
            if (!Agent.config.gather_db_serverlog_infolevel_enable.value) {
                sql.append(" and level$ != 'INFO'");
            }

            // Rows with a null log_time are excluded here, which keeps the later
            // rs.getTimestamp(...).getTime() from being called on a null timestamp.
            sql.append(" and log_time is not null");

            // The lower bound is strict, so rows stamped exactly at the previous run's end time,
            // which were already taken by the <= bound of that run, are not fetched again.
            sql.append(" and bigdatediff(ms, ?, log_time) > 0");
            paramList.add(new Date(startTs));

            // The upper bound is inclusive at ts. For example, a row at the previous end time T
            // falls in the run that ended at T and not in the run that starts from T.
            sql.append(" and bigdatediff(ms, ?, log_time) <= 0");
            paramList.add(new Date(ts));

            // Only inspection databases get an explicit ordering, newest first. For regular
            // gathering the rows keep whatever order the database returns.
            if (db instanceof InspectDatabase) {
                // 巡检时按时间倒序排列
                sql.append(" order by log_time desc");
            }

            List<DatabaseServerLog> logList = new ArrayList<>();

            rs = executeQuery(conn, sql.toString(), paramList);
            while (rs.next()) {
                // JDBC columns are 1-based, so the pre-increment reads columns 1, 2 and 3,
                // matching level$, log_time and txt in the select list. Adding a column there
                // means adding a read here in the same position.
                int index = 0;

                DatabaseServerLog log = new DatabaseServerLog();
                log.logLevel = DatabaseServerLog.getLogLevel(rs.getString(++index));
                // The timestamp is stored as epoch milliseconds, the same unit used for the query
                // bounds and for ts.
                log.logTime = rs.getTimestamp(++index).getTime();
                log.logContent = rs.getString(++index);

                logList.add(log);
            }

            // The stat records the window's end time and the database id, so the receiver can tell
            // which database and which period the entries cover.
            DatabaseServerLogStat logStat = new DatabaseServerLogStat();
            logStat.setTs(ts);
            logStat.setResID(db.getDbId());

            // 过滤相似日志
            if (Agent.config.gather_db_serverlog_distinct_enable.value) {
                // When the configuration flag is on, the list passes through StringUtil.distinct
                // before it is stored. When the flag is off, the raw rows are kept as fetched.
                logStat.setDbServerLogList(StringUtil.distinct(logList));
            }
            else {
                logStat.setDbServerLogList(logList);
            }

            return logStat;
        } finally {
            // The result set is closed before its connection, and both are closed whether the
            // method returns or throws.
            MiscUtil.close(rs);
            MiscUtil.close(conn);
        }
    }

    @Override
    protected void beforeSendData() throws Exception {
        // The superclass step runs first. The request message is then built from data, the list
        // produced by doGatherData, under code 33.
        super.beforeSendData();
        this.reqMsg = new ReqMsg(33, data);
    }

    /**
     * 模拟产生大量日志
     */
    public DatabaseServerLogStat getTestServerLog() throws Exception {
        long now = System.currentTimeMillis();
        // The text is split on CRLF. Blank lines in the text therefore become empty strings in the
        // array, and they can be picked as entry content.
        String[] contents = getContents().split("\r\n");
        DatabaseServerLogStat dbLogHistoryStat = new DatabaseServerLogStat();
        // The resource id and the current time are fixed for the whole batch, so all 1000 entries
        // belong to one stat.
        dbLogHistoryStat.setResID("1656404791854");
        dbLogHistoryStat.setTs(now);
        List<DatabaseServerLog> dbLogHistoryList = new ArrayList<>();
        dbLogHistoryStat.setDbServerLogList(dbLogHistoryList);
        DatabaseServerLog serverLog = null;

        // Exactly 1000 entries are built, and every one is added to the list that is already
        // attached to the stat.
        for (int i = 0; i < 1000; i++) {
            serverLog = new DatabaseServerLog();
            // Times step back 100 ms per entry, from now down to now minus 99,900 ms. i*100 stays
            // well inside int range.
            serverLog.logTime = new Date(now - i * 100).getTime();
            // The level is a random index from 0 to 3 cast to a byte. It is not run through
            // DatabaseServerLog.getLogLevel the way query results are.
            serverLog.logLevel = (byte) getLogLevel();
            serverLog.logContent = getLogContent(contents);
            dbLogHistoryList.add(serverLog);
        }
        return dbLogHistoryStat;
    }

    /**
     * The array's length of four sets the range of the result, 0 to 3 inclusive. Only the index is
     * returned, never the level string.
     */
    public int getLogLevel(){
        String[] levels = {"INFO","WARN","ERROR","FATAL"};
        Random random = new Random();
        // A new Random is created on each call, so the results depend on how the seed for each new
        // instance is chosen.
        return random.nextInt(levels.length);
    }

    /**
     * Picks one element uniformly from the given array. The array must be non-empty, or nextInt
     * throws IllegalArgumentException.
     */
    public String getLogContent(String [] contents){
        Random random = new Random();
        // nextInt(length) yields 0 to length-1, so the index is always in bounds for a non-empty
        // array.
        return contents[random.nextInt(contents.length)];
    }

    /**
     * Returns one constant string of sample lines joined by CRLF. getTestServerLog splits it back
     * into separate lines.
     */
    public String getContents(){
        // Some lines are followed by an empty line, which adds empty entries to the split array.
        String contents = "file dm.key not found, use default license!\r\n" +
                "\r\n" +
                "fail to load libpmem.so, /data/sdb/tester/test_faban/DMDeploy/dmdpc/bin/libpmem.so: cannot open shared object file: No such file or directory\r\n" +
                "fail to load libgeos_c.so.1.13.3, /data/sdb/tester/test_faban/DMDeploy/dmdpc/bin/libgeos_c.so.1.13.3: cannot open shared object file: No such file or directory\r\n" +
                "fail to load libproj.so, /data/sdb/tester/test_faban/DMDeploy/dmdpc/bin/libproj.so: cannot open shared object file: No such file or directory\r\n" +
                "fail to load libgssapi_krb5.so, /data/sdb/tester/test_faban/DMDeploy/dmdpc/bin/libgssapi_krb5.so: cannot open shared object file: No such file or directory\r\n" +
                "comm_inet_msg_recv_for_ecs got error, port Failure occurs in data_recv_inet_once, code(0) len(32892, 0)\r\n" +
                "comm_inet_msg_recv_for_ecs got error, port Failure occurs in data_recv_inet_once, code(104) len(32892, -1)\r\n" +
                "comm_inet_msg_recv_for_ecs got error, port Failure occurs in data_recv_inet_once, code(104) len(1020, -1)\r\n" +
                "Can't connect to DM server on '192.168.100.164' port(1620) errno(111)\r\n" +
                "Can't connect to DM server on '192.168.100.163' port(1620) errno(111)\r\n" +
                "rraft_async_send_low failed, local server is in MP mode, but not in VALID status, code:-518\r\n" +
                "Can't connect to DM server on '192.168.100.163' port(1640) errno(111)\r\n" +
                "Can't connect to DM server on '192.168.100.164' port(1641) errno(111)\r\n" +
                "rarch_get_stdby_rpkg_raft_info, rarch_rpkg_xlnk_send and recv fail, code:-650\r\n" +
                "rarch_local_raft_arch_send, rarch_get_stdby_rpkg_raft_info[dest:BP1_C] failed, code:-650\r\n" +
                "egts_trx_worker_thread task failed: -6010\r\n" +
                "\r\n" +
                "egts_trx_worker_thread task failed: -518\r\n" +
                "\r\n" +
                "Error occurs in data_send_inet, code 32\r\n" +
                "fail to load libpmem.so, /data/sdb/tester/test_faban/DMDeploy/test_faban_add/bin/libpmem.so: cannot open shared object file: No such file or directory\r\n" +
                "fail to load libgeos_c.so.1.13.3, /data/sdb/tester/test_faban/DMDeploy/test_faban_add/bin/libgeos_c.so.1.13.3: cannot open shared object file: No such file or directory\r\n" +
                "fail to load libproj.so, /data/sdb/tester/test_faban/DMDeploy/test_faban_add/bin/libproj.so: cannot open shared object file: No such file or directory\r\n" +
                "fail to load libgssapi_krb5.so, /data/sdb/tester/test_faban/DMDeploy/test_faban_add/bin/libgssapi_krb5.so: cannot open shared object file: No such file or directory\r\n" +
                "Can't connect to DM server on '192.168.100.163' port(1643) errno(111)\r\n" +
                "Can't connect to DM server on '192.168.100.164' port(1643) errno(111)\r\n" +
                "rarch_local_raft_arch_send, rarch_get_stdby_rpkg_raft_info[dest:BP5_C] failed, code:-650\r\n" +
                "xsite_check_thread spend 1s for one check\r\n" +
                "fail to load libpmem.so, libpmem.so: cannot open shared object file: No such file or directory\r\n" +
                "fail to load libgeos_c.so.1.13.3, libgeos_c.so.1.13.3: cannot open shared object file: No such file or directory\r\n" +
                "fail to load libproj.so, libproj.so: cannot open shared object file: No such file or directory\r\n" +
                "fail to load libgssapi_krb5.so, libgssapi_krb5.so: cannot open shared object file: No such file or directory\r\n" +
                "comm_inet_msg_recv_for_ecs got error, port Failure occurs in data_recv_inet_once, code(12) len(32892, 0)\r\n" +
                "egts_trx_act_process fail! lost connect to mp. code:-6010. time:2s. sys_status:4, sys_mode:0.\r\n" +
                "rapply_rlog_consecutive_check_raft, check fail!, rpkg->g_seqno = 130538, keep_seq = 130536, rpkg_prev_term_id = 8, keep_term_id = 8.\r\n" +
                "comm_inet_msg_recv_for_ecs got error, port Failure occurs in data_recv_inet_once, code(110) len(1020, -1)\r\n" +
                "rapply_rlog_consecutive_check_raft, check fail!, rpkg->g_seqno = 130639, keep_seq = 130634, rpkg_prev_term_id = 12, keep_term_id = 12.\r\n" +
                "Error occurs in data_send_inet, code 9\r\n" +
                "rafil_consecutive_check [/data/sdb/tester/test_faban/DMDeploy/test_faban_add/BP6_A/NORROLIX/arch]'s archive file[/data/sdb/tester/test_faban/DMDeploy/test_faban_add/BP6_A/NORROLIX/arch/ARCHIVE_LOCAL1_0x79E8633A_EP0_2022-06-06_00-20-22.log] failed, rafil->clsn(8294) not equal with rpkg->min_lsn(46181), dm_sys_halt\r\n" +
                "\r\n" +
                "rafil_consecutive_check [/data/sdb/tester/test_faban/DMDeploy/test_faban_add/BP6_A/NORROLIX/arch]'s archive file[/data/sdb/tester/test_faban/DMDeploy/test_faban_add/BP6_A/NORROLIX/arch/ARCHIVE_LOCAL1_0x79E8633A_EP0_2022-06-06_00-21-28.log] failed, rafil->clsn(46197) not equal with rpkg->min_lsn(46359), dm_sys_halt\r\n" +
                "\r\n" +
                "rafil_consecutive_check [/data/sdb/tester/test_faban/DMDeploy/test_faban_add/BP6_A/NORROLIX/arch]'s archive file[/data/sdb/tester/test_faban/DMDeploy/test_faban_add/BP6_A/NORROLIX/arch/ARCHIVE_LOCAL1_0x79E8633A_EP0_2022-06-06_00-21-31.log] failed, rafil->clsn(46401) not equal with rpkg->min_lsn(46416), dm_sys_halt\r\n" +
                "\r\n" +
                "rafil_consecutive_check [/data/sdb/tester/test_faban/DMDeploy/test_faban_add/BP6_A/NORROLIX/arch]'s archive file[/data/sdb/tester/test_faban/DMDeploy/test_faban_add/BP6_A/NORROLIX/arch/ARCHIVE_LOCAL1_0x79E8633A_EP0_2022-06-06_05-51-47.log] failed, rafil->clsn(1221360) not equal with rpkg->min_lsn(1231779), dm_sys_halt\r\n" +
                "\r\n" +
                "rraft_process_rpkg_send, l_term_id mismatch, msg_leader_id[0], msg_l_term_id[5], l_term_id[6], cmp_code:1, return -739.\r\n" +
                "enet_upd_inst_state failed, code = -518\r\n" +
                "rraft altdb-mode term[10] state[FOLLOWER] stdby-info-mp failed[-518].\r\n" +
                "rapply_rlog_consecutive_check_raft, check fail!, rpkg->g_seqno = 325469, keep_seq = 325467, rpkg_prev_term_id = 5, keep_term_id = 5.\r\n" +
                "rapply_rlog_consecutive_check_raft, check fail!, rpkg->g_seqno = 336515, keep_seq = 336513, rpkg_prev_term_id = 6, keep_term_id = 6.\r\n" +
                "rraft altdb-mode term[13] state[FOLLOWER] stdby-info-mp failed[-518].\r\n" +
                "Can't connect to DM server on '192.168.122.1' port(1620) errno(111)\r\n" +
                "Can't connect to DM server on '192.168.122.1' port(1621) errno(111)\r\n" +
                "Can't connect to DM server on '192.168.122.1' port(3442) errno(111)\r\n" +
                "egts_trx_act_process fail! lost connect to mp. code:-518. time:0s. sys_status:4, sys_mode:0.\r\n" +
                "rapply_rlog_consecutive_check_raft, check fail!, rpkg->g_seqno = 739806, keep_seq = 739804, rpkg_prev_term_id = 131, keep_term_id = 131.\r\n" +
                "comm_inet_msg_recv_for_ecs got error, port Failure occurs in data_recv_inet_once, code(2) len(32892, 0)\r\n" +
                "[rraft] [send] to [6] failed: cmd 110, msg_term_id 151, msg_lst length:36.\r\n" +
                "[rraft] [send] to [3] failed: cmd 110, msg_term_id 151, msg_lst length:36.\r\n" +
                "[rraft] [send] to [0] failed: cmd 115, msg_term_id 153, msg_lst length:35.\r\n" +
                "[rraft] [send] to [6] failed: cmd 110, msg_term_id 151, msg_lst length:33.\r\n" +
                "[rraft] [send] to [3] failed: cmd 110, msg_term_id 151, msg_lst length:33.\r\n" +
                "rarch_local_raft_arch_send, rarch_get_stdby_rpkg_raft_info[dest:MP_D] failed, code:-650\r\n" +
                "[rraft] [send] to [0] failed: cmd 115, msg_term_id 153, msg_lst length:33.\r\n" +
                "rarch_local_raft_arch_send, rarch_get_stdby_rpkg_raft_info[dest:MP_A] failed, code:-650\r\n" +
                "[rraft] [send] to [0] failed: cmd 115, msg_term_id 153, msg_lst length:17.\r\n" +
                "[rraft] [send] to [3] failed: cmd 111, msg_term_id 143, msg_lst length:0.\r\n" +
                "[rraft] [send] to [6] failed: cmd 111, msg_term_id 143, msg_lst length:0.\r\n" +
                "rraft_process_rpkg_send, l_term_id mismatch, msg_leader_id[0], msg_l_term_id[57], l_term_id[58], cmp_code:1, return -739.\r\n" +
                "rraft_process_rpkg_send, l_term_id mismatch, msg_leader_id[0], msg_l_term_id[57], l_term_id[59], cmp_code:1, return -739.\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:208304, asite_id:30567282245763) get conflict esite(asite:30567282245721, lnk_stat:0).\r\n" +
                "rraft_process_rpkg_send, l_term_id mismatch, msg_leader_id[0], msg_l_term_id[59], l_term_id[60], cmp_code:1, return -739.\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(208304) asite(30567282245763) asite_type(0)\r\n" +
                "\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:208304, asite_id:30567282245765) get conflict esite(asite:30567282245721, lnk_stat:0).\r\n" +
                "rraft_process_rpkg_send, l_term_id mismatch, msg_leader_id[0], msg_l_term_id[59], l_term_id[61], cmp_code:1, return -739.\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(208304) asite(30567282245765) asite_type(0)\r\n" +
                "\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:208304, asite_id:30567282245766) get conflict esite(asite:30567282245721, lnk_stat:0).\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(208304) asite(30567282245766) asite_type(0)\r\n" +
                "\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:208304, asite_id:30567282245767) get conflict esite(asite:30567282245721, lnk_stat:0).\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(208304) asite(30567282245767) asite_type(0)\r\n" +
                "\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:208304, asite_id:30567282245768) get conflict esite(asite:30567282245721, lnk_stat:0).\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(208304) asite(30567282245768) asite_type(0)\r\n" +
                "\r\n" +
                "comm_inet_msg_recv_for_ecs got error, port Failure occurs in data_recv_inet_once, code(2) len(32892, -1)\r\n" +
                "xsite_check_thread spend 3s for one check\r\n" +
                "viosocket_peer_addr getpeername error: 107\r\n" +
                "\r\n" +
                "xsite_check_thread spend 6s for one check\r\n" +
                "Failure occurs in data_recv_inet_once, code(0) len(32892, 0)\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:208304, asite_id:30567282245774) get conflict esite(asite:30567282245772, lnk_stat:0).\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(208304) asite(30567282245774) asite_type(0)\r\n" +
                "\r\n" +
                "egts_trx_act_process fail! lost connect to mp. code:-6010. time:0s. sys_status:4, sys_mode:0.\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:266914, asite_id:428775175094389) get conflict esite(asite:428775175094349, lnk_stat:0).\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(266914) asite(428775175094389) asite_type(0)\r\n" +
                "\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:266914, asite_id:428775175094390) get conflict esite(asite:428775175094349, lnk_stat:0).\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(266914) asite(428775175094390) asite_type(0)\r\n" +
                "\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:266914, asite_id:428775175094391) get conflict esite(asite:428775175094349, lnk_stat:0).\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(266914) asite(428775175094391) asite_type(0)\r\n" +
                "\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:266914, asite_id:428775175094393) get conflict esite(asite:428775175094392, lnk_stat:0).\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(266914) asite(428775175094393) asite_type(0)\r\n" +
                "\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:266914, asite_id:428775175094394) get conflict esite(asite:428775175094392, lnk_stat:0).\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(266914) asite(428775175094394) asite_type(0)\r\n" +
                "\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:266914, asite_id:428775175094395) get conflict esite(asite:428775175094392, lnk_stat:0).\r\n" +
                "xmal_ep2ap_conn_process fail,code(-650) inout_type(1) esite_guid(266914) asite(428775175094395) asite_type(0)\r\n" +
                "\r\n" +
                "comm_inet_msg_recv_for_ecs got error, port Failure occurs in data_recv_inet_once, code(0) len(32892, -1)\r\n" +
                "Error occurs in data_send_inet, code 0\r\n" +
                "xmal_get_esite(cp_type:1, esite_guid:266914, asite_id:428775175094397) get conflict esite(asite:428775175094388, lnk_stat:0).";
        // The last line has no trailing CRLF, so the split keeps it as an entry without a
        // terminator.
        return contents;
    }

}
