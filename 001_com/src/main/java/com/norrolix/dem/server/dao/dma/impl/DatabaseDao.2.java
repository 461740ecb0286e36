package com.norrolix.dem.server.dao.dma.impl;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArch;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfoInDpc;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLicense;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.ResourceAlert;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.shared.DEM;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Service
public class DatabaseDao extends BaseDao implements IDatabaseDao {


    /**
     * Builds a paged SQL statement with optional joins and filters and maps each
     * result row into a Database object with its optional detail sections.
     */
    @Override
    public List<Database> getDatabases(long pageSize, long pageNum, List<DatabaseFilter> filters, final int fillProps) {
        // Columns are read by position, so each index++ here must match the order in which the SQL
        // below appends columns for the same fillProps bits. Adding, removing or reordering a
        // column on one side without the other shifts every later field.
        ResultSetProcessor<List<Database>> rsProcessor = new ResultSetProcessor<List<Database>>() {
            @Override
            public List<Database> process(ResultSet rs) throws SQLException {
                List<Database> dbs = new ArrayList<>();
                Database db;
                Group group;
                int index = 0;
                while (rs.next()) {
                    // The counter restarts for each row. JDBC columns are 1-based, so the
                    // pre-increment makes the first read use column 1.
                    index = 0;
                    db = new Database();
                    index++;
                    db.setId(rs.getString(index));

                    index++;
                    db.setName(rs.getString(index));

                    index++;
                    db.setHasName(rs.getBoolean(index));

                    index++;
                    db.setGmtCreate(rs.getString(index));

                    index++;
                    db.setGmtModify(rs.getString(index));

                    index++;
                    db.setMfId(rs.getString(index));

                    index++;
                    db.setPort(rs.getString(index));

                    index++;
                    db.setUserName(rs.getString(index));

                    index++;
                    // The stored password is decrypted here, so Database objects returned by this
                    // method carry the plain value.
                    db.setPassword(StringUtil.decrypt(rs.getString(index)));

                    index++;
                    db.setDesc(rs.getString(index));

                    index++;
                    db.setOuterIp(rs.getString(index));

                    index++;
                    db.setInnerIp(rs.getString(index));

                    // The two alert columns exist only when PROP_ALERT_INFO is set, so the index
                    // advances only inside this branch.
                    if ((fillProps&Database.PROP_ALERT_INFO) != 0) {
                        ResourceAlert alertInfo = new ResourceAlert(db.getName());
                        index++;
                        // Alert counts come in as "level&!&count" pairs joined by "&-&". Top
                        // alerts come in as "gmt_create&!&level&!&message" entries joined by
                        // "&-&". These separators must stay in step with the String.format
                        // arguments in the SQL.
                        alertInfo.fillAlertCounts(rs.getString(index));
                        index++;
                        alertInfo.fillTopAlerts(rs.getString(index));

                        db.alertInfo = alertInfo;
                    }

                    group = new Group();
                    index++;
                    group.setId(rs.getString(index));
                    index++;
                    group.setName(rs.getString(index));
                    index++;
                    group.setType(rs.getString(index));
                    index++;
                    group.setDesc(rs.getString(index));

                    db.setGroup(group);
                    index++;
                    db.setEpSqno(rs.getInt(index));
                    index++;
                    db.setServiceName(rs.getString(index));
                    index++;
                    db.setBinPath(rs.getString(index));
                    index++;
                    db.setIniPath(rs.getString(index));
                    index++;
                    db.setDmdcrIniPath(rs.getString(index));
                    index++;
                    db.setType(rs.getString(index));
                    index++;
                    db.setDfsIniPath(rs.getString(index));
                    index++;
                    // auto_restart is a bit field. Bit 0x01 sets autoRestart and bit 0x10 sets
                    // autoRestartBack. For example, 0x11 sets both flags and 0x10 sets only
                    // autoRestartBack.
                    byte autoRestartByte = rs.getByte(index);
                    db.setAutoRestart((autoRestartByte&1) == 1);
                    db.setAutoRestartBack((autoRestartByte&0x10) == 0x10);
                    index++;
                    db.setStartParam(rs.getString(index));
                    index++;
                    db.setConnParams(rs.getString(index));
                    index++;
                    db.setBackupSeachPath(rs.getString(index));
                    // The two columns are 1/0 flags from the case expressions over the left-joined
                    // subscription rows. The database counts as subscribed if either the database
                    // itself or its group is subscribed.
                    if ((fillProps&Database.PROP_SUBSCRIPTION) != 0) {
                        index++;
                        boolean dbHasSubscription = rs.getInt(index)==1;
                        index++;
                        boolean groupHasSubscription = rs.getInt(index)==1;
                        db.setHasSubscription(dbHasSubscription || groupHasSubscription);
                    }
                    // mainframe info
                    if((fillProps&Database.PROP_MFINFO) != 0) {
                        // The mainframe id and IPs are copied from the database row rather than
                        // read again, because the mf columns selected below do not include them.
                        MainframeInfo mfInfo = new MainframeInfo();
                        mfInfo.setMfId(db.getMfId());
                        mfInfo.setOuterIp(db.getOuterIp());
                        mfInfo.setInnerIp(db.getInnerIp());

                        index++;
                        mfInfo.setHostName(rs.getString(index));
                        index++;
                        mfInfo.setOsName(rs.getString(index));
                        index++;
                        mfInfo.setOsVersion(rs.getString(index));
                        index++;
                        mfInfo.setOsVendor(rs.getString(index));
                        index++;
                        mfInfo.setOsArch(rs.getString(index));
                        index++;
                        mfInfo.setOsDataModel(rs.getString(index));
                        index++;
                        mfInfo.setMemSize(rs.getLong(index));
                        index++;
                        mfInfo.setCpuCount(rs.getInt(index));
                        index++;
                        mfInfo.setCpuDesc(rs.getString(index));
                        index++;
                        mfInfo.setTs(rs.getLong(index));
                        index++;
                        mfInfo.setIpList(JsonUtil.arrayFromJson(rs.getString(index), MainframeIp.class));
                        index++;
                        mfInfo.setAgentServicePort(rs.getInt(index));
                        index++;
                        mfInfo.setAgentHome(rs.getString(index));

                        db.setMfInfo(mfInfo);
                    }

                    //database info
                    if((fillProps&Database.PROP_DBINFO) != 0) {
                        DatabaseInfo dbInfo = new DatabaseInfo();
                        index++;
                        dbInfo.setTs(rs.getLong(index));
                        index++;
                        dbInfo.setDbId(rs.getString(index));
                        index++;
                        dbInfo.setInstanceName(rs.getString(index));
                        index++;
                        dbInfo.setSvrVersion(rs.getString(index));
                        index++;
                        dbInfo.setDbVersion(rs.getString(index));
                        index++;
                        dbInfo.setStartTime(rs.getString(index));
                        index++;
                        dbInfo.setStatus(rs.getString(index));
                        index++;
                        dbInfo.setMode(rs.getString(index));
                        index++;
                        dbInfo.setAlive(rs.getBoolean(index));
                        // wasNull is checked right after the alive column is read. A null alive
                        // means no db_info row matched the left join, or the flag was never set,
                        // and both give the first status string.
                        if(rs.wasNull()) {
                            db.setAliveStatus("\u672a\u77e5");
                        } else if (Math.abs(System.currentTimeMillis() - dbInfo.getTs()) < ((Integer) DEM.config.db_invalid_time.value).intValue() * 1000) {
                            if (dbInfo.isAlive()) {
                                db.setAliveStatus("\u6210\u529f");
                            } else {
                                db.setAliveStatus("\u5931\u8d25");
                            }
                        } else {
                            db.setAliveStatus("\u672a\u77e5");
                        }

                        index++;
                        dbInfo.setPrimaryId(rs.getString(index));
                        index++;
                        dbInfo.setEpSeqno(rs.getInt(index));
                        index++;
                        dbInfo.setEpState(rs.getString(index));
                        // index++ sits inside the try before the read. If JSON parsing fails, the
                        // column has still been consumed, so the following columns stay aligned
                        // and archList is just left unset.
                        try {
                            index++;
                            String archJson = rs.getString(index);
                            dbInfo.setArchList(JsonUtil.arrayFromJson(archJson, DatabaseArch.class));
                        } catch (Exception e) {

                        }
                        index++;
                        dbInfo.setOpenCount(rs.getLong(index));
                        index++;
                        dbInfo.setSwitchCount(rs.getLong(index));
                        index++;
                        dbInfo.setLsnInfo(rs.getString(index));
                        index++;
                        dbInfo.setStandbyType(rs.getString(index));

                        index++;
                        dbInfo.setGroupName(rs.getString(index));

                        index++;
                        dbInfo.setOguid(rs.getInt(index));

                        // As above, the increment happens before anything can throw, so the
                        // position is kept. The value is a ";"-separated list, and an empty or
                        // null string leaves monDwIps unset.
                        try {
                            index++;
                            String monDwIpStr = rs.getString(index);
                            if(StringUtil.isNotEmpty(monDwIpStr)) {
                                dbInfo.setMonDwIps(monDwIpStr.split(";"));
                            }
                        } catch (Exception e) {

                        }

                        index++;
                        dbInfo.setLicense((DatabaseLicense) JsonUtil.fromJson(rs.getString(index), DatabaseLicense.class));

                        index++;
                        dbInfo.setAsmPorts(rs.getString(index));

                        index++;
                        dbInfo.setDcrOguid(rs.getInt(index));

                        index++;
                        dbInfo.setOnDdfs(rs.getInt(index)==1);

                        index++;
                        dbInfo.setProcId(rs.getInt(index));

                        index++;
                        dbInfo.setProcName(rs.getString(index));

                        index++;
                        dbInfo.setTrxTotalCount(rs.getLong(index));

                        index++;
                        dbInfo.setLockCount(rs.getLong(index));

                        index++;
                        dbInfo.setReadTotalCount(rs.getLong(index));

                        index++;
                        dbInfo.setWriteTotalCount(rs.getLong(index));

                        // The dm_ini column is always selected when PROP_DBINFO is set, so
                        // skipping it still has to advance the index by one. Otherwise createTime
                        // and every later field would read the wrong column.
                        if((fillProps&Database.PROP_WITHOUT_DM_INI) != 0) {
                            index++;
                            // skip the dm.ini column
                        } else {
                            index++;
                            dbInfo.setDmIniMap((Map) JsonUtil.fromJson(rs.getString(index), LinkedHashMap.class));
                        }

                        index++;
                        dbInfo.setCreateTime(rs.getString(index));

                        index++;
                        dbInfo.setPageSize(rs.getInt(index));

                        index++;
                        dbInfo.setExtentSize(rs.getInt(index));

                        index++;
                        dbInfo.setCaseSensitive(rs.getInt(index));

                        index++;
                        dbInfo.setCharCode(rs.getInt(index));

                        index++;
                        dbInfo.setMicroSize(rs.getInt(index));

                        index++;
                        dbInfo.setGreatSize(rs.getInt(index));

                        index++;
                        dbInfo.setRegionSize(rs.getInt(index));

                        index++;
                        dbInfo.setTotalSize(rs.getInt(index));

                        index++;
                        dbInfo.setUnuseSize(rs.getInt(index));

                        index++;
                        dbInfo.setDrsGroup(rs.getString(index));

                        index++;
                        dbInfo.setDpcInfo((DatabaseInfoInDpc) JsonUtil.fromJson(rs.getString(index), DatabaseInfoInDpc.class));

                        db.setDbInfo(dbInfo);
                    }

                    // database stat

                    if((fillProps &Database.PROP_DBSTAT) != 0) {
                        DatabaseStat dbStat = new DatabaseStat();
                        index++;
                        dbStat.setTs(rs.getLong(index));
                        index++;
                        dbStat.setDbId(rs.getString(index));

                        index++;
                        dbStat.setTps(rs.getLong(index));
                        index++;
                        dbStat.setQps(rs.getLong(index));
                        index++;
                        dbStat.setIps(rs.getLong(index));
                        index++;
                        dbStat.setDps(rs.getLong(index));
                        index++;
                        dbStat.setUps(rs.getLong(index));
                        index++;
                        dbStat.setDdlps(rs.getLong(index));

                        index++;
                        dbStat.setNioIps(rs.getLong(index));
                        index++;
                        dbStat.setNioOps(rs.getLong(index));

                        index++;
                        dbStat.setFioIps(rs.getLong(index));
                        index++;
                        dbStat.setFioOps(rs.getLong(index));

                        index++;
                        dbStat.setMemUse(rs.getLong(index));
                        index++;
                        dbStat.setMemTotal(rs.getLong(index));
                        index++;
                        dbStat.setSwapUse(rs.getLong(index));
                        index++;
                        dbStat.setSwapTotal(rs.getLong(index));
                        index++;
                        dbStat.setCpuUseRate(rs.getLong(index));

                        index++;
                        dbStat.setThreadCount(rs.getLong(index));
                        index++;
                        dbStat.setSessionCount(rs.getLong(index));
                        index++;
                        dbStat.setActiveSessionCount(rs.getLong(index));

                        index++;
                        dbStat.setWaiting(rs.getInt(index));
                        index++;
                        dbStat.setReady(rs.getLong(index));
                        index++;
                        dbStat.setTotalWaitTime(rs.getLong(index));
                        index++;
                        dbStat.setAvgWaitTime(rs.getInt(index));

                        index++;
                        dbStat.setTrxTotal(rs.getLong(index));

                        index++;
                        dbStat.setFioITotal(rs.getLong(index));
                        index++;
                        dbStat.setFioOTotal(rs.getLong(index));

                        index++;
                        dbStat.setDsRsIps(rs.getLong(index));
                        index++;
                        dbStat.setDsRsOps(rs.getLong(index));

                        index++;
                        String info = rs.getString(index);
                        // A null dss_stat_info gives a null list instead of being passed to the
                        // JSON parser.
                        dbStat.setDssStatInfoList(info == null? null : JsonUtil.arrayFromJson(info, DatabaseStat.DSSStatInfo.class));

                        db.setDbStat(dbStat);
                    }

                    dbs.add(db);
                }

                return dbs;
            }
        };

        List<Object> paramList = new ArrayList<>();
        StringBuilder sql = new StringBuilder(64);
        // Paging uses the "top offset, count" form. For example, pageSize 20 and pageNum 3 give
        // "select top 40, 20", which skips 40 rows and returns the next 20. Paging is skipped if
        // either value is 0 or negative.
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ")
                    .append(pageSize * (pageNum - 1))
                    .append(", ")
                    .append(pageSize);
        } else {
            sql.append("select");
        }

