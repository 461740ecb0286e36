package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArch;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseSessionFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {

    @Override
    public void saveDatabaseInfo(final DatabaseInfo dbInfo) {
        //更新或插入实例信息到dma_database_info表
        String sql = null;
        if (StringUtil.isNotEmpty(dbInfo.getPrimaryName())) {
            // Looks up the primary among databases in the same group as this one, or among
            // ungrouped databases when this one has no group. Only the first matching row is used,
            // so if several rows match, which one wins depends on row order.
            sql = "select db_info.db_id,db_info.arch_status from dem.dma_database_info db_info ,(" +
                    "select id, name, outer_ip, port from dem.dma_valid_db_view " +
                    "where gid = (select gid from dem.dma_valid_db_view where id = ?) " +
                    "or (gid is null and (select gid from dem.dma_valid_db_view where id = ?) is null)" +
                    ") db  " +
                    "where db_info.db_id=db.id and (db.outer_ip || ':' || db.port = ? or db_info.instance_name=?) ";
            ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
                @Override
                public Void process(ResultSet rs) throws SQLException {
                    if (rs.next()) {
                        dbInfo.setPrimaryId(rs.getString(1));
                        List<DatabaseArch> archList = null;
                        try {
                            // The primary's stored arch status is a JSON array of archive
                            // destinations. The entry whose dest equals this instance's name gives
                            // this instance's standby type. A parse failure is swallowed, leaving
                            // the standby type unchanged, so saving still goes ahead.
                            archList = JsonUtil.arrayFromJson(rs.getString(2), DatabaseArch.class);
                            if (archList != null) {
                                for (DatabaseArch arch : archList) {
                                    if (StringUtil.equals(dbInfo.getInstanceName(), arch.getDest())) {
                                        dbInfo.setStandbyType(arch.getType());
                                        break;
                                    }
                                }
                            }
                        }catch (Exception e){}
                    }
                    return null;
                }
            };
            // The same db id is bound twice: once to find the group, once to allow matching
            // ungrouped databases when that group is null. The primary name is also bound twice,
            // matched against either "outer_ip:port" or the stored instance name.
            select(sql, new Object[]{dbInfo.getDbId(), dbInfo.getDbId(), dbInfo.getPrimaryName(), dbInfo.getPrimaryName()}, rsp);
        }
        //存储过程
        sql = "declare num bigint;";
        sql += " begin";
        sql += " select db_id into num from dem.dma_database_info where db_id=:db_id;";
        // A live instance refreshes every column. A dead one only updates ts and alive, so the
        // last known details stay in place.
        if (dbInfo.isAlive()) {
            sql += " update dem.dma_database_info set instance_name=:instance_name, svr_version=:svr_version, db_version=:db_version, start_time=:start_time, status=:status, mode=:mode, ep_seqno=:ep_seqno, ep_state=:ep_state, arch_status=:arch_status, open_count=:open_count, switch_count=:switch_count, lsn_info=:lsn_info, standby_type=:standby_type, pid=:pid, ts=:ts, alive=:alive, group_name=:group_name, oguid=:oguid, mon_dw_ips=:mon_dw_ips, license=:license, asm_ports=:asm_ports, dcr_oguid=:dcr_oguid, on_ddfs=:on_ddfs, proc_id=:proc_id, proc_name=:proc_name, trx_total_count=:trx_total_count, lock_count=:lock_count, read_total_count=:read_total_count, write_total_count=:write_total_count, dm_ini=:dm_ini, create_time=:create_time, page_size=:page_size, extent_size=:extent_size, case_sensitive=:case_sensitive, char_code=:char_code, dcs_micro_size=:dcs_micro_size, dcs_greate_size=:dcs_greate_size, dss_region_size=:dss_region_size, dss_total_size=:dss_total_size, dss_unuse_size=:dss_unuse_size, drs_group=:drs_group, dpc_info=:dpc_info where db_id=:db_id;";
        } else {
            sql += " update dem.dma_database_info set ts=:ts, alive=:alive where db_id=:db_id;";
        }
        sql += " exception when no_data_found then";
        // The insert always writes the full column set, even when the instance is not alive. This
        // is the path for a db id seen for the first time.
        sql += " insert into dem.dma_database_info(db_id, instance_name, svr_version, db_version, start_time, status, mode, ep_seqno, ep_state, arch_status, open_count, switch_count, lsn_info, standby_type, pid, ts, alive, group_name, oguid, mon_dw_ips, license, asm_ports, dcr_oguid, on_ddfs, proc_id, proc_name, trx_total_count, lock_count, read_total_count, write_total_count, dm_ini, create_time, page_size, extent_size, case_sensitive, char_code, dcs_micro_size, dcs_greate_size, dss_region_size, dss_total_size, dss_unuse_size, drs_group, dpc_info) values(:db_id, :instance_name, :svr_version, :db_version, :start_time, :status, :mode, :ep_seqno, :ep_state, :arch_status, :open_count, :switch_count, :lsn_info, :standby_type, :pid, :ts, :alive, :group_name, :oguid, :mon_dw_ips, :license, :asm_ports, :dcr_oguid, :on_ddfs, :proc_id, :proc_name, :trx_total_count, :lock_count, :read_total_count, :write_total_count, :dm_ini, :create_time, :page_size, :extent_size, :case_sensitive, :char_code, :dcs_micro_size, :dcs_greate_size, :dss_region_size, :dss_total_size, :dss_unuse_size, :drs_group, :dpc_info);";
        sql += " end;";
        // Joins the monitor IPs with ";" and no trailing separator. For example, {"a","b","c"}
        // becomes "a;b;c". A null array gives the empty string, and an empty array also gives "".
        String monDwIpStr = "";
        if (dbInfo.getMonDwIps() != null) {
            int i = 0;
            for (String monDwIp : dbInfo.getMonDwIps()) {
                monDwIpStr += monDwIp;
                if (i != dbInfo.getMonDwIps().length - 1) {
                    monDwIpStr += ";";
                }
                i++;
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("db_id", dbInfo.getDbId());
        params.put("instance_name", dbInfo.getInstanceName());
        params.put("svr_version", dbInfo.getSvrVersion());
        params.put("db_version", dbInfo.getDbVersion());
        params.put("start_time", dbInfo.getStartTime());
        params.put("status", dbInfo.getStatus());
        params.put("mode", dbInfo.getMode());
        params.put("ep_seqno", dbInfo.getEpSeqno());
        params.put("ep_state", dbInfo.getEpState());
        // Structured fields are stored as JSON text. Lookups elsewhere, such as the primary lookup
        // above, read arch_status back as a JSON array.
        params.put("arch_status", JsonUtil.toJson(dbInfo.getArchList()));
        params.put("open_count", dbInfo.getOpenCount());
        params.put("switch_count", dbInfo.getSwitchCount());
        params.put("lsn_info", dbInfo.getLsnInfo());
        params.put("standby_type", dbInfo.getStandbyType());
        // pid is only filled when the primary lookup above found a row. Otherwise it keeps
        // whatever the caller set.
        params.put("pid", dbInfo.getPrimaryId());
        params.put("ts", dbInfo.getTs());
        params.put("alive", dbInfo.isAlive());
        params.put("group_name", dbInfo.getGroupName());
        params.put("oguid", dbInfo.getOguid());
        params.put("mon_dw_ips", monDwIpStr);
        params.put("license", JsonUtil.toJson(dbInfo.getLicense()));
        params.put("asm_ports", dbInfo.getAsmPorts());
        params.put("dcr_oguid", dbInfo.getDcrOguid());
        // The boolean is stored as 1 or 0.
        params.put("on_ddfs", dbInfo.isOnDdfs() ? 1 : 0);
        params.put("proc_id", dbInfo.getProcId());
        params.put("proc_name", dbInfo.getProcName());
        params.put("trx_total_count", dbInfo.getTrxTotalCount());
        params.put("lock_count", dbInfo.getLockCount());
        params.put("read_total_count", dbInfo.getReadTotalCount());
        params.put("write_total_count", dbInfo.getWriteTotalCount());
        params.put("dm_ini", JsonUtil.toJson(dbInfo.getDmIniMap()));
        params.put("create_time", dbInfo.getCreateTime());
        params.put("page_size", dbInfo.getPageSize());
        params.put("extent_size", dbInfo.getExtentSize());
        params.put("case_sensitive", dbInfo.getCaseSensitive());
        params.put("char_code", dbInfo.getCharCode());
        params.put("dcs_micro_size", dbInfo.getMicroSize());
        params.put("dcs_greate_size", dbInfo.getGreatSize());
        params.put("dss_region_size", dbInfo.getRegionSize());
        params.put("dss_total_size", dbInfo.getTotalSize());
        params.put("dss_unuse_size", dbInfo.getUnuseSize());
        params.put("drs_group", dbInfo.getDrsGroup());
        params.put("dpc_info", JsonUtil.toJson(dbInfo.getDpcInfo()));
        call(sql, params);
    }

    @Override
    public Database createDatabase(Database database) {
        String sql = "insert into dem.dma_database(id, name, mf_id, port, user_name, password, description, gid, ep_seqno, service_name, bin_path, ini_path, dmdcr_ini_path, type, dfs_ini_path, auto_restart, start_param,conn_params,backup_search_path, flag) values(?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1)";
        List<Object> paramList = new ArrayList<>(16);
        String id = database.getId();
        if (StringUtil.isEmpty(id)) {
            // A caller-supplied id is kept. A new one is generated only when the id is empty.
            id = String.valueOf(generateId());
        }
        paramList.add(id);
        // Databases without a name are stored with an empty string rather than null.
        paramList.add(database.isHasName() ? database.getName() : "");
        paramList.add(database.getMfId());
        paramList.add(database.getPort());
        paramList.add(database.getUserName());
        // The password is stored encrypted, never in the form given. The same applies when
        // modifying.
        paramList.add(StringUtil.encrypt(database.getPassword()));
        paramList.add(database.getDesc());
        paramList.add(database.getGroup() != null ? database.getGroup().getId() : null);
        paramList.add(database.getEpSqno());
        paramList.add(database.getServiceName());
        paramList.add(database.getBinPath());
        paramList.add(database.getIniPath());
        paramList.add(database.getDmdcrIniPath());
        paramList.add(database.getType());
        paramList.add(database.getDfsIniPath());
        // Auto restart is stored as a bit pattern, 0b010001 (decimal 17) when on and 0 when off.
        // It is not a boolean. The flag column is set to 1 in the SQL, and deleteDatabase later
        // clears it to 0.
        paramList.add(database.isAutoRestart() ? 0b010001 : 0);
        paramList.add(database.getStartParam());
        paramList.add(database.getConnParams());
        paramList.add(database.getBackupSeachPath());
        update(sql, paramList);
        // Re-reads the row so the caller gets the stored state with info, stats and mf info filled
        // in.
        return getDatabaseByID(id, Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO);
    }

    @Override
    public Database modifyDatabase(String oldDbId, Database newDB) {
        // bin, ini, dcr, dfs paths, type and group are not touched here. modifyDatabaseIniPath
        // handles the paths.
        String sql = "update dem.dma_database set name = ?, mf_id = ?, port = ?, user_name = ?, password = ?, description = ?, ep_seqno = ?, service_name=?, start_param=?,auto_restart=?,conn_params=?,backup_search_path=?, gmt_modify = sysdate where id = ?";
        List<Object> paramList = new ArrayList<>(16);
        paramList.add(newDB.isHasName() ? newDB.getName() : "");
        paramList.add(newDB.getMfId());
        paramList.add(newDB.getPort());
        paramList.add(newDB.getUserName());
        paramList.add(StringUtil.encrypt(newDB.getPassword()));
        paramList.add(newDB.getDesc());
        paramList.add(newDB.getEpSqno());
        paramList.add(newDB.getServiceName());
        paramList.add(newDB.getStartParam());
        paramList.add(newDB.isAutoRestart() ? 0b010001 : 0);
        paramList.add(newDB.getConnParams());
        paramList.add(newDB.getBackupSeachPath());
        // The id itself is never changed. oldDbId only selects the row.
        paramList.add(oldDbId);
        update(sql, paramList);
        return getDatabaseByID(oldDbId, Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO);
    }

    @Override
    public Database modifyDatabaseStartParams(String oldDbId, String serviceName, String startParam) {
        String sql = "update dem.dma_database set service_name = ?,start_param=?, gmt_modify = sysdate where id = ?";
        List<Object> paramList = new ArrayList<>(16);
        paramList.add(serviceName);
        paramList.add(startParam);
        paramList.add(oldDbId);
        update(sql, paramList);
        return getDatabaseByID(oldDbId, Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO);
    }

    @Override
    public Database modifyDatabaseIniPath(String oldDbId, String binPath, String iniPath, String dmdcrIniPath, String dfsIniPath) {
        // An empty argument keeps the stored path, and a non-empty one replaces it. The returned
        // object reflects the result without a second read. It is loaded with PROP_NULL, so it
        // carries no extra info or stats.
        Database oldDb = getDatabaseByID(oldDbId, Database.PROP_NULL);
        if (StringUtil.isEmpty(binPath)) {
            binPath = oldDb.getBinPath();
        } else {
            oldDb.setBinPath(binPath);
        }

        if (StringUtil.isEmpty(iniPath)) {
            iniPath = oldDb.getIniPath();
        } else {
            oldDb.setIniPath(iniPath);
        }

        if (StringUtil.isEmpty(dmdcrIniPath)) {
            dmdcrIniPath = oldDb.getDmdcrIniPath();
        } else {
            oldDb.setDmdcrIniPath(dmdcrIniPath);
        }

        if (StringUtil.isEmpty(dfsIniPath)) {
            dfsIniPath = oldDb.getDfsIniPath();
        } else {
            oldDb.setDfsIniPath(dfsIniPath);
        }

        String sql = "update dem.dma_database set bin_path=?,ini_path=?,dmdcr_ini_path=?,dfs_ini_path=?, gmt_modify = sysdate where id = ?";
        List<Object> paramList = new ArrayList<>(16);
        paramList.add(binPath);
        paramList.add(iniPath);
        paramList.add(dmdcrIniPath);
        paramList.add(dfsIniPath);
        paramList.add(oldDbId);
        update(sql, paramList);
        return oldDb;
    }

    @Override
    public void deleteDatabase(String dbId) {
        // A soft delete sets flag to 0. If the database belonged to a group and that group has no
        // valid databases left, the group is soft-deleted too. Order matters: the flag must be
        // cleared before counting, so the view no longer includes this database.
        final String sql = "declare " +
                "cgid varchar(100); " +                              //分组id
                "cgitemCount bigint; " +                             //分组下分组项数目
                "cdbId varchar(100) := ?; " +                        //数据库id
                "begin " +
                "EXECUTE IMMEDIATE 'select gid from dem.dma_database where id = ?' into cgid using cdbId; " +
                "EXECUTE IMMEDIATE 'update dem.dma_database set flag = 0 where id = ?' using cdbId; " +
                "if cgid is not null then " +
                "EXECUTE IMMEDIATE 'select count(1) from dem.dma_valid_db_view where gid = ?' into cgitemCount using cgid; " +
                "if cgitemCount == 0 then " +
                "EXECUTE IMMEDIATE 'update dem.dma_group set flag = 0 where id = ?' using cgid; " +
                "end if; " +
                "end if; " +
                "end;";
        update(sql, new Object[]{dbId});
    }

    @Override
    public void saveDatabaseSession(List<DatabaseSession> sessList) {
        String sql = "insert into dem.dma_database_session(ts, db_id, sess_id, sql_id, sql_text, create_time, user_name, clnt_ip, clnt_host, appname,state,sess_interval,sess_count, net_bytes_r, net_bytes_s, sel_sql_cnt, ins_sql_cnt,del_sql_cnt, upd_sql_cnt, ddl_sql_cnt, sel_in_pl_cnt, ins_in_pl_cnt, del_in_pl_cnt, upd_in_pl_cnt,dyn_exec_cnt, runtime_obj_size_cnt, io_wait_time, tab_scan_cnt, hash_join_cnt) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        List<Object[]> paramList = new ArrayList<Object[]>();

        // Each session becomes one row. The array order must match the column list exactly (29
        // values). An empty list gives an empty batch.
        for (DatabaseSession sess : sessList) {
            paramList.add(new Object[]{sess.getTs(), sess.getDbId(), sess.getSessId(), sess.getSqlId(), sess.getSqlText(), sess.getCreateTime(), sess.getUserName(), sess.getClntIp(), sess.getClntHost(), sess.getAppName(), sess.getState(), sess.getSessInterval(), sess.getSessCount(), sess.getNetBytesR(), sess.getNetBytesS(), sess.getSelSqlCnt(), sess.getInsSqlCnt(), sess.getDelSqlCnt(), sess.getUpdSqlCnt(), sess.getDdlSqlCnt(), sess.getSelInPlCnt(), sess.getInsInPlCnt(), sess.getDelInPlCnt(), sess.getUpdInPlCnt(), sess.getDynExecCnt(), sess.getRuntimeObjSizeCnt(), sess.getIoWaitTime(), sess.getTabScanCnt(), sess.getHashJoinCnt()
            });
        }

        executeBatch(sql, paramList);
    }

    @Override
    public void saveDatabaseEvent(DatabaseEventStat eventStat) {
        String sql = "insert into dem.dma_database_event(ts, db_id, info) values(?, ?, ?)";
        // A null event list is stored as a null info column.
        String json = eventStat.eventList == null ? null : JsonUtil.toJson(eventStat.eventList);
        update(sql, new Object[]{eventStat.getTs(), eventStat.getResID(), json});
    }

    @Override
    public void saveDatabaseDangerEvent(DatabaseDangerEventStat eventStat) {
        String sql = "insert into dem.dma_database_danger_event(ts, db_id, num, info) values(?, ?, ?, ?)";
        // num records the event count. A null list is stored as 0 with null info.
        long num = eventStat.eventList == null ? 0 : eventStat.eventList.size();
        String json = eventStat.eventList == null ? null : JsonUtil.toJson(eventStat.eventList);
        update(sql, new Object[]{eventStat.getTs(), eventStat.getResID(), num, json});
    }

    @Override
    public long getDatabaseDangerEventIncrementTs(String dbId) {
        StringBuilder sql = new StringBuilder();
        sql.append("select max(ts) from dem.dma_database_danger_event where db_id = ?;");
        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                // max() over no rows returns one row holding NULL. getLong reads that as 0, so a
                // database with no events yields 0.
                return rs.next() ? rs.getLong(1) : 0;
            }
        };
        return select(sql.toString(), Arrays.asList(new Object[]{dbId}), rsp);
    }

    @Override
    public long getDatabaseSessionMaxTs(DatabaseSessionFilter filter) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList = new ArrayList<>();
        // Only rows with a non-null state count toward the max.
        sql.append("select max(ts) from dem.dma_database_session where state is not null and db_id = ?");
        paramList.add(filter.getResId());
        // A positive "last" value means a window ending now. For example, last=60000 keeps rows
        // from the last minute. Otherwise, both dates must be present to filter by range. If
        // neither applies, the max is taken over all time.
        if (filter.getLast() > 0) {
            sql.append(" and ts >= ? ");
            paramList.add(System.currentTimeMillis() - filter.getLast());
        } else if (StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
            sql.append(" and ts >= ? and ts <= ? ");
            // The dates must follow yyyy-MM-dd HH:mm:ss. Both bounds are inclusive.
            paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
            paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
        }
        ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                // As above, no matching rows gives 0.
                if (rs.next()) return rs.getLong(1);
                return 0L;
            }
        };
        return select(sql.toString(), paramList, rsp);
    }

}
