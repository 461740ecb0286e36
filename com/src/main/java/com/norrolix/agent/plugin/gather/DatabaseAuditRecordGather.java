/*
 * Gathers audit records from each database's audit log files at the configured frequency and sends
 * them as a request of type 32. For each database a short-lived connection reads the server GUID,
 * the unicode flag, the database name and the audit directory. The AUDIT*.log files in that
 * directory are then passed to the native AuditDll, together with the synced increment's maxTs and
 * maxTsCount. The native analysis is begun and ended around each database, and records are fetched
 * only between those two calls. Databases with invalid parameters, no files or zero records
 * contribute nothing.
 */
package com.norrolix.agent.plugin.gather;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.Increment;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseAuditRecord;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.audit.AuditDll;
import com.norrolix.audit.AuditRule;
import com.norrolix.common.util.MiscUtil;

import dm.jdbc.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DatabaseAuditRecordGather extends BaseDatabaseGather<List<DatabaseAuditRecord>> {

    @Override
    protected void beforeSendData() throws Exception {
        super.beforeSendData();
        reqMsg = new ReqMsg(32, data);
    }

    @Override
    protected Freq getGatherFreq() {
        return Agent.config.gather_db_audit_record_freq.value;
    }

    @Override
    protected List<DatabaseAuditRecord> doGatherData() throws Exception {
        if (dbList == null || dbList.size() == 0) {
            return null;
        }

        List<DatabaseAuditRecord> recordList = new ArrayList<>();
        for (GatherDatabase db : dbList) {
            if (!db.isDb()) {
                continue;
            }
            try {
                Increment increment = syncIncrementTs(32, db.getDbId());
                DatabaseAuditRecord record = getDatabaseAuditRecord(db, increment.maxTs, increment.maxTsCount);
                // A null record means invalid parameters, no log files, or zero records.
                if (record != null) {
                    recordList.add(record);
                }
            } catch (Throwable e) {
                printGatherDataException(e, db);
            }
        }
        return recordList.isEmpty() ? null : recordList;
    }

    private DatabaseAuditRecord getDatabaseAuditRecord(GatherDatabase db, String maxTs, int maxTsCount) throws SQLException {
        // The array holds sguid, uflag, dbName and audPath in order. If the query returns no rows,
        // infos[0] is null and unboxing it to int throws, which the caller's per-database catch
        // handles.
        Object[] infos = getDatabaseInfos(db);
        int sguid = (int) infos[0];
        int uflag = (int) infos[1];
        String dbName = (String) infos[2];
        String audPath = (String) infos[3];
        if (sguid <= 0 || StringUtil.isEmpty(audPath)) {
            log.info(String.format("(%s, %s) invalid audit gather parameters", sguid, audPath));
            return null;
        }
        String[] files = getLogFiles(audPath);
        if (files == null || files.length == 0) {
            log.info(String.format("(%s) no audit files found", audPath));
            return null;
        }
        DatabaseAuditRecord record = new DatabaseAuditRecord();
        try {
            // The name and maxTs are passed as bytes in the platform default charset, each with
            // its byte length, along with a single default AuditRule.
            AuditDll.dll_audit_ananyze_begin_increase(dbName.getBytes(), dbName.getBytes().length, sguid, files, new AuditRule[]{new AuditRule()}, uflag, maxTs.getBytes(), maxTs.getBytes().length, maxTsCount);
            long count = AuditDll.dll_audit_get_record_count();
            if (count == 0) {
                return null;
            }
            // Fetches records 1 through count, with count narrowed to int.
            record.records = AuditDll.dll_audit_get_records(1, (int) count);
            record.setTs(System.currentTimeMillis());
            record.setResID(db.getDbId());
        } finally {
            // Runs on every exit from the try, including the zero-count return, so each begin is
            // paired with an end.
            MiscUtil.execute(() -> AuditDll.dll_audit_ananyze_end());
        }
        return record;
    }

    private Object[] getDatabaseInfos(GatherDatabase db) throws SQLException {
        Object[] infos = new Object[4];
        // The query returns one row per matching parameter, and each row repeats the first three
        // columns, so the loop keeps the last values seen. The connection is closed in finally.
        Connection conn = getConnection(db);
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = executeQuery(stmt, new StringBuilder("select sf_get_sguid(), sf_get_unicode_flag(), ")
                    .append("(select top 1 name from v$database where ").append(getMppSiteFilter()).append("), ")
                    .append(" para_name, para_value ")
                    .append("from v$dm_ini ")
                    .append("where para_name in ('AUD_PATH', 'SYSTEM_PATH') and ").append(getMppSiteFilter())
                    .append(";").toString());
            while (rs.next()) {
                infos[0] = rs.getInt(1);
                infos[1] = rs.getInt(2);
                infos[2] = rs.getString(3);
                // AUD_PATH takes precedence; SYSTEM_PATH is the fallback
                if (StringUtil.equals("AUD_PATH", rs.getString(4)) && StringUtil.isNotEmpty(rs.getString(5))) {
                    infos[3] = rs.getString(5);
                }
                // SYSTEM_PATH is used only while no path is set. A later non-empty AUD_PATH row
                // overwrites it, and an empty AUD_PATH never replaces it.
                if (StringUtil.equals("SYSTEM_PATH", rs.getString(4)) && infos[3] == null) {
                    infos[3] = rs.getString(5);
                }
            }
            MiscUtil.close(rs);
            MiscUtil.close(stmt);
        } finally {
            MiscUtil.close(conn);
        }
        return infos;
    }

    /**
     * Returns null instead of an empty array when the path is not an existing directory or holds
     * no matching files. Only non-directory entries named AUDIT*.log directly inside the directory
     * are kept, with no subdirectory search, and listFiles gives no guaranteed order.
     */
    private String[] getLogFiles(String audPath) {
        File file = new File(audPath);
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return false;
                }
                String fileName = file.getName();
                if (fileName.startsWith("AUDIT") && fileName.endsWith(".log")) {
                    return true;
                }
                return false;
            }
        });
        if (files == null || files.length == 0) {
            return null;
        }
        String[] filePaths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            filePaths[i] = files[i].toString();
        }
        return filePaths;
    }

}
