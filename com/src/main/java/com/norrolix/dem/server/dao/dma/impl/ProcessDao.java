/*
 * Stores monitored-process definitions and their periodic stat snapshots in the dem schema, and
 * reads them back with optional host, alert and latest-stat details. createProcess and
 * modifyProcess each write a row, then reload it through getProcesses with an exact-id filter and
 * PROP_ALL, so the caller gets the stored state plus the joined data. Deletion is a soft delete
 * that sets flag to 0, and every process query here keeps only flag = 1 rows. Before an insert,
 * checkExistProcess rejects a clash on name, or on host plus command. Stats are batch-inserted by
 * saveProcessStat; getProcessStats lists them over a time window, and the process queries join
 * only the newest snapshot per process.
 */
package com.norrolix.dem.server.dao.dma.impl;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Process;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.ResourceAlert;
import com.norrolix.dem.client.model.dma.filter.ProcessFilter;
import com.norrolix.dem.client.model.dma.filter.ProcessStatFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dma.IProcessDao;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.ShowableException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the inherited update, select and executeBatch helpers, which take SQL with ?
 * placeholders plus an ordered parameter list. Each result set is mapped by hand in an anonymous
 * ResultSetProcessor, always by column position.
 */
@Service
public class ProcessDao extends BaseDao implements IProcessDao {
    
