/*
 * Runs backup, drop, check and listing statements against the database and maps the backup-set
 * views into model objects, using the select, update and call helpers inherited from ToolJdbcDao.
 * Every view query starts its conditions with the text from getSeqnoStr. Listing first registers
 * the caller's backup directories and then reads top-level sets. setBackup decodes those rows in
 * exactly the column order that buildBakupInfoCollectDDL selects, and createBackup relies on the
 * same pair when it reads a new set back by name. getBackupsetProperties reads one joined row for
 * a set and then attaches file lists, either per sub-set or for the set itself, through three
 * helpers that query by a list of backup IDs and group the rows by ID.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IBackup2Dao;
import com.norrolix.manager.model.BackupMonitor;
import com.norrolix.manager.model.BackupWorkDir;
import com.norrolix.manager.model.Backups;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.BackupsetArch;
import com.norrolix.manager.model.BackupsetBKP;
import com.norrolix.manager.model.BackupsetDBF;
import com.norrolix.manager.model.BackupsetDbInfo;
import com.norrolix.manager.model.BackupsetFileInfo;
import com.norrolix.manager.model.BackupsetInfo;
import com.norrolix.manager.model.BackupsetTableInfo;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.tool.Globals;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 备份管理持久层实现类
 */
@Service
public class Backup2Dao extends ToolJdbcDao implements IBackup2Dao {

