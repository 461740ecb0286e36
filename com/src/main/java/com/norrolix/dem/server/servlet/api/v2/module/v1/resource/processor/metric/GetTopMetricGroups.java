/*
 * Builds the fixed catalogue of TOP monitoring metric groups that the getTopMetricGroups API
 * action returns for a resource type. doProcess casts the incoming request, passes its type and
 * subType to getMetricGroupsData, and hands the result to processOnSuccess. getMetricGroupsData
 * picks one of three builders: MF for hosts, DB for databases, CLUSTER for clusters. Each builder
 * creates a MetricGroupsData, fills MetricGroupData objects with MetricKeyData entries, and
 * appends them through addMetricGroup, so the order of those calls is the order clients see.
 * subType decides which optional groups are appended. The MF builder instead starts from the
 * regular host list of GetMetricGroups and edits it with removeMetricGroup, which finds a group
 * through getMetricGroup.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.metric;

import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric.MetricGroupData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric.MetricGroupsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric.MetricKeyData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.ResoureProcessor;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.request.metric.GetMetricGroupsRequest;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.Iterator;

/**
 * The action name in this annotation is the same string that getReqDocExample passes to
 * ApiV2Util.getInitReqDocExample, so the two must change together. The response type is
 * MetricGroupsData, which is what every builder below returns.
 */
@Action(name = "getTopMetricGroups", title = "查询监控TOP指标", funDesc = "查询对应类型的监控TOP指标。")
@RespData(type = 2, clazz = MetricGroupsData.class, desc = "指标大类(MetricGroups)信息。")
public class GetTopMetricGroups extends ResoureProcessor {

    /**
     * type is required and decides which set is returned; the sample value DB selects the database
     * list.
     */
    @ReqParam(desc = "####resource@metric_groups_req_param_type", require = true, sampleValue = "DB", type = String.class)
    public static final String  REQ_PARAM_TYPE          = "type";

    /**
     * subType is optional; a missing value still gives the DB list with tablespace and online-log
     * groups and the cluster list without DPC or replication groups.
     */
    @ReqParam(desc = "####resource@metric_groups_req_param_sub_type", require = false, sampleValue = "SP", type = String.class)
    public static final String  REQ_PARAM_SUBTYPE          = "subType";

    /**
     * The base processor gets a GetMetricGroupsRequest here, and doProcess later casts baseReq
     * back to that class. Giving the constructor a different request class would make that cast
     * throw ClassCastException.
     */
    public GetTopMetricGroups() {
        super(new GetMetricGroupsRequest());
    }