    /**
     * Inserts a new process after the clash check and returns the reloaded row. Throws
     * ShowableException before any write when an active process already has the same name, or the
     * same host and command.
     */
    @Override
    public Process createProcess(Process process) {
        StringBuilder sql;
        List<Object> paramList;
        // 存在性判断：名称，或主机与命令
        String processName = checkExistProcess(process);
        // An existing process with the same name reports a name clash; otherwise the match came
        // from the same host and command, and the clashing process name is shown.
        if (processName != null) {
            throw StringUtil.equals(processName, process.getName()) ? new ShowableException("存在相同名称的进程监控!")
              : new ShowableException(new StringBuilder("该主机上已添加相同命令的进程监控(").append(processName).append(")!").toString());
        }
        
        // The id is generated here rather than by the database so the new row can be read back by
        // id.
        long id = IdGenerator.generate();
        // 插入进程记录
        sql = new StringBuilder("insert into dem.dma_process(");
        sql.append("id");
        sql.append(", name");
        sql.append(", type");
        sql.append(", description");
        sql.append(", mf_id");
        sql.append(", command");
        sql.append(", restart");
        sql.append(", restart_command");
        sql.append(", restart_user");
        sql.append(", restart_password");
        // The ten placeholders bind in order to the ten paramList entries below, so a column added
        // here needs a parameter at the same position. gmt_create, gmt_modify and flag are not set
        // here, so the new row depends on the table to fill them; the read-back only finds it if
        // flag ends up as 1.
        sql.append(") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        paramList = new ArrayList<>();
        paramList.add(id);
        paramList.add(process.getName());
        paramList.add(process.getType());
        paramList.add(process.description);
        paramList.add(process.mfId);
        paramList.add(process.command);
        paramList.add(process.restart);
        paramList.add(process.restartCommand);
        paramList.add(process.restartUser);
        // The password is stored encrypted and decrypted again on read; getFieldStr is called
        // unguarded, so restartPassword must not be null.
        paramList.add(StringUtil.encrypt(process.restartPassword.getFieldStr()));
        update(sql.toString(), paramList);
        
        // Reloads the row through getProcesses so the caller gets database-filled columns such as
        // gmt_create and the alert, host and stat details; null if the row cannot be read back.
        List<ProcessFilter> filters = new ArrayList<>();
        // Filter type 2 is the exact-id branch of getProcesses, so the list normally holds just
        // the new row. Only its first element is returned.
        filters.add(new ProcessFilter(2, String.valueOf(id)));
        List<Process> processList = getProcesses(filters, Process.PROP_ALL);
        return processList == null || processList.size() == 0 ? null : processList.get(0);
    }

    /**
     * Overwrites every editable column of the row with the given id and reloads it the same way as
     * createProcess. Unlike createProcess it runs no clash check, so a rename onto an existing
     * name is not rejected here. The where clause has no flag condition, so a soft-deleted row is
     * still updated, but the reload then returns null because getProcesses keeps only flag = 1.
     */
    @Override
    public Process modifyProcess(Process process) {
        StringBuilder sql = new StringBuilder("update dem.dma_process set");
        sql.append(" name = ?");
        sql.append(", type = ?");
        sql.append(", description = ?");
        sql.append(", mf_id = ?");
        sql.append(", command = ?");
        sql.append(", restart = ?");
        sql.append(", restart_command = ?");
        sql.append(", restart_user = ?");
        sql.append(", restart_password = ?");
        // The modify time comes from the database clock (sysdate), not from the JVM.
        sql.append(", gmt_modify = sysdate");
        sql.append(" where id = ?;");
        List<Object> paramList = new ArrayList<>();
        paramList.add(process.getName());
        paramList.add(process.getType());
        paramList.add(process.description);
        paramList.add(process.mfId);
        paramList.add(process.command);
        paramList.add(process.restart);
        paramList.add(process.restartCommand);
        paramList.add(process.restartUser);
        // Re-encrypts the plain password on every save, matching the decrypt done when reading.
        paramList.add(StringUtil.encrypt(process.restartPassword.getFieldStr()));
        // The id goes last because the where placeholder follows the nine set placeholders.
        paramList.add(process.getId());
        update(sql.toString(), paramList);
        
        List<ProcessFilter> filters = new ArrayList<>();
        filters.add(new ProcessFilter(2, String.valueOf(process.getId())));
        List<Process> processList = getProcesses(filters, Process.PROP_ALL);
        return processList == null || processList.size() == 0 ? null : processList.get(0);
    }

    /**
     * Soft delete: rows stay in the table with flag 0 and drop out of every process query here;
     * this method leaves their stat rows untouched. A null or empty list returns without touching
     * the database.
     */
    @Override
    public void deleteProcesses(List<String> idList) {
        if(idList == null || idList.size() == 0) {
            return;
        }
        String sql = "update dem.dma_process set flag = 0, gmt_modify = sysdate where id = ?;";
        List<Object[]> paramList = new ArrayList<>();
        for(String id : idList) {
            // Each batch entry binds the single id parameter.
            paramList.add(new String[]{id});
        }
        // Runs the same statement once per one-element array. An id that matches no row just
        // updates nothing.
        executeBatch(sql, paramList);
    }

    /**
     * Builds one select whose column list and joins grow with the fillProps bit flags, then
     * appends the filter conditions. Each row is mapped by position into a Process. With fillProps
     * 0 only the twelve base columns are read, and no joins or subqueries are added.
     */
    @Override
    public List<Process> getProcesses(List<ProcessFilter> filters, int fillProps) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList;
        
        // These twelve base columns are read back as indexes 1 to 12, in this exact order.
        sql.append("select p.id");
        sql.append(", p.name");
        sql.append(", p.gmt_create");
        sql.append(", p.gmt_modify");
        sql.append(", p.type");
        sql.append(", p.description");
        sql.append(", p.mf_id");
        sql.append(", p.command");
        sql.append(", p.restart");
        sql.append(", p.restart_command");
        sql.append(", p.restart_user");
        sql.append(", p.restart_password");
        // alert_counts aggregates the active alert history rows per level. For example, two
        // level-1 rows and one level-2 row give 1&!&2&-&2&!&1. top_alerts takes the three newest
        // active alerts, each formatted as gmt_create&!&level&!&message and joined with &-&.
        // Because the outer listagg orders by the concatenated text, the time order of the inner
        // query is not kept in the output.
        if((fillProps & Process.PROP_ALERT_INFO) != 0) {
            // 告警相关信息:Map{level + "&!&" +个数 &-& level + "&!&" + 个数}
            sql.append(String.format(", (select listagg(level || '%s' || count(1), '%s') within group(order by level) from dem.dma_alert_his where res_id = p.id and flag = 1 and valid = 1 group by level) alert_counts", "&!&", "&-&"));
            // 顶级告警的：告警信息
            sql.append(String.format(", (select listagg(top_alerts, '%s') within group(order by top_alerts) from (select gmt_create || '%s' || level || '%s' || message top_alerts from dem.dma_alert_his where res_id = p.id and flag = 1 and valid = 1 order by gmt_create desc limit %s)) top_alerts", "&-&", "&!&", "&!&", 3));
        }
        // Host columns come from dma_valid_mf_view. The join is a left join, so a process whose
        // mf_id has no row in the view is still returned, with these columns NULL.
        if((fillProps &Process.PROP_MFINFO) != 0) {
            sql.append(", mf.host_name");
            sql.append(", mf.outer_ip, mf.inner_ip, mf.ip_list");
            sql.append(", mf.os_name, mf.os_version, mf.os_vendor, mf.os_arch, mf.os_data_model");
            sql.append(", mf.mem_size");
            sql.append(", mf.cpu_count, mf.cpu_desc");
            sql.append(", mf.ts");
            sql.append(", mf.dmagent_service_port, mf.dmagent_home");
        }
        // Stat columns come from the newest snapshot per process only.
        if((fillProps &Process.PROP_STAT) != 0) {
            // These nineteen stat columns are read in this order. The subquery below uses select
            // *, but naming the pstat columns here keeps the positions fixed.
            sql.append(", pstat.process_id, pstat.ts, pstat.alive, pstat.pid, pstat.start_user, pstat.start_time, pstat.cpu_percent, pstat.mem_percent");
            sql.append(", pstat.fio_ips, pstat.fio_ops, pstat.nio_ips, pstat.nio_ops, pstat.rss, pstat.vsz, pstat.open_files, pstat.threads, pstat.rps, pstat.rt, pstat.session_pool_size");
        }
        
        sql.append(" from dem.dma_process p");
        
        // For an unmatched host, getLong and getInt later read the NULL columns as 0, and the
        // string columns read as null.
        if((fillProps &Process.PROP_MFINFO) != 0) {
            sql.append(" left join");
            sql.append(" dem.dma_valid_mf_view mf");
            sql.append(" on p.mf_id = mf.id");
        }
        if((fillProps &Process.PROP_STAT) != 0) {
            sql.append(" left join");
            sql.append("(");
            sql.append("select /*+adaptive_npln_flag(0) enable_rq_to_nonref_spl(1)*/ * from  dem.dma_process_stat where (process_id, ts) in ");
            // Keeps only each process's newest stat row by matching (process_id, max ts). If two
            // rows share the same max ts for one process, the join yields duplicate process rows.
            sql.append("(select id, (select max(ts) from dem.dma_process_stat where process_id = id) from dem.dma_process)");
            sql.append(") pstat ");
            // A process with no snapshot keeps its row with every pstat column NULL, which the
            // alive/wasNull check relies on.
            sql.append("on pstat.process_id = p.id");
        }
        // Only active rows are listed. Every filter below is appended with "and", so this clause
        // must come first.
        sql.append(" where p.flag = 1");
        
        // 过滤
        paramList = new ArrayList<Object>();
        // A null or empty filter list returns every active process.
        if(filters != null && filters.size() > 0) {
            for(ProcessFilter filter : filters) {
                // Filter types: 2 exact id, 1 keyword, 3 host id, 4 alert id. Several filters
                // combine with AND; unknown types are ignored.
                switch(filter.type) {
                    case 2:
                        sql.append(" and p.id = ?");
                        paramList.add(filter.value);
                        break;
                    case 1:
                        // Case-insensitive substring match; the value is wrapped as %VALUE%, so %
                        // or _ typed by the user act as wildcards. Host name and IP list are only
                        // searched when the host view is joined, since mf is otherwise not in
                        // scope.
                        String filterValue = new StringBuilder("%").append(filter.value.toUpperCase()).append("%").toString();
                        // For example, the keyword nginx becomes %NGINX% and matches a name such
                        // as web-Nginx-01 or any command containing nginx. The parentheses group
                        // the OR branches so they stay ANDed with the flag check and the other
                        // filters.
                        sql.append(" and (");
                        sql.append("upper(p.name) like ?");
                        paramList.add(filterValue);
                        sql.append(" or upper(p.command) like ?");
                        paramList.add(filterValue);
                        // Referencing mf without PROP_MFINFO would fail, because the join is only
                        // added under that flag.
                        if((fillProps &Process.PROP_MFINFO) != 0) {
                            sql.append(" or upper(mf.host_name) like ?");
                            paramList.add(filterValue);
                            sql.append(" or upper(mf.ip_list) like ?");
                            paramList.add(filterValue);
                        }
                        sql.append(")");
                        break;
                    // Host filter: an exact match on the process's mf_id.
                    case 3:
                        sql.append(" and p.mf_id = ?");
                        paramList.add(filter.value);
                        break;
                    case 4:
                        // Matches processes linked to the given alert, limited to the process
                        // resource types; the type list is inlined as quoted literals, not bound
                        // parameters.
                        sql.append(" and p.id in (select res_id from dem.dma_valid_alert_res_view where alert_id = ? and res_type in(");
                        sql.append(StringUtil.join(Resource.PROCESS_TYPES, ",", "'"));
                        sql.append("))");
                        // This fragment has only one placeholder, the alert id. It is added after
                        // the SQL text so paramList order still follows the placeholder order.
                        paramList.add(filter.value);
                        break;
                    default:
                        break;
                }
            }
        }
        // Results come back oldest first by creation time.
        sql.append(" order by p.gmt_create;");
        return select(sql.toString(), paramList, new ResultSetProcessor<List<Process>>() {

            @Override
            public List<Process> process(ResultSet rs) throws SQLException {
                int index;
                List<Process> processList = new ArrayList<Process>();
                while(rs.next()) {
                    // index is reset for each row, and ++index pre-increments, so the first read
                    // is column 1.
                    index = 0;
                    Process process = new Process();
                    process.setId(rs.getString(++index));
                    process.setName(rs.getString(++index));
                    process.setGmtCreate(rs.getString(++index));
                    process.setGmtModify(rs.getString(++index));
                    process.setType(rs.getString(++index));
                    process.description = rs.getString(++index);
                    process.mfId = rs.getString(++index);
                    process.command = rs.getString(++index);
                    // A NULL restart column reads as false.
                    process.restart = rs.getBoolean(++index);
                    process.restartCommand = rs.getString(++index);
                    process.restartUser = rs.getString(++index);
                    // The stored password is decrypted so the Process holds plain text, which
                    // modifyProcess encrypts again on save.
                    process.restartPassword.setFieldStr(StringUtil.decrypt(rs.getString(++index)));
                    
                    // Columns are read by position, so these reads must follow the same flag order
                    // as the select list: alert columns, then host columns, then stat columns.
                    // Adding a column in one place without the other shifts every later index.
                    if((fillProps & Process.PROP_ALERT_INFO) != 0) {
                        // The two aggregated strings feed ResourceAlert in select order: counts
                        // first, then top alerts. When a process has no active alerts, both
                        // subqueries return NULL and the fill methods receive null.
                        ResourceAlert alertInfo = new ResourceAlert(process.getName());
                        alertInfo.fillAlertCounts(rs.getString(++index));
                        alertInfo.fillTopAlerts(rs.getString(++index));
                        process.alertInfo = alertInfo;
                    }
                    
                    if((fillProps &Process.PROP_MFINFO) != 0) {
                        MainframeInfo mfInfo = new MainframeInfo();
                        // mfId is copied from the process, not read from the view, so it is set
                        // even when the join found no host.
                        mfInfo.setMfId(process.mfId);
                        mfInfo.setHostName(rs.getString(++index));
                        mfInfo.setOuterIp(rs.getString(++index));
                        mfInfo.setInnerIp(rs.getString(++index));
                        // ip_list is stored as JSON and turned into a MainframeIp array.
                        mfInfo.setIpList(JsonUtil.arrayFromJson(rs.getString(++index), MainframeIp.class));
                        mfInfo.setOsName(rs.getString(++index));
                        mfInfo.setOsVersion(rs.getString(++index));
                        mfInfo.setOsVendor(rs.getString(++index));
                        mfInfo.setOsArch(rs.getString(++index));
                        mfInfo.setOsDataModel(rs.getString(++index));
                        // Numeric host columns read as 0 when the host join found nothing.
                        mfInfo.setMemSize(rs.getLong(++index));
                        mfInfo.setCpuCount(rs.getInt(++index));
                        mfInfo.setCpuDesc(rs.getString(++index));
                        mfInfo.setTs(rs.getLong(++index));
                        mfInfo.setAgentServicePort(rs.getInt(++index));
                        mfInfo.setAgentHome(rs.getString(++index));
                        process.mfInfo = mfInfo;
                    }
                    if((fillProps &Process.PROP_STAT) != 0) {
                        ProcessStat processStat = new ProcessStat();
                        // process_id of the joined snapshot, which is null when the process has no
                        // stat rows yet.
                        processStat.setResID(rs.getString(++index));
                        processStat.ts = rs.getLong(++index);
                        processStat.alive = rs.getBoolean(++index);
                        // wasNull reports on the last column read, alive. It must directly follow
                        // that getBoolean, or it would test a different column.
                        if (rs.wasNull()){
                            process.setAliveStatus("未知");
                        } else {
                            // A row without a stat snapshot leaves alive NULL, so wasNull marks it
                            // unknown; a snapshot older than process_invalid_time seconds also
                            // counts as unknown. For example, with the value 60, a sample 61000 ms
                            // old is shown as unknown even if alive was true. Math.abs also keeps
                            // a sample stamped in the future inside the window.
                            if(Math.abs(System.currentTimeMillis() - processStat.ts) < DEM.config.process_invalid_time.value * 1000) {
                                process.setAliveStatus(processStat.alive ? "成功" : "失败");
                            } else {
                                process.setAliveStatus("未知");
                            }
                        }
                        // When no snapshot exists, the remaining numeric stat fields read as 0 and
                        // startUser as null.
                        processStat.pid = rs.getInt(++index);
                        processStat.startUser = rs.getString(++index);
                        processStat.startTime = rs.getLong(++index);
                        processStat.cpuPercent = rs.getDouble(++index);
                        processStat.memPercent = rs.getDouble(++index);
                        processStat.fioIps = rs.getDouble(++index);
                        processStat.fioOps = rs.getDouble(++index);
                        processStat.nioIps = rs.getDouble(++index);
                        processStat.nioOps = rs.getDouble(++index);
                        processStat.rss = rs.getLong(++index);
                        processStat.vsz = rs.getLong(++index);
                        processStat.openFiles = rs.getLong(++index);
                        processStat.threads = rs.getInt(++index);
                        processStat.rps = rs.getLong(++index);
                        processStat.rt = rs.getLong(++index);
                        processStat.sessionPoolSize = rs.getInt(++index);
                        process.processStat = processStat;
                    }
                    processList.add(process);
                }
                return processList;
            }
        });
    }
    
