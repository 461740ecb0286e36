/*
 * Collects SQL log entries from a database server's own log files and sends them in batches. For
 * each entry in dbList, doGatherData reads the last collected timestamp and asks the server over
 * JDBC whether SQL logging is on and which log modes and directories apply. It then scans matching
 * files modified since that timestamp. readFileByLines splits each file into timestamped entries,
 * and parseLogItem turns the qualifying ones into DatabaseSql rows on one shared
 * DatabaseSqlLogFileStat. send() posts that list under message type 40 when the configured batch
 * size is reached, when an entry past the window end appears, or at end of file, while
 * sqlParamsMap carries PARAMS lines to the statement entry that follows them.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSqlLogFileStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采集达梦数据库SQL日志文件信息采集类
 */
public class DatabaseSqlLogFileGather extends BaseDatabaseGather<List<DatabaseSqlLogFileStat>> {

    /**
     * Fixed-width 23-character pattern. Because every field is zero-padded, timestamps in this
     * form compare correctly as plain strings, which parseLogItem relies on.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * PARAMS values keyed by statement id, held until the later entry of the same statement
     * arrives. It is instance state, and readFileByLines clears it after each file.
     */
    private Map<String, String> sqlParamsMap = new HashMap<>();


    @Override
    protected Freq getGatherFreq() {
        return Agent.config.gather_db_sqllog_file_freq.value;
    }

    @Override
    protected List<DatabaseSqlLogFileStat> doGatherData() throws Exception {
        // Returns null without gathering when no databases are configured.
        if (dbList == null || dbList.size() == 0)
            return null;

        for (GatherDatabase db : dbList) {
            if (!db.isDb()) continue;
            try {
                // The window runs from the timestamp stored for this database under type 40 up to
                // now. The new end is stored only after the scan completes, so a failure leaves
                // the old start and the same interval is read again next time.
                long incTs = getIncrementTs(40, db.getDbId());
                long ts = System.currentTimeMillis();
                getDatabaseSqlLog(db, incTs, ts);
                setIncrementTs(db.getDbId(), ts);
            } catch (Throwable e) {
                // A failure on one database is reported, and the loop goes on to the next one.
                printGatherDataException(e, db);
            }
        }

        // Results are posted through send() during the scan, so nothing is returned here.
        return null;
    }

    @Override
    protected void beforeSendData() throws Exception {
        super.beforeSendData();
        // Wraps data under message type 40, the same type send() uses.
        reqMsg = new ReqMsg(40, data);
    }