    /**
     * Reads the BAK_PATH parameter from the ini parameter view and returns its value, or an empty
     * string when no row matches.
     */
    @Override
    public String getBackupDir() {
        // Only the first column of the first row is read, and any further rows are ignored.
        ResultSetProcessor<String> rsProcessor = new ResultSetProcessor<String>() {

            @Override
            public String process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    return rs.getString(1);
                }
                return "";
            }
        };

        // The getSeqnoStr condition comes first, so the parameter-name filter can follow it with
        // AND.
        String sql = new StringBuilder("select para_value from v$dm_ini where ").
                append(getSeqnoStr()).
                append(" and para_name = 'BAK_PATH';").toString();

        return super.select(sql, rsProcessor);
    }

    /**
     * 获取本次创建的备份对象
     * 
     * @param name 备份名称
     * @return 备份信息
     */
    private Backupset getBackupByName(final String name) {
        // Builds a set from the first matching row only, so if several top-level sets share the
        // name, whichever row the view returns first wins. With no row the result is null.
        ResultSetProcessor<Backupset> rsp = new ResultSetProcessor<Backupset>() {

            @Override
            public Backupset process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    Backupset backup = new Backupset();
                    setBackup(null, backup, rs);
                    return backup;

                }
                return null;
            }
        };

        StringBuilder sql = new StringBuilder();
        // Passing range 0 and a null object name leaves the backup name as the only extra filter
        // on the listing query.
        sql.append(buildBakupInfoCollectDDL(name, 0, null));
        return super.select(sql.toString(), rsp);
    }

    /**
     * Fills a Backupset from the current row of a buildBakupInfoCollectDDL query. The counter i is
     * incremented before each read, so reads run from column 1 in select-list order, and inserting
     * or moving a column in the query shifts every later read.
     */
    private void setBackup(Backups backups, Backupset backup, ResultSet rs) throws SQLException {
        int i = 0;
        // Text columns pass through trimToEmpty, while numeric columns use getInt or getLong,
        // which return 0 for SQL NULL under JDBC.
        backup.setId(StringUtil.trimToEmpty(rs.getString(++i)));
        backup.setName(StringUtil.trimToEmpty(rs.getString(++i)));
        backup.setPath(StringUtil.trimToEmpty(rs.getString(++i)));
        backup.setType(rs.getInt(++i));
        backup.setLevel(rs.getInt(++i));
        // The range stored here is read back through getRange at the end to decide whether the two
        // table columns are read.
        backup.setRange(rs.getInt(++i));
        backup.setObjName(StringUtil.trimToEmpty(rs.getString(++i)));
        backup.setObjId(rs.getInt(++i));
        backup.setBaseName(StringUtil.trimToEmpty(rs.getString(++i)));
        backup.setBackupTime(StringUtil.trimToEmpty(rs.getString(++i)));
        backup.setDescription(StringUtil.trimToEmpty(rs.getString(++i)));
        backup.setEncryptType(rs.getInt(++i));
        backup.setCompresseLevel(rs.getInt(++i));
        // The view column is WITHOUT_LOG, so a stored 0 means the log was included; the flag is
        // inverted on read.
        backup.setWithLog(rs.getInt(++i) == 0);
        // Any device type other than DISK, including null, is recorded as 2, the same code
        // buildBackupDDL turns into "device type tape".
        if (StringUtil.equalsIgnoreCase(rs.getString(++i), "DISK")) {
            backup.setDeviceType(1);
        } else {
            backup.setDeviceType(2);
        }
        backup.setPkgSize(rs.getInt(++i));
        // Both LSN columns are read as long values.
        backup.setBeginLSN(rs.getLong(++i));
        backup.setEndLSN(rs.getLong(++i));
        // DDL_CLONE and MPP_FLAG become true only for the value 1. Any other number, or a NULL
        // read as 0, gives false.
        backup.setDdlClone(rs.getInt(++i) == 1);
        backup.setMppFlag(rs.getInt(++i) == 1);
        // The raw PARALLEL_NUM text is kept so that buildBackupDDL can reuse it in the parallel
        // clause. Null or empty text skips the check below, so the parallel flag is not set here.
        backup.setParallelText(rs.getString(++i));
        if (StringUtil.isNotEmpty(backup.getParallelText())) {
            // PARALLEL_NUM is read as text; a value above 1 marks the set as parallel, so "1" or
            // "0" leave it non-parallel. A non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            backup.setParallel(Integer.valueOf(backup.getParallelText()) > 1);
        }

        // For table backups the two trailing columns, SCHEMANAME and TABLENAME from the joined
        // table view, replace the object name read above. Other ranges leave these columns unread,
        // so the column order of buildBakupInfoCollectDDL must stay in step with this reader.
        if (backup.getRange() == 3) {
            // range为表备份时多取一个schname值
            backup.setSchName(rs.getString(++i));
            backup.setObjName(rs.getString(++i));
        }
    }

    /**
     * 按照指定的过滤条件构造查找备份对象的DDL
     * 
     * @param backupName 备份名称
     * @param range 备份范围
     * @param objName 备份对象名称
     * @return 查询DDL
     */
    private String buildBakupInfoCollectDDL(final String backupName, final int range,
            final String objName) {
        StringBuilder sql = new StringBuilder(64);
        // The select list has 23 columns. setBackup always reads the first 21 BAKSET columns, and
        // it reads SCHEMANAME and TABLENAME only for range 3.
        sql.append(
                "SELECT BAKSET.BACKUP_ID BACKUP_ID, BAKSET.BACKUP_NAME BACKUP_NAME, BAKSET.BACKUP_PATH BACKUP_PATH, BAKSET.TYPE, BAKSET.LEVEL,");
        sql.append(
                " BAKSET.RANGE#, BAKSET.OBJECT_NAME, BAKSET.OBJECT_ID, BAKSET.BASE_NAME, BAKSET.BACKUP_TIME, BAKSET.DESC#, BAKSET.ENCRYPT_TYPE,");
        sql.append(
                " BAKSET.COMPRESS_LEVEL, BAKSET.WITHOUT_LOG, BAKSET.DEVICE_TYPE DEVICE_TYPE, BAKSET.PKG_SIZE, BAKSET.BEGIN_LSN,");
        sql.append(
                " BAKSET.END_LSN, BAKSET.DDL_CLONE, BAKSET.MPP_FLAG, BAKSET.PARALLEL_NUM, TABLEINFO.SCHEMANAME, TABLEINFO.TABLENAME ");
        // Only top-level sets, where PARENT_ID is -1, are listed; sub-sets of a parallel backup
        // are read separately through V$BACKUPSET_SUBS.
        sql.append(" FROM (select * from V$BACKUPSET where ").append(getSeqnoStr())
                .append(" and PARENT_ID = -1) BAKSET");
        // The LEFT JOIN keeps sets that have no table row, and their table columns come back NULL.
        // The seqno condition is applied to both views.
        sql.append(" LEFT JOIN (select * from V$BACKUPSET_TABLE where ").append(getSeqnoStr())
                .append(") TABLEINFO");
        sql.append(" ON TABLEINFO.BACKUP_ID = BAKSET.BACKUP_ID");
        // "WHERE true" lets every optional filter below start with AND, whatever its position.
        sql.append(" WHERE true ");
        // The name is embedded as a quoted literal after processSingleQuoteOfName has handled its
        // single quotes. A null or empty name adds no filter.
        if (StringUtil.isNotEmpty(backupName)) {
            sql.append(" AND BAKSET.BACKUP_NAME='");
            sql.append(SQLUtil.processSingleQuoteOfName(backupName));
            sql.append("'");
        }

        // A range of 0 means no range filter, so every range is returned.
        if (range != 0) {
            sql.append(" AND BAKSET.RANGE#=").append(range);
        }

        // The object-name filter is an exact match on OBJECT_NAME and is skipped for null or empty
        // input.
        if (StringUtil.isNotEmpty(objName)) {
            sql.append(" AND BAKSET.OBJECT_NAME='")
                    .append(SQLUtil.processSingleQuoteOfName(objName)).append("'");
        }

        // Example: name b1, range 2 and no object name end the text with WHERE true  AND
        // BAKSET.BACKUP_NAME='b1' AND BAKSET.RANGE#=2.
        return sql.toString();
    }

    /**
     * Executes the statement from buildBackupDDL, then returns the newly created set as it is read
     * back from the views.
     */
    @Override
    public Backupset createBackup(Backupset backup) {
        // forCreate is true here, so the executed text carries the real encryption password and
        // cipher and not the mask.
        String sql = buildBackupDDL(backup, true);
        try {
            super.update(sql);
        } catch (DataAccessException e) {
            // getSqlException yields the SQLException behind the wrapper, or null when there is
            // none. In that case the original exception is rethrown.
            SQLException sqlException = SQLUtil.getSqlException(e);
            // On error codes -8088 or -8084 a checkpoint is forced and the same statement is run
            // once more. A second failure is not caught and reaches the caller.
            if (sqlException != null && (sqlException.getErrorCode() == -8088
                    || sqlException.getErrorCode() == -8084)) {
                // The checkpoint and the retry go through the same update helper as the first
                // attempt.
                super.update("CHECKPOINT(100);");
                super.update(sql);
            } else {
                throw e;
            }
        }
        // The new set is looked up by name. With an empty name there is nothing to look it up by,
        // so no set is returned.
        if (StringUtil.isEmpty(backup.getName())) {
            return null;
        }
        // The lookup filters on the name alone. A null result means no top-level set with that
        // name matched under the current seqno condition.
        return getBackupByName(backup.getName());
    }

    /**
     * Assembles one backup statement as text, clause by clause in a fixed order: scope, full or
     * incremental, name and set path, device, description, size, speed limits, encryption,
     * compression, log option, trace, task thread and parallel settings. It ends with a semicolon.
     * Example: range 1, type 0, name b1, path d1, device type 1, log kept and nothing else set
     * give backup database full to "b1" backupset 'd1' device type disk;.
     */
    @Override
    public String buildBackupDDL(Backupset backup, boolean forCreate) {
        StringBuilder sql = new StringBuilder(64);
        // A range outside 0 to 4 matches no case below and also adds no keyword.
        sql.append("backup");
        // 备份范围
        switch (backup.getRange()) {
        // Range 0 adds no range keyword, leaving the bare "backup" prefix.
        case 0:
            break;
        case 1:
            sql.append(" database");
            break;
        case 2:
            sql.append(" tablespace");
            // Object names go inside double quotes after processDoubleQuoteOfName, so a tablespace
            // named ts becomes tablespace "ts".
            sql.append(" \"").append(SQLUtil.processDoubleQuoteOfName(backup.getObjName()))
                    .append("\"");
            break;
        case 3:
            sql.append(" table");
            // A table is written as "schema"."table", with each part quoted separately.
            sql.append(" \"").append(SQLUtil.processDoubleQuoteOfName(backup.getSchName()))
                    .append("\".\"")
                    .append(SQLUtil.processDoubleQuoteOfName(backup.getObjName())).append("\"");
            // The index option is written only in the table case. isWithIndex is not checked for
            // any other range.
            if (backup.isWithIndex()) {
                sql.append(" with index all");
            }
            break;
        case 4:
            sql.append(" archivelog");
            break;
        }

        // 备份类型
        if (backup.getRange() == 1 || backup.getRange() == 2) {
            // Only database and tablespace scopes get a full or increment keyword. A type other
            // than 0 or 1 adds neither.
            if (backup.getType() == 0) {
                sql.append(" full");

                // ddl_clone is limited to full database backups. For a tablespace the flag is not
                // consulted.
                if (backup.getRange() == 1 && backup.isDdlClone()) {
                    sql.append(" ddl_clone");
                }
            } else if (backup.getType() == 1) {
                sql.append(" increment");

                // cumulative can only follow increment and is never added to a full backup.
                if (backup.isCumulative()) {
                    sql.append(" cumulative");
                }

                // The incremental base is chosen by type: 1 names a base backup, 2 gives a base
                // set path, and 4 gives a list of directories to search. Any other value appends
                // no base clause.
                if (backup.getIncrBaseType() == 1) {
                    sql.append(" base on backupname");
                    sql.append(" \"").append(SQLUtil.processDoubleQuoteOfName(backup.getBaseName()))
                            .append("\"");
                } else if (backup.getIncrBaseType() == 2) {
                    sql.append(" base on backupset");
                    // A base set path is written as a single-quoted string, while a base backup
                    // name is written as a double-quoted identifier.
                    sql.append(" '").append(SQLUtil.processSingleQuoteOfName(backup.getBaseBackupSet()))
                            .append("'");
                } else if (backup.getIncrBaseType() == 4) {
                    List<String> dirList = backup.getBaseDirList();

                    if (dirList != null && dirList.size() != 0) {
                        // Each directory is written as a quoted string followed by a comma, and
                        // the comma after the last one is removed below.
                        sql.append(" with backupdir");
                        for (String dir : dirList) {
                            sql.append(" '").append(SQLUtil.processSingleQuoteOfName(dir)).append("',");
                        }
                        // Drops the trailing comma after the last directory. Example: dirs a and b
                        // give " with backupdir 'a', 'b'".
                        sql.deleteCharAt(sql.length() - 1);

                    }
                }
            }
        } else if (backup.getRange() == 4) {
            // Archive log scope: 1 takes all logs, 2 bounds by LSN and 3 bounds by time. Either
            // bound may be given alone.
            if (backup.getArchBakType() == 1) {
                sql.append(" all");
            } else if (backup.getArchBakType() == 2) {
                if (StringUtil.isNotEmpty(backup.getArchFrom())
                        && StringUtil.isNotEmpty(backup.getArchUntil())) {
                    // LSN text goes through toNumberText, so it enters the statement only as a
                    // parsed long, and a non-numeric value throws NumberFormatException.
                    sql.append(" lsn between ").append(toNumberText(backup.getArchFrom())).append(" and ")
                            .append(toNumberText(backup.getArchUntil()));
                } else if (StringUtil.isNotEmpty(backup.getArchFrom())) {
                    sql.append(" from lsn ").append(toNumberText(backup.getArchFrom()));
                } else if (StringUtil.isNotEmpty(backup.getArchUntil())) {
                    sql.append(" until lsn ").append(toNumberText(backup.getArchUntil()));
                }
            } else if (backup.getArchBakType() == 3) {
                if (StringUtil.isNotEmpty(backup.getArchFrom())
                        && StringUtil.isNotEmpty(backup.getArchUntil())) {
                    // Time bounds are inserted as single-quoted text without any parsing, unlike
                    // LSN bounds.
                    sql.append(" time between ")
                            .append("'").append(SQLUtil.processSingleQuoteOfName(backup.getArchFrom()))
                            .append("'")
                            .append(" and ")
                            .append("'")
                            .append(SQLUtil.processSingleQuoteOfName(backup.getArchUntil())).append("'");
                } else if (StringUtil.isNotEmpty(backup.getArchFrom())) {
                    sql.append(" from time ").
                            append("'").
                            append(SQLUtil.processSingleQuoteOfName(backup.getArchFrom()))
                            .append("'");
                } else if (StringUtil.isNotEmpty(backup.getArchUntil())) {
                    sql.append(" until time ").
                            append("'").
                            append(SQLUtil.processSingleQuoteOfName(backup.getArchUntil())).
                            append("'");
                }
            }

            // The NOT BACKED UP clause is added only for archive log backups. Type 2 inserts the
            // count as given, and any type above 3 appends nothing.
            if (backup.getNotBackedUpType() > 0) {
                switch (backup.getNotBackedUpType()) {
                case 1:
                    sql.append(" NOT BACKED UP");
                    break;
                case 2:
                    sql.append(" NOT BACKED UP ").append(backup.getNotBackedUpNum()).append(" TIMES");
                    break;
                case 3:
                    sql.append(" NOT BACKED UP SINCE TIME ").append("'")
                            .append(SQLUtil.processSingleQuoteOfName(backup.getNotBackedUpTime()))
                            .append("'");
                    break;
                }
            }

            // The delete input option sits inside the archive log branch, so it is ignored for
            // every other range.
            if (backup.isArchDelete()) {
                sql.append(" delete input");
            }
        }

        // 路径、标识
        if (StringUtil.isNotEmpty(backup.getName())) {
            // The backup name is a double-quoted identifier after to, and the set path below is a
            // single-quoted string after backupset. Either one is left out when it is empty.
            sql.append(" to \"").append(SQLUtil.processDoubleQuoteOfName(backup.getName()));
            sql.append("\"");
        }
        if (StringUtil.isNotEmpty(backup.getPath())) {
            sql.append(" backupset '").append(SQLUtil.processSingleQuoteOfName(backup.getPath()))
                    .append("'");
        }

        // 设备类型/路径
        if (backup.getDeviceType() != 0) {
            switch (backup.getDeviceType()) {
            // Any nonzero device type other than 2 falls back to disk. A device type of 0 omits
            // the clause and the parms that go with it.
            default:
            case 1:
                sql.append(" device type disk");
                break;
            case 2:
                sql.append(" device type tape");
                break;
            }

            // Device parms are written only inside the nonzero device branch, so they are dropped
            // when the device type is 0.
            if (StringUtil.isNotEmpty(backup.getDeviceParms())) {
                sql.append(" parms '").append(SQLUtil.processSingleQuoteOfName(backup.getDeviceParms()))
                        .append("'");
            }
        }

        // 说明
        if (StringUtil.isNotEmpty(backup.getDescription())) {
            // The description becomes a single-quoted backupinfo literal.
            sql.append(" backupinfo '").append(SQLUtil.processSingleQuoteOfName(backup.getDescription()))
                    .append("'");
        }

        // 最大文件尺寸
        if (backup.getMaxSize() > 0) {
            // A maximum size of zero or below omits the clause.
            sql.append(" maxsize ").append(backup.getMaxSize());
        }

        // 速度控制
        if (backup.getReadSpeed() != 0 || backup.getWriteSpeed() != 0) {
            // The limit keyword appears once, followed by each nonzero speed. For example, read
            // speed 100 and write speed 0 give  limit read speed 100.
            sql.append(" limit");
            if (backup.getReadSpeed() != 0) {
                sql.append(" read speed ").append(backup.getReadSpeed());
            }
            if (backup.getWriteSpeed() != 0) {
                sql.append(" write speed ").append(backup.getWriteSpeed());
            }
        }

        // 加密选项，非创建场景下以掩码代替密钥信息
        if (backup.getEncryptType() != 0) {

            // Only the statement actually executed carries the real password and cipher. Text
            // built with forCreate false shows "******" in their place and is only fit for
            // display.
            if (forCreate) {
                sql.append(" identified by \"")
                        .append(SQLUtil.processDoubleQuoteOfName(backup.getEncryptPassword()))
                        .append("\"");
            } else {
                sql.append(" identified by \"").append("******").append("\"");
            }

            // For encryption types other than 1 and 2, the identified by clause above is still
            // written, but no with encryption clause is.
            if (backup.getEncryptType() == 1) {
                sql.append(" with encryption 1");
            } else if (backup.getEncryptType() == 2) {
                sql.append(" with encryption 2");
            }

            if (forCreate) {
                if (StringUtil.isNotEmpty(backup.getEncryptCipher())) {
                    // toCipherName decides whether the cipher name is quoted. With an empty cipher
                    // no encrypt with clause is added.
                    sql.append(" encrypt with ").append(toCipherName(backup.getEncryptCipher()));
                }
            } else {
                // In display text the masked encrypt with clause is written even when no cipher
                // was set.
                sql.append(" encrypt with ").append("******");
            }
        }

        // 压缩级别
        if (backup.getCompresseLevel() > 0) {
            // Compression appears only for a positive level.
            sql.append(" compressed level ").append(backup.getCompresseLevel());
        }

        // 备份日志
        if (backup.getRange() == 1 && !backup.isWithLog()) {
            // Only database backups honour the log flag. The clause ends with a space before the
            // next clause.
            sql.append(" without log ");
        }

        // trace信息
        if (StringUtil.isNotEmpty(backup.getTraceFile())) {
            // The trace file path is single-quoted. The trace level below is added for any nonzero
            // value, negatives included.
            sql.append(" trace file ").append("'")
                    .append(SQLUtil.processSingleQuoteOfName(backup.getTraceFile())).append("'");
        }
        if (backup.getTraceLevel() != 0) {
            sql.append(" trace level ").append(backup.getTraceLevel());
        }

        if (StringUtil.isNotEmpty(backup.getTaskThreadText())) {
            // The thread count is normalised through toNumberText, so " 08 " is written as 8.
            sql.append(" task thread ").append(toNumberText(backup.getTaskThreadText()));
        }

        // 并行备份
        if (backup.isParallel()) {
            // Example: a parallel set with text 4 and read size 64 gives  parallel 4 read size 64.
            // With empty text only the bare parallel keyword is written.
            sql.append(" parallel ");
            if (StringUtil.isNotEmpty(backup.getParallelText())) {
                sql.append(toNumberText(backup.getParallelText()));
            }
            if (StringUtil.isNotEmpty(backup.getReadSize())) {
                sql.append(" read size ").append(toNumberText(backup.getReadSize()));
            }
        }
        sql.append(";");
        return sql.toString();
    }

    /**
     * 将数值文本转换为规范的整数文本
     */
    private static String toNumberText(String text) {
        // Example: " 0042 " becomes "42". Empty or non-numeric text throws NumberFormatException,
        // and a null argument throws NullPointerException.
        return String.valueOf(Long.parseLong(text.trim()));
    }

    /**
     * 加密算法名称为普通标识符时原样使用，否则以双引号界定
     */
    private static String toCipherName(String name) {
        // A name made only of letters, digits and underscores is returned unquoted, so
        // "AES256_CBC" stays as is. A name holding any other character, such as "my-cipher", is
        // wrapped in double quotes with inner quotes escaped.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Character.isLetterOrDigit also accepts letters and digits outside ASCII, so names
            // that contain them also stay unquoted.
            if (!(Character.isLetterOrDigit(c) || c == '_')) {
                // The name is quoted at the first character outside the allowed set, and the
                // remaining characters are not examined.
                return "\"" + SQLUtil.processDoubleQuoteOfName(name) + "\"";
            }
        }
        return name;
    }

    /**
     * The drop text comes from buildDropDDL and is run through the inherited call helper.
     */
    @Override
    public void dropBackup(Backupset backup, boolean cascade) {
        call(buildDropDDL(backup, cascade));
    }

    /**
     * Asks the server function SF_BAKSET_CHECK whether the set at the given device and path checks
     * out, and returns its answer as a boolean.
     */
    @Override
    public boolean checkBackup(Backupset backup) {
        ResultSetProcessor<Boolean> rsProcessor = new ResultSetProcessor<Boolean>() {

            @Override
            public Boolean process(ResultSet rs) throws SQLException {
                Boolean ret = false;
                if (rs.next()) {
                    // SF_BAKSET_CHECK returning 1 means the set is valid. Any other value, or no
                    // row at all, gives false.
                    ret = rs.getInt(1) == 1 ? true : false;
                }
                return ret;
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append("select SF_BAKSET_CHECK(");

        // Device type 0 or any unknown value maps to disk here through the default label, whereas
        // buildBackupDDL omits the device clause for 0.
        switch (backup.getDeviceType()) {
        default:
        case 1:
            sql.append("'disk', ");
            break;
        case 2:
            sql.append("'tape', ");
            break;
        }

        // Only the device and the path are sent to identify the set, and the set name is not used.
        sql.append("'").append(SQLUtil.processSingleQuoteOfName(backup.getPath())).append("'");
        sql.append(");");
        return select(sql.toString(), rsProcessor);
    }

    @Override
    public int getBackupsCount(Backups backups, final int range, final String objName) {
        // Counting loads the full list with paging off, so it also re-registers the backup
        // directories as a side effect.
        List<Backupset> backupList = getBackups(backups, range, objName, 0, 0, null);
        // The count is the size of the complete filtered list, with no paging applied.
        return backupList.size();
    }

    /**
     * Registers each directory from backups, then reads top-level sets for the given range and
     * object name. When pageSize and pageNum are both positive, the list is sorted by obj and cut
     * to one page. Otherwise it is returned in query order.
     */
    @Override
    public List<Backupset> getBackups(final Backups backups, int range, String objName, int pageSize,
            int pageNum, OrderByObject obj) {
        // 根据指定的备份集路径广播备份信息
        List<String> sqls = new ArrayList<String>();
        // The registered directory list is cleared first, so the views afterwards reflect only the
        // directories passed here and not ones from earlier calls.
        sqls.add("CALL SF_BAKSET_BACKUP_DIR_REMOVE_ALL();");
        // Each directory becomes its own CALL statement, placed after the remove-all call, so the
        // list is cleared first and then refilled.
        for (BackupWorkDir dir : backups.getBakDirList()) {
            StringBuilder sql = new StringBuilder();
            sql.append("CALL SF_BAKSET_BACKUP_DIR_ADD(");
            // Devices other than tape (2) are registered as disk.
            switch (dir.getDeviceType()) {
            default:
            case 1:
                sql.append("'disk', ");
                break;
            case 2:
                sql.append("'tape', ");
                break;
            }
            // The directory path is written as a single-quoted string literal.
            sql.append("'").append(SQLUtil.processSingleQuoteOfName(dir.getBakDir())).append("'");
            sql.append(");");
            sqls.add(sql.toString());
        }

        // Directory registration must run before the query below, since the backup-set views list
        // only sets found under the registered directories.
        super.update(sqls.toArray(new String[0]));
        // Rows become Backupset objects in result order, each one filled by setBackup.
        ResultSetProcessor<List<Backupset>> rsp = new ResultSetProcessor<List<Backupset>>() {

            @Override
            public List<Backupset> process(ResultSet rs) throws SQLException {
                List<Backupset> backupList = new ArrayList<Backupset>();
                while (rs.next()) {
                    Backupset backup = new Backupset();
                    setBackup(backups, backup, rs);
                    backupList.add(backup);
                }
                return backupList;
            }
        };

        // 获取广播到指定目录下的备份列表
        if (pageSize > 0 && pageNum > 0) {// 排序过后分页
            // In this branch obj must not be null, because its order type is read right after the
            // query.
            List<Backupset> retList = super.select(buildBakupInfoCollectDDL(null, range, objName), rsp);
            // With no order given, the list is sorted ascending by name (column 1).
            if (obj.getOrderByType() == 0) {
                // The default is written back into the caller's obj, so a later call that reuses
                // it sees name-ascending as its chosen order.
                obj.setColIndex(1);
                obj.setOrderByType(1);
            }

            // The column and direction are copied into final locals so the anonymous comparator
            // can use them.
            final int colIndex = obj.getColIndex();
            final int orderByType = obj.getOrderByType();
            // Collections.sort is stable, so rows that compare as equal keep their relative query
            // order.
            Collections.sort(retList, new Comparator<Backupset>() {
                public int compare(Backupset bak1, Backupset bak2) {
                    int ret = 0;
                    // Column 4 and unknown columns compare as equal, keeping the query order.
                    // Columns 1, 5 and 6 use compareTo and so depend on values not being null.
                    switch (colIndex) {
                    case 1:// 名称
                        ret = bak1.getName().compareTo(bak2.getName());
                        break;
                    case 2:// 类型
                        // Range and type are compared as plain integers, giving -1, 0 or 1.
                        if (bak1.getRange() > bak2.getRange()) {
                            ret = 1;
                        } else if (bak1.getRange() < bak2.getRange()) {
                            ret = -1;
                        }
                        break;
                    case 3: // 级别
                        if (bak1.getType() > bak2.getType()) {
                            ret = 1;
                        } else if (bak1.getType() < bak2.getType()) {
                            ret = -1;
                        }
                        break;
                    case 5:// 对象名称
                        ret = bak1.getObjName().compareTo(bak2.getObjName());
                        break;
                    case 6:// 备份路径
                        ret = bak1.getPath().compareTo(bak2.getPath());
                        break;
                    case 0:
                    default:
                        break;

                    }
                    // Reversal multiplies the ascending result by -1. Any order type other than 2
                    // keeps ascending order.
                    if (orderByType == 2) {// 倒序
                        return ret * -1;
                    }

                    return ret;
                };
            });

            if (retList.size() > 0) {
                // Example: 25 rows, pageSize 10, pageNum 3 gives indices 20 to 25. A page past the
                // end makes startIndex exceed the size, and subList throws.
                int startIndex = (pageNum - 1) * pageSize;
                // endIndex is capped at the list size, so the last page may be shorter than
                // pageSize.
                int endIndex = pageNum * pageSize > retList.size() ? retList.size() : pageNum * pageSize;
                // subList is a view backed by the sorted list, not a separate copy.
                return retList.subList(startIndex, endIndex);
            }
            // An empty list is returned as it is, whatever page was asked for.
            return retList;

        } else {// 查询数据列表
            // Without paging the list is neither sorted nor cut.
            return super.select(buildBakupInfoCollectDDL(null, range, objName), rsp);
        }
    }

    /**
     * Produces the call to SF_BAKSET_REMOVE with the device, the path and the cascade flag.
     * Example: device type 2, path d1 and cascade true give call SF_BAKSET_REMOVE('tape', 'd1',
     * 1);.
     */
    @Override
    public String buildDropDDL(Backupset backup, boolean cascade) {
        StringBuilder sql = new StringBuilder(64);
        sql.append("call SF_BAKSET_REMOVE(");
        // As in checkBackup, every device type other than 2, including 0, is written as disk.
        switch (backup.getDeviceType()) {
        default:
        case 1:
            sql.append("'disk', ");
            break;
        case 2:
            sql.append("'tape', ");
            break;
        }
        sql.append("'").append(SQLUtil.processSingleQuoteOfName(backup.getPath())).append("'");

        if (cascade) {
            // The final argument passes the cascade flag to SF_BAKSET_REMOVE as 1 or 0.
            sql.append(", 1");
        } else {
            sql.append(", 0");
        }
        sql.append(");");
        return sql.toString();
    }

    /**
     * Loads one set by its ID together with its database and table details, then attaches its file
     * lists. Returns null when the ID matches no row.
     */
    @Override
    public BackupsetInfo getBackupsetProperties(Backupset backupset) {
        StringBuilder sql = new StringBuilder(500);
        // This select starts with DEVICE_TYPE, unlike the listing query. It has 26 set columns, 22
        // DBINFO columns and 11 TABLEINFO columns, 59 in all, and the reader below walks them with
        // a single counter, so the three lists must stay in its read order.
        sql.append(
                "SELECT BACKUPSET.DEVICE_TYPE, BACKUPSET.BACKUP_ID, BACKUPSET.BACKUP_NAME, BACKUPSET.BACKUP_PATH, BACKUPSET.TYPE, BACKUPSET.LEVEL,");
        sql.append(
                " BACKUPSET.RANGE#, BACKUPSET.OBJECT_NAME, BACKUPSET.OBJECT_ID, BACKUPSET.BASE_NAME, BACKUPSET.BACKUP_TIME, BACKUPSET.DESC#, BACKUPSET.ENCRYPT_TYPE,");

        sql.append(
                " BACKUPSET.COMPRESS_LEVEL, BACKUPSET.WITHOUT_LOG, BACKUPSET.PKG_SIZE, BACKUPSET.BEGIN_LSN, BACKUPSET.END_LSN, BACKUPSET.BKP_NUM, ");
        sql.append(
                " BACKUPSET.DBF_NUM, BACKUPSET.PARALLEL_NUM, BACKUPSET.DDL_CLONE, BACKUPSET.MPP_FLAG, BACKUPSET.MIN_TRX_START_LSN, BACKUPSET.MIN_EXEC_VER, BACKUPSET.CUMULATIVE, ");

        sql.append(
                " DBINFO.BACKUP_ID, DBINFO.EXTENT_SIZE, DBINFO.PAGE_SIZE, DBINFO.LOG_PAGE_SIZE, DBINFO.CASE_SENSITVE, DBINFO.DB_MAGIC, ");

        // Without a current session or a DATABASE entry in it, db is null and the older magic
        // column is chosen.
        Session session = SessionContext.currentSession();
        Database db = session != null ? (Database) session.get("DATABASE") : null;
        // Servers with build number 110368 or later expose PMNT_MAGIC, and older ones expose
        // PM_DB_MAGIC. The column position stays the same either way, so the reader is unchanged.
        if (db != null && StringUtil.parseDBSvnNumber(db.getServerVersion()) >= 110368L) {
            sql.append("DBINFO.PMNT_MAGIC");
        } else {
            sql.append("DBINFO.PM_DB_MAGIC");
        }

        sql.append(
                ", DBINFO.UNICODE_FLAG, ");
        sql.append(
                " DBINFO.DB_VERSION, DBINFO.GLOBAL_VERSION, DBINFO.ENABLE_POLICY, DBINFO.ARCH_FLAG, ");
        // DM8 names this column DSC_NODE and older servers name it RAC_NODE. Both are read into
        // racNode.
        sql.append(Globals.DM8 ? "DBINFO.DSC_NODE" : "DBINFO.RAC_NODE");
        sql.append(
                ", DBINFO.PAGE_CHECK, DBINFO.RLOG_ENCRYPT, DBINFO.EX_CIPHER_NAME, ");
        sql.append(
                " DBINFO.EX_CIPHER_ID, DBINFO.EX_HASH_NAME, DBINFO.EX_HASH_ID, DBINFO.LENGTH_IN_CHAR, DBINFO.USE_NEW_HASH, DBINFO.BLANK_PAD_MODE, ");
        sql.append(
                " TABLEINFO.BACKUP_ID, TABLEINFO.SCHEMANAME, TABLEINFO.USERNAME, TABLEINFO.TSNAME, TABLEINFO.TABLENAME, TABLEINFO.TABLETYPE, TABLEINFO.INIT_SQL, TABLEINFO.DCONS_SQL, TABLEINFO.DIDX_SQL, TABLEINFO.BIDX_NUM, TABLEINFO.META_VERSION ");

        // 备份集信息
        sql.append(" FROM (SELECT * FROM V$BACKUPSET where ").append(getSeqnoStr())
                .append(" and BACKUP_ID = ?) BACKUPSET ");
        // 备份集相关db信息
        sql.append(" LEFT JOIN (SELECT * FROM V$BACKUPSET_DBINFO WHERE ").append(getSeqnoStr())
                .append(") DBINFO ON BACKUPSET.BACKUP_ID = DBINFO.BACKUP_ID ");

        // 备份集表信息
        sql.append(" LEFT JOIN (SELECT * FROM V$BACKUPSET_TABLE WHERE ").append(getSeqnoStr())
                .append(") TABLEINFO ON TABLEINFO.BACKUP_ID = BACKUPSET.BACKUP_ID ");

        // Only the first row is mapped, and null is returned when the query finds no row.
        ResultSetProcessor<BackupsetInfo> rsp = new ResultSetProcessor<BackupsetInfo>() {

            @Override
            public BackupsetInfo process(ResultSet rs) throws SQLException {
                int index = 0;
                if (rs.next()) {
                    BackupsetInfo props = new BackupsetInfo();
                    // The device type is kept here as raw text and is not mapped to 1 or 2 as in
                    // setBackup.
                    props.setDeviceType(rs.getString(++index));
                    props.setBackupId(rs.getInt(++index));
                    props.setBackupName(rs.getString(++index));
                    props.setBackupPath(rs.getString(++index));

                    props.setType(rs.getInt(++index));
                    props.setLevel(rs.getInt(++index));
                    props.setRange(rs.getInt(++index));
                    props.setObjName(rs.getString(++index));
                    props.setObjId(rs.getInt(++index));
                    props.setBaseName(rs.getString(++index));
                    props.setBackupTime(rs.getString(++index));
                    props.setDescription(rs.getString(++index));

                    props.setEncryptType(rs.getInt(++index));
                    props.setCompresseLevel(rs.getInt(++index));
                    // WITHOUT_LOG is stored with its own meaning here, with none of the inversion
                    // that setBackup applies.
                    props.setWithoutLog(rs.getBoolean(++index));
                    props.setPkgSize(rs.getLong(++index));
                    props.setBeginLSN(rs.getLong(++index));
                    props.setEndLSN(rs.getLong(++index));
                    props.setBkpNum(rs.getInt(++index));
                    props.setDbfNum(rs.getInt(++index));
                    props.setParallelNum(rs.getInt(++index));
                    props.setDdlClone(rs.getBoolean(++index));
                    props.setMppFlag(rs.getBoolean(++index));
                    props.setMinTrxStartLSN(rs.getLong(++index));
                    props.setMinExecVer(rs.getInt(++index));
                    props.setCumulative(rs.getBoolean(++index));

                    // db信息
                    if (StringUtil.isNotEmpty(rs.getString(++index))) {
                        // DBINFO.BACKUP_ID, read just above, serves only as a presence marker.
                        // Non-empty text means the joined DBINFO row exists, and the ID itself is
                        // not stored.
                        BackupsetDbInfo dbInfo = new BackupsetDbInfo();
                        dbInfo.setExtentSize(rs.getInt(++index));
                        dbInfo.setPageSize(rs.getInt(++index));
                        dbInfo.setLogPageSize(rs.getInt(++index));
                        dbInfo.setCaseSensitive(rs.getBoolean(++index));
                        dbInfo.setDbMagic(rs.getLong(++index));
                        // The magic column chosen above by server version lands here.
                        dbInfo.setPmMagic(rs.getLong(++index));
                        dbInfo.setUnicodeFlag(rs.getInt(++index));
                        dbInfo.setDbVersion(rs.getInt(++index));
                        dbInfo.setGlobalVersion(rs.getString(++index));
                        dbInfo.setEnablePolicy(rs.getBoolean(++index));
                        dbInfo.setArchFlag(rs.getBoolean(++index));
                        // Whichever node column was selected is read into racNode.
                        dbInfo.setRacNode(rs.getInt(++index));
                        dbInfo.setPageCheck(rs.getInt(++index));
                        dbInfo.setRlogEncrypt(rs.getBoolean(++index));
                        dbInfo.setExCipherName(rs.getString(++index));
                        dbInfo.setExCipherID(rs.getString(++index));
                        dbInfo.setExHashName(rs.getString(++index));
                        dbInfo.setExHashID(rs.getString(++index));
                        dbInfo.setLengthInChar(rs.getBoolean(++index));
                        dbInfo.setUseNewHash(rs.getBoolean(++index));
                        dbInfo.setBlankPadMode(rs.getInt(++index));
                        props.setDbInfo(dbInfo);
                    }

                    // When DBINFO is absent, index points into the DBINFO columns, not at
                    // TABLEINFO.BACKUP_ID. This check then reads a DBINFO column instead.
                    if (StringUtil.isNotEmpty(rs.getString(++index))) {
                        // TABLEINFO.BACKUP_ID acts as the presence marker for the table details in
                        // the same way.
                        BackupsetTableInfo tableInfo = new BackupsetTableInfo();
                        tableInfo.setSchemaName(rs.getString(++index));
                        tableInfo.setUserName(rs.getString(++index));
                        tableInfo.setTsName(rs.getString(++index));
                        tableInfo.setTableName(rs.getString(++index));
                        tableInfo.setTableType(rs.getInt(++index));
                        tableInfo.setInitSql(rs.getString(++index));
                        tableInfo.setDconsSql(rs.getString(++index));
                        tableInfo.setDidxSql(rs.getString(++index));
                        tableInfo.setBidxNum(rs.getInt(++index));
                        tableInfo.setMetaVersion(rs.getInt(++index));
                        props.setTableInfo(tableInfo);
                    }

                    return props;
                }
                return null;
            }
        };

        // The set ID is bound to the single placeholder in the query. The joined views are
        // filtered only by the seqno condition and the join key.
        BackupsetInfo props = select(sql.toString(), new Object[] { backupset.getId() }, rsp);
        if (props == null) {
            return null;
        }

        // 添加文件信息
        if (props.getParallelNum() > 1) {
            // A parallel count above 1 means the file lists belong to sub-sets, which are read
            // from V$BACKUPSET_SUBS by the parent's ID.
            sql = new StringBuilder(256);

            sql.append(
                    "select BACKUP_ID, BACKUPNAME, BACKUPPATH, BKP_NUM, DBF_NUM ");
            sql.append(" from V$BACKUPSET_SUBS WHERE ").append(getSeqnoStr())
                    .append(" and PARENT_ID = ?");

            // Each sub-set row yields a BackupsetInfo that holds only the ID, name, path and the
            // two file counts.
            ResultSetProcessor<List<BackupsetInfo>> subRsp = new ResultSetProcessor<List<BackupsetInfo>>() {

                @Override
                public List<BackupsetInfo> process(ResultSet rs) throws SQLException {
                    List<BackupsetInfo> list = new ArrayList<BackupsetInfo>();
                    BackupsetInfo sub = null;
                    int index = 0;
                    while (rs.next()) {
                        sub = new BackupsetInfo();
                        index = 0;
                        sub.setBackupId(rs.getInt(++index));
                        sub.setBackupName(rs.getString(++index));
                        sub.setBackupPath(rs.getString(++index));

                        sub.setBkpNum(rs.getInt(++index));
                        sub.setDbfNum(rs.getInt(++index));
                        list.add(sub);
                    }
                    return list;
                }
            };

            List<BackupsetInfo> list = select(sql.toString(), new Object[] { backupset.getId() }, subRsp);
            props.setSubList(list);

            List<String> subBakIdList = new LinkedList<String>();
            if (list != null && list.size() > 0) {
                for (BackupsetInfo sub : list) {
                    // IDs are turned into strings because the file maps are keyed by the BACKUP_ID
                    // column read as a string.
                    subBakIdList.add(sub.getBackupId() + "");
                }

                // Each file kind is fetched with one query that covers all sub-set IDs, and the
                // rows are then matched back to sub-sets by ID.
                Map<String, List<BackupsetDBF>> dbfMap = getBackupsetDbfInfo(subBakIdList);
                Map<String, List<BackupsetBKP>> bkpMap = getBackupsetBkpInfo(subBakIdList);
                Map<String, List<BackupsetArch>> archMap = getBackupsetArchInfo(subBakIdList);

                for (BackupsetInfo sub : list) {
                    BackupsetFileInfo fileInfo = new BackupsetFileInfo();
                    fileInfo.setBackupPath(sub.getBackupPath());
                    // A sub-set with no rows of a kind gets null for that list. All three kinds
                    // are loaded for sub-sets whatever their range, unlike in
                    // getBackupsetFileInfo.
                    fileInfo.setDbfList(dbfMap.get(sub.getBackupId() + ""));
                    fileInfo.setBkpList(bkpMap.get(sub.getBackupId() + ""));
                    fileInfo.setArchList(archMap.get(sub.getBackupId() + ""));
                    sub.setFileInfo(fileInfo);
                }

                // When there are no sub-sets, the parent is returned with no file info at all.
                return props;
            }
        } else {
            // A set whose parallel count is 0 or 1 gets its file lists directly under its own ID.
            props.setFileInfo(getBackupsetFileInfo(props));
        }

        return props;
    }

    /**
     * 查询备份集文件信息
     * 
     * @param bakInfo 备份集信息
     */
    private BackupsetFileInfo getBackupsetFileInfo(BackupsetInfo bakInfo) {
        // Builds the file info for one set, and its range decides which lists are loaded.
        BackupsetFileInfo fileInfo = new BackupsetFileInfo();
        fileInfo.setBackupPath(bakInfo.getBackupPath());
        // The ID is turned into a string to match the string keys of the helper maps.
        String bakId = bakInfo.getBackupId() + "";

        int range = bakInfo.getRange();
        // Table backups (range 3) have no data file list. Archive lists are loaded only for
        // archive log backups (range 4).
        if (range != 3) {
            // Arrays.asList wraps the single ID. The map lookup gives null when the set has no
            // data-file rows.
            fileInfo.setDbfList(getBackupsetDbfInfo(Arrays.asList(bakId)).get(bakId));
        }

        // Backup piece lists are loaded for every range.
        fileInfo.setBkpList(getBackupsetBkpInfo(Arrays.asList(bakId)).get(bakId));

        if (range == 4) {
            fileInfo.setArchList(getBackupsetArchInfo(Arrays.asList(bakId)).get(bakId));
        }
        return fileInfo;
    }

    /**
     * 获取备份集DBFINFO文件信息
     * 
     * @param bakIdList 备份集id列表
     */
    private Map<String, List<BackupsetDBF>> getBackupsetDbfInfo(List<String> bakIdList) {
        // Reads data-file rows for all the given sets in one statement and groups them by backup
        // ID.
        StringBuilder sql = new StringBuilder(256);

        sql.append(
                "select BACKUP_ID, FILE_SEQ, TS_ID, FILE_ID, TS_STATE, TS_NAME, FILE_NAME, MIRROR_PATH, FILE_LEN, MAX_LIMIT_SIZE, ");
        sql.append(
                " AUTO_EXTEND, NEXT_SIZE, START_BKP_SEQ, START_BKP_OFF, END_BKP_SEQ, END_BKP_OFF ");

        // bakIdList must not be empty, because no IDs would produce "and ()" and invalid SQL. Each
        // ID is bound as a parameter, not inlined.
        sql.append(" from V$BACKUPSET_DBF WHERE ").append(getSeqnoStr()).append(" and (");
        List<Object> paramList = new ArrayList<Object>(bakIdList.size());
        final int size = bakIdList.size();
        for (int i = 0; i < size; i++) {
            // 多个备份集id以OR连接
            if (i != 0) {
                sql.append(" OR");
            }
            sql.append(" BACKUP_ID = ?");
            paramList.add(bakIdList.get(i));
        }
        // Because rows are ordered by FILE_SEQ, each set's list keeps file sequence order.
        sql.append(") order by FILE_SEQ asc");

        ResultSetProcessor<Map<String, List<BackupsetDBF>>> dbfRsp = new ResultSetProcessor<Map<String, List<BackupsetDBF>>>() {

            @Override
            public Map<String, List<BackupsetDBF>> process(ResultSet rs) throws SQLException {
                // A HashMap holds one list per ID. IDs with no rows get no key, so lookups for
                // them return null.
                Map<String, List<BackupsetDBF>> map = new HashMap<String, List<BackupsetDBF>>();
                List<BackupsetDBF> list = null;
                BackupsetDBF dbf = null;
                String backupId = null;
                int index = 0;
                while (rs.next()) {
                    index = 0;

                    dbf = new BackupsetDBF();
                    // BACKUP_ID is read as a string so it matches the keys that callers build with
                    // + "".
                    backupId = rs.getString(++index);
                    dbf.setFileSeq(rs.getInt(++index));

                    dbf.setTsId(rs.getInt(++index));
                    dbf.setFileId(rs.getInt(++index));
                    dbf.setTsState(rs.getInt(++index));

                    dbf.setTsName(rs.getString(++index));
                    dbf.setFileName(rs.getString(++index));
                    dbf.setMirrorPath(rs.getString(++index));
                    dbf.setFileLen(rs.getLong(++index));
                    // The maximum size and next size are read as int. Only FILE_LEN is read as
                    // long.
                    dbf.setMaxLimitSize(rs.getInt(++index));
                    dbf.setAutoExtend(rs.getBoolean(++index));
                    dbf.setNextSize(rs.getInt(++index));
                    dbf.setStartBkpSeq(rs.getInt(++index));
                    dbf.setStartBkpOff(rs.getInt(++index));
                    dbf.setEndBkpSeq(rs.getInt(++index));
                    dbf.setEndBkpOff(rs.getInt(++index));

                    // The first row for an ID creates its list, and later rows append to it, which
                    // keeps FILE_SEQ order within each list.
                    if (map.containsKey(backupId)) {
                        map.get(backupId).add(dbf);
                    } else {
                        list = new LinkedList<BackupsetDBF>();
                        list.add(dbf);
                        map.put(backupId, list);
                    }
                }
                return map;
            }
        };

        return select(sql.toString(), paramList, dbfRsp);
    }

    /**
     * 获取备份集BKPINFO文件信息
     * 
     * @param bakIdList 备份集id列表
     */
    private Map<String, List<BackupsetBKP>> getBackupsetBkpInfo(List<String> bakIdList) {
        // Reads backup piece rows, with number, file name and length, for the given sets and
        // groups them by backup ID in the same way as the data-file helper.
        StringBuilder sql = new StringBuilder(256);

        sql.append("select BACKUP_ID, BKP_NTH, FILE_NAME, BKP_LEN ");

        // The ID list needs at least one entry, because the OR chain inside the parentheses needs
        // one term.
        sql.append(" from V$BACKUPSET_BKP WHERE ").append(getSeqnoStr()).append(" and (");

        List<Object> paramList = new ArrayList<Object>(bakIdList.size());
        final int size = bakIdList.size();
        for (int i = 0; i < size; i++) {
            // 多个备份集id以OR连接
            if (i != 0) {
                sql.append(" OR");
            }
            sql.append(" BACKUP_ID = ?");
            paramList.add(bakIdList.get(i));
        }
        // Each backup ID's list is built in BKP_NTH order.
        sql.append(") order by BKP_NTH asc");

        ResultSetProcessor<Map<String, List<BackupsetBKP>>> bkpRsp = new ResultSetProcessor<Map<String, List<BackupsetBKP>>>() {

            @Override
            public Map<String, List<BackupsetBKP>> process(ResultSet rs) throws SQLException {
                Map<String, List<BackupsetBKP>> map = new HashMap<String, List<BackupsetBKP>>();
                List<BackupsetBKP> list = null;
                BackupsetBKP bkp = null;
                String backupId = null;
                int index = 0;
                while (rs.next()) {
                    bkp = new BackupsetBKP();
                    index = 0;
                    backupId = rs.getString(++index);
                    bkp.setBkpNth(rs.getInt(++index));
                    bkp.setFileName(rs.getString(++index));
                    // The piece length is read as a long.
                    bkp.setBkpLen(rs.getLong(++index));

                    if (map.containsKey(backupId)) {
                        map.get(backupId).add(bkp);
                    } else {
                        list = new LinkedList<BackupsetBKP>();
                        list.add(bkp);
                        map.put(backupId, list);
                    }
                }
                return map;
            }
        };

        return select(sql.toString(), paramList, bkpRsp);
    }

    /**
     * 获取备份集ARCHINFO文件信息
     * 
     * @param bakIdList 备份集id列表
     */
    private Map<String, List<BackupsetArch>> getBackupsetArchInfo(List<String> bakIdList) {
        // Reads archive log rows for the given sets, ordered by FILE_SEQ and grouped by backup ID.
        StringBuilder sql = new StringBuilder(256);

        sql.append(
                "select BACKUP_ID, FILE_SEQ, FILE_NAME, FILE_LEN, BEGIN_LSN, BEGIN_SEQNO, /*BEGIN_RPAG_OFF,*/ END_LSN, ");
        sql.append(
                " CREATE_TIME, CLOSE_TIME, START_BKP_SEQ, START_BKP_OFF, END_BKP_SEQ, END_BKP_OFF, DSC_SEQNO ");

        sql.append(" from V$BACKUPSET_ARCH WHERE ").append(getSeqnoStr()).append(" and (");

        List<Object> paramList = new ArrayList<Object>(bakIdList.size());
        final int size = bakIdList.size();
        for (int i = 0; i < size; i++) {
            // 多个备份集id以OR连接
            if (i != 0) {
                sql.append(" OR");
            }
            sql.append(" BACKUP_ID = ?");
            paramList.add(bakIdList.get(i));
        }
        sql.append(") order by FILE_SEQ asc");

        ResultSetProcessor<Map<String, List<BackupsetArch>>> archRsp = new ResultSetProcessor<Map<String, List<BackupsetArch>>>() {

            @Override
            public Map<String, List<BackupsetArch>> process(ResultSet rs) throws SQLException {
                Map<String, List<BackupsetArch>> map = new HashMap<String, List<BackupsetArch>>();
                List<BackupsetArch> list = null;
                BackupsetArch arch = null;
                String backupId = null;
                int index = 0;
                while (rs.next()) {
                    arch = new BackupsetArch();
                    index = 0;
                    backupId = rs.getString(++index);
                    arch.setFileSeq(rs.getInt(++index));
                    arch.setFileName(rs.getString(++index));
                    arch.setFileLen(rs.getLong(++index));
                    arch.setBeginLSN(rs.getLong(++index));
                    arch.setBeginSeqno(rs.getLong(++index));
                    arch.setEndLSN(rs.getLong(++index));
                    // The create and close times are kept as text.
                    arch.setCreateTime(rs.getString(++index));
                    arch.setCloseTime(rs.getString(++index));
                    arch.setStartBkpSeq(rs.getInt(++index));
                    // Piece offsets are read as long here, while the data-file reader reads them
                    // as int.
                    arch.setStartBkpOff(rs.getLong(++index));
                    arch.setEndBkpSeq(rs.getInt(++index));
                    arch.setEndBkpOff(rs.getLong(++index));
                    // DSC_SEQNO is the 14th and last selected column.
                    arch.setDscSeqno(rs.getInt(++index));

                    if (map.containsKey(backupId)) {
                        map.get(backupId).add(arch);
                    } else {
                        list = new LinkedList<BackupsetArch>();
                        list.add(arch);
                        map.put(backupId, list);
                    }
                }
                return map;
            }
        };

        return select(sql.toString(), paramList, archRsp);
    }

    /**
     * Reads one progress row for a backup path from V$BACKUP_MONITOR, or returns null when nothing
     * matches.
     */
    @Override
    public BackupMonitor getBackupMonitor(String backupPath, Date startTime) {
        StringBuilder sql = new StringBuilder(256);
        // Fifteen columns are selected, and the reader below reads them in this order.
        sql.append(
                "select PATH,START_TIME,REMAINING,TOTAL_SIZE,PCNT,READ_SIZE,WRITE_SIZE,AVG_READ,MIN_READ,MAX_READ,CUR_READ,AVG_WRITE,MIN_WRITE,MAX_WRITE,CUR_WRITE from V$BACKUP_MONITOR ");

        sql.append("where ").append(getSeqnoStr());
        // AND binds tighter than OR, so the seqno filter covers only the first alternative. The
        // second matches rows with the earliest START_TIME at or after startTime on this path, and
        // it may also match other paths with that same time. Only the first row is read.
        sql.append(
                " and PATH = ? and START_TIME = ? or START_TIME = (select min(START_TIME) from V$BACKUP_MONITOR where PATH = ? and START_TIME >= ?)");

        List<Object> paramList = new ArrayList<Object>();
        paramList.add(backupPath);
        // The parameters are bound in placeholder order: path, time, path, time.
        paramList.add(startTime);
        paramList.add(backupPath);
        paramList.add(startTime);
        ResultSetProcessor<BackupMonitor> rsp = new ResultSetProcessor<BackupMonitor>() {

            @Override
            public BackupMonitor process(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    int i = 0;
                    BackupMonitor backupMonitor = new BackupMonitor();
                    backupMonitor.setPath(rs.getString(++i));
                    // START_TIME is read as a Timestamp.
                    backupMonitor.setStartTime(rs.getTimestamp(++i));
                    backupMonitor.setRemaining(rs.getString(++i));
                    backupMonitor.setTotalSize(rs.getLong(++i));
                    // Percentage and speed columns are read as BigDecimal, the sizes as long, and
                    // REMAINING as text.
                    backupMonitor.setPcnt(rs.getBigDecimal(++i));
                    backupMonitor.setReadSize(rs.getLong(++i));
                    backupMonitor.setWriteSize(rs.getLong(++i));
                    backupMonitor.setAvgRead(rs.getBigDecimal(++i));
                    backupMonitor.setMinRead(rs.getBigDecimal(++i));
                    backupMonitor.setMaxRead(rs.getBigDecimal(++i));
                    backupMonitor.setCurRead(rs.getBigDecimal(++i));
                    backupMonitor.setAvgWrite(rs.getBigDecimal(++i));
                    backupMonitor.setMinWrite(rs.getBigDecimal(++i));
                    backupMonitor.setMaxWrite(rs.getBigDecimal(++i));
                    backupMonitor.setCurWrite(rs.getBigDecimal(++i));

                    return backupMonitor;
                }
                return null;
            }
        };

        return select(sql.toString(), paramList, rsp);
    }

}