    /**
     * Registers the action as a read-only GET operation. None of the methods reached from
     * doProcess changes stored data; they only build response objects.
     */
    @Override
    public ServiceAnnotation.Operation getOperation() {
        // The enum value comes from the shared ServiceAnnotation.Operation, so the base class can
        // tell this action's operation kind apart from others.
        return ServiceAnnotation.Operation.GET;
    }

    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        // The cast depends on the request object that the constructor gave to the base class. type
        // and subType are read straight from its fields with no validation at this level.
        GetMetricGroupsRequest myRequest = (GetMetricGroupsRequest) baseReq;
        // The result is null when type is not MF, DB or CLUSTER, and that null is passed to
        // processOnSuccess unchanged.
        MetricGroupsData myData = getMetricGroupsData(myRequest.type, myRequest.subType);
        // processOnSuccess receives the MetricGroupsData as built. The response is therefore
        // shaped by the branch that getMetricGroupsData took.
        processOnSuccess(myData);
    }

    /**
     * Selects the TOP metric set by type, ignoring case: "MF" for hosts, "DB" for databases,
     * "CLUSTER" for clusters. Any other type, including null, returns null and no groups.
     */
    public static MetricGroupsData getMetricGroupsData(String type, String subType) {
        // The constant is passed first so a null type only fails to match each branch and ends in
        // the null return.
        if(StringUtil.equalsIgnoreCase("MF", type)) {
            // MF takes no subType argument, so any subType sent with type MF has no effect on the
            // host list.
            return getMFMetricGroupsData();
        } else if(StringUtil.equalsIgnoreCase("DB", type)) {
            // For DB, subType is passed on and decides whether the tablespace and online-log
            // groups are appended. For example, "SP" leaves them out and "MPP" keeps them.
            return getDBMetricGroupsData(subType);
        } else if(StringUtil.equalsIgnoreCase("CLUSTER", type)) {
            // For CLUSTER, subType selects between two session/TPS layouts and adds five archive
            // and replication groups for DW, RW and MCOPY.
            return getClusterMetricGroupsData(subType);
        } else {
            // Null here means "unknown type". No exception is raised, so callers cannot tell an
            // unsupported type apart from a failure by the exception path.
            return null;
        }
    }

    /**
     * top指标 = 常规指标 - 某些指标（抽取常规指标后，根据操作，增加扩展指标分组）+ 扩展指标(自定义需求的指标)
     */
    public static MetricGroupsData getMFMetricGroupsData() {
        // The MF descriptor is built with a null subType and a fixed description, unlike DB and
        // CLUSTER, which copy subType into both.
        MetricGroupsData metricObject = new MetricGroupsData("MF", "mf_top", "主机指标", "主机TOP监控指标", null);
        // The MF list starts from the regular metric groups of GetMetricGroups and is then edited
        // in place, so removals and additions below operate on that list; the order here is the
        // order clients see.
        metricObject.metricGroups = GetMetricGroups.getMFMetricGroupsData().metricGroups;
        // The MF alive group holds one key, also named alive. The group key and the metric key
        // match, the same pattern the DB builder uses for its single-metric groups.
        MetricGroupData alive = new MetricGroupData("alive", "连接状态", "显示主机监控连接状态");
        alive.addMetricKeyData(new MetricKeyData("alive", "连接状态", "", "主机连接状态。0:成功，1:未知"));

        MetricGroupData healthGrade = new MetricGroupData("health_grade", "健康度", "根据主机各项指标给主机打分，生成主机的健康度参数");
        // The single metric key health_grade has the same name as its group. Clients that look
        // values up by metric key therefore find it under health_grade.
        healthGrade.addMetricKeyData(new MetricKeyData("health_grade", "主机健康度", "percent", "主机健康度"));

        MetricGroupData alertCount = new MetricGroupData("alert_count", "告警数", "主机当前未处理告警个数");
        alertCount.addMetricKeyData(new MetricKeyData("alert_count", "告警数", "percent", "主机当前未处理告警个数"));


        // The regular "disk_usage" group is dropped so that the richer "disk" group added below,
        // whose first key is also disk_usage, does not appear twice; if no group has that key,
        // nothing is removed.
        removeMetricGroup(metricObject, "disk_usage");

        // The disk group holds three keys: disk_usage in percent, and disk_free and disk_total in
        // KB. Because the regular disk_usage group was removed just above, the disk_usage key
        // appears once in the final MF list.
        MetricGroupData disk = new MetricGroupData("disk", "磁盘信息", "主机各磁盘最新信息");
        disk.addMetricKeyData(new MetricKeyData("disk_usage", "使用率", "percent", "磁盘使用率"));
        disk.addMetricKeyData(new MetricKeyData("disk_free", "空闲大小", "KB", "磁盘空闲大小"));
        disk.addMetricKeyData(new MetricKeyData("disk_total", "分配大小", "KB", "磁盘总大小"));

        // The "ud_script" group is left out of the TOP list; removal is by exact, case-sensitive
        // key match and affects only the first matching group.
        removeMetricGroup(metricObject, "ud_script");

        // The added groups go after the remaining regular groups, so alive, health_grade,
        // alert_count and disk always appear at the end of the MF list, in this order.
        addMetricGroup(metricObject, alive);
        // These appends follow the two removals, so a regular group with the key alive,
        // health_grade or alert_count would not be removed and would sit alongside these.
        addMetricGroup(metricObject, healthGrade);
        addMetricGroup(metricObject, alertCount);
        // disk is appended last, after alert_count. Moving it earlier among these calls changes
        // only its position in the response, not its content.
        addMetricGroup(metricObject, disk);
        // The same MetricGroupsData object that was edited in place is returned. Its metricGroups
        // list is the one taken from GetMetricGroups.getMFMetricGroupsData().
        return metricObject;
    }

    /**
     * Builds a new DB list on every call with no base list to edit. The 17 groups appended in the
     * first block are always present; the three extension groups follow them unless subType equals
     * "SP", ignoring case.
     */
    public static MetricGroupsData getDBMetricGroupsData(String subType) {
        // subType is concatenated into the description as is, so a null subType yields the text
        // "null数据库TOP监控指标".
        MetricGroupsData metricObject = new MetricGroupsData("DB", "db_top", "数据库TOP指标", subType+"数据库TOP监控指标", subType);

        // The connection-status codes (0 success, 1 failure, 2 unknown) are in the group
        // description, not in the metric description as in the MF alive group.
        MetricGroupData alive = new MetricGroupData("alive", "连接状态", "显示数据库监控连接状态。0:成功，1:失败，2:未知");
        alive.addMetricKeyData(new MetricKeyData("alive", "连接状态", "", "数据库连接状态"));

        MetricGroupData healthGrade = new MetricGroupData("health_grade", "健康度", "根据数据库各项指标给数据库打分，生成数据库的健康度参数");
        // The health_grade group here carries the metric key "health_grade", like the MF list;
        // clients look values up by this key.
        healthGrade.addMetricKeyData(new MetricKeyData("health_grade", "数据库健康度", "percent", "数据库健康度"));

        MetricGroupData alertCount = new MetricGroupData("alert_count", "告警数", "数据库当前未处理告警个数");
        alertCount.addMetricKeyData(new MetricKeyData("alert_count", "告警数", "percent", "数据库当前未处理告警个数"));

        MetricGroupData runTime = new MetricGroupData("run_time", "运行时间", "数据库运行时间");
        runTime.addMetricKeyData(new MetricKeyData("run_time", "数据库运行时间", "ms", "数据库运行时间"));

        // The variable is named startTimes, but the group key and metric key are both open_count,
        // and that key is what clients receive.
        MetricGroupData startTimes = new MetricGroupData("open_count", "启动次数", "数据库启动次数");
        startTimes.addMetricKeyData(new MetricKeyData("open_count", "数据库启动次数", "", "数据库启动次数"));

        MetricGroupData deadLock = new MetricGroupData("dead_lock", "死锁", "显示实时的数据库死锁个数");
        deadLock.addMetricKeyData(new MetricKeyData("dead_lock", "死锁个数", "", "数据库死锁个数"));

        MetricGroupData trxWait = new MetricGroupData("trx_wait", "等待事务", "显示实时的数据库等待事务");
        trxWait.addMetricKeyData(new MetricKeyData("trx_wait", "等待事务", "", "数据库等待事务"));

        MetricGroupData dangerEvent = new MetricGroupData("danger_event", "重要事件", "显示实时的数据库重要事件");
        dangerEvent.addMetricKeyData(new MetricKeyData("danger_event", "重要事件数", "", "数据库重要事件"));

        // The lock group has no metric named lock. It carries the two keys lock_block and
        // lock_total, so lookups must use those names.
        MetricGroupData lock = new MetricGroupData("lock", "锁数", "显示实时的数据库锁数");
        lock.addMetricKeyData(new MetricKeyData("lock_block", "阻塞锁数", "", "数据库阻塞锁数"));
        lock.addMetricKeyData(new MetricKeyData("lock_total", "总锁数", "", "数据库总锁数"));

        MetricGroupData taskWait = new MetricGroupData("task_wait", "等待任务数", "显示实时的数据库等待任务数");
        taskWait.addMetricKeyData(new MetricKeyData("task_wait", "等待任务数", "", "数据库等待任务数"));

        MetricGroupData taskWaitTime = new MetricGroupData("task_wait_time", "任务平均等待时间", "显示实时的数据库任务平均等待时间");
        taskWaitTime.addMetricKeyData(new MetricKeyData("task_wait_time", "平均等待任务时间", "ms", "数据库任务平均等待时间"));

        // Unlike the cluster cpu_usage group, which has one key, this DB group splits usage into a
        // host value (cpu_usage_mainframe) and a database value (cpu_usage_database).
        MetricGroupData cpuUsage = new MetricGroupData("cpu_usage", "CPU", "显示实时的主机CPU使用率和数据库CPU使用率，数据由查询v$sysstat计算获取");
        cpuUsage.addMetricKeyData(new MetricKeyData("cpu_usage_mainframe", "Mainframe", "percent", "数据库所在主机cpu使用率"));
        cpuUsage.addMetricKeyData(new MetricKeyData("cpu_usage_database", "Database", "percent", "数据库cpu使用率"));

        MetricGroupData memUsage = new MetricGroupData("mem_usage", "Memory", "显示实时的主机内存使用率和数据库内存使用率，数据由查询v$sysstat计算获取");
        memUsage.addMetricKeyData(new MetricKeyData("mem_usage_mainframe", "Mainframe", "percent", "数据库所在主机内存使用率"));
        memUsage.addMetricKeyData(new MetricKeyData("mem_usage_database", "Database", "percent", "数据库内存使用率"));

        // nio and fio each pair a receive/read key with a send/write key, both in byte/s. The
        // group keys nio and fio do not appear as metric keys.
        MetricGroupData nio = new MetricGroupData("nio", "NIO", "显示实时的数据库网络读写速率，数据由查询v$sysstat计算获取");
        nio.addMetricKeyData(new MetricKeyData("net_receive", "NET RECEIVE", "byte/s", "数据库网络接收速率"));
        nio.addMetricKeyData(new MetricKeyData("net_send", "NET SEND", "byte/s", "数据库网络发送速率"));

        MetricGroupData fio = new MetricGroupData("fio", "FIO", "显示实时的数据库磁盘读写速率，数据由查询v$sysstat计算获取");
        fio.addMetricKeyData(new MetricKeyData("file_read", "FILE READ", "byte/s", "数据库磁盘读速率"));
        fio.addMetricKeyData(new MetricKeyData("file_write", "FILE WRITE", "byte/s", "数据库磁盘写速率"));

        // The DB session group bundles session_count and session_active_count. The cluster builder
        // offers these as one combined group or as two separate groups, depending on subType.
        MetricGroupData session = new MetricGroupData("session", "Session", "显示实时的数据库会话数和活动会话数，数据由查询v$sessions计算获取");
        session.addMetricKeyData(new MetricKeyData("session_count", "Total", "", "数据库会话数"));
        session.addMetricKeyData(new MetricKeyData("session_active_count", "Active", "", "数据库活动会话数"));

        MetricGroupData tpsQps = new MetricGroupData("tps_qps", "TPS/QPS", "显示实时的数据库每秒事务数和每秒查询数，数据由查询v$sysstat计算获取");
        tpsQps.addMetricKeyData(new MetricKeyData("tps", "TPS", "times/s", "数据库每秒事物数"));
        tpsQps.addMetricKeyData(new MetricKeyData("qps", "QPS", "times/s", "数据库每秒查询数"));

        // === 以下扩展指标在SP库中不显示
        MetricGroupData ts = new MetricGroupData("tablespace", "表空间信息", "数据库表空间最新信息");
        // The tablespace group mixes units: the free and total sizes are in KB, the maximum size
        // is in MB, and the file count has none. Clients must read each key's unit rather than
        // assume one for the group.
        ts.addMetricKeyData(new MetricKeyData("ts_free_size", "空闲大小", "KB", "表空间当前空闲大小"));
        ts.addMetricKeyData(new MetricKeyData("ts_total_size", "分配大小", "KB", "表空间当前分配大小"));
        ts.addMetricKeyData(new MetricKeyData("ts_max_size", "最大大小", "MB", "扩容情况下，表空间可分配最大大小"));
        ts.addMetricKeyData(new MetricKeyData("ts_file_num", "文件数", "", "文件数"));

        // rlog_space and rlog_lsn are built on every call even when the SP check below leaves them
        // out of the response.
        MetricGroupData rlogSpace = new MetricGroupData("rlog_space", "联机日志信息", "联机日志最新信息");
        rlogSpace.addMetricKeyData(new MetricKeyData("rlog_free_space", "空闲大小", "byte", "联机日志当前空闲大小"));
        rlogSpace.addMetricKeyData(new MetricKeyData("rlog_total_space", "总大小", "byte", "联机日志总大小"));
        rlogSpace.addMetricKeyData(new MetricKeyData("rlog_file_used", "使用率", "byte", "联机日志使用率"));

        // The four LSN keys carry no unit, and their descriptions repeat the key suffixes in lower
        // case.
        MetricGroupData rlogLsn = new MetricGroupData("rlog_lsn", "新增LSN", "显示实时的数据库LSN");
        rlogLsn.addMetricKeyData(new MetricKeyData("rlog_cur_lsn", "CUR_LSN", "", "cur_lsn"));
        rlogLsn.addMetricKeyData(new MetricKeyData("rlog_flush_lsn", "FLUSH_LSN", "", "flush_lsn"));
        rlogLsn.addMetricKeyData(new MetricKeyData("rlog_file_lsn", "FILE_LSN", "", "file_lsn"));
        rlogLsn.addMetricKeyData(new MetricKeyData("rlog_ckpt_lsn", "CKPT_LSN", "", "ckpt_lsn"));

        // The sequence of these calls sets the response order: status, health and alert groups
        // first, then runtime counters, then resource-rate groups, ending with tps_qps.
        addMetricGroup(metricObject, alive);
        addMetricGroup(metricObject, healthGrade);
        addMetricGroup(metricObject, alertCount);
        addMetricGroup(metricObject, runTime);
        addMetricGroup(metricObject, startTimes);
        addMetricGroup(metricObject, deadLock);
        addMetricGroup(metricObject, trxWait);
        addMetricGroup(metricObject, dangerEvent);
        addMetricGroup(metricObject, lock);
        addMetricGroup(metricObject, taskWait);
        addMetricGroup(metricObject, taskWaitTime);
        addMetricGroup(metricObject, cpuUsage);
        addMetricGroup(metricObject, memUsage);
        addMetricGroup(metricObject, nio);
        addMetricGroup(metricObject, fio);
        addMetricGroup(metricObject, session);
        // tps_qps is the last group for SP databases. For other subTypes the three extension
        // groups follow it.
        addMetricGroup(metricObject, tpsQps);

        // === 以下扩展指标在SP库中不显示
        if (!StringUtil.equalsIgnoreCase("SP", subType)) {
            // The check ignores case, so "sp" and "Sp" also drop these three groups. Any other
            // subType, such as "MPP", keeps them and gives 20 groups in total.
            addMetricGroup(metricObject, ts);
            addMetricGroup(metricObject, rlogSpace);
            addMetricGroup(metricObject, rlogLsn);
        }

        // The returned object holds the DB type, the db_top key and the subType passed in. The
        // same subType value drives both the description and the optional groups.
        return metricObject;
    }

    /**
     * Builds a new CLUSTER list per call. Eleven groups are always appended. Then either task,
     * session and tps_qps for DPC (14 in total) or the four single-metric groups (15 in total),
     * and five archive groups for DW, RW or MCOPY. For example, "DW" gives 11 + 4 + 5 = 20 groups
     * and "DPC" gives 14.
     */
    public static MetricGroupsData getClusterMetricGroupsData(String subType) {
        // As with DB, a null subType appears literally as "null" at the start of the description.
        MetricGroupsData metricObject = new MetricGroupsData("CLUSTER", "cluster_top", "集群TOP指标", subType + "集群TOP监控指标", subType);

        // node_num is the first group of every cluster response, whatever the subType.
        MetricGroupData nodeNum = new MetricGroupData("node_num", "站点数", "集群节点个数");
        nodeNum.addMetricKeyData(new MetricKeyData("node_num", "集群节点个数", "", "集群节点个数"));

        // reopen_count and reswitch_count describe counters that are cleared by the
        // record-clearing menu. open_count and switch_count are separate maximum counters, so the
        // list has two similarly named pairs with distinct keys.
        MetricGroupData reopenCount = new MetricGroupData("reopen_count", "重启次数", "集群所有可连接节点最大启动次数。该记录受DEM->资源监控->集群站点下拉菜单“记录清除”功能影响。对应DEM集群的概述中的重启次数");
        reopenCount.addMetricKeyData(new MetricKeyData("reopen_count", "重启次数", "", "重启次数"));

        MetricGroupData reswitchCount = new MetricGroupData("reswitch_count", "故障切换次数", "统计集群当前故障切换次数。该记录受DEM->资源监控->集群站点下拉菜单“记录清除”功能影响。对应DEM集群的概述中的故障切换次数");
        reswitchCount.addMetricKeyData(new MetricKeyData("reswitch_count", "故障切换次数", "", "故障切换次数"));

        MetricGroupData openCount = new MetricGroupData("open_count", "启动次数", "集群所有节点最大启动次数，对应DEM的实时监控中的启动次数");
        openCount.addMetricKeyData(new MetricKeyData("open_count", "启动次数", "", "启动次数"));

        MetricGroupData switchCount = new MetricGroupData("switch_count", "故障切换次数", "集群所有节点最大故障切换次数。对应DEM集群的实时监控中的故障切换次数");
        switchCount.addMetricKeyData(new MetricKeyData("switch_count", "故障切换次数", "", "故障切换次数"));

        // The cluster cpu_usage and mem_usage groups each hold one key with the same name as the
        // group, unlike the DB groups that split host and database values.
        MetricGroupData cpuUsage = new MetricGroupData("cpu_usage", "CPU使用率", "显示实时的集群所有数据库CPU使用率，数据由查询v$sysstat计算获取");
        cpuUsage.addMetricKeyData(new MetricKeyData("cpu_usage", "CPU使用率", "percent", "节点CPU使用率"));

        MetricGroupData memUsage = new MetricGroupData("mem_usage", "内存使用率", "显示实时的集群所有数据库内存使用率，数据由查询v$sysstat计算获取");
        memUsage.addMetricKeyData(new MetricKeyData("mem_usage", "内存使用率", "percent", "节点内存使用率"));

        MetricGroupData fileRead = new MetricGroupData("file_read", "磁盘读速率", "显示实时的集群所有数据库磁盘读速率，数据由查询v$sysstat计算获取");
        fileRead.addMetricKeyData(new MetricKeyData("file_read", "磁盘读速率", "byte/s", "节点磁盘读速率"));

        MetricGroupData fileWrite = new MetricGroupData("file_write", "磁盘写速率", "显示实时的集群所有数据库磁盘写速率，数据由查询v$sysstat计算获取");
        fileWrite.addMetricKeyData(new MetricKeyData("file_write", "磁盘写速率", "byte/s", "节点磁盘写速率"));

        MetricGroupData netRead = new MetricGroupData("net_receive", "网络读速率", "显示实时的集群所有数据库网络读速率，数据由查询v$sysstat计算获取");
        netRead.addMetricKeyData(new MetricKeyData("net_receive", "网络读速率", "byte/s", "节点网络读速率"));

        MetricGroupData netWrite = new MetricGroupData("net_send", "网络写速率", "显示实时的集群所有数据库网络写速率，数据由查询v$sysstat计算获取");
        netWrite.addMetricKeyData(new MetricKeyData("net_send", "网络写速率", "byte/s", "节点网络写速率"));

        // sessionTotal, sessionActive, tps and qps reuse the metric keys found in the combined
        // session and tpsQps groups. At most one of the two layouts is appended, so no metric key
        // appears twice in one response.
        MetricGroupData sessionTotal = new MetricGroupData("session_count", "Session", "显示实时的集群所有数据库会话数，数据由查询v$sessions计算获取");
        sessionTotal.addMetricKeyData(new MetricKeyData("session_count", "Session", "", "数据库会话数"));

        MetricGroupData sessionActive = new MetricGroupData("session_active_count", "Session Active", "显示实时的集群所有数据库活动会话数，数据由查询v$sessions计算获取");
        sessionActive.addMetricKeyData(new MetricKeyData("session_active_count", "Session Active", "", "数据库活动会话数"));

        MetricGroupData tps = new MetricGroupData("tps", "TPS", "显示实时的集群所有数据库每秒事务数，数据由查询v$sysstat计算获取");
        tps.addMetricKeyData(new MetricKeyData("tps", "TPS", "times/s", "数据库每秒事物数"));

        MetricGroupData qps = new MetricGroupData("qps", "QPS", "显示实时的集群所有数据库每秒查询数，数据由查询v$sysstat计算获取");
        qps.addMetricKeyData(new MetricKeyData("qps", "QPS", "times/s", "数据库每秒查询数"));

        MetricGroupData session = new MetricGroupData("session", "Session", "显示实时的数据库会话数和活动会话数，数据由查询v$sessions计算获取");
        session.addMetricKeyData(new MetricKeyData("session_count", "Total", "", "数据库会话数"));
        session.addMetricKeyData(new MetricKeyData("session_active_count", "Active", "", "数据库活动会话数"));

        MetricGroupData tpsQps = new MetricGroupData("tps_qps", "TPS/QPS", "显示实时的数据库每秒事务数和每秒查询数，数据由查询v$sysstat计算获取");
        tpsQps.addMetricKeyData(new MetricKeyData("tps", "TPS", "times/s", "数据库每秒事物数"));
        tpsQps.addMetricKeyData(new MetricKeyData("qps", "QPS", "times/s", "数据库每秒查询数"));

        // === 以下为DW、RW、Mcopy环境特有指标
        MetricGroupData archSendSpeed  = new MetricGroupData("arch_send_speed", "Arch Send Speed", "显示实时的集群主库发送归档日志到备库的速率，数据由查询v$arch_send_info计算获取");
        // The five archive and replication groups (send speed, apply speed, delay, task count and
        // task memory) are built on every call but appended only for DW, RW or MCOPY.
        archSendSpeed.addMetricKeyData(new MetricKeyData("arch_send_speed", "Arch Send Speed", "byte/s", "集群主库发送归档日志到备库的速率"));

        MetricGroupData archApplySpeed = new MetricGroupData("arch_apply_speed", "Arch Apply Speed", "显示实时的集群各备库重演归档日志的速率，数据由查询v$rapply_stat计算获取");
        archApplySpeed.addMetricKeyData(new MetricKeyData("arch_apply_speed", "Arch Apply Speed", "byte/s", "集群各备库重演归档日志的速率"));

        MetricGroupData delay = new MetricGroupData("delay", "Delay", "显示实时的集群所有备库时延，数据由查询v$rapply_stat计算获取");
        delay.addMetricKeyData(new MetricKeyData("delay", "Delay", "ms", "集群所有备库时延"));

        MetricGroupData taskNum = new MetricGroupData("task_num", "Task Num", "显示实时的集群各备库重演任务堆积，数据由查询v$rapply_sys计算获取");
        taskNum.addMetricKeyData(new MetricKeyData("task_num", "Task Num", "", "集群各备库重演任务堆积数"));

        MetricGroupData taskMemUsed = new MetricGroupData("task_mem_used", "Task Mem Used", "显示实时的集群各备库重演任务堆积占用内存大小，数据由查询v$rapply_sys计算获取");
        taskMemUsed.addMetricKeyData(new MetricKeyData("task_mem_used", "Task Mem Used", "byte", "集群各备库重演任务堆积数"));

        // The task group has three keys (total, active and pending counts) and is appended only
        // for a DPC cluster.
        MetricGroupData task = new MetricGroupData("task", "任务数", "统计集群当前任务数");
        task.addMetricKeyData(new MetricKeyData("task_total_count", "总任务数", "", "总任务数"));
        task.addMetricKeyData(new MetricKeyData("task_active_count", "执行任务数", "", "执行任务数"));
        task.addMetricKeyData(new MetricKeyData("task_pending_count", "等待任务数", "", "等待任务数"));


        // The always-present groups are appended from here through netWrite, in the order
        // node_num, reopen_count, reswitch_count, switch_count, open_count, cpu, memory, file
        // read/write and net receive/send.
        addMetricGroup(metricObject, nodeNum);
        addMetricGroup(metricObject, reopenCount);
        addMetricGroup(metricObject, reswitchCount);
        // switch_count is added before open_count although they are built in the other order; the
        // response example below follows this added order.
        addMetricGroup(metricObject, switchCount);
        addMetricGroup(metricObject, openCount);
        addMetricGroup(metricObject, cpuUsage);
        addMetricGroup(metricObject, memUsage);
        addMetricGroup(metricObject, fileRead);
        addMetricGroup(metricObject, fileWrite);
        addMetricGroup(metricObject, netRead);
        addMetricGroup(metricObject, netWrite);
        // A DPC cluster gets one combined "session" group and one "tps_qps" group plus the "task"
        // group, while every other subType gets four single-metric groups (session_count,
        // session_active_count, tps, qps); the metric keys are the same either way, only the
        // grouping differs.
        if (StringUtil.equalsIgnoreCase(subType, "DPC")) {
            // task comes before session and tps_qps, so a DPC response ends with task, session,
            // tps_qps, because DPC never matches the DW, RW or MCOPY branch below.
            addMetricGroup(metricObject, task);
            addMetricGroup(metricObject, session);
            addMetricGroup(metricObject, tpsQps);
        } else {
            // For DSC or any other non-DPC subType, the four single-metric groups follow net_send
            // in the order session_count, session_active_count, tps, qps.
            addMetricGroup(metricObject, sessionTotal);
            addMetricGroup(metricObject, sessionActive);
            addMetricGroup(metricObject, tps);
            addMetricGroup(metricObject, qps);
        }


        // === DW、RW、MCOPY 环境私有指标
        if (StringUtil.equalsIgnoreCase(subType, "DW")
        || StringUtil.equalsIgnoreCase(subType, "RW")
        || StringUtil.equalsIgnoreCase(subType, "MCOPY")) {
            // These five groups always come after the session and TPS groups. A DW, RW or MCOPY
            // response therefore ends with archive send speed, apply speed, delay, task count and
            // task memory.
            addMetricGroup(metricObject, archSendSpeed);
            addMetricGroup(metricObject, archApplySpeed);
            addMetricGroup(metricObject, delay);
            addMetricGroup(metricObject, taskNum);
            addMetricGroup(metricObject, taskMemUsed);
        }

        // The descriptor returned carries the CLUSTER type, the cluster_top key and the same
        // subType used for the group choices above.
        return metricObject;
    }

    /**
     * Appends without checking for duplicate keys; callers keep keys unique by removing a regular
     * group before adding its replacement.
     */
    private static void addMetricGroup(MetricGroupsData groups, MetricGroupData group) {
        // The group is appended to the end of the list, so call order is response order. The list
        // must be mutable, including the one that GetMetricGroups supplies for MF.
        groups.metricGroups.add(group);
    }

    /**
     * Removing a key that is absent is allowed and does nothing, so the MF edits hold even if the
     * regular list no longer has that group.
     */
    private static void removeMetricGroup(MetricGroupsData groups, String key) {
        // The lookup and the removal are two passes over the list: getMetricGroup finds the first
        // match, then remove locates it again.
        MetricGroupData groupItem = getMetricGroup(groups, key);
        if (groupItem != null) {
            // List.remove(Object) drops the first element equal to groupItem. Only one group is
            // removed per call, even if several share the key.
            groups.metricGroups.remove(groupItem);
        }
    }

    /**
     * Returns the first group whose key equals the given key exactly (case-sensitive), or null
     * when none matches or the list is empty.
     */
    private static MetricGroupData getMetricGroup(MetricGroupsData groups, String key) {
        // The search is a linear scan, stopping at the first match. An empty list skips the loop
        // and returns null.
        Iterator<MetricGroupData> itemIterator = groups.metricGroups.iterator();
        MetricGroupData dataItem = null;
        while (itemIterator.hasNext()) {
            dataItem = itemIterator.next();
            // key is passed as the first argument and the group's key as the second, and the
            // comparison is exact. "Disk_usage" would not match "disk_usage".
            if (StringUtil.equals(key, dataItem.key)) {
                return dataItem;
            }
        }
        // Reached only when no group's key matched. removeMetricGroup treats this null as "nothing
        // to remove".
        return null;
    }

    /**
     * Supplies the sample request for the generated API documentation. Nothing in doProcess reads
     * it.
     */
    @Override
    public ReqDocExample getReqDocExample() {
        // The documented sample request asks for type CLUSTER with subType DSC, which the response
        // example below matches.
        ReqDocExample example = ApiV2Util.getInitReqDocExample("getTopMetricGroups");
        // The pair uses the REQ_PARAM_TYPE constant, so renaming the parameter keeps the
        // documented example in step.
        example.pairs.add(new Pair<String, String>(REQ_PARAM_TYPE, "CLUSTER"));
        // DSC falls in the non-DPC cluster branch and matches none of DW, RW or MCOPY, which is
        // why the response example shows single tps and qps groups.
        example.pairs.add(new Pair<String, String>(REQ_PARAM_SUBTYPE, "DSC"));
        return example;
    }

    @Override
    public String getRespDataJsonExample() {
        // A shortened DSC sample: DSC is neither DPC nor DW/RW/MCOPY, so it shows the separate tps
        // and qps groups and no archive groups; several groups that getClusterMetricGroupsData
        // returns for DSC are not listed here.
        String example = "{\r\n"
            + "        \"key\": \"cluster_top\",\r\n"
            + "        \"name\": \"集群TOP指标\",\r\n"
            + "        \"type\": \"CLUSTER\",\r\n"
            + "        \"subType\": \"DSC\",\r\n"
            + "        \"description\": \"DSC集群TOP监控指标\",\r\n"
            + "        \"metricGroups\": [\r\n"
            + "            {\r\n"
            + "                \"key\": \"node_num\",\r\n"
            + "                \"name\": \"站点数\",\r\n"
            + "                \"description\": \"集群节点个数\",\r\n"
            + "                \"metrics\": [\r\n"
            + "                    {\r\n"
            + "                        \"description\": \"集群节点个数\",\r\n"
            + "                        \"key\": \"node_num\",\r\n"
            + "                        \"name\": \"集群节点个数\",\r\n"
            + "                        \"unit\": \"\"\r\n"
            + "                    }\r\n"
            + "                ]\r\n"
            + "            },\r\n"
            + "            {\r\n"
            + "                \"key\": \"reopen_count\",\r\n"
            + "                \"name\": \"重启次数\",\r\n"
            + "                \"description\": \"集群所有可连接节点最大启动次数。该记录受DEM->资源监控->集群站点下拉菜单“记录清除”功能影响。对应DEM集群的概述中的重启次数\",\r\n"
            + "                \"metrics\": [\r\n"
            + "                    {\r\n"
            + "                        \"description\": \"重启次数\",\r\n"
            + "                        \"key\": \"reopen_count\",\r\n"
            + "                        \"name\": \"重启次数\",\r\n"
            + "                        \"unit\": \"\"\r\n"
            + "                    }\r\n"
            + "                ]\r\n"
            + "            },\r\n"
            + "            {\r\n"
            + "                \"key\": \"reswitch_count\",\r\n"
            + "                \"name\": \"故障切换次数\",\r\n"
            + "                \"description\": \"统计集群当前故障切换次数。该记录受DEM->资源监控->集群站点下拉菜单“记录清除”功能影响。对应DEM集群的概述中的故障切换次数\",\r\n"
            + "                \"metrics\": [\r\n"
            + "                    {\r\n"
            + "                        \"description\": \"故障切换次数\",\r\n"
            + "                        \"key\": \"reswitch_count\",\r\n"
            + "                        \"name\": \"故障切换次数\",\r\n"
            + "                        \"unit\": \"\"\r\n"
            + "                    }\r\n"
            + "                ]\r\n"
            + "            },\r\n"
            + "            {\r\n"
            + "                \"key\": \"switch_count\",\r\n"
            + "                \"name\": \"故障切换次数\",\r\n"
            + "                \"description\": \"集群所有节点最大故障切换次数。对应DEM集群的实时监控中的故障切换次数\",\r\n"
            + "                \"metrics\": [\r\n"
            + "                    {\r\n"
            + "                        \"description\": \"故障切换次数\",\r\n"
            + "                        \"key\": \"switch_count\",\r\n"
            + "                        \"name\": \"故障切换次数\",\r\n"
            + "                        \"unit\": \"\"\r\n"
            + "                    }\r\n"
            + "                ]\r\n"
            + "            },\r\n"
            + "            {\r\n"
            + "                \"key\": \"open_count\",\r\n"
            + "                \"name\": \"启动次数\",\r\n"
            + "                \"description\": \"集群所有节点最大启动次数，对应DEM的实时监控中的启动次数\",\r\n"
            + "                \"metrics\": [\r\n"
            + "                    {\r\n"
            + "                        \"description\": \"启动次数\",\r\n"
            + "                        \"key\": \"open_count\",\r\n"
            + "                        \"name\": \"启动次数\",\r\n"
            + "                        \"unit\": \"\"\r\n"
            + "                    }\r\n"
            + "                ]\r\n"
            + "            },\r\n"
            + "            {\r\n"
            + "                \"key\": \"cpu_usage\",\r\n"
            + "                \"name\": \"CPU使用率\",\r\n"
            + "                \"description\": \"显示实时的集群所有数据库CPU使用率，数据由查询v$sysstat计算获取\",\r\n"
            + "                \"metrics\": [\r\n"
            + "                    {\r\n"
            + "                        \"description\": \"节点CPU使用率\",\r\n"
            + "                        \"key\": \"cpu_usage\",\r\n"
            + "                        \"name\": \"CPU使用率\",\r\n"
            + "                        \"unit\": \"percent\"\r\n"
            + "                    }\r\n"
            + "                ]\r\n"
            + "            },\r\n"
            + "            {\r\n"
            + "                \"key\": \"tps\",\r\n"
            + "                \"name\": \"TPS\",\r\n"
            + "                \"description\": \"显示实时的集群所有数据库每秒事务数，数据由查询v$sysstat计算获取\",\r\n"
            + "                \"metrics\": [\r\n"
            + "                    {\r\n"
            + "                        \"description\": \"数据库每秒事物数\",\r\n"
            + "                        \"key\": \"tps\",\r\n"
            + "                        \"name\": \"TPS\",\r\n"
            + "                        \"unit\": \"times/s\"\r\n"
            + "                    }\r\n"
            + "                ]\r\n"
            + "            },\r\n"
            + "            {\r\n"
            + "                \"key\": \"qps\",\r\n"
            + "                \"name\": \"QPS\",\r\n"
            + "                \"description\": \"显示实时的集群所有数据库每秒查询数，数据由查询v$sysstat计算获取\",\r\n"
            + "                \"metrics\": [\r\n"
            + "                    {\r\n"
            + "                        \"description\": \"数据库每秒查询数\",\r\n"
            + "                        \"key\": \"qps\",\r\n"
            + "                        \"name\": \"QPS\",\r\n"
            + "                        \"unit\": \"times/s\"\r\n"
            + "                    }\r\n"
            + "                ]\r\n"
            + "            }\r\n"
            + "        ]\r\n"
            + "    }";
        // The example is a fixed string, not produced by calling getClusterMetricGroupsData.
        // Changes to the cluster builder are not reflected here unless this text is edited by
        // hand.
        return example;
    }
}
