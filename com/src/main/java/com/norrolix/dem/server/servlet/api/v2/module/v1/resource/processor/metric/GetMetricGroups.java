/*
 * Serves a read-only API action that returns a fixed catalogue of time-series metrics for one
 * resource kind: hosts (MF), databases (DB) or clusters (CLUSTER). doProcess casts the incoming
 * request, passes its type and subType to getMetricGroupsData, and hands whatever comes back to
 * processOnSuccess. getMetricGroupsData picks one of three static builders. Each builder creates a
 * new MetricGroupsData and fills it with MetricGroupData groups, each holding MetricKeyData rows,
 * and for DB and CLUSTER it adds some groups only for certain subType values. No state survives
 * between calls, and the two doc-example overrides supply a matching sample request and response
 * text.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.metric;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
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

/**
 * Published as the action getMetricGroups, with a response payload declared as MetricGroupsData.
 */
@Action(
        name = "getMetricGroups",
        title = "查询监控指标",
        funDesc = "查询对应类型的监控指标。")
@RespData(
        type = 2,
        clazz = MetricGroupsData.class,
        desc = "指标大类(MetricGroups)信息。")
public class GetMetricGroups extends ResoureProcessor{

	/**
	 * Required parameter; getMetricGroupsData recognises only MF, DB and CLUSTER, ignoring case,
	 * and any other value leaves the response data null.
	 */
	@ReqParam(desc = "####resource@metric_groups_req_param_type", require = true, sampleValue = "DB", type = String.class)
	public static final String REQ_PARAM_TYPE						= "type";
	/**
	 * Optional parameter that only the DB and CLUSTER builders read; the MF builder never looks at
	 * it.
	 */
	@ReqParam(desc = "####resource@metric_groups_req_param_sub_type", require = false, sampleValue = "SP", type = String.class)
	public static final String REQ_PARAM_SUBTYPE					= "subType";

	/**
	 * The request object given to the base class is the one doProcess later casts back to
	 * GetMetricGroupsRequest, so the two types must stay in step.
	 */
	public  GetMetricGroups() {
		super(new GetMetricGroupsRequest());
	}

