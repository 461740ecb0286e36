/*
 * Applies an ini change on one endpoint and reports the outcome as a batch of log entries. Online
 * mode opens a JDBC connection from the endpoint URL and calls a system-parameter procedure once
 * per entry of the ini's key/value map. Offline mode overwrites the whole file through the remote
 * agent. Rollback runs the same path with old values or old content. Each run collects an opening
 * entry, per-parameter entries when online, and a final success or failure entry, then posts them
 * from a finally block after the run succeeds or throws.
 */
package com.norrolix.agent.plugin.deploy.task.modify;

import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEp;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEpIni;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyMetaData;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.agent.util.msg.RespMsg;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.dm.log.DmLog;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.HttpUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class IniModifyEpIniTask extends BaseDeployTask implements IIniModifyTask{

    /**
     * Supplies the deploy and execute ids stamped on the log file and the URL that the log batch
     * is posted to.
     */
    private IniModifyMetaData metaData;
    /**
     * Taken from the ini in the constructor; gives the agent address and port, the database id and
     * the JDBC URL.
     */
    private IniModifyEp ep;
    private IniModifyEpIni ini;
    /**
     * Chooses the path in doModify: true sets parameters through the database, false rewrites the
     * file through the agent.
     */
    private boolean online;

    public IniModifyEpIniTask(IniModifyMetaData metaData, IniModifyEpIni ini, boolean online) {
        super();
        this.metaData = metaData;
        this.ep = ini.getEp();
        this.ini = ini;
        this.online = online;
    }

    /**
     * Also embedded in every log line; an online task on path P is named "online modify P".
     */
    @Override
    public String getTaskName() {
        return new StringBuilder()
                .append(online ? "online" : "offline")
                .append(" modify ")
                .append(ini.getPath())
                .toString();
    }

    @Override
    protected boolean doService() throws Throwable {
        doModify(false);
        return true;
    }

    /**
     * Reverses the change by rerunning doModify with the rollback flag, which picks old values
     * online and old content offline.
     */
    @Override
    protected boolean rollbackService() throws Throwable {
        doModify(true);
        return true;
    }

    private void doModify(boolean isRoolback) throws Throwable {
        String ip = ep.getAgentOuterIP();
        int port = ep.getAgentPort();
        String iniPath = ini.getPath();
        DmLogFile logFile = new DmLogFile();
        logFile.setDeployId(metaData.getDeployId());
        logFile.setExecuteId(metaData.getExecuteId());
        logFile.setDbId(ep.getDbId());
        List<DmLog> logList = new ArrayList<>();
        // Opening entry, written before any work, at level 0 with the info text, prefixed with
        // "rollback " when reverting.
        DmLog log = new DmLog();
        log.setTs(new Date().getTime());
        log.setLogLevel((byte) 0);
        log.setRawContent(new StringBuilder()
                .append(DateUtil.getDate(log.getTs(), "yyyy-MM-dd HH:mm:ss.SSS"))
                .append(" [").append(DmLog.LOG_LEVEL_INFO_TEXT).append("] ")
                .append(isRoolback ? "rollback " : "")
                .append(getTaskName())
                .toString());
        logList.add(log);
        if (online) {
            Connection conn = null;
            Statement stmt = null;
            try {
                // Starts true and is ANDed with each item's result, so one failed parameter fails
                // the run while the remaining items are still attempted.
                boolean success = true;
                Class.forName("dm.jdbc.driver.DmDriver");
                conn = DriverManager.getConnection(ep.getUrl());
                stmt = conn.createStatement();
                for (Iterator iterator = ini.getKeyValueScopeMap().values().iterator(); iterator.hasNext();) {
                    String[] iniItem = (String[]) iterator.next();
                    // The call sits left of && so it runs for every item even after an earlier
                    // failure; swapping the operands would skip later items.
                    success = onlineModifyParam(ip, port, iniPath, stmt, iniItem, isRoolback, logList) && success;
                }
                if (success) {
                    logList.add(getDmLog(true, null, isRoolback, null));
                    logFile.setDmLogs(logList);
                } else {
                    // Thrown without a message, so the failure entry added in the catch has no
                    // extra text; the per-item entries already hold the causes.
                    throw new Exception();
                }
            } catch (Throwable e) {
                logList.add(getDmLog(false, e.getMessage(), isRoolback, null));
                logFile.setDmLogs(logList);
                throw e;
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
                ReqMsg req = new ReqMsg(803, logFile);
                HttpUtil.request(metaData.getHttpUrl(), req, RespMsg.class);
            }
        } else {
            try {
                // Checks existence, readability and writability in that order; the first failing
                // check throws with a message naming the path and ends the run.
                if (DMAgentClient.existFile(ip, port, iniPath, true) == false) {
                    throw new Exception(new StringBuilder().append("文件(").append(iniPath).append(")不存在!").toString());
                }
                if (DMAgentClient.canRead(ip, port, iniPath) == false) {
                    throw new Exception(new StringBuilder().append("文件(").append(iniPath).append(")不可读!").toString());
                }
                if (DMAgentClient.canWrite(ip, port, iniPath) == false) {
                    throw new Exception(new StringBuilder().append("文件(").append(iniPath).append(")没有写入权限!").toString());
                }
                // Replaces the file's entire text: the ini's new content on a normal run, its old
                // content on rollback.
                if (DMAgentClient.writeText(ip, port, iniPath,
                        isRoolback ? ini.getOldContent() : ini.getContent()) == false) {
                    throw new Exception(new StringBuilder().append("文件(").append(iniPath).append(")写入失败!").toString());
                }
                logList.add(getDmLog(true, null, isRoolback, null));
                logFile.setDmLogs(logList);
            } catch (Throwable e) {
                logList.add(getDmLog(false, e.getMessage(), isRoolback, null));
                logFile.setDmLogs(logList);
                throw e;
            } finally {
                ReqMsg req = new ReqMsg(803, logFile);
                HttpUtil.request(metaData.getHttpUrl(), req, RespMsg.class);
            }
        }
    }

    /**
     * Sets one parameter and reports success as a boolean instead of throwing, adding one entry
     * tagged with the parameter name either way; item[0] is the name, item[1] the value to set,
     * item[3] the value restored on rollback, and item[2] is parsed as a long.
     */
    private boolean onlineModifyParam(String ip, int port, String iniPath,
            Statement stmt, String[] iniItem, boolean isRollback, List<DmLog> logList) {
        try {
            // Only when the third field is "1" or "2" must the ini file on the agent exist and be
            // readable and writable; other values skip these checks.
            if (CStringUtil.equals(iniItem[2], "1") || CStringUtil.equals(iniItem[2], "2")) {
                if (DMAgentClient.existFile(ip, port, iniPath, true) == false) {
                    throw new Exception(new StringBuilder().append("文件(").append(iniPath).append(")不存在!").toString());
                }
                if (DMAgentClient.canRead(ip, port, iniPath) == false) {
                    throw new Exception(new StringBuilder().append("文件(").append(iniPath).append(")不可读!").toString());
                }
                if (DMAgentClient.canWrite(ip, port, iniPath) == false) {
                    throw new Exception(new StringBuilder().append("文件(").append(iniPath).append(")没有写入权限!").toString());
                }
            }
            // A fresh statement on the shared connection is opened and closed per item; the
            // placeholders take the name, the value and the parsed third field, with the third
            // procedure argument fixed at 0.
            try (PreparedStatement ps = stmt.getConnection()
                    .prepareStatement("SF_SET_SYSTEM_PARA_VALUE(?, ?, 0, ?);")) {
                ps.setString(1, iniItem[0]);
                bindParaValue(ps, 2, isRollback ? iniItem[3] : iniItem[1]);
                // A null or non-numeric third field throws here and becomes a failure entry in the
                // catch below.
                ps.setLong(3, Long.parseLong(iniItem[2].trim()));
                ps.execute();
            }
            logList.add(getDmLog(true, null, isRollback, iniItem[0]));
            return true;
        } catch (Throwable e) {
            logList.add(getDmLog(false, e.getMessage(), isRollback, iniItem[0]));
            return false;
        }
    }

    /**
     * Picks the JDBC type from the text: a value wrapped in single quotes binds as a string with
     * the quotes stripped and doubled quotes collapsed ('it''s' becomes it's); otherwise the
     * trimmed text is tried as a long (" 42 " binds 42), then as a double ("1.5", "1e3").
     */
    private static void bindParaValue(PreparedStatement ps, int index, String value) throws SQLException {
        String v = value == null ? null : value.trim();
        if (v != null && v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
            ps.setString(index, v.substring(1, v.length() - 1).replace("''", "'"));
            return;
        }
        try {
            ps.setLong(index, Long.parseLong(v));
            return;
        } catch (NumberFormatException | NullPointerException e) {
            // not an integer value
        }
        try {
            ps.setDouble(index, Double.parseDouble(v));
            return;
        } catch (NumberFormatException | NullPointerException e) {
            // not a numeric value
        }
        // Reached for null and for non-numeric text; binds the original value, so surrounding
        // spaces are kept here.
        ps.setString(index, value);
    }

    /**
     * Builds one timestamped line: time, level text, optional "rollback ", task name, the
     * parameter in parentheses when given, then "successful!" at level 0 or "failed!" at level 2.
     */
    private DmLog getDmLog(boolean success, String message, boolean isRollback, String param) {
        DmLog log = new DmLog();
        log.setTs(new Date().getTime());
        if (success) {
            log.setLogLevel((byte) 0);
            log.setRawContent(new StringBuilder()
                    .append(DateUtil.getDate(log.getTs(), "yyyy-MM-dd HH:mm:ss.SSS"))
                    .append(" [").append(DmLog.LOG_LEVEL_INFO_TEXT).append("] ")
                    .append(isRollback ? "rollback " : "").append(getTaskName())
                    .append(CStringUtil.isNotEmpty(param) ? new StringBuilder().append("(").append(param).append(")").toString() : "")
                    .append(" successful! ")
                    .toString());
        } else {
            log.setLogLevel((byte) 2);
            log.setRawContent(new StringBuilder()
                    .append(DateUtil.getDate(log.getTs(), "yyyy-MM-dd HH:mm:ss.SSS"))
                    .append(" [").append(DmLog.LOG_LEVEL_ERROR_TEXT).append("] ")
                    .append(isRollback ? "rollback " : "").append(getTaskName())
                    .append(CStringUtil.isNotEmpty(param) ? new StringBuilder().append("(").append(param).append(")").toString() : "")
                    .append(" failed! ")
                    .toString());
            // The message is appended straight after "failed! " only when non-empty, so the bare
            // exception thrown in doModify adds nothing.
            if (CStringUtil.isNotEmpty(message)) {
                log.setRawContent(new StringBuilder().append(log.getRawContent()).append(message).toString());
            }
        }
        return log;
    }

    @Override
    public IniModifyEpIni getIni() {
        return ini;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

}