        // The base columns are always present, and their order is the order the processor reads
        // them.
        sql.append(" db.id, db.name, db.has_name, db.gmt_create, db.gmt_modify,"
                + " db.mf_id, db.port, db.user_name, db.password, db.description," +
                " db.outer_ip, db.inner_ip");
        if((fillProps&Database.PROP_ALERT_INFO) != 0) {
            // Aggregates the alert counts per level for this database, using only rows with flag =
            // 1 and valid = 1. The separator strings are passed through %s so they match what
            // fillAlertCounts splits on.
            sql.append(String.format(", (select listagg(level || '%s' || count(1), '%s') within group(order by level) from dem.dma_alert_his where res_id = db.id and flag = 1 and valid = 1 group by level) alert_counts",
                    "&!&", "&-&"));
            // The three newest alerts by gmt_create, each concatenated into one string and then
            // joined. The limit is fixed at 3.
            sql.append(String.format(", (select listagg(top_alerts, '%s') within group(order by top_alerts) from " +
                            "(select gmt_create || '%s' || level || '%s' || message top_alerts from dem.dma_alert_his " +
                            "where res_id = db.id and flag = 1 and valid = 1 order by gmt_create desc limit %s)) top_alerts",
                    "&-&", "&!&", "&!&", Integer.valueOf(3)));
        }
        // These columns come after the optional alert columns and before the optional subscription
        // columns, matching the read order in the processor.
        sql.append(", db.gid, db.gname, db.gtype, db.gdescription, db.ep_seqno");
        sql.append(",db.service_name, db.bin_path, db.ini_path ");
        sql.append(",db.dmdcr_ini_path, db.type, db.dfs_ini_path, db.auto_restart, db.start_param ");
        sql.append(",db.conn_params, db.backup_search_path ");