	/**
	 * Reports GET, since the action only reads built-in definitions and changes nothing.
	 */
	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		// The cast depends on the base class passing back the request type supplied in the
		// constructor; any other type would throw ClassCastException here.
		GetMetricGroupsRequest myRequest = (GetMetricGroupsRequest) baseReq;
		// When type matches none of the three kinds, myData is null, and that null goes to
		// processOnSuccess unchanged.
		MetricGroupsData myData = getMetricGroupsData(myRequest.type,myRequest.subType);
		processOnSuccess(myData);
	}

	/**
	 * Dispatches on type with case-insensitive comparisons, so "db" and "Db" reach the DB builder.
	 * The first match wins and the other branches are not tried. subType is forwarded only to the
	 * DB and CLUSTER builders. An unmatched type returns the initial null, not an empty container.
	 */
	public static MetricGroupsData getMetricGroupsData(String type , String subType){
		MetricGroupsData myData = null;
		// MF takes no subType, so host metrics are the same for every host.
		if (StringUtil.equalsIgnoreCase("MF", type)) {
			myData = getMFMetricGroupsData();
		}else if(StringUtil.equalsIgnoreCase("DB", type)) {
			myData = getDBMetricGroupsData(subType);
		}else if(StringUtil.equalsIgnoreCase("CLUSTER", type)) {
			myData = getClusterMetricGroupsData(subType);
		}
		return myData;
	}



	/**
	 * 主机指标信息
	 * @return 指标列表
	 */
	public static MetricGroupsData getMFMetricGroupsData(){
		//新增总的指标
		MetricGroupsData metricGroups = new MetricGroupsData("MF", "mf_timing", "主机指标", "主机时序监控指标", null);

		//定义新增的指标
		//cpu使用率
		MetricGroupData cpuUsage = new MetricGroupData("cpu_usage", "CPU USAGE", "显示主机CPU使用率的历史数据，数据由agent获取");

		// MetricKeyData arguments are key, display name, unit and description, the same four
		// fields the response example shows for each metric.
		cpuUsage.addMetricKeyData(new MetricKeyData("cpu_used_percent","TOTAL","percent","主机cpu总使用率"));
		cpuUsage.addMetricKeyData(new MetricKeyData("cpu_system_percent","SYSTEM","percent","主机cpu系统使用率"));
		cpuUsage.addMetricKeyData(new MetricKeyData("cpu_user_percent","USER","percent","主机cpu用户使用率"));
		cpuUsage.addMetricKeyData(new MetricKeyData("cpu_wait_percent","WAIT","percent","主机cpu等待率"));

		//内存使用率和交换区使用率
		MetricGroupData memUsage = new MetricGroupData("mem_usage", "MEM USAGE", "显示主机内存使用率和交换区使用率的历史数据，数据由agent获取");
		// Memory and swap share one group, so the two keys belong to a single group rather than
		// two.
		memUsage.addMetricKeyData(new MetricKeyData("mem_usage","MEM","percent","内存使用率"));
		memUsage.addMetricKeyData(new MetricKeyData("swap_usage","SWAP","percent","交换分区使用率"));

		//网络接收/发送速率
		MetricGroupData nio = new MetricGroupData("nio", "NIO", "显示主机网络接收发送速率的历史数据，数据由agent获取");
		// Network rates use byte/s, unlike the percent units of the groups above.
		nio.addMetricKeyData(new MetricKeyData("net_receive","NET RECEIVE","byte/s","主机网络接收速率"));
		nio.addMetricKeyData(new MetricKeyData("net_send","NET SEND","byte/s","主机网络发送速率"));

		//磁盘读写速率
		MetricGroupData fio = new MetricGroupData("fio", "FIO", "显示主机磁盘读写速率的历史数据，数据由agent获取");
		// Disk read and write rates also use byte/s and sit together in the fio group.
		fio.addMetricKeyData(new MetricKeyData("file_read","FILE READ","byte/s","主机磁盘读速率"));
		fio.addMetricKeyData(new MetricKeyData("file_write","FILE WRITE","byte/s","主机磁盘读写速率"));

		//磁盘使用率
		MetricGroupData diskUsage = new MetricGroupData("disk_usage", "磁盘使用率", "显示主机磁盘使用率的历史数据，数据由agent获取");
		// The disk usage group carries a single key whose key equals the group key.
		diskUsage.addMetricKeyData(new MetricKeyData("disk_usage","磁盘使用率","percent","主机磁盘使用率"));

		//自定义脚本监控
		MetricGroupData udScript = new MetricGroupData("ud_script", "自定义脚本监控", "显示主机执行自定义脚本结果的历史数据");
		// The custom-script key has a blank unit, as its values come from user scripts rather than
		// a fixed measure.
		udScript.addMetricKeyData(new MetricKeyData("ud_script","自定义脚本监控","","自定义脚本监控"));

		//将定义的指标，新增插入到metricGroups中指标列表中
		addMetricGroup(metricGroups, cpuUsage);
		// Each call adds one group to the container. A group built above but never passed to
		// addMetricGroup does not appear in the response.
		addMetricGroup(metricGroups, memUsage);
		addMetricGroup(metricGroups, nio);
		addMetricGroup(metricGroups, fio);
		addMetricGroup(metricGroups, diskUsage);
		addMetricGroup(metricGroups, udScript);

		// Every call returns a newly built container, so callers may change it without affecting
		// later requests.
		return metricGroups;
	}

	/**
	 * Writes straight into the container's public metricGroups field with no duplicate check, so
	 * adding the same group twice is left to that collection's own behaviour.
	 */
	private static void addMetricGroup(MetricGroupsData metricGroups, MetricGroupData addMetricGroup) {
		metricGroups.metricGroups.add(addMetricGroup);
	}

	/**
	 * Builds the database catalogue. Every group object is created first, and the closing section
	 * decides which ones are added based on subType.
	 */
	public static MetricGroupsData getDBMetricGroupsData(String subType) {
		// subType is both prefixed to the description and stored as the fifth argument; for
		// subType "SP" the description becomes "SP数据库时序监控指标", as in the response example.
		MetricGroupsData metricGroups = new MetricGroupsData("DB", "db_timing", "数据库时序指标", subType+"数据库时序监控指标", subType);

		// The group descriptions name the database view each figure is computed from, and this
		// text reaches the client as is.
		MetricGroupData cpuUsage = new MetricGroupData("cpu_usage", "CPU USAGE", "显示数据库CPU使用率的历史数据，数据由查询v$sysstat计算获取");
		cpuUsage.addMetricKeyData(new MetricKeyData("cpu_usage","CPU USAGE","percent","数据库cpu使用率"));

		MetricGroupData memUsage = new MetricGroupData("mem_usage", "MEM USAGE", "显示数据库内存使用率的历史数据，数据由查询v$sysstat计算获取");
		memUsage.addMetricKeyData(new MetricKeyData("mem_usage","MEM USAGE","percent","内存使用率"));
		memUsage.addMetricKeyData(new MetricKeyData("swap_usage","SWAP USAGE","percent","交换分区使用率"));

		MetricGroupData nio = new MetricGroupData("nio", "NIO", "显示数据库网络接收发送速率的历史数据，数据由查询v$sysstat计算获取");
		nio.addMetricKeyData(new MetricKeyData("net_receive","NET RECEIVE","byte/s","数据库网络接收速率"));
		nio.addMetricKeyData(new MetricKeyData("net_send","NET SEND","byte/s","数据库网络发送速率"));

		MetricGroupData fio = new MetricGroupData("fio", "FIO", "显示数据库磁盘读写速率的历史数据，数据由查询v$sysstat计算获取");
		fio.addMetricKeyData(new MetricKeyData("file_read","FILE READ","byte/s","数据库磁盘读速率"));
		fio.addMetricKeyData(new MetricKeyData("file_write","FILE WRITE","byte/s","数据库磁盘写速率"));

		MetricGroupData tps = new MetricGroupData("tps", "TPS", "显示数据库每秒事务数的历史数据，数据由查询v$sysstat计算获取");
		tps.addMetricKeyData(new MetricKeyData("tps","TPS","times/s","数据库每秒事物数"));

		MetricGroupData qps = new MetricGroupData("qps", "QPS", "显示数据库每秒查询数的历史数据，数据由查询v$sysstat计算获取");
		qps.addMetricKeyData(new MetricKeyData("qps","QPS","times/s","数据库每秒查询数"));

		// One DML group holds three keys, one each for insert, update and delete rates.
		MetricGroupData dmlps = new MetricGroupData("dmlps", "DMLPS", "显示数据库每秒DML语句的历史数据，数据由查询v$sysstat计算获取");
		dmlps.addMetricKeyData(new MetricKeyData("dmlps_ins","INS","times/s","数据库每秒insert语句数"));
		dmlps.addMetricKeyData(new MetricKeyData("dmlps_upd","UPD","times/s","数据库每秒update语句数"));
		dmlps.addMetricKeyData(new MetricKeyData("dmlps_del","DEL","times/s","数据库每秒delete语句数"));

		MetricGroupData ddlps = new MetricGroupData("ddlps", "DDLPS", "显示数据库每秒DDL语句的历史数据，数据由查询v$sysstat计算获取");
		ddlps.addMetricKeyData(new MetricKeyData("ddlps","DDLPS","times/s","数据库每秒ddl语句数"));

		// Task-queue counts have a blank unit, while the average wait time below is in ms.
		MetricGroupData taskWait = new MetricGroupData("task_wait", "等待任务数", "显示数据库等待任务数的历史数据，数据由查询v$task_queue计算获取");
		taskWait.addMetricKeyData(new MetricKeyData("task_wait","等待任务数","","数据库等待任务数"));

		MetricGroupData taskWaitTime = new MetricGroupData("task_wait_time", "任务平均等待时间", "显示数据库任务平均等待时间的历史数据，数据由查询v$task_queue计算获取");
		taskWaitTime.addMetricKeyData(new MetricKeyData("task_wait_time","平均等待任务时间","ms","数据库任务平均等待时间"));

		// The key names session_count and session_active_count also appear in the cluster builder,
		// so a change here may need matching changes there.
		MetricGroupData session = new MetricGroupData("session", "会话", "显示数据库会话数和活动会话数的历史数据，数据由查询v$sessions计算获取");
		session.addMetricKeyData(new MetricKeyData("session_count","总会话","","数据库会话数"));
		session.addMetricKeyData(new MetricKeyData("session_active_count","活动会话","","数据库活动会话数"));

		MetricGroupData deadLock = new MetricGroupData("dead_lock", "死锁", "显示数据库死锁个数的历史数据，数据由查询v$deadlock_history计算获取");
		deadLock.addMetricKeyData(new MetricKeyData("dead_lock","死锁个数","","数据库死锁个数"));

		MetricGroupData trxWait = new MetricGroupData("trx_wait", "等待事务", "显示数据库等待事务的历史数据，数据由查询v$trxwait计算获取");
		trxWait.addMetricKeyData(new MetricKeyData("trx_wait","等待事务","","数据库等待事务"));

		MetricGroupData lock = new MetricGroupData("lock", "锁数", "显示数据库事务锁个数的历史数据，数据由查询v$lock计算获取");
		// The lock group holds four keys, blocked and total counts for both TID and OBJECT locks.
		lock.addMetricKeyData(new MetricKeyData("tid_lock_block","阻塞TID锁","","数据库阻塞TID锁个数"));
		lock.addMetricKeyData(new MetricKeyData("tid_lock_total","总TID锁","","数据库总TID锁个数"));
		lock.addMetricKeyData(new MetricKeyData("object_lock_block","阻塞OBJECT锁","","数据库OBJECT锁个数"));
		lock.addMetricKeyData(new MetricKeyData("object_lock_total","总OBJECT锁","","数据库总OBJECT锁个数"));

		// This group's description names no source view, unlike its neighbours.
		MetricGroupData sqlTimeUsed = new MetricGroupData("sql_time_used", "SQL散点图", "各类型sql散点图");
		sqlTimeUsed.addMetricKeyData(new MetricKeyData("sql_time_used","SQL耗时","ms","SQL耗时统计散点图"));

		MetricGroupData serverLog = new MetricGroupData("server_log", "运行日志", "显示数据库运行日志的历史数据，数据由查询v$instance_log_history计算获取");
		// Display names for the log keys come from DatabaseServerLog constants instead of
		// literals, so they follow whatever those constants hold.
		serverLog.addMetricKeyData(new MetricKeyData("server_info_log",DatabaseServerLog.LOG_LEVEL_INFO_STR,"","数据库info日志数"));
		serverLog.addMetricKeyData(new MetricKeyData("server_warn_log",DatabaseServerLog.LOG_LEVEL_WARN_STR,"","数据库warn日志数"));
		serverLog.addMetricKeyData(new MetricKeyData("server_error_log",DatabaseServerLog.LOG_LEVEL_ERROR_STR,"","数据库erro日志数"));
		serverLog.addMetricKeyData(new MetricKeyData("server_fatal_log",DatabaseServerLog.LOG_LEVEL_FATAL_STR,"","数据库总fatal日志数"));

		// The groups from here to archFileIncreaseRate are always built, but they are added only
		// when subType is not SP.
		MetricGroupData tsUsedSize = new MetricGroupData("ts_used_size", "表空间", "显示数据库表空间使用大小的历史数据，数据由查询v$tablespace计算获取");
		tsUsedSize.addMetricKeyData(new MetricKeyData("ts_used_size","表空间使用","KB","数据库表空间使用大小"));


		MetricGroupData rlogFileUsed = new MetricGroupData("rlog_file_used", "联机日志", "显示数据库联机日志的历史数据，数据由查询v$rlog计算获取");
		rlogFileUsed.addMetricKeyData(new MetricKeyData("rlog_file_used","联机日志","percent","联机日志使用率"));

		MetricGroupData rlogLsn = new MetricGroupData("rlog_lsn", "新增LSN", "显示数据库新增LSN的历史数据，数据由查询v$rlog计算获取");
		rlogLsn.addMetricKeyData(new MetricKeyData("rlog_cur_lsn","CUR_LSN","","新增cur_lsn"));
		rlogLsn.addMetricKeyData(new MetricKeyData("rlog_flush_lsn","FLUSH_LSN","","新增flush_lsn"));
		rlogLsn.addMetricKeyData(new MetricKeyData("rlog_file_lsn","FILE_LSN","","新增file_lsn"));
		rlogLsn.addMetricKeyData(new MetricKeyData("rlog_ckpt_lsn","CKPT_LSN","","新增ckpt_lsn"));

		MetricGroupData rlogFlushSize = new MetricGroupData("rlog_flush_size", "新增刷盘大小", "显示数据库新增刷盘大小的历史数据，数据由查询v$rlog计算获取");
		rlogFlushSize.addMetricKeyData(new MetricKeyData("rlog_flush_size","刷盘大小","byte","数据库新增刷盘大小"));

		MetricGroupData rlogFlushCount = new MetricGroupData("rlog_flush_count", "新增刷盘次数", "显示数据库新增刷盘次数的历史数据，数据由查询v$rlog计算获取");
		rlogFlushCount.addMetricKeyData(new MetricKeyData("rlog_flush_count","刷盘次数","","数据库新增刷盘次数"));

		MetricGroupData archWait = new MetricGroupData("arch_wait", "归档等待任务数", "显示数据库归档等待任务数的历史数据，数据由查询v$arch_queue计算获取");
		archWait.addMetricKeyData(new MetricKeyData("arch_wait","归档等待任务数","","归档等待任务数"));

		MetricGroupData archWaitTime = new MetricGroupData("arch_wait_time", "归档任务平均等待时间", "显示数据库归档任务平均等待时间的历史数据，数据由查询v$arch_queue计算获取");
		archWaitTime.addMetricKeyData(new MetricKeyData("arch_wait_time","归档任务平均等待时间","ms","归档任务平均等待时间"));

		MetricGroupData archFileIncreaseRate = new MetricGroupData("arch_file_increase_rate", "归档文件大小增长速率", "显示数据库归档文件大小增长速率的历史数据，数据由查询v$arch_file计算获取");
		archFileIncreaseRate.addMetricKeyData(new MetricKeyData("arch_file_increase_rate","归档文件大小增长速率","byte/s","归档文件大小增长速率"));

		// Event wait times are in us (microseconds), unlike the ms used by the task and archive
		// wait groups.
		MetricGroupData eventWaitTime = new MetricGroupData("event_wait_time", "等待事件", "显示数据库等待事件的等待时间历史数据，数据由查询v$system_event计算获取");
		eventWaitTime.addMetricKeyData(new MetricKeyData("event_sum_wait_time","累计等待时间","us","等待事件累计等待时间"));
		eventWaitTime.addMetricKeyData(new MetricKeyData("event_avg_wait_time","平均等待时间","us","等待事件平均等待时间"));
		eventWaitTime.addMetricKeyData(new MetricKeyData("event_mim_wait_time","最小等待时间","us","等待事件最小等待时间"));
		eventWaitTime.addMetricKeyData(new MetricKeyData("event_max_wait_time","最大等待时间","us","等待事件最大等待时间"));

		MetricGroupData dangerEvent = new MetricGroupData("danger_event", "重要事件", "显示数据库重要事件的历史数据，数据由查询v$danger_event计算获取");
		dangerEvent.addMetricKeyData(new MetricKeyData("danger_event","重要事件数","","数据库重要事件"));

		MetricGroupData udSql = new MetricGroupData("ud_sql", "自定义SQL", "显示数据库执行自定义SQL结果的历史数据");
		udSql.addMetricKeyData(new MetricKeyData("ud_sql","自定义SQL","","自定义SQL"));


		// These 18 groups are added for every subType. Note that lock is added before deadLock,
		// which is the reverse of the order they are built in.
		addMetricGroup(metricGroups, cpuUsage);
		addMetricGroup(metricGroups, memUsage);
		addMetricGroup(metricGroups, nio);
		addMetricGroup(metricGroups, fio);
		addMetricGroup(metricGroups, tps);
		addMetricGroup(metricGroups, qps);
		addMetricGroup(metricGroups, dmlps);
		addMetricGroup(metricGroups, ddlps);
		addMetricGroup(metricGroups, taskWait);
		addMetricGroup(metricGroups, taskWaitTime);
		addMetricGroup(metricGroups, session);
		addMetricGroup(metricGroups, lock);
		addMetricGroup(metricGroups, deadLock);
		addMetricGroup(metricGroups, trxWait);
		addMetricGroup(metricGroups, serverLog);
		addMetricGroup(metricGroups, sqlTimeUsed);
		addMetricGroup(metricGroups, eventWaitTime);
		addMetricGroup(metricGroups, dangerEvent);

		// Counting the groups that follow: subType "SP" yields 18 + 1 = 19 groups, "BP" or "MP"
		// yields 18 + 8 = 26, and any other value yields 18 + 8 + 1 = 27.
		if (!StringUtil.equalsIgnoreCase("SP", subType)) {
			addMetricGroup(metricGroups, tsUsedSize);
			addMetricGroup(metricGroups, rlogFileUsed);
			addMetricGroup(metricGroups, rlogLsn);
			addMetricGroup(metricGroups, rlogFlushSize);
			addMetricGroup(metricGroups, rlogFlushCount);
			addMetricGroup(metricGroups, archWait);
			addMetricGroup(metricGroups, archWaitTime);
			addMetricGroup(metricGroups, archFileIncreaseRate);
		}
		// BP and MP instances get no custom SQL group
		if (!StringUtil.equalsIgnoreCase("BP", subType) && !StringUtil.equalsIgnoreCase("MP", subType)) {
			addMetricGroup(metricGroups, udSql);
		}

		return metricGroups;
	}

	/**
	 * Builds the cluster catalogue. Eight groups are always present, and five replication groups
	 * are added only for DW or MCOPY, giving 13 groups in that case.
	 */
	public static MetricGroupsData getClusterMetricGroupsData(String subType) {
		// As in the DB builder, subType is prefixed to the description and stored in the
		// container.
		MetricGroupsData metricGroups = new MetricGroupsData("CLUSTER", "cluster_timing", "集群时序指标", subType+"集群时序监控指标", subType);

		// Unlike the DB builder, TPS and QPS share one group here, while network and disk rates
		// are split into separate single-key groups, so group keys differ between the two
		// catalogues.
		MetricGroupData tpsQps = new MetricGroupData("tps_qps", "TPS/QPS", "显示集群所有数据库每秒事务数和每秒查询数的历史数据，数据由查询v$sysstat计算获取");
		tpsQps.addMetricKeyData(new MetricKeyData("tps","TPS","times/s","集群所有数据库每秒事务数"));
		tpsQps.addMetricKeyData(new MetricKeyData("qps","QPS","times/s","集群所有数据库每秒查询数"));

		MetricGroupData cpuUsage = new MetricGroupData("cpu_usage", "CPU Usage", "显示集群所有数据库CPU使用率的历史数据，数据由查询v$sysstat计算获取");
		cpuUsage.addMetricKeyData(new MetricKeyData("cpu_usage","CPU Usage","percent","集群所有数据库CPU使用率"));

		MetricGroupData memUsage = new MetricGroupData("mem_usage", "MEM Usage", "显示集群所有数据库内存使用率的历史数据，数据由查询v$sysstat计算获取");
		memUsage.addMetricKeyData(new MetricKeyData("mem_usage","MEM Usage","percent","集群所有数据库内存使用率"));

		MetricGroupData netReceive = new MetricGroupData("net_receive", "Network Receive", "显示集群所有数据库网络接收速率的历史数据，数据由查询v$sysstat计算获取");
		netReceive.addMetricKeyData(new MetricKeyData("net_receive","Network Receive","byte/s","集群所有数据库网络接收速率"));

		MetricGroupData netSend = new MetricGroupData("net_send", "Network Send", "显示集群所有数据库网络发送速率的历史数据，数据由查询v$sysstat计算获取");
		netSend.addMetricKeyData(new MetricKeyData("net_send","Network Send","byte/s","集群所有数据库网络发送速率"));

		MetricGroupData fileRead = new MetricGroupData("file_read", "File Read", "显示集群所有数据库磁盘读速率的历史数据，数据由查询v$sysstat计算获取");
		fileRead.addMetricKeyData(new MetricKeyData("file_read","File Read","byte/s","集群所有数据库磁盘读速率"));

		MetricGroupData fileWrite = new MetricGroupData("file_write", "File Write", "显示集群所有数据库磁盘写速率的历史数据，数据由查询v$sysstat计算获取");
		fileWrite.addMetricKeyData(new MetricKeyData("file_write","File Write","byte/s","集群所有数据库磁盘写速率"));

		// This group's key is arch_send_speed; the variable name does not match the key.
		MetricGroupData logSendSpeed = new MetricGroupData("arch_send_speed", "Arch Send Speed", "显示集群主库发送归档日志到备库的速率的历史数据，数据由查询v$arch_send_info计算获取");
		logSendSpeed.addMetricKeyData(new MetricKeyData("arch_send_speed","Arch Send Speed","byte/s","集群主库发送归档日志到备库的速率"));

		MetricGroupData applySpeed = new MetricGroupData("arch_apply_speed", "Arch Apply Speed", "显示集群各备库重演归档日志的速率的历史数据，数据由查询v$rapply_stat计算获取");
		applySpeed.addMetricKeyData(new MetricKeyData("arch_apply_speed","Arch Apply Speed","byte/s","集群各备库重演归档日志的速率"));

		MetricGroupData delay = new MetricGroupData("delay", "Delay", "显示集群所有备库时延的历史数据，数据由查询v$rapply_stat计算获取");
		delay.addMetricKeyData(new MetricKeyData("delay","Delay","ms","集群所有备库时延"));

		MetricGroupData taskNum = new MetricGroupData("task_num", "Task Num", "显示集群各备库重演任务堆积的历史数据，数据由查询v$rapply_sys计算获取");
		taskNum.addMetricKeyData(new MetricKeyData("task_num","Task Num","","集群各备库重演任务堆积数"));

		MetricGroupData taskMemUsed = new MetricGroupData("task_mem_used", "Task Mem Used", "显示集群各备库重演任务堆积占用内存大小的历史数据，数据由查询v$rapply_sys计算获取");
		// The unit is byte, a size rather than a rate.
		taskMemUsed.addMetricKeyData(new MetricKeyData("task_mem_used","Task Mem Used","byte","集群各备库重演任务堆积数"));

		// This group has the same keys as the DB session group, with cluster-level descriptions.
		MetricGroupData session = new MetricGroupData("session", "会话", "显示集群会话数和活动会话数的历史数据，数据由查询v$sessions计算获取");
		session.addMetricKeyData(new MetricKeyData("session_count","总会话","","集群会话数"));
		session.addMetricKeyData(new MetricKeyData("session_active_count","活动会话","","集群活动会话数"));

		// These eight groups are added regardless of subType.
		addMetricGroup(metricGroups, tpsQps);
		addMetricGroup(metricGroups, cpuUsage);
		addMetricGroup(metricGroups, memUsage);
		addMetricGroup(metricGroups, netReceive);
		addMetricGroup(metricGroups, netSend);
		addMetricGroup(metricGroups, fileRead);
		addMetricGroup(metricGroups, fileWrite);
		addMetricGroup(metricGroups, session);

		// Both comparisons ignore case, so "dw" and "mcopy" also enable the replication groups.
		if (StringUtil.equalsIgnoreCase(subType, "DW") ||
				StringUtil.equalsIgnoreCase(subType, "MCOPY")) {
			addMetricGroup(metricGroups, logSendSpeed);
			addMetricGroup(metricGroups, applySpeed);
			addMetricGroup(metricGroups, delay);
			addMetricGroup(metricGroups, taskNum);
			addMetricGroup(metricGroups, taskMemUsed);
		}

		return metricGroups;
	}

	/**
	 * The sample request uses type DB and subType SP, the same case the response example
	 * describes.
	 */
	@Override
	public ReqDocExample getReqDocExample() {
		// The base example comes from ApiV2Util keyed by the action name, and only the two
		// parameter pairs are added here.
		ReqDocExample example = ApiV2Util.getInitReqDocExample("getMetricGroups");
		example.pairs.add(new Pair(REQ_PARAM_TYPE, "DB"));
		example.pairs.add(new Pair(REQ_PARAM_SUBTYPE, "SP"));
		return example;
	}

	@Override
	public String getRespDataJsonExample() {
		// Shows only the cpu_usage, lock and ud_sql groups as a sample, with each metric listing
		// description, key, name and unit.
		String str = "{\r\n" +
				"        \"description\": \"SP数据库时序监控指标\",\r\n" +
				"        \"key\": \"db_timing\",\r\n" +
				"        \"name\": \"SP数据库时序指标\",\r\n" +
				"        \"type\": \"DB\",\r\n" +
				"        \"subType\": \"SP\",\r\n" +
				"        \"metricGroups\": [\r\n" +
				"            {\r\n" +
				"                \"description\": \"显示数据库CPU使用率的历史数据，数据由查询v$sysstat计算获取\",\r\n" +
				"                \"key\": \"cpu_usage\",\r\n" +
				"                \"name\": \"CPU USAGE\",\r\n" +
				"                \"metrics\": [\r\n" +
				"                    {\r\n" +
				"                        \"description\": \"数据库cpu使用率\",\r\n" +
				"                        \"key\": \"cpu_usage\",\r\n" +
				"                        \"name\": \"CPU USAGE\",\r\n" +
				"                        \"unit\": \"percent\"\r\n" +
				"                    }\r\n" +
				"                ]\r\n" +
				"            },\r\n" +
				"            {\r\n" +
				"                \"description\": \"显示数据库事务锁个数的历史数据，数据由查询v$lock计算获取\",\r\n" +
				"                \"key\": \"lock\",\r\n" +
				"                \"name\": \"锁数\",\r\n" +
				"                \"metrics\": [\r\n" +
				"                    {\r\n" +
				"                        \"description\": \"数据库阻塞TID锁个数\",\r\n" +
				"                        \"key\": \"tid_lock_block\",\r\n" +
				"                        \"name\": \"阻塞TID锁\",\r\n" +
				"                        \"unit\": \"\"\r\n" +
				"                    },\r\n" +
				"                    {\r\n" +
				"                        \"description\": \"数据库总TID锁个数\",\r\n" +
				"                        \"key\": \"tid_lock_total\",\r\n" +
				"                        \"name\": \"总TID锁\",\r\n" +
				"                        \"unit\": \"\"\r\n" +
				"                    },\r\n" +
				"                    {\r\n" +
				"                        \"description\": \"数据库OBJECT锁个数\",\r\n" +
				"                        \"key\": \"object_lock_block\",\r\n" +
				"                        \"name\": \"阻塞OBJECT锁\",\r\n" +
				"                        \"unit\": \"\"\r\n" +
				"                    },\r\n" +
				"                    {\r\n" +
				"                        \"description\": \"数据库总OBJECT锁个数\",\r\n" +
				"                        \"key\": \"object_lock_total\",\r\n" +
				"                        \"name\": \"总OBJECT锁\",\r\n" +
				"                        \"unit\": \"\"\r\n" +
				"                    }\r\n" +
				"                ]\r\n" +
				"            },\r\n" +
				"            {\r\n" +
				"                \"description\": \"显示数据库执行自定义SQL结果的历史数据\",\r\n" +
				"                \"key\": \"ud_sql\",\r\n" +
				"                \"name\": \"自定义SQL\",\r\n" +
				"                \"metrics\": [\r\n" +
				"                    {\r\n" +
				"                        \"description\": \"自定义SQL\",\r\n" +
				"                        \"key\": \"ud_sql\",\r\n" +
				"                        \"name\": \"自定义SQL\",\r\n" +
				"                        \"unit\": \"\"\r\n" +
				"                    }\r\n" +
				"                ]\r\n" +
				"            }\r\n" +
				"        ]\r\n" +
				"    }";
		// The string is returned as is, with its CRLF line breaks kept.
		return str;
	}

}