    private void getDatabaseSqlLog(GatherDatabase db, long startTs, long ts) throws Exception {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection(db);

            // Stays empty if the parameter query fails. The mode query below then runs with a
            // single empty mode name.
            String svrLogName = "";
            /**
             * 获取SQL日志相关参数:日志开启状态和日志文件名前缀
             */
            try {
                StringBuilder sql = new StringBuilder();
                sql.append("select para_name, para_value");
                sql.append(" from v$dm_ini dm_ini");
                sql.append(" where para_name like '%SVR_LOG%' and " + getMppSiteFilter("dm_ini.rowid"));
                pstmt = prepareStatement(conn, sql.toString());
                rs = pstmt.executeQuery();
                String svrLog = "";
                while (rs.next()) {
                    if (StringUtil.equals("SVR_LOG", rs.getString(1))) {
                        svrLog = rs.getString(2);      //获取日志开启状态
                    } else if (StringUtil.equals("SVR_LOG_NAME", rs.getString(1))) {
                        svrLogName = rs.getString(2);  //获取日志文件名前缀
                    }
                }
                // Ends the run for this database unless logging is "1" and a name prefix is set.
                // The outer finally still closes the connection.
                if (!StringUtil.equals(svrLog, "1") || StringUtil.isEmpty(svrLogName)) {
                    return;
                }
            } catch (Exception t) {
                // A failed parameter query is reported but does not stop the scan.
                printGatherDataException(t, db);
            } finally {
                MiscUtil.close(rs);
                MiscUtil.close(pstmt);
            }

            try {
                // The parameter may list several modes separated by commas. For example, "A,B"
                // gives the filter mode_name in ('A', 'B').
                String[] svrLogNames = svrLogName.split(",");
                StringBuilder sql = new StringBuilder();
                sql.append("select mode_name, file_path from");
                sql.append(" v$dm_sqllog_ini sqllog,");
                sql.append(" (select para_value from v$dm_ini where para_name = 'SVR_LOG_NAME') dm");
                sql.append(" where " + getMppSiteFilter("sqllog.rowid"));
                sql.append(" and " + getMppSiteFilter("dm.rowid"));
                if (svrLogNames != null && svrLogNames.length > 0) {
                    sql.append(" and mode_name in (");

                    for (int i = 0; i < svrLogNames.length; i++) {
                        sql.append("'" + svrLogNames[i] + "'");
                        if (i == svrLogNames.length - 1) {
                            sql.append(")");
                        } else {
                            sql.append(", ");
                        }
                    }
                }
                // Wrapping both sides in commas keeps only modes that are a whole element of the
                // parameter. With "A,B", the search text ",A,B," holds ",B," but not ",AB,".
                sql.append(" and instr(',' || dm.para_value || ',', ',' || sqllog.mode_name || ',') > 0;");
                pstmt = prepareStatement(conn, sql.toString());
                rs = pstmt.executeQuery();
                Map<String, String> modeFileMap = new HashMap<>();
                while (rs.next()) {
                    modeFileMap.put(rs.getString(1), rs.getString(2));
                }

                boolean isSingleMode = false;
                // With one mode, file names are matched without a mode suffix. With several, each
                // mode adds "_" plus its name to the prefix.
                if (modeFileMap.size() == 1) {
                    isSingleMode = true;
                }

                for (Map.Entry<String, String> entry : modeFileMap.entrySet()) {
                    getDatabaseSqlLog(db, startTs, ts, isSingleMode ? "" : entry.getKey(), entry.getValue());
                }

            } catch (Exception e) {
                // If the mode query fails, files are looked up in the default log directory
                // without a mode suffix.
                getDatabaseSqlLog(db, startTs, ts, "", "");
            } finally {
                MiscUtil.close(rs);
                MiscUtil.close(pstmt);
            }

        } finally {
            MiscUtil.close(conn);
        }
    }

    private void getDatabaseSqlLog(GatherDatabase db, long startTs, long ts, String modeName, String filePath) {
        // One stat object collects entries from every file of this mode, so a batch can span
        // files.
        DatabaseSqlLogFileStat sqlLogStat = new DatabaseSqlLogFileStat();
        sqlLogStat.setResID(db.getDbId());

        String binPath = db.getBinPath();
        // The bin path must end in a separator plus bin, because the default directory is derived
        // by stripping that suffix.
        if (StringUtil.isEmpty(binPath) || !binPath.endsWith(SystemUtil.FILE_SEPARATOR + "bin")) {
            return;
        }

        String sqlLogFileDir = "";
        if (StringUtil.isEmpty(filePath)) {
            // Drops the four characters of separator and "bin", then appends log. For example,
            // /opt/db/bin becomes /opt/db/log.
            sqlLogFileDir = binPath.substring(0, binPath.length() - 4) + SystemUtil.FILE_SEPARATOR + "log";
        } else {
            // Paths starting with "/" are used as they are, and paths starting with "." are joined
            // to the bin directory, so ./log gives /opt/db/bin/./log. Any other form leaves the
            // directory empty, and nothing is read.
            if (StringUtil.startWithIgnoreCase(filePath, "/")) {
                sqlLogFileDir = filePath;
            } else if (StringUtil.startWithIgnoreCase(filePath, ".")) {
                sqlLogFileDir = binPath + SystemUtil.FILE_SEPARATOR + filePath;
            }
        }
        if (StringUtil.isEmpty(sqlLogFileDir)) {
            return;
        }

        File sqlLogFile = new File(sqlLogFileDir);
        if (!sqlLogFile.exists() || !sqlLogFile.isDirectory()) {
            return;
        }

        // File names must start with dmsql_ and the instance name, plus _ and the mode when
        // several modes are active.
        String prefix = "dmsql_" + db.getInstName();
        if (StringUtil.isNotEmpty(modeName)) {
            prefix = prefix + "_" + modeName;
        }
        for (File file : sqlLogFile.listFiles()) {
            // Files last modified before the window start are skipped. Entries in the files that
            // are read are still filtered by time in parseLogItem.
            if (file.isFile() && file.lastModified() >= startTs && file.getName().startsWith(prefix)) {
                readFileByLines(file.getPath(), startTs, ts, sqlLogStat);
            }
        }
    }

    private void readFileByLines(String fileName, long startTs, long endTs, DatabaseSqlLogFileStat sqlLogStat) {
        File file = new File(fileName);
        BufferedReader br = null;
        // The window bounds are rendered in the log's own timestamp format so they can be compared
        // as strings.
        String startTime = DateUtil.getDate(startTs, DATE_PATTERN);
        String endTime = DateUtil.getDate(endTs, DATE_PATTERN);
        try {
            int ret = 0;
            EncodingDetector detector = new EncodingDetector();
            // EncodingDetector inspects the start of the file, and its result is used as an index
            // into Encoding.javaname.
            InputStreamReader isr = new InputStreamReader(new FileInputStream(file),
                    Encoding.javaname[detector.detectEncoding(file, 10000)]);
            br = new BufferedReader(isr);

            // Every entry built from this file gets the window end as its ts.
            sqlLogStat.setTs(endTs);

            boolean start = false;
            String line = null;
            String logItem = null;
            boolean flag = false;
            while ((line = br.readLine()) != null) {
                if (StringUtil.isEmpty(line)) {
                    if (start) {
                        logItem += StringUtil.LINE_SEPARATOR + line;
                    }
                    continue;
                }
                // A line starts a new entry when its text before the first '(', minus the space in
                // front of it, parses as a timestamp. "2022-04-14 16:25:10.380 (EP[7] ..." yields
                // the 23 date characters. Other lines, blank ones included, are appended to the
                // current entry, and lines before the first entry are ignored.
                int idx = line.indexOf('(');
                if (idx > 0 && DateUtil.parse(line.substring(0, idx - 1), DATE_PATTERN) != null) {
                    if (StringUtil.isNotEmpty(logItem)) {
                        try {
                            // An entry is complete only once the next one begins, so it is parsed
                            // here. A result of -1 means it lies past the window end, so the batch
                            // is sent and the rest of the file is skipped.
                            int res = parseLogItem(logItem, startTime, endTime, sqlLogStat);
                            if (res == -1) {
                                flag = true;
                                send(sqlLogStat);
                                break;
                            } else {
                                ret += res;
                            }
                        } catch (Exception e) {
                            // A parse error drops only that entry.
                            log.warn(e.getStackTrace());
                        }
                        // ret grows by at most 1 per entry, so it reaches the configured batch
                        // size exactly. The batch is then sent and the count restarts.
                        if (ret == Agent.config.gather_db_sqllog_file_buffer.value) {
                            ret = 0;
                            send(sqlLogStat);
                        }
                    }
                    start = true;
                    logItem = line;
                } else if (start) {
                    logItem += StringUtil.LINE_SEPARATOR + line;
                }
            }
            // The last entry has no successor to close it, so it is parsed here and the remaining
            // batch is sent. This is skipped if reading stopped at -1, where the batch was already
            // sent.
            if (!flag && StringUtil.isNotEmpty(logItem)) {
                try {
                    ret += parseLogItem(logItem, startTime, endTime, sqlLogStat);
                } catch (Exception e) {
                    log.warn(e.getStackTrace());
                }
                send(sqlLogStat);
            }
        } catch (Exception e) {
            log.warn(e.getMessage());
        } finally {
            MiscUtil.close(br);
            // Pending PARAMS values do not carry over to the next file.
            sqlParamsMap.clear();
        }
    }

    private int parseLogItem(String logItem, String startTime, String endTime, DatabaseSqlLogFileStat sqlLogStat) {
        // Returns 1 when a DatabaseSql row is added and 0 when the entry is skipped or only stores
        // parameters. Returns -1 when the entry is later than the window end.
        logItem = StringUtil.trimToEmpty(logItem);
        int idx1 = logItem.indexOf('(');
        int idx2 = logItem.indexOf(')');
        String logTime = StringUtil.trimToEmpty(logItem.substring(0, idx1));
        // Entries at or before the start were covered by the previous run. The text comparison is
        // valid because of the fixed-width pattern.
        if (logTime.compareTo(startTime) <= 0) {
            return 0;
        }
        if (logTime.compareTo(endTime) > 0) {
            return -1;
        }

        String seqNo = null;
        String sess = null;
        String seq = null;
        String thrd = null;
        String user = null;
        String trxId = null;
        String stmt = null;
        String appname = null;
        String ip = null;
        String params = null;

        String stmtType = null;         //选择类型
        String sqlText = null;          // sql语句
        String execTime = null;         //执行时间
        String rowCount = null;         //影响行数
        String errorCode = null;        // 错误编码

        // Skips the ") " after the header, leaving the tag, the SQL and any trailing lines, such
        // as "[SQL] FETCH 1" followed by its EXECTIME line.
        String endStr = StringUtil.trimToEmpty(logItem.substring(idx2 + 2));
        // Only error entries, PARAMS entries and entries ending in a time or row count are kept.
        // Everything else returns 0.
        if (endStr.startsWith("[ERR(") || endStr.startsWith("PARAMS") || endStr.endsWith("(ms).") || endStr.endsWith("(rows).")) {
            if(endStr.startsWith("FETCH")){
                //2022-04-14 16:25:10.380 (EP[7] sess:16 thrd:9756 user:SYSDBA trxid:24405 stmt:0xfffec10e1830) [SQL] FETCH 1
                //EXECTIME: 0.050(ms) ROWCOUNT: 1(rows) EXEC_ID: 17288504031

                return 0;
            }
            // The error code runs from after "[ERR(" to three characters before the first space.
            // The SQL text is everything after that space.
            if (endStr.startsWith("[ERR(")) {
                //获取错误编码
                errorCode = endStr.substring(5, endStr.indexOf(" ") - 3);
                sqlText = endStr.substring(endStr.indexOf(" ") + 1);
                stmtType = "OTHER";
            } else if (endStr.startsWith("PARAMS")) {
                params = StringUtil.trimToEmpty(endStr.substring("PARAMS".length()));
            } else {
                // lastIndexOf picks the final markers, and each value is kept only when its marker
                // comes before its unit. For example, "EXECTIME: 0.050(ms) ROWCOUNT: 1(rows)"
                // gives "0.050" and "1".
                int index1 = logItem.lastIndexOf("EXECTIME:");
                int index2 = logItem.lastIndexOf("(ms)");
                int index3 = logItem.lastIndexOf("ROWCOUNT:");
                int index4 = logItem.lastIndexOf("(rows)");
                if (index1 > 0 && index2 > 0 && index2 > index1) {
                    //执行时间
                    execTime = StringUtil.trimToEmpty(logItem.substring(index1 + "EXECTIME:".length(), index2));
                }

                if (index3 > 0 && index4 > 0 && index4 > index3) {
                    //影响行数
                    rowCount = StringUtil.trimToEmpty(logItem.substring(index3 + "ROWCOUNT:".length(), index4));
                }

                // The type is the tag without its brackets, so "[SQL] FETCH 1" gives SQL. The SQL
                // text runs from after the first space to one character before the last EXECTIME
                // marker.
                stmtType = endStr.substring(1, endStr.indexOf(" ") - 1);
                sqlText = endStr.substring(endStr.indexOf(" ") + 1, endStr.lastIndexOf("EXECTIME:") - 1);
            }
        } else {
            return 0;
        }
        // An entry with no error code, no parameters and no execution time has nothing to report.
        if (StringUtil.isEmpty(errorCode) && StringUtil.isEmpty(params) && StringUtil.isEmpty(execTime)) {
            return 0;
        }

        if (!StringUtil.isEmpty(sqlText) && sqlText.startsWith("/***DMAgent***/")) {
            return 0;
        }

        // Entries faster than the configured threshold are dropped. Error and PARAMS entries have
        // no time, so they pass this check.
        if (!StringUtil.isEmpty(execTime) && (Double.valueOf(execTime) < Agent.config.gather_db_sqllog_file_exectime.value)) {
            return 0;
        }
        // Header tokens are split on the first colon only, so a value that contains a colon stays
        // whole. Keys match ignoring case, and empty or NULL values are ignored. A token without a
        // colon, such as EP[7], becomes seqNo, and the last such token wins.
        String[] infos = logItem.substring(idx1 + 1, idx2).split(" ");
        for (String info : infos) {
            String[] tinfos = info.split(":", 2);
            /***
             *sess:  session id
             * seq:  sequence number
             * thrd: thread id
             * user: login user name
             * trxid:  transaction id
             * stmt:  statement id
             * appname
             */
            if (tinfos.length == 2) {
                tinfos[0] = StringUtil.trimToEmpty(tinfos[0]);
                tinfos[1] = StringUtil.trimToEmpty(tinfos[1]);
                if (StringUtil.equalsIgnoreCase(tinfos[0], "sess") && StringUtil.isNotEmpty(tinfos[1]) && !StringUtil.equalsIgnoreCase(tinfos[1], "NULL")) {
                    sess = tinfos[1];
                }
                if (StringUtil.equalsIgnoreCase(tinfos[0], "seq") && StringUtil.isNotEmpty(tinfos[1]) && !StringUtil.equalsIgnoreCase(tinfos[1], "NULL")) {
                    seq = tinfos[1];
                }
                if (StringUtil.equalsIgnoreCase(tinfos[0], "thrd") && StringUtil.isNotEmpty(tinfos[1]) && !StringUtil.equalsIgnoreCase(tinfos[1], "NULL")) {
                    thrd = tinfos[1];
                }
                if (StringUtil.equalsIgnoreCase(tinfos[0], "user")) {
                    if (StringUtil.isNotEmpty(tinfos[1]) && !StringUtil.equalsIgnoreCase(tinfos[1], "NULL")) {
                        user = tinfos[1];
                    }
                } else if (StringUtil.equalsIgnoreCase(tinfos[0], "trxid")) {
                    if (StringUtil.isNotEmpty(tinfos[1]) && !StringUtil.equalsIgnoreCase(tinfos[1], "NULL")) {
                        trxId = tinfos[1];
                    }
                } else if (StringUtil.equalsIgnoreCase(tinfos[0], "stmt")) {
                    if (StringUtil.isNotEmpty(tinfos[1]) && !StringUtil.equalsIgnoreCase(tinfos[1], "NULL")) {
                        stmt = tinfos[1];
                    }
                } else if (StringUtil.equalsIgnoreCase(tinfos[0], "appname")) {
                    if (StringUtil.isNotEmpty(tinfos[1]) && !StringUtil.equalsIgnoreCase(tinfos[1], "NULL")) {
                        appname = tinfos[1];
                    }
                } else if (StringUtil.equalsIgnoreCase(tinfos[0], "ip") && StringUtil.isNotEmpty(tinfos[1]) && !StringUtil.equalsIgnoreCase(tinfos[1], "NULL")) {
                    ip = tinfos[1];
                }
            } else if (StringUtil.isNotEmpty(info) && !StringUtil.equalsIgnoreCase(info, "NULL")) {
                seqNo = info;
            }
        }

        // A PARAMS entry only records its values under the statement id, for the later entry of
        // that statement. The id may be null, which HashMap accepts as a key.
        if (StringUtil.isNotEmpty(params)) {
            sqlParamsMap.put(stmt, params);
            return 0;
        }

        DatabaseSql dbSql = new DatabaseSql();
        dbSql.setTs(sqlLogStat.getTs());
        dbSql.setDbId(sqlLogStat.getResID());
        //开始时间,转为整形
        dbSql.setStartTime(DateUtil.getTime(logTime, DATE_PATTERN));
        dbSql.setSeqNo(seqNo);
        dbSql.setSess(sess);
        // Missing numeric fields become 0.
        dbSql.setSeq(StringUtil.isNotEmpty(seq) ? Long.valueOf(seq) : 0);
        dbSql.setThrd(StringUtil.isNotEmpty(thrd) ? Long.valueOf(thrd) : 0);
        dbSql.setUserName(user);
        dbSql.setTrxId(StringUtil.isNotEmpty(trxId) ? Long.valueOf(trxId) : 0);
        dbSql.setStmt(stmt);
        dbSql.setAppName(appname);
        dbSql.setIp(ip);
        dbSql.setSqlType(DatabaseSql.getSqlType(stmtType));
        dbSql.setSqlText(sqlText);
        dbSql.setSqlMd5(StringUtil.md5(dbSql.getSqlText()));
        // Execution time is truncated to whole milliseconds, so "12.7" becomes 12 and "0.050"
        // becomes 0.
        dbSql.setExecTime(StringUtil.isNotEmpty(execTime) ? (long) Double.parseDouble(execTime) : 0);
        dbSql.setRowCount(StringUtil.isNotEmpty(rowCount) ? Long.valueOf(rowCount) : 0);
        dbSql.setEcptCode(errorCode);
        // Parameters recorded earlier for this statement are attached once and then removed.
        if (sqlParamsMap.containsKey(stmt)) {
            dbSql.setSqlParams(sqlParamsMap.get(stmt));
            sqlParamsMap.remove(stmt);
        }
        sqlLogStat.getDbSqlLogList().add(dbSql);
        return 1;
    }

    /**
     * 大缓存时发送数据
     *
     * @param dbSqlLogStat
     */
    private void send(DatabaseSqlLogFileStat dbSqlLogStat) {
        try {
            // Posts the batch through REQ_RESP under message type 40. The list is cleared only on
            // success, so after a failure its entries go out again with the next send.
            ReqMsg reqMsg = new ReqMsg(40, dbSqlLogStat);
            REQ_RESP(reqMsg);
            dbSqlLogStat.getDbSqlLogList().clear();
        } catch (Exception e) {
            log.warn(e.getMessage());
        }
    }
}