        if ((fillProps&Database.PROP_SUBSCRIPTION) != 0) {
            // Each case expression turns the presence of a joined subscription row into 1 or 0.
            sql.append(",case when db_subscription.resource_id is not null then 1 else 0 end");
            sql.append(",case when group_subscription.resource_id is not null then 1 else 0 end");
        }

        if((fillProps&Database.PROP_MFINFO) != 0) {
            sql.append(",mf.host_name, ");
            sql.append("mf.os_name, mf.os_version, mf.os_vendor, mf.os_arch, mf.os_data_model, ");
            sql.append("mf.mem_size, ");
            sql.append("mf.cpu_count, mf.cpu_desc, ");
            sql.append("mf.ts, mf.ip_list,");
            sql.append("mf.dmagent_service_port, mf.dmagent_home ");
        }

        if((fillProps&Database.PROP_DBINFO) != 0) {
            sql.append(",db_info.ts, db_info.db_id, db_info.instance_name, db_info.svr_version, db_info.db_version,");
            // open_count and switch_count are returned as differences from their reset baselines,
            // not as raw totals.
            sql.append("db_info.start_time, db_info.status, db_info.mode, db_info.alive,db_info.pid,db_info.ep_seqno,db_info.ep_state,db_info.arch_status," +
                         "db_info.open_count - db_info.open_count_reset, db_info.switch_count - db_info.switch_count_reset, db_info.lsn_info,db_info.standby_type ");
            sql.append(",db_info.group_name,db_info.oguid,db_info.mon_dw_ips,db_info.license,db_info.asm_ports,db_info.dcr_oguid " +
                    ",db_info.on_ddfs, db_info.proc_id, db_info.proc_name, db_info.trx_total_count, db_info.lock_count, db_info.read_total_count, db_info.write_total_count, db_info.dm_ini, db_info.create_time ");
            // The dcs and dss size columns map to microSize, greatSize, regionSize, totalSize and
            // unuseSize, in that order.
            sql.append(",db_info.page_size,db_info.extent_size,db_info.case_sensitive,db_info.char_code,db_info.dcs_micro_size,db_info.dcs_greate_size," +
                    "db_info.dss_region_size,db_info.dss_total_size,db_info.dss_unuse_size,db_info.drs_group,db_info.dpc_info ");
        }

