/*
 * Runs as a background thread that, on a fixed interval, writes each site's latest Information
 * snapshot from MSite.infos to rolling per-site text files, to a database through stored
 * procedures, or to both, depending on bits of the logStorage setting. run loops forever, calling
 * doFlush for each site and then sleeping flushFreq milliseconds; doFlush hands off to logFile and
 * logDatabase. The open log files, the JDBC driver, the connection and the prepared statements are
 * created lazily on first use and kept in fields across cycles, with no locking around them. clean
 * closes the files and commits and closes the connection.
 */
package com.norrolix.proxy.ms;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.proxy.share.Configuration;
import com.norrolix.proxy.share.Information;
import com.norrolix.proxy.share.Obj;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MonitorLogFlush extends Thread {

    private static Logger logger = LogManager.getLogger(MSite.class);

    private String proxyHome;

    /**
     * Stamping file names down to the second gives each rollover its own file; if two rollovers
     * for one site fall in the same second, the name repeats and the existing file is appended to.
     */
    private DateFormat fileNameDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

    /**
     * Site name to that site's currently open log file; an entry is replaced when its next entry
     * would push the file past the size limit.
     */
    private Map<String, LogFile> logFileMap = new HashMap<String, LogFile>();

    /**
     * Loaded once from a jar through its own class loader; stays null while the configured
     * database type is not one of the two supported types.
     */
    private Driver driver;
    /**
     * One connection shared by every site, with autocommit off; each logDatabase call ends with a
     * commit.
     */
    private Connection conn;

    /**
     * Prepared lazily on the shared connection and reused every cycle.
     */
    private PreparedStatement pstmtLockSiteinfos;
    private CallableStatement cstmtSiteinfos;
    private CallableStatement cstmtSessions;
    private CallableStatement cstmtHfreqSqls;
    private CallableStatement cstmtSlowSqls;
    private CallableStatement cstmtErrorSqls;
    
    public MonitorLogFlush() {
        super("Monitor-Log-Flush");
    }
    
    @Override
    public void run() {
        // The PROXY_HOME system property sets the base directory under which "log" and
        // "lib/drivers" are resolved; when it is empty, the working directory is used.
        proxyHome = System.getProperty("PROXY_HOME");
        if (StringUtil.isEmpty(proxyHome)) {
            proxyHome = System.getProperty("user.dir");
        }
        
        // monitor_logFlush
        while(true) {
            // The storage setting is read again on every cycle, so a configuration change applies
            // on the next pass; while storage is off, the loop only sleeps.
            if (MSite.config.monitorLog.logStorage.value.intValue() != Configuration.MonitorLog.STORAGE_OFF) {
                Information info = null;
                // MSite.infos is filled by Service.interactive from other threads, so the set of
                // sites can change between cycles.
                for (String name : MSite.infos.keySet()) {
                    info = MSite.infos.get(name);
                    
                    doFlush(name, info);
                }
            }
            
            try {
                // Interruption is ignored, so the loop never exits.
                Thread.sleep(MSite.config.monitorLog.flushFreq.value.intValue());
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * File and database storage are separate bits, so a value with both set writes both. A failure
     * in one is logged with the snapshot time and does not stop the other or the cycle.
     */
    private void doFlush(String psName, Information info) {
        if ((MSite.config.monitorLog.logStorage.value.intValue() 
                & Configuration.MonitorLog.FILE_STORAGE_MASK) == Configuration.MonitorLog.FILE_STORAGE_MASK) {
            try {
                logFile(psName, info);    
            } catch (IOException e) {
                logger.warn(DateFormat.getDateTimeInstance().format(new Date(info.ts))
                        + ": log file fail");
            }
        }
        
        if ((MSite.config.monitorLog.logStorage.value.intValue() 
                & Configuration.MonitorLog.DATABASE_STORAGE_MASK) 
                    == Configuration.MonitorLog.DATABASE_STORAGE_MASK) {
            // Database logging is skipped without a message when any of URL, user or password is
            // null.
            if (MSite.config.monitorLog.databaseLogUrl.value == null 
                    || MSite.config.monitorLog.databaseLogUser.value == null 
                    || MSite.config.monitorLog.databaseLogPwd.value == null) {
                // 本地参数没配置
            } else {
                try {
                    logDatabase(psName, info);
                } catch (Exception e) {
                    // Commits whatever inserts succeeded before the failure, which ends the
                    // transaction so the next cycle starts a new one.
                    if (conn != null) {
                        try {
                            conn.commit();
                        } catch (SQLException e1) {
                        }
                    }
                    logger.warn(DateFormat.getDateTimeInstance().format(new Date(info.ts)) + ": log database fail");
                }
            }
        }
    }

    /**
     * The entry is two header lines with the snapshot and start times, followed by the text from
     * Obj.info2String, limited by the configured slow and high-frequency counts and the slow
     * threshold.
     */
    private void logFile(String psName, Information info) throws IOException {
        String ts = DateFormat.getDateTimeInstance().format(new Date(info.ts));
        String startTs = DateFormat.getDateTimeInstance().format(new Date(info.startTs));
        String content = Obj.info2String(info
                , MSite.config.stat.slowSqls.value.intValue()
                , MSite.config.stat.hfreqSqls.value.intValue()
                , MSite.config.stat.slowSqlThreshold.value.intValue());
        // The leading newline separates this entry from the previous one in an existing file.
        String tmpInfo = ("\n--ts:       " + ts 
                + "\n--startTs:    " + startTs
                + content);
        
        LogFile currentLogFile = logFileMap.get(psName);
        // Rolls over when the site has no file yet, or when the file's length plus the content's
        // byte length exceeds fileLogMaxsize times MB; with a limit of 10, a file 100 bytes short
        // of 10 MB and 200 bytes of new content start a new file.
        if (currentLogFile == null 
                || currentLogFile.file.length() 
                    + content.getBytes().length > MSite.config.monitorLog.fileLogMaxsize.value.intValue() 
                        * Configuration.MonitorLog.MB) {
            // A new file begins without the leading newline.
            tmpInfo = ("--ts:       " + ts 
                    + "\n--startTs:    " + startTs
                    + content);
            String fileName = psName + "_" + fileNameDateFormat.format(new Date()) + ".log";
            
            if (currentLogFile != null) {
                // Closing the old file first flushes and releases its writer before the map entry
                // is replaced.
                currentLogFile.close();
            }
            
            currentLogFile = new LogFile(proxyHome + SystemUtil.FILE_SEPARATOR 
                + "log" + SystemUtil.FILE_SEPARATOR, fileName);
            logFileMap.put(psName, currentLogFile);
        }

        currentLogFile.write(tmpInfo);
    }
    
    /**
     * Writes one snapshot in a single transaction: lock SITE_INFOS exclusively, insert the site
     * row, batch the session rows, insert the slow, high-frequency and error SQL rows, then
     * commit. Any exception goes to doFlush, which commits and logs a warning.
     */
    private void logDatabase(String psName, Information info) throws Exception {
        // Both DM types load the same class name from different jars. For an unsupported type only
        // a warning is logged and driver stays null, so this branch runs again on the next cycle
        // and getConnection depends on drivers DriverManager already has.
        if (driver == null) {
            if (StringUtil.equalsIgnoreCase(MSite.config
                    .monitorLog.databaseLogDbType.value, Configuration.MonitorLog.DM6_TYPE)) {
                driver = getDriver(proxyHome + SystemUtil.FILE_SEPARATOR + "lib" + SystemUtil.FILE_SEPARATOR 
                        + "drivers" + SystemUtil.FILE_SEPARATOR + "Dm6JdbcDriver.jar"
                    , "dm.jdbc.driver.DmDriver");
                // DriverManager only hands out drivers whose class is visible to the caller's
                // class loader, so the driver from the separate URLClassLoader is registered
                // wrapped in DriverAdapter, which this class's loader defines.
                DriverManager.registerDriver(new DriverAdapter(driver));
            } else if (StringUtil.equalsIgnoreCase(MSite.config
                    .monitorLog.databaseLogDbType.value, Configuration.MonitorLog.DM_TYPE)) {
                driver = getDriver(proxyHome + SystemUtil.FILE_SEPARATOR + "lib" + SystemUtil.FILE_SEPARATOR 
                        + "drivers" + SystemUtil.FILE_SEPARATOR + "DmJdbcDriver.jar"
                    , "dm.jdbc.driver.DmDriver");
                DriverManager.registerDriver(new DriverAdapter(driver));
            } else {
                logger.warn("database_log_dbType not support!");
            }
        }
        if (conn == null) {
            conn = DriverManager.getConnection(MSite.config.monitorLog.databaseLogUrl.value
                    , MSite.config.monitorLog.databaseLogUser.value, MSite.config.monitorLog.databaseLogPwd.value);
            // With autocommit off, the lock and every insert of one cycle become visible together
            // at the commit.
            conn.setAutoCommit(false);
        }
        
        if (pstmtLockSiteinfos == null) {
            pstmtLockSiteinfos = conn.prepareStatement(LOCK_TABLE_SITEINFOS);
        }
        if (cstmtSiteinfos == null) {
            cstmtSiteinfos = conn.prepareCall(CALL_PROC_SITEINFOS);
        }
        if (cstmtSessions == null) {
            cstmtSessions = conn.prepareCall(CALL_PROC_SESSIONS);
        }
        if (cstmtHfreqSqls == null) {
            cstmtHfreqSqls = conn.prepareCall(CALL_PROC_HFREQSQLS);
        }
        if (cstmtSlowSqls == null) {
            cstmtSlowSqls = conn.prepareCall(CALL_PROC_SLOWSQLS);
        }
        if (cstmtErrorSqls == null) {
            cstmtErrorSqls = conn.prepareCall(CALL_PROC_ERRORSQLS);
        }
        
        // The exclusive lock comes first in the transaction, so other transactions on that table
        // wait until this cycle commits.
        pstmtLockSiteinfos.executeUpdate();
        cstmtSiteinfos.setString(1, psName);
        cstmtSiteinfos.setLong(2, info.ts);
        cstmtSiteinfos.setLong(3, info.startTs);
        cstmtSiteinfos.setLong(4, info.siteInfo.cpuUsedPercent);
        cstmtSiteinfos.setLong(5, info.siteInfo.memUsedPercent);
        // Speeds are cut to int and stored as paired text; disk speeds of 1500.7 and 20.2 become
        // "1500Bps/20Bps".
        cstmtSiteinfos.setString(6, (int)info.siteInfo.diskISpeed + "Bps/" + (int)info.siteInfo.diskOSpeed + "Bps");
        cstmtSiteinfos.setString(7, (int)info.siteInfo.netRSpeed + "Bps/" + (int)info.siteInfo.netTSpeed + "Bps");
        cstmtSiteinfos.executeUpdate();
        
        // Every session is added as one batched call and sent in a single executeBatch; a null
        // session map skips session rows.
        if (info.sessions != null) {
            for (Information.Session s : info.sessions.values()) {
                cstmtSessions.setString(1, psName);
                cstmtSessions.setLong(2, info.ts);
                cstmtSessions.setLong(3, info.startTs);
                cstmtSessions.setLong(4, s.id);
                cstmtSessions.setString(5, s.userIp);
                cstmtSessions.setString(6, s.userName);
                cstmtSessions.setLong(7, s.loginTime);
                cstmtSessions.setString(8, s.dbIp);
                cstmtSessions.setInt(9, s.dbPort);
                cstmtSessions.setString(10, s.lastSql);
                cstmtSessions.setLong(11, s.trxCount.get());
                cstmtSessions.setLong(12, s.commitCount.get());
                cstmtSessions.setLong(13, s.rollbackCount.get());
                cstmtSessions.setLong(14, s.sendCount.get());
                cstmtSessions.setLong(15, s.receiveCount.get());
                cstmtSessions.setLong(16, s.sendBytes.get());
                cstmtSessions.setLong(17, s.receiveBytes.get());
                cstmtSessions.addBatch();
            }
            cstmtSessions.executeBatch();
        }
        
        // All three SQL categories are written before the single commit below, so they share the
        // transaction with the site and session rows.
        logDatabaseSqls(psName, info, "slow");
        logDatabaseSqls(psName, info, "hfreq");
        logDatabaseSqls(psName, info, "error");
        
        // 整体提交
        conn.commit();
    }

    /**
     * Each call makes a new URLClassLoader over the jar; it runs only while driver is null.
     * newInstance needs a public no-argument constructor on the driver class.
     */
    private Driver getDriver(String driverJarFilePath, String driverClassName) throws Exception {
        Driver driver = null;
        URL[] urls = {new File(driverJarFilePath).toURI().toURL()};
        URLClassLoader cl = 
                new URLClassLoader(urls);
        Class<?> driverClass = cl.loadClass(driverClassName); 
        driver = (Driver)driverClass.newInstance();

        return driver;
    }

    /**
     * Picks the top-SQL list from Obj.topSqls and the statement that matches the type. Slow and
     * high-frequency lists use their configured counts, error passes -1, and an unknown type
     * leaves sqls null so nothing is written. Each row map fills 21 parameters; the (long) casts
     * unbox, so a missing key or a non-Long value throws, and the exception reaches doFlush.
     */
    private void logDatabaseSqls(String psName, Information info, String type) throws SQLException {
        Map<String, List<Map<String, Object>>> sqls = null;
        CallableStatement cstmt = null;
        
        if (type.equals("slow")) {
            sqls = Obj.topSqls(info, "slow"
                    , MSite.config.stat.slowSqls.value.intValue()
                    , MSite.config.stat.slowSqlThreshold.value.intValue());
            cstmt = cstmtSlowSqls;
        } else if (type.equals("hfreq")) {
            sqls = Obj.topSqls(info, "hfreq"
                    , MSite.config.stat.hfreqSqls.value.intValue()
                    , MSite.config.stat.slowSqlThreshold.value.intValue());
            cstmt = cstmtHfreqSqls;
        } else if (type.equals("error")) {
            sqls = Obj.topSqls(info, "error"
                    , -1
                    , MSite.config.stat.slowSqlThreshold.value.intValue());
            cstmt = cstmtErrorSqls;
        }
        if (sqls != null) {
            for (List<Map<String, Object>> list : sqls.values()) {
                for (Map<String, Object> map : list) {
                    cstmt.setString(1, psName);
                    cstmt.setLong(2, info.ts);
                    cstmt.setLong(3, info.startTs);
                    // Concatenating with "" turns a null value into the text "null" instead of a
                    // SQL NULL.
                    cstmt.setString(4, "" + map.get("dbID"));
                    cstmt.setString(5, "" + map.get("sql"));
                    cstmt.setLong(6, (long)map.get("executeCount"));
                    cstmt.setLong(7, (long)map.get("lastUsedTime"));
                    cstmt.setString(8, "" + map.get("lastExecuteTS"));
                    cstmt.setLong(9, (long)map.get("executeSpanMax")); //long
                    cstmt.setString(10, map.get("executeSpanMaxOccurTime") + ""); //String
                    cstmt.setLong(11, (long)map.get("executeErrorCount")); //long
                    cstmt.setString(12, map.get("lastError") + ""); //String
                    cstmt.setString(13, map.get("lastErrorOccurTime") + ""); //String
                    cstmt.setLong(14, (long)map.get("histogram_0_1")); //long
                    cstmt.setLong(15, (long)map.get("histogram_1_10")); //long
                    cstmt.setLong(16, (long)map.get("histogram_10_100")); //long
                    cstmt.setLong(17, (long)map.get("histogram_100_1000")); //long
                    cstmt.setLong(18, (long)map.get("histogram_1000_10000")); //long
                    cstmt.setLong(19, (long)map.get("histogram_10000_100000")); //long
                    cstmt.setLong(20, (long)map.get("histogram_100000_1000000")); //long
                    cstmt.setLong(21, (long)map.get("histogram_1000000_more")); //long
                    cstmt.addBatch();
                }
            }
            cstmt.executeBatch();
        }
    }
    
    /**
     * Closes every log file, then commits and closes the connection. Any exception is swallowed,
     * and one thrown while closing a file skips the commit and the close.
     */
    public void clean() {
        try {
            for (LogFile logFile : logFileMap.values()) {
                logFile.close();
            }
            
            // 如果文件正常关闭，也提交一次
            if (conn != null) {
                conn.commit();
                
                conn.close();
            }
        } catch (Exception e) {}
    }

    /**
     * Appends text to one file and flushes after every write, so file.length() in logFile reflects
     * everything written so far.
     */
    public static class LogFile {
        public File file;
        public BufferedWriter bw;
        
        public LogFile(String dirName, String fileName) throws IOException  {
            File dir = new File(dirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            
            file = new File(dir, fileName);
            // createNewFile does nothing if the file exists, and the stream opens in append mode,
            // so an existing file of the same name is extended, not replaced.
            file.createNewFile();
            
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
        }
        
        public void write(String str) throws IOException {
            if (bw != null) {
                bw.write(str);
                bw.flush();
            }
        }
        
        public void close() throws IOException {
            if (bw != null) {
                bw.flush();
                bw.close();
            }
        }
    }
    
    /**
     * Passes every call through to the wrapped driver, so a class visible to DriverManager can
     * stand in for a driver loaded from the jar.
     */
    static class DriverAdapter implements Driver {
        private Driver driver;

        public DriverAdapter(Driver aDriver) {
            driver = aDriver;
        }

        @Override
        public boolean acceptsURL(String str) throws SQLException {
            return driver.acceptsURL(str);
        }

        @Override
        public Connection connect(String str, Properties properties) throws SQLException {
            return driver.connect(str, properties);
        }

        @Override
        public int getMajorVersion() {
            return driver.getMajorVersion();
        }

        @Override
        public int getMinorVersion() {
            return driver.getMinorVersion();
        }

        @Override
        public DriverPropertyInfo[] getPropertyInfo(String str, Properties properties) throws SQLException {

            return driver.getPropertyInfo(str, properties);
        }

        @Override
        public boolean jdbcCompliant() {

            return driver.jdbcCompliant();
        }

        @Override
        public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
            return null;
        }
    }

    /**
     * These texts, trailing semicolons included, go to the driver unchanged when statements are
     * prepared.
     */
    public static String LOCK_TABLE_SITEINFOS 
        = "LOCK TABLE PROXY_MONITOR_LOG.SITE_INFOS IN EXCLUSIVE MODE;";
    
    public static String CALL_PROC_SITEINFOS 
        = "CALL PROXY_MONITOR_LOG.PROC_INS_SITE_INFOS"
            + "(?, ?, ?, ?, ?, ?, ?);";
    
    public static String CALL_PROC_SESSIONS 
        = "CALL PROXY_MONITOR_LOG.PROC_INS_SESSIONS"
            + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    
    public static String CALL_PROC_HFREQSQLS 
        = "CALL PROXY_MONITOR_LOG.PROC_INS_HFREQ_SQLS"
            + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    
    public static String CALL_PROC_SLOWSQLS 
        = "CALL PROXY_MONITOR_LOG.PROC_INS_SLOW_SQLS"
            + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    
    public static String CALL_PROC_ERRORSQLS 
        = "CALL PROXY_MONITOR_LOG.PROC_INS_ERROR_SQLS"
            + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
}