    /**
     * 根据名称，或主机与命令判断是否存在
     * @return 若存在 则返回存在的 进程名称
     */
    private String checkExistProcess(Process process) {
        // Only live rows (flag = 1) count, so a soft-deleted process does not block reusing its
        // name or command.
        String sql = "select top 1 name from dem.dma_process where flag = 1 and ((name = ?) or (mf_id = ? and command = ?));";
        // Binds name, host id and command in placeholder order. If mfId or command is null, the
        // SQL comparison with NULL is never true, so only the name branch can match; a null name
        // likewise leaves only the host-and-command branch.
        return select(sql, new String[]{process.getName(), process.mfId, process.command}, new ResultSetProcessor<String>(){

            @Override
            public String process(ResultSet rs) throws SQLException {
                // Returns the first match's name or null when nothing clashes; which row top 1
                // picks among several matches is not fixed.
                return rs.next() ? rs.getString(1) : null;
            }
        });
    }
    
    /**
     * Batch-inserts one row per stat, in list order. The column list, the nineteen placeholders
     * and each Object[] must stay aligned. A null list throws NullPointerException at the loop.
     */
    @Override
    public void saveProcessStat(List<ProcessStat> statList) {
        String sql = "insert into dem.dma_process_stat";
        sql += " (process_id, ts, alive, pid, start_user, start_time, cpu_percent, mem_percent, fio_ips, fio_ops, nio_ips, nio_ops, rss, vsz, open_files, threads, rps, rt, session_pool_size)";
        sql += " values";
        sql += " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        List<Object[]> paramList = new ArrayList<Object[]>();
        for(ProcessStat stat : statList) {
            // resId is written to process_id, the column the process queries match against p.id.
            paramList.add(new Object[]{
                stat.resId, stat.ts, stat.alive
                , stat.pid, stat.startUser, stat.startTime
                , stat.cpuPercent, stat.memPercent
                , stat.fioIps, stat.fioOps, stat.nioIps, stat.nioOps
                , stat.rss, stat.vsz, stat.openFiles, stat.threads, stat.rps, stat.rt, stat.sessionPoolSize
            });
        }
        executeBatch(sql, paramList);
    }
    