        if((fillProps&Database.PROP_DBSTAT) != 0) {
            sql.append(",db_stat.ts, db_stat.db_id, ");
            sql.append("db_stat.tps, db_stat.qps, db_stat.ips, db_stat.dps, db_stat.ups, db_stat.ddlps,");
            sql.append("db_stat.nio_ips, db_stat.nio_ops, ");
            sql.append("db_stat.fio_ips, db_stat.fio_ops,");
            sql.append("db_stat.mem_use, db_stat.mem_total, db_stat.swap_use, db_stat.swap_total,");
            sql.append("db_stat.cpu_use_rate, ");
            sql.append("db_stat.thread_count, db_stat.session_count, db_stat.active_session_count, ");
            sql.append("db_stat.waiting, db_stat.ready, db_stat.total_wait_time, db_stat.avg_wait_time, db_stat.trx_total, db_stat.fio_itotal, db_stat.fio_ototal ");
            sql.append(",db_stat.ds_rs_ips,db_stat.ds_rs_ops,db_stat.dss_stat_info ");
        }

        sql.append(" from dem.dma_valid_db_view db");
        // The user id for the subscription joins comes from a filter of type 8. If there is none,
        // it stays 0. The value is converted with Long.valueOf and appended straight into the SQL,
        // not bound as a parameter. That filter type is not handled in the where clause below.
        if ((fillProps&Database.PROP_SUBSCRIPTION) != 0) {
            long userId = 0;
            for (DatabaseFilter filter : filters) {
                if (filter.getFilterType() == 8) {
                    userId = Long.valueOf(filter.getFilterValue());
                }
            }
            // resource_type 0 matches subscriptions on the database id. The second join uses
            // resource_type 1, which matches subscriptions on the group id.
            sql.append(" left join (select resource_id, user_id from dem.dma_subscription_resource where flag = 1 and resource_type = 0 and user_id = ")
                    .append(userId)
                    .append(")db_subscription on db.id = db_subscription.resource_id ");
            sql.append(" left join (select resource_id, user_id from dem.dma_subscription_resource where flag = 1 and resource_type = 1 and user_id = ")
                    .append(userId)
                    .append(")group_subscription on db.gid = group_subscription.resource_id ");
        }
        // Left joins keep databases that have no matching mainframe, info or stat row; their
        // columns then come back as null.
        if((fillProps&Database.PROP_MFINFO) != 0) {
            sql.append(" left join");
            sql.append(" dem.dma_valid_mf_view mf");
            sql.append(" on db.mf_id = mf.id");
        }

