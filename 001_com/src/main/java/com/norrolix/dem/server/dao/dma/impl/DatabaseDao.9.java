package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.TimeSeriesData;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchQueue;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupset;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupsetBkp;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseIniFiles;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseArchStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.service.timeseries.TimeSeriesResultSetProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao
{
    @Override
    public Database getPrimaryOrNormalDdfsDb(String groupId) {
        List<DatabaseFilter> filters = new ArrayList<>();
        DatabaseFilter efilter = new DatabaseFilter();
        // Filter type 10 restricts the results to the DDFS_DB kind and type 5 to the given group.
        // Both filters apply together.
        efilter.setFilterType(10);
        efilter.setFilterValue("DDFS_DB");
        filters.add(efilter);

        efilter = new DatabaseFilter();
        efilter.setFilterType(5);
        efilter.setFilterValue(groupId);
        filters.add(efilter);

        //以数据库为单位 查出DDFS同集群所有数据库
        List<Database> ddfsDbs = getDatabases(-1L, -1L, filters,
                Database.PROP_DBINFO | Database.PROP_MFINFO);
        Database primaryOrNormalDdfsDb = null; // 主库
        //如果能查到DDFS同集群的库，则逐个判断查找主库
        if (ddfsDbs != null && ddfsDbs.size() > 0) {
            List<Database> standbyDdfsDbs = new ArrayList<>();
             // The loop stops at the first database whose dbInfo is null or whose mode is PRIMARY
             // or NORMAL. Only the databases examined before that point are collected as standbys.
             for(Database ddfsDb : ddfsDbs) {
                // A database without dbInfo is taken as the result as soon as it is reached,
                // without checking its mode.
                if (ddfsDb.getDbInfo() == null) {
                    primaryOrNormalDdfsDb = ddfsDb;
                    break;
                }
                //查找主库规则：如果环境中除主库以外都是备库，则主库为PRIMARY，如果没有备库则主库为NORMAL。
                if ("PRIMARY".equals(ddfsDb.getDbInfo().getMode()) ||
                        "NORMAL".equals(ddfsDb.getDbInfo().getMode())) {
                    primaryOrNormalDdfsDb = ddfsDb;
                    break;
                }
                standbyDdfsDbs.add(ddfsDb);
            }
            // 将备库添加到主库的children属性中，返回主库
            if(standbyDdfsDbs.size()>0){
                //如果没找到主库，则取第一个备库作为主库, 其它库作为它的children
                if(primaryOrNormalDdfsDb == null){
                    // With no PRIMARY or NORMAL database found, the first standby becomes the
                    // parent. The identity check below keeps it from being added as its own child.
                    primaryOrNormalDdfsDb = standbyDdfsDbs.get(0);
                }
                for(Database standbyDdfsDb : standbyDdfsDbs){
                    if(standbyDdfsDb != primaryOrNormalDdfsDb) {
                        primaryOrNormalDdfsDb.getChildren().add(standbyDdfsDb);
                    }
                }
                return primaryOrNormalDdfsDb;
            }
        }

        return primaryOrNormalDdfsDb;
    }

    @Override
    public void modifyDbAutoRestart(String[] dbIds, boolean autoRestart, boolean overwrite) {
        // An empty or null id list returns without running any statement.
        if (dbIds == null || dbIds.length == 0) {
            return;
        }

        List<Object[]> paramList = new ArrayList<>(dbIds.length);
        StringBuilder sql = new StringBuilder(120);

        sql.append("update dem.dma_database set auto_restart=");

        if (overwrite) {
            // Overwrite sets both flag bits together: 0x11 when enabling and 0x00 when disabling,
            // whatever was stored before.
            sql.append(autoRestart ? "0x11" : "0x00");
        } else {
            // Keep bit 0x10 as stored and replace only bit 0x01 with the new flag. For example, a
            // stored 0x10 with autoRestart true becomes 0x11, and a stored 0x11 with autoRestart
            // false becomes 0x10.
            sql.append("(cast(auto_restart as byte) & 0x10) | ").append(autoRestart ? "0x01" : "0x00");
        }

        sql.append(",gmt_modify = sysdate where id=?;");

        // Each id becomes its own batch row, because the statement binds only one parameter (the
        // id).
        for (String dbId : dbIds) {
            paramList.add(new Object[]{dbId});
        }

        executeBatch(sql.toString(), paramList);
    }

    @Override
    public void saveDatabaseBackupsets(String dbId, long ts, List<DatabaseBackupset> dbBackupsets) {
        String sql = "insert into dem.dma_database_backupset"
                + "(id, db_id, ts, valid, backup_id, backup_name, backup_path, backup_dir,"
                + " type, range#, backup_time, begin_lsn, end_lsn) values"
                + "(?,?,?,?,?,?,?,?,?,?,to_date(?, 'YYYY-MM-DD HH24:MI:SS'),?,?);";
        List<Object> paramList = null;
        for (DatabaseBackupset dbBackupset : dbBackupsets) {
            paramList = new ArrayList<>();

            // The id is generated and stored on the backupset before the insert, so that the bkp
            // rows saved afterwards can reference it as backupset_id.
            dbBackupset.setId(generateId());

            paramList.add(dbBackupset.getId());
            paramList.add(dbId);
            paramList.add(ts);
            paramList.add(dbBackupset.isValid());
            paramList.add(dbBackupset.getBackupId());
            paramList.add(dbBackupset.getBackupName());
            paramList.add(dbBackupset.getBackupPath());
            paramList.add(dbBackupset.getBackupDir());
            paramList.add(dbBackupset.getType());
            paramList.add(dbBackupset.getRange());
            // The backup time is passed as a 'YYYY-MM-DD HH24:MI:SS' string and converted by
            // to_date in the statement.
            paramList.add(dbBackupset.getBackupTime());
            paramList.add(dbBackupset.getBeginLsn());
            paramList.add(dbBackupset.getEndLsn());

            // Each backupset is inserted with its own statement rather than batched, so that its
            // generated id is used for its bkp rows straight after.
            update(sql, paramList);

            saveDatabaseBackupsetBkps(dbBackupset.getDbBackupsetBkps(), dbBackupset.getId());
        }
    }

    private void saveDatabaseBackupsetBkps(List<DatabaseBackupsetBkp> dbBackupsetBkps,
                                           long backupsetId) {
        String sql = "insert into dem.dma_database_backupset_bkp"
                + " (backupset_id, file_name, bkp_len) values(?,?,?)";
        List<Object[]> paramRows = new ArrayList<>();
        // All bkp rows of one backupset share the same backupset_id.
        for (DatabaseBackupsetBkp dbBackupsetBkp : dbBackupsetBkps) {
            paramRows.add(new Object[] {backupsetId, dbBackupsetBkp.getFileName(), dbBackupsetBkp.getBkpLen()});
        }
        executeBatch(sql, paramRows);
    }

    @Override
    public List<DatabaseBackupset> getDatabaseBackupsets(List<DatabaseFilter> filters) {
        ResultSetProcessor<List<DatabaseBackupset>> rsProcessor =
                new ResultSetProcessor<List<DatabaseBackupset>>() {
                    @Override
                    public List<DatabaseBackupset> process(ResultSet rs) throws SQLException {
                        List<DatabaseBackupset> backupsets = new ArrayList<>();
                        DatabaseBackupset backupset;

                        int i;
                        while (rs.next()) {
                            i = 1;
                            backupset = new DatabaseBackupset();

                            backupset.setId(rs.getLong(i++));
                            backupset.setValid(rs.getBoolean(i++));
                            // A SQL NULL in valid is kept as null instead of the false that
                            // getBoolean returns.
                            if (rs.wasNull()) {
                                backupset.setValid(null);
                            }
                            backupset.setBackupId(rs.getInt(i++));
                            backupset.setBackupName(rs.getString(i++));
                            backupset.setBackupPath(rs.getString(i++));
                            backupset.setBackupDir(rs.getString(i++));
                            backupset.setType(rs.getInt(i++));
                            backupset.setRange(rs.getInt(i++));
                            backupset.setBackupTime(rs.getString(i++));
                            backupset.setBeginLsn(rs.getLong(i++));
                            backupset.setEndLsn(rs.getLong(i++));

                            // The bkp files are loaded with a separate query for every backupset
                            // row, while the outer result set is still being read.
                            backupset.setDbBackupsetBkps(getDatabaseBackupsetBkps(backupset.getId()));

                            // 备份集大小，单位MB
                            double totalSize = 0;
                            for (DatabaseBackupsetBkp databaseBackupsetBkp : backupset.getDbBackupsetBkps()) {
                                // bkp_len is in bytes and is converted to MB. For example, two
                                // files of 1048576 and 524288 bytes give a size of 1.5.
                                totalSize += (double) databaseBackupsetBkp.getBkpLen()/1024./1024.;
                            }

                            backupset.setSize(totalSize);

                            backupsets.add(backupset);
                        }

                        return backupsets;
                    }
                };

        List<Object> paramList = new ArrayList<>();
        StringBuilder sql = new StringBuilder(256);

        sql.append("select id, valid, backup_id, backup_name, backup_path, backup_dir, type, ");
        sql.append("range#, to_char(backup_time, 'YYYY-MM-DD HH24:MI:SS'), begin_lsn, end_lsn ");
        sql.append("from dem.dma_database_backupset ");
        if (filters != null && filters.size() > 0) {
            // The "where true" lets every filter append with a leading "and". Unrecognised filter
            // types are skipped silently.
            sql.append("where true ");
            for (DatabaseFilter filter : filters) {
                if (filter.getFilterType() == 2) {
                    sql.append("and ").append("db_id=? ");
                    paramList.add(filter.getFilterValue());
                } else if (filter.getFilterType() == 13) {
                    // Filter type 13 keeps backupsets from the last N days, where N is the bound
                    // filter value.
                    sql.append("and backup_time >= add_days(sysdate, -?) ");
                    paramList.add(filter.getFilterValue());
                }
            }
        }

        sql.append("order by backup_time desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    private List<DatabaseBackupsetBkp> getDatabaseBackupsetBkps(long backupsetId) {
        return select("select file_name, bkp_len from dem.dma_database_backupset_bkp"
                        + " where backupset_id=?",
                new Object[] {backupsetId},
                new ResultSetProcessor<List<DatabaseBackupsetBkp>>() {
                    @Override
                    public List<DatabaseBackupsetBkp> process(ResultSet rs)
                            throws SQLException {
                        List<DatabaseBackupsetBkp> bkps = new ArrayList<>();
                        int i;

                        while (rs.next()) {
                            i = 1;

                            DatabaseBackupsetBkp bkp = new DatabaseBackupsetBkp();

                            bkp.setFileName(rs.getString(i++));
                            bkp.setBkpLen(rs.getLong(i++));

                            bkps.add(bkp);
                        }

                        return bkps;
                    }
                });
    }

    @Override
    public Map<String, Long> getDatabaseBackupsetDirMaxTs(String dbId) {
        // Returns, for each backup_dir, the latest ts stored for the database. The map is empty
        // when the database has no backupsets.
        return select("select backup_dir, max(ts) from dem.dma_database_backupset where db_id=? group by backup_dir;",
                new Object[] {dbId},
                new ResultSetProcessor<Map<String, Long>>() {
                    @Override
                    public Map<String, Long> process(ResultSet rs) throws SQLException {
                        Map<String, Long> result = new HashMap<>();
                        while (rs.next()) {
                            result.put(rs.getString(1), rs.getLong(2));
                        }

                        return result;
                    }
                });
    }

    @Override
    public long getDatabaseArchIncrementTs(String dbId) {
        String sql = "select max(ts) from dem.dma_database_arch_file where db_id = ?;";

        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                // max() over no rows yields one row holding NULL, and getLong turns that into 0.
                // So 0 means "no data yet", the same as an empty result set.
                return rs.next() ? rs.getLong(1) : 0L;
            }
        };

        return select(sql.toString(), Arrays.<Object>asList(dbId), rsp);
    }

    @Override
    public void saveDatabaseArchStat(DatabaseArchStat archStat) {
        // Both lists are stored as JSON text and are parsed back by the reader below.
        String sql = "insert into dem.dma_database_arch_stat(db_id, ts, file_increment, queue) values(?, ?, ?, ?)";
        List<Object> paramList = new ArrayList<>();
        paramList.add(archStat.getResID());
        paramList.add(archStat.getTs());
        paramList.add(JsonUtil.toJson(archStat.getArchFileIncreaseRateList()));
        paramList.add(JsonUtil.toJson(archStat.getArchQueueList()));
        update(sql, paramList);
    }

    @Override
    public List<DatabaseArchStat> getDatabaseArchStatList(DatabaseArchStatFilter filter, long pageSize, long pageNum) {
        TimeSeriesResultSetProcessor<DatabaseArchStat> rsProcessor =
                new TimeSeriesResultSetProcessor<DatabaseArchStat>(filter) {
                    @Override
                    public TimeSeriesData newData(ResultSet rs) throws SQLException {
                        int index = 1;
                        DatabaseArchStat archStat = new DatabaseArchStat();
                        archStat.setTs(rs.getLong(index++));
                        archStat.setResID(rs.getString(index++));
                        archStat.setArchFileIncreaseRateList(JsonUtil.arrayFromJson(rs.getString(index++), DatabaseArchFile.class));
                        archStat.setArchQueueList(JsonUtil.arrayFromJson(rs.getString(index++), DatabaseArchQueue.class));

                        return archStat;
                    }
                };

        StringBuilder sql = new StringBuilder();
        sql.append("select ts, db_id, file_increment, queue from dem.dma_database_arch_stat");
        sql.append(" where true");

        List<Object> paramList = new ArrayList<>();

        if (filter != null) {
            if (StringUtil.isNotEmpty(filter.getResId())) {
                sql.append(" and db_id = ?");
                paramList.add(filter.getResId());
            }

            // A positive "last" duration takes precedence over the start/end dates. Its value is
            // subtracted from the current epoch milliseconds, so ts is compared in milliseconds.
            // For example, last=3600000 keeps the past hour.
            if (filter.getLast() > 0) {
                sql.append(" and ts >= ?");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            } else if (StringUtil.isNotEmpty(filter.getStartDate()) &&  StringUtil.isNotEmpty(filter.getEndDate())) {
                sql.append(" and ts >= ? and ts <= ?");
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }

        // The rows are ordered by ts ascending for the time-series processor.
        sql.append(" order by ts");

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public void saveDatabaseArchFiles(String dbId, long ts, List<DatabaseArchFile> dbArchFiles) {
        String sql = "insert into dem.dma_database_arch_file"
                + " (db_id, ts, status, len, close_time, path)"
                + " values(?,?,?,?,to_date(?, 'YYYY-MM-DD HH24:MI:SS'),?)";
        List<Object[]> paramRows = new ArrayList<>();
        for (DatabaseArchFile archFile : dbArchFiles) {
            paramRows.add(new Object[] {
                    dbId,
                    ts,
                    archFile.getStatus(),
                    archFile.getLen(),
                    archFile.getCloseTime(),
                    archFile.getPath()});
        }
        executeBatch(sql, paramRows);
    }

    @Override
    public List<DatabaseArchFile> getDatabaseArchFiles(List<DatabaseFilter> filters) {
        ResultSetProcessor<List<DatabaseArchFile>> rsProcessor =
                new ResultSetProcessor<List<DatabaseArchFile>>() {
                    @Override
                    public List<DatabaseArchFile> process(ResultSet rs) throws SQLException {

                        List<DatabaseArchFile> archFiles = new ArrayList<>();

                        while (rs.next()) {
                            DatabaseArchFile archFile = new DatabaseArchFile();

                            int i = 1;
                            archFile.setStatus(rs.getString(i++));
                            archFile.setLen(rs.getLong(i++));
                            archFile.setCloseTime(rs.getString(i++));
                            archFile.setPath(rs.getString(i++));

                            archFiles.add(archFile);
                        }
                        return archFiles;
                    }
                };

        List<Object> paramList = new ArrayList<>();
        StringBuilder sql = new StringBuilder(256);

        sql.append("select status, len, to_char(close_time, 'YYYY-MM-DD HH24:MI:SS'), path ");
        sql.append("from dem.dma_database_arch_file ");
        if (filters != null && filters.size() > 0) {
            sql.append("where true ");
            for (DatabaseFilter filter : filters) {
                if (filter.getFilterType() == 2) {
                    sql.append("and ").append("db_id=? ");
                    paramList.add(filter.getFilterValue());
                } else if (filter.getFilterType() == 14) {
                    // Filter type 14 keeps arch files closed within the last N days.
                    sql.append("and close_time >= add_days(sysdate, -?) ");
                    paramList.add(filter.getFilterValue());
                }
            }
        }

        sql.append("order by close_time desc;");

        return select(sql.toString(), paramList, rsProcessor);
    }

    @Override
    public void saveDatabaseIniFiles(String dbId, long ts, List<DatabaseIniFiles.IniFile> iniFiles) {
        // 存在则更新，不存在则插入
        StringBuilder sql = new StringBuilder(400);
        // The select acts only as an existence probe: when no row matches db_id and file_type, it
        // raises no_data_found, and the exception handler does the insert. When a row exists, the
        // update runs instead. The num variable is never read.
        sql.append("declare num bigint;");
        sql.append(" begin");
        sql.append(" select db_id into num from dem.dma_database_ini_file");
        sql.append(" where db_id=? and file_type=?;");
        sql.append(" update dem.dma_database_ini_file set file_content=?, ");
        sql.append("file_content_md5=?, ts=?, gmt_modify=sysdate where db_id=? and file_type=?;");
        sql.append(" exception when no_data_found then");
        sql.append(" insert into dem.dma_database_ini_file(db_id, file_type, ");
        sql.append("file_content, file_content_md5, ts) values (?,?,?,?,?);");
        sql.append(" end;");

        // Each row binds twelve parameters in the order they appear in the block. Two go to the
        // probe select (db_id, file_type), five to the update (content, md5, ts, db_id, file_type)
        // and five to the insert (db_id, file_type, content, md5, ts). Changing the SQL text means
        // reordering this array to match.
        List<Object[]> paramRows = new ArrayList<>();
        for (DatabaseIniFiles.IniFile iniFile : iniFiles) {
            paramRows.add(new Object[] {
                    dbId,
                    iniFile.getFileType(),
                    iniFile.getContent(),
                    iniFile.getContentMd5(),
                    ts,
                    dbId,
                    iniFile.getFileType(),
                    dbId,
                    iniFile.getFileType(),
                    iniFile.getContent(),
                    iniFile.getContentMd5(),
                    ts});

        }

        executeBatch(sql.toString(), paramRows);
    }

    @Override
    public List<DatabaseIniFiles.IniFile> getDatabaseIniFiles(String dbId, boolean withContent) {
        ResultSetProcessor<List<DatabaseIniFiles.IniFile>> rsProcessor =
                new ResultSetProcessor<List<DatabaseIniFiles.IniFile>>() {
                    @Override
                    public List<DatabaseIniFiles.IniFile> process(ResultSet rs) throws SQLException {
                        // Space is reserved for three ini file types per database.
                        List<DatabaseIniFiles.IniFile> iniFiles = new ArrayList<>(3);

                        DatabaseIniFiles.IniFile iniFile;

                        while (rs.next()) {
                            iniFile = new DatabaseIniFiles.IniFile();
                            iniFile.setFileType(rs.getInt(1));
                            iniFile.setContentMd5(rs.getString(2));

                            // Column 3 is selected only when withContent is true, so reading it
                            // must stay under the same condition as the query.
                            if (withContent) {
                                iniFile.setContent(rs.getString(3));
                            }
                            iniFiles.add(iniFile);
                        }

                        return iniFiles;
                    }
                };

        StringBuilder sql = new StringBuilder(100);
        sql.append("select file_type, file_content_md5");

        if (withContent) {
            sql.append(", file_content");
        }

        sql.append(" from dem.dma_database_ini_file")
                .append(" where db_id=? and file_content_md5 is not null");

        return select(sql.toString(), Arrays.<Object>asList(dbId), rsProcessor);
    }

    @Override
    public long getDatabaseSqlLogFileIncrementTs(String dbId) {
        // start_time is read as a long, so 0 is returned when the database has no SQL log file
        // rows.
        String sql = "select max(start_time) from dem.dma_database_sql_log_file where db_id = ?;";

        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                return rs.next() ? rs.getLong(1) : 0L;
            }
        };

        return select(sql.toString(), Arrays.<Object>asList(dbId), rsp);
    }

    @Override
    public long getDatabaseSqlLogViewIncrementTs(String dbId) {
        String sql = "select max(start_time) from dem.dma_database_sql_log_view where db_id = ?;";

        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                return rs.next() ? rs.getLong(1) : 0L;
            }
        };

        return select(sql.toString(), Arrays.<Object>asList(dbId), rsp);
    }

    @Override
    public void saveDatabaseSqlLogFile(List<DatabaseSql> dbSqlList) {
        List<Object[]> param_rows = new ArrayList<>();

        // The parameter order must match the nineteen parameters of
        // DEM.SAVE_DMA_DATABASE_SQL_LOG_FILE in sequence.
        for (DatabaseSql dbSql : dbSqlList) {
            List<Object> paramList = new ArrayList<>();
            paramList.add(dbSql.getDbId());
            paramList.add(dbSql.getStartTime());
            paramList.add(dbSql.getSqlMd5());
            paramList.add(dbSql.getTimeUsed());
            paramList.add(dbSql.getEcptCode());
            paramList.add(dbSql.getIp());
            paramList.add(dbSql.getUserName());
            paramList.add(dbSql.getAppName());
            paramList.add(dbSql.getTs());
            paramList.add(dbSql.getSeqNo());
            paramList.add(dbSql.getSess());
            paramList.add(dbSql.getTrxId());
            paramList.add(dbSql.getSeq());
            paramList.add(dbSql.getThrd());
            paramList.add(dbSql.getStmt());
            paramList.add(dbSql.getSqlType());
            paramList.add(dbSql.getSqlParams());
            paramList.add(dbSql.getSqlText());
            paramList.add(dbSql.getRowCount());
            param_rows.add(paramList.toArray());
        }

        // An empty list returns here so that no empty batch is run.
        if (param_rows.size() == 0)
            return;

        String sql = "call DEM.SAVE_DMA_DATABASE_SQL_LOG_FILE(?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        executeBatch(sql, param_rows);
    }

}