    /**
     * Returns raw stat rows oldest first. They can be narrowed to one process and to either a
     * relative window or an absolute range. A null filter returns every row in the stat table.
     */
    @Override
    public List<ProcessStat> getProcessStats(ProcessStatFilter filter) {
        StringBuilder sql = new StringBuilder("select");
        sql.append(" process_id, ts, alive, pid, start_user, start_time, cpu_percent, mem_percent, fio_ips, fio_ops, nio_ips, nio_ops, rss, vsz, open_files, threads, rps, rt, session_pool_size");
        sql.append(" from dem.dma_process_stat");
        // "where true" lets every optional condition be appended with "and".
        sql.append(" where true");
        List<Object> paramList = new ArrayList<Object>();
        if(filter != null) {
            if(StringUtil.isNotEmpty(filter.processId)) {
                sql.append(" and process_id = ?");
                paramList.add(filter.processId);
            }
            // A positive last value takes precedence over the date range. For example, with last =
            // 3600000 and the current time T in ms, the condition is ts >= T - 3600000, which is
            // the past hour. If only one of the two dates is given, no time condition is added.
            if(filter.getLast() > 0) {
                sql.append(" and ts >= ?");
                paramList.add(System.currentTimeMillis() - filter.getLast());
            } else if(StringUtil.isNotEmpty(filter.getStartDate()) && StringUtil.isNotEmpty(filter.getEndDate())) {
                // Both bounds are inclusive.
                sql.append(" and ts >= ? and ts <= ?");
                // Dates must use the yyyy-MM-dd HH:mm:ss pattern to be converted to the same
                // epoch-millisecond scale as ts.
                paramList.add(DateUtil.getTime(filter.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
                paramList.add(DateUtil.getTime(filter.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
        sql.append(" order by ts;");
        return select(sql.toString(), paramList, new ResultSetProcessor<List<ProcessStat>>() {

            @Override
            public List<ProcessStat> process(ResultSet rs) throws SQLException {
                int index;
                List<ProcessStat> statList = new ArrayList<ProcessStat>();
                while(rs.next()) {
                    // Uses the same positional mapping as the stat block in getProcesses, but
                    // starting at column 1. A NULL alive reads as false here, and no unknown
                    // status is derived.
                    index = 0;
                    ProcessStat stat = new ProcessStat();
                    stat.resId = rs.getString(++index);
                    stat.ts = rs.getLong(++index);
                    stat.alive = rs.getBoolean(++index);
                    stat.pid = rs.getInt(++index);
                    stat.startUser = rs.getString(++index);
                    stat.startTime = rs.getLong(++index);
                    stat.cpuPercent = rs.getDouble(++index);
                    stat.memPercent = rs.getDouble(++index);
                    stat.fioIps = rs.getDouble(++index);
                    stat.fioOps = rs.getDouble(++index);
                    stat.nioIps = rs.getDouble(++index);
                    stat.nioOps = rs.getDouble(++index);
                    stat.rss = rs.getLong(++index);
                    stat.vsz = rs.getLong(++index);
                    stat.openFiles = rs.getLong(++index);
                    stat.threads = rs.getInt(++index);
                    stat.rps = rs.getLong(++index);
                    stat.rt = rs.getLong(++index);
                    stat.sessionPoolSize = rs.getInt(++index);
                    statList.add(stat);
                }
                return statList;
            }
        });
    }

    /**
     * Runs the getProcesses query with all three optional parts (alerts, host, latest stat)
     * unconditionally included, and with the same column order. Only the exact-id filter is
     * honoured. There is no order by, so row order is left to the database.
     */
    @Override
    public List<Process> getPaneObjects(List<ProcessFilter> filters) {
        StringBuilder sql = new StringBuilder();
        List<Object> paramList;
        
        sql.append("select p.id");
        sql.append(", p.name");
        sql.append(", p.gmt_create");
        sql.append(", p.gmt_modify");
        sql.append(", p.type");
        sql.append(", p.description");
        sql.append(", p.mf_id");
        sql.append(", p.command");
        sql.append(", p.restart");
        sql.append(", p.restart_command");
        sql.append(", p.restart_user");
        sql.append(", p.restart_password");

        // 告警相关信息:Map{level + "&!&" +个数 &-& level + "&!&" + 个数}
        sql.append(String.format(", (select listagg(level || '%s' || count(1), '%s') within group(order by level) from dem.dma_alert_his where res_id = p.id and flag = 1 and valid = 1 group by level) alert_counts", "&!&", "&-&"));
        // 顶级告警的：告警信息
        sql.append(String.format(", (select listagg(top_alerts, '%s') within group(order by top_alerts) from (select gmt_create || '%s' || level || '%s' || message top_alerts from dem.dma_alert_his where res_id = p.id and flag = 1 and valid = 1 order by gmt_create desc limit %s)) top_alerts", "&-&", "&!&", "&!&", 3));

        // Host columns always follow the two alert columns, matching the reads after alertInfo
        // below.
        sql.append(", mf.host_name");
        sql.append(", mf.outer_ip, mf.inner_ip, mf.ip_list");
        sql.append(", mf.os_name, mf.os_version, mf.os_vendor, mf.os_arch, mf.os_data_model");
        sql.append(", mf.mem_size");
        sql.append(", mf.cpu_count, mf.cpu_desc");
        sql.append(", mf.ts");
        sql.append(", mf.dmagent_service_port, mf.dmagent_home");

        sql.append(", pstat.process_id, pstat.ts, pstat.alive, pstat.pid, pstat.start_user, pstat.start_time, pstat.cpu_percent, pstat.mem_percent");
        sql.append(", pstat.fio_ips, pstat.fio_ops, pstat.nio_ips, pstat.nio_ops, pstat.rss, pstat.vsz, pstat.open_files, pstat.threads, pstat.rps, pstat.rt, pstat.session_pool_size");

        sql.append(" from dem.dma_process p");

        sql.append(" left join");
        sql.append(" dem.dma_valid_mf_view mf");
        sql.append(" on p.mf_id = mf.id");
        // Same left join to the newest snapshot per process as in getProcesses, so a process
        // without stats still appears with NULL stat columns.
        sql.append(" left join");
        sql.append("(");
        sql.append("select /*+adaptive_npln_flag(0) enable_rq_to_nonref_spl(1)*/ * from  dem.dma_process_stat where (process_id, ts) in ");
        // Picks each process's latest stat row; duplicate max ts values for one process would
        // duplicate that process in the result.
        sql.append("(select id, (select max(ts) from dem.dma_process_stat where process_id = id) from dem.dma_process)");
        sql.append(") pstat ");
        sql.append("on pstat.process_id = p.id");
        // Soft-deleted processes are excluded.
        sql.append(" where p.flag = 1");
        
        // 过滤
        paramList = new ArrayList<Object>();
        if(filters != null && filters.size() > 0) {
            for(ProcessFilter filter : filters) {
                // Filter types other than 2 (keyword, host, alert) are silently ignored here.
                switch(filter.type) {
                    case 2:
                        sql.append(" and p.id = ?");
                        paramList.add(filter.value);
                        break;
                    default:
                        break;
                }
            }
        }
        return select(sql.toString(), paramList, new ResultSetProcessor<List<Process>>() {

            @Override
            public List<Process> process(ResultSet rs) throws SQLException {
                int index;
                List<Process> processList = new ArrayList<Process>();
                while(rs.next()) {
                    index = 0;
                    Process process = new Process();
                    process.setId(rs.getString(++index));
                    process.setName(rs.getString(++index));
                    process.setGmtCreate(rs.getString(++index));
                    process.setGmtModify(rs.getString(++index));
                    process.setType(rs.getString(++index));
                    process.description = rs.getString(++index);
                    process.mfId = rs.getString(++index);
                    process.command = rs.getString(++index);
                    process.restart = rs.getBoolean(++index);
                    process.restartCommand = rs.getString(++index);
                    process.restartUser = rs.getString(++index);
                    // The password is decrypted for the caller, as in getProcesses.
                    process.restartPassword.setFieldStr(StringUtil.decrypt(rs.getString(++index)));
                    
                    // 填充告警信息
                    ResourceAlert alertInfo = new ResourceAlert(process.getName());
                    // The alert columns sit directly after the twelve base columns, at positions
                    // 13 and 14.
                    alertInfo.fillAlertCounts(rs.getString(++index));
                    alertInfo.fillTopAlerts(rs.getString(++index));
                    process.alertInfo = alertInfo;
                    
                    // 填充主机信息
                    MainframeInfo mfInfo = new MainframeInfo();
                    // mfId comes from the process row, so it is kept even when the host view had
                    // no match.
                    mfInfo.setMfId(process.mfId);
                    mfInfo.setHostName(rs.getString(++index));
                    mfInfo.setOuterIp(rs.getString(++index));
                    mfInfo.setInnerIp(rs.getString(++index));
                    mfInfo.setIpList(JsonUtil.arrayFromJson(rs.getString(++index), MainframeIp.class));
                    mfInfo.setOsName(rs.getString(++index));
                    mfInfo.setOsVersion(rs.getString(++index));
                    mfInfo.setOsVendor(rs.getString(++index));
                    mfInfo.setOsArch(rs.getString(++index));
                    mfInfo.setOsDataModel(rs.getString(++index));
                    mfInfo.setMemSize(rs.getLong(++index));
                    mfInfo.setCpuCount(rs.getInt(++index));
                    mfInfo.setCpuDesc(rs.getString(++index));
                    mfInfo.setTs(rs.getLong(++index));
                    mfInfo.setAgentServicePort(rs.getInt(++index));
                    mfInfo.setAgentHome(rs.getString(++index));
                    process.mfInfo = mfInfo;
                    
                    // 填充进程状态信息
                    ProcessStat processStat = new ProcessStat();
                    processStat.setResID(rs.getString(++index));
                    processStat.ts = rs.getLong(++index);
                    processStat.alive = rs.getBoolean(++index);
                    // This check must directly follow the alive read, because wasNull refers to
                    // the last column fetched.
                    if (rs.wasNull()){
                        process.setAliveStatus("未知");
                    } else {
                        // Same freshness rule as in getProcesses: NULL alive or a sample older
                        // than process_invalid_time seconds gives unknown, otherwise alive maps to
                        // success or failure.
                        if(Math.abs(System.currentTimeMillis() - processStat.ts) < DEM.config.process_invalid_time.value * 1000) {
                            process.setAliveStatus(processStat.alive ? "成功" : "失败");
                        } else {
                            process.setAliveStatus("未知");
                        }
                    }
                    processStat.pid = rs.getInt(++index);
                    processStat.startUser = rs.getString(++index);
                    processStat.startTime = rs.getLong(++index);
                    processStat.cpuPercent = rs.getDouble(++index);
                    processStat.memPercent = rs.getDouble(++index);
                    processStat.fioIps = rs.getDouble(++index);
                    processStat.fioOps = rs.getDouble(++index);
                    processStat.nioIps = rs.getDouble(++index);
                    processStat.nioOps = rs.getDouble(++index);
                    processStat.rss = rs.getLong(++index);
                    processStat.vsz = rs.getLong(++index);
                    processStat.openFiles = rs.getLong(++index);
                    processStat.threads = rs.getInt(++index);
                    processStat.rps = rs.getLong(++index);
                    processStat.rt = rs.getLong(++index);
                    processStat.sessionPoolSize = rs.getInt(++index);
                    process.processStat = processStat;
                    
                    // A process joined to more than one stat row is added once per row, since rows
                    // are not merged by id.
                    processList.add(process);
                }
                return processList;
            }
        });
    }
}