        if((fillProps&Database.PROP_DBINFO) != 0) {
            sql.append(" left join");
            sql.append(" dem.dma_database_info db_info");
            sql.append(" on db.id = db_info.db_id");
        }

        if((fillProps&Database.PROP_DBSTAT) != 0) {
            sql.append(" left join");
            sql.append("(");
            // latest stat row per database
            sql.append("select /*+adaptive_npln_flag(0) enable_rq_to_nonref_spl(1)*/* from " +
                    " dem.dma_database_stat where (db_id, ts) in ");
            // Picks, for every valid database, the stat row with the highest ts, so at most one
            // stat row joins per database unless two rows share that ts.
            sql.append("(" +
                    "select id, (select max(ts) from dem.dma_database_stat where db_id=id) from  dem.dma_valid_db_view)");
            sql.append(") db_stat ");
            sql.append("on db.id = db_stat.db_id");
        }
        // Each filter adds an "and" term after "where true", so any number of filters can be
        // chained. Filter types not listed here add nothing.
        if (filters != null && filters.size() > 0) {
            sql.append(" where true ");
            for (DatabaseFilter filter : filters) {
                if (filter.getFilterType() == 1) {
                    sql.append(" and db.mf_id = ?");
                    paramList.add(filter.getFilterValue());
                }
                else if (filter.getFilterType() == 2) {
                    sql.append(" and db.id = ?");
                    paramList.add(filter.getFilterValue());
                }
                else if (filter.getFilterType() == 5) {
                    // A null group filter selects databases with no group, since "= ?" with null
                    // would match nothing.
                    if (filter.getFilterValue() == null) {
                        sql.append(" and db.gid is null");
                    } else {
                        sql.append(" and db.gid = ?");
                        paramList.add(filter.getFilterValue());
                    }
                } else if(filter.getFilterType() == 18) {
                    // Type 18 is a comma-separated list of groups to exclude, with one bound
                    // parameter per item. Databases without a group are kept by the "or db.gid is
                    // null" term. For example, "a,b" gives "not in ( ? , ? )".
                    String[] valueArr = filter.getFilterValue().split(",");
                    if (valueArr.length > 0) {
                        sql.append(" and ( db.gid not in ( ");
                        for (int i = 0; i < valueArr.length; i++) {
                            sql.append(" ? ");
                            paramList.add(valueArr[i]);
                            if (i != valueArr.length - 1)
                                sql.append(" , ");
                        }
                        sql.append(" ) or db.gid is null) ");
                    }
                } else if(filter.getFilterType() == 19) {
                    // An empty group type value means no filter rather than matching an empty
                    // type.
                    if(!StringUtil.isNotEmpty(filter.getFilterValue())) {
                        continue;
                    }
                    sql.append(" and db.gtype = ?");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 20) {
                    // Type 20 is a comma-separated list of group types; an empty value adds no
                    // condition.
                    if(!StringUtil.isNotEmpty(filter.getFilterValue())) {
                        continue;
                    }
                    String[] valueArr = filter.getFilterValue().split(",");
                    if (valueArr.length > 0) {
                        sql.append(" and ( db.gtype in ( ");
                        for (int i = 0; i < valueArr.length; i++) {
                            sql.append(" ? ");
                            paramList.add(valueArr[i]);
                            if(i != valueArr.length -1)
                                sql.append(" , ");
                        }
                        sql.append(" ) )");
                    }
                } else if(filter.getFilterType()  == 10) {
                    sql.append(" and db.type = ?");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 11) {
                    // Type 11 is a comma-separated list of database types, one placeholder per
                    // item.
                    String[] valueArr = filter.getFilterValue().split(",");
                    if (valueArr.length > 0) {
                        sql.append(" and db.type in ( ");
                        for (int i = 0; i < valueArr.length; i++) {
                            sql.append(" ? ");
                            paramList.add(valueArr[i]);

                            if(i != valueArr.length -1)
                                sql.append(" , ");
                        }
                        sql.append(" )");
                    }
                } else if(filter.getFilterType() == 3) {
                    // A case-insensitive substring search over group type, group name and
                    // "ip:port" concatenated together. Both sides are upper-cased and the value is
                    // wrapped in %.
                    sql.append(" and upper(db.gtype || db.gname || db.outer_ip || ':' || db.port) like ?");
                    paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
                } else if(filter.getFilterType() == 22) {
                    // The same search, limited to "outer_ip:port".
                    sql.append(" and upper(db.outer_ip || ':' || db.port) like ?");
                    paramList.add("%" + filter.getFilterValue().toUpperCase() + "%");
                } else if(filter.getFilterType() == 6) {
                    // Type 6 is a comma-separated list of database ids.
                    String[] valueArr = filter.getFilterValue().split(",");
                    if (valueArr.length > 0) {
                        sql.append(" and db.id in ( ");
                        for (int i = 0; i < valueArr.length; i++) {
                            sql.append(" ? ");
                            paramList.add(valueArr[i]);
                            if(i != valueArr.length -1)
                                sql.append(" , ");
                        }
                        sql.append(" )");
                    }
                } else if(filter.getFilterType() == 9) {
                    sql.append(" and db.name = ?");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 17) {
                    // Type 17 is a comma-separated list of database names.
                    String[] valueArr = filter.getFilterValue().split(",");
                    if (valueArr.length > 0) {
                        sql.append(" and db.name in ( ");
                        for (int i = 0; i < valueArr.length; i++) {
                            sql.append(" ? ");
                            paramList.add(valueArr[i]);
                            if(i != valueArr.length -1)
                                sql.append(" , ");
                        }
                        sql.append(" )");
                    }
                } else if(filter.getFilterType() == 21) {
                    sql.append(" and db.id in (select db_id from DEM.DMA_VALID_UD_SQL_DB_VIEW where ud_sql_id = ?)");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 7) {
                    sql.append(" and db.id in (select res_id from DEM.DMA_VALID_ALERT_RES_VIEW where alert_id = ? and res_type in (");
                    // The resource types are inlined as quoted literals from
                    // Resource.DM_EXE_TYPES; only the alert id is bound.
                    sql.append(StringUtil.join(Resource.DM_EXE_TYPES, ",", "'"));
                    sql.append("))");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 12) {
                    sql.append(" and db.id in (select res_id from DEM.DMA_INSPECT_RES where flag=1 and inspect_id=?)");
                    paramList.add(filter.getFilterValue());
                } else if(filter.getFilterType() == 16) {
                    sql.append(" and db.id in (select res_id from DEM.DMA_BACKUP_RES where flag=1 and backup_id=?)");
                    paramList.add(filter.getFilterValue());
                }
            }
        }
        // Ordering groups the rows by group type and group, then by IP. When db_info is joined,
        // ep_seqno breaks ties, and it is only added then because that column exists only with the
        // join.
        sql.append(" order by db.gtype, db.gid ");
        sql.append(",db.outer_ip");
        if((fillProps&Database.PROP_DBINFO) != 0) {
            sql.append(",db_info.ep_seqno ");
        }
        // paramList is filled in the same order as the "?" placeholders are appended, which
        // binding by position depends on.
        return select(sql.toString(), paramList, rsProcessor);
    }


}
