package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric;

import java.io.Serializable;

/**
 * 元指标常量。
 */
public class MetricConstant implements Serializable {

    /**
     * 时间戳。
     */
    public static final String TIMESTAMP = "timestamp";

    /**
     * 主机类型。
     */
    public static final String TYPE_MF = "MF";

    /**
     * 数据库类型
     */
    public static final String TYPE_DB = "DB";

    /**
     * 集群类型
     */
    public static final String TYPE_CLUSTER = "CLUSTER";

    /**
     * 子类型：DB。
     */
    public static final String SUB_TYPE_DB = "DB";

    /**
     * 子类型：MP。
     */
    public static final String SUB_TYPE_MP = "MP";

    /**
     * 子类型：SP。
     */
    public static final String SUB_TYPE_SP = "SP";

    /**
     * 子类型：BP。
     */
    public static final String SUB_TYPE_BP = "BP";

    /**
     * DB类型。
     */
    public static final String[] DB_TYPES = new String[]{SUB_TYPE_DB, SUB_TYPE_MP, SUB_TYPE_SP, SUB_TYPE_BP};

    /**
     * 子类型：DW。
     */
    public static final String SUB_TYPE_DW = "DW";

    /**
     * 子类型：RW。
     */
    public static final String SUB_TYPE_RW = "RW";

    /**
     * 子类型：DSC。
     */
    public static final String SUB_TYPE_DSC = "DSC";

    /**
     * 子类型：MPP。
     */
    public static final String SUB_TYPE_MPP = "MPP";

    /**
     * 子类型：DPC。
     */
    public static final String SUB_TYPE_DPC = "DPC";

    /**
     * 子类型：MCOPY。
     */
    public static final String SUB_TYPE_MCOPY = "MCOPY";

    /**
     * GROUP类型。
     */
    public static final String[] GROUP_TYPES = new String[]{SUB_TYPE_DW, SUB_TYPE_RW, SUB_TYPE_DSC, SUB_TYPE_MPP, SUB_TYPE_DPC, SUB_TYPE_MCOPY};

    /**
     * 度量单位：百分比。
     */
    public static final String UNIT_PERCENT = "percent";

    /**
     * 度量单位：次数/秒。
     */
    public static final String UNIT_TIMES_PS = "times/s";

    /**
     * 度量单位：字节/秒。
     */
    public static final String UNIT_BPS = "byte/s";

    /**
     * 度量单位：无。
     */
    public static final String UNIT_EMPTY = "";

    /**
     * 度量单位：ms。
     */
    public static final String UNIT_MS = "ms";

    /**
     * 度量单位：us。
     */
    public static final String UNIT_US = "us";

    /**
     * 度量单位：KB。
     */
    public static final String UNIT_KB = "KB";

    /**
     * 度量单位：B。
     */
    public static final String UNIT_B = "byte";

    /**
     * 度量单位：MB
     */
    public static final String UNIT_MB = "MB";

    /**
     * 存活状态。
     */
    public static final String ALIVE = "alive";

    /**
     * 健康等级。
     */
    public static final String HEALTH_GRADE = "health_grade";

    /**
     * CPU使用率。
     */
    public static final String CPU_USAGE = "cpu_usage";

    /**
     * 内存使用率。
     */
    public static final String MEM_USAGE = "mem_usage";

    /**
     * 交换分区使用率。
     */
    public static final String SWAP_USAGE = "swap_usage";

    /**
     * 网络IO。
     */
    public static final String NIO = "nio";

    /**
     * 接收。
     */
    public static final String NET_RECEIVE = "net_receive";

    /**
     * 发送。
     */
    public static final String NET_SEND = "net_send";

    /**
     * 文件IO。
     */
    public static final String FIO = "fio";

    /**
     * 读取速率。
     */
    public static final String FILE_READ = "file_read";

    /**
     * 写入速率。
     */
    public static final String FILE_WRITE = "file_write";

    /**
     * TPS/QPS。
     */
    public static final String TPS_QPS = "tps_qps";

    /**
     * TPS（事务数/秒）
     */
    public static final String TPS = "tps";

    /**
     * QPS（语句数/秒）
     */
    public static final String QPS = "qps";

    /**
     * 在线会话。
     */
    public static final String SESSION = "session";

    /**
     * 在线会话数
     */
    public static final String SESSION_COUNT = "session_count";

    /**
     * 活动会话数
     */
    public static final String SESSION_ACTIVE_COUNT = "session_active_count";

    /**
     * 告警数。
     */
    public static final String ALERT_COUNT = "alert_count";

    /**
     * 主机实时/耗时。
     */
    public static final String MF_TIMING = "mf_timing";

    /**
     * CPU利用率。
     */
    public static final String CPU_USED_PERCENT = "cpu_used_percent";

    /**
     * 内核利用率
     */
    public static final String CPU_SYSTEM_PERCENT = "cpu_system_percent";

    /**
     * 用户利用率。
     */
    public static final String CPU_USER_PERCENT = "cpu_user_percent";

    /**
     * CPU等待率
     */
    public static final String CPU_WAIT_PERCENT = "cpu_wait_percent";

    /**
     * 磁盘使用率。
     */
    public static final String DISK_USAGE = "disk_usage";

    /**
     * 主机脚本返回。
     */
    public static final String UD_SCRIPT = "ud_script";

    /**
     * 数据库实时/耗时。
     */
    public static final String DB_TIMING = "db_timing";

    /**
     * DML事务数
     */
    public static final String DMLPS = "dmlps";

    /**
     * Insert事务数
     */
    public static final String DMLPS_INS = "dmlps_ins";

    /**
     * Update事务数
     */
    public static final String DMLPS_UPD = "dmlps_upd";

    /**
     * Delete事务数
     */
    public static final String DMLPS_DEL = "dmlps_del";

    /**
     * DDL事务数
     */
    public static final String DDLPS = "ddlps";

    /**
     * 锁等待事务数。
     */
    public static final String TASK_WAIT = "task_wait";

    /**
     * 多个事务等待锁资源的时长。
     */
    public static final String TASK_WAIT_TIME = "task_wait_time";

    /**
     * 死锁事务数
     */
    public static final String DEAD_LOCK = "dead_lock";

    /**
     * 等待事务ID锁数
     */
    public static final String TRX_WAIT = "trx_wait";

    /**
     * 等待锁资源数
     */
    public static final String LOCK = "lock";

    /**
     * 阻塞事务ID锁数
     */
    public static final String TID_LOCK_BLOCK = "tid_lock_block";

    /**
     * 总事务ID锁数
     */
    public static final String TID_LOCK_TOTAL = "tid_lock_total";

    /**
     * 阻塞对象锁数
     */
    public static final String OBJECT_LOCK_BLOCK = "object_lock_block";

    /**
     * 总对象锁数
     */
    public static final String OBJECT_LOCK_TOTAL = "object_lock_total";

    /**
     * SQL执行耗时。
     */
    public static final String SQL_TIME_USED = "sql_time_used";

    /**
     * 后台日志。
     */
    public static final String SERVER_LOG = "server_log";

    /**
     * 信息数。
     */
    public static final String SERVER_INFO_LOG = "server_info_log";

    /**
     * 警告数。
     */
    public static final String SERVER_WARN_LOG = "server_warn_log";

    /**
     * 错误数。
     */
    public static final String SERVER_ERROR_LOG = "server_error_log";

    /**
     * 致命错误数。
     */
    public static final String SERVER_FATAL_LOG = "server_fatal_log";

    /**
     * 表空间利用率。
     */
    public static final String TS_USED_SIZE = "ts_used_size";

    /**
     * 日志磁盘利用率。
     */
    public static final String RLOG_FILE_USED = "rlog_file_used";

    /**
     * 事务日志LSN
     */
    public static final String RLOG_LSN = "rlog_lsn";

    /**
     * 当前事务日志LSN
     */
    public static final String RLOG_CUR_LSN = "rlog_cur_lsn";

    /**
     * 刷盘LSN
     */
    public static final String RLOG_FLUSH_LSN = "rlog_flush_lsn";

    /**
     * 回溯LSN
     */
    public static final String RLOG_FILE_LSN = "rlog_file_lsn";

    /**
     * 检查点LSN
     */
    public static final String RLOG_CKPT_LSN = "rlog_ckpt_lsn";

    /**
     * 日志刷盘次数
     */
    public static final String RLOG_FLUSH_COUNT = "rlog_flush_count";

    /**
     * 日志刷盘大小
     */
    public static final String RLOG_FLUSH_SIZE = "rlog_flush_size";

    /**
     * 本地归档是否阻塞。
     */
    public static final String ARCH_WAIT = "arch_wait";

    /**
     * 本地归档阻塞时间。
     */
    public static final String ARCH_AVG_WAIT_TIME = "arch_wait_time";

    /**
     * 本地归档增长速率。
     */
    public static final String ARCH_FILE_INCREASE_RATE = "arch_file_increase_rate";

    /**
     * 事件等待耗时。
     */
    public static final String EVENT_WAIT_TIME = "event_wait_time";

    /**
     * 总等待耗时
     */
    public static final String EVENT_SUM_WAIT_TIME = "event_sum_wait_time";

    /**
     * 平均等待耗时
     */
    public static final String EVENT_AVG_WAIT_TIME = "event_avg_wait_time";

    /**
     * 最小等待耗时
     */
    public static final String EVENT_MIM_WAIT_TIME = "event_mim_wait_time";

    /**
     * 最大等待耗时
     */
    public static final String EVENT_MAX_WAIT_TIME = "event_max_wait_time";

    /**
     * 危险事件数。
     */
    public static final String DANGER_EVENT = "danger_event";

    /**
     * 数据库脚本返回。
     */
    public static final String UD_SQL = "ud_sql";

    /**
     * 集群实时/耗时。
     */
    public static final String CLUSTER_TIMING = "cluster_timing";

    /**
     * 归档发送速度。
     */
    public static final String ARCH_SEND_SPEED = "arch_send_speed";

    /**
     * 归档应用速度。
     */
    public static final String ARCH_APPLY_SPEED = "arch_apply_speed";

    /**
     * 延迟大小。
     */
    public static final String DELAY = "delay";

    /**
     * 并行事务数
     */
    public static final String TASK_NUM = "task_num";

    /**
     * 并行事务占主内存大小
     */
    public static final String TASK_MEM_USED = "task_mem_used";

    /**
     * 主机Top。
     */
    public static final String MF_TOP = "mf_top";

    /**
     * 磁盘。
     */
    public static final String DISK = "disk";

    /**
     * 磁盘剩余大小。
     */
    public static final String DISK_FREE = "disk_free";

    /**
     * 磁盘总容量。
     */
    public static final String DISK_TOTAL = "disk_total";

    /**
     * 数据库Top。
     */
    public static final String DB_TOP = "db_top";

    /**
     * 运行时间。
     */
    public static final String RUN_TIME = "run_time";

    /**
     * 连接数。
     */
    public static final String OPEN_COUNT = "open_count";

    /**
     * 主机CPU使用率。
     */
    public static final String CPU_USAGE_MAINFRAME = "cpu_usage_mainframe";

    /**
     * 数据库CPU使用率。
     */
    public static final String CPU_USAGE_DATABASE = "cpu_usage_database";

    /**
     * 主机内存使用率。
     */
    public static final String MEM_USAGE_MAINFRAME = "mem_usage_mainframe";

    /**
     * 数据库内存使用率。
     */
    public static final String MEM_USAGE_DATABASE = "mem_usage_database";

    /**
     * 阻塞事务。
     */
    public static final String LOCK_BLOCK = "lock_block";

    /**
     * 总事务数。
     */
    public static final String LOCK_TOTAL = "lock_total";

    /**
     * 日志空间使用率。
     */
    public static final String RLOG_SPACE = "rlog_space";

    /**
     * 日志磁盘总空间。
     */
    public static final String RLOG_TOTAL_SPACE = "rlog_total_space";

    /**
     * 日志磁盘剩余空间。
     */
    public static final String RLOG_FREE_SPACE = "rlog_free_space";

    /**
     * 表空间。
     */
    public static final String TS = "tablespace";

    /**
     * 表空间剩余空间。
     */
    public static final String TS_FREE_SIZE = "ts_free_size";

    /**
     * 表空间总容量。
     */
    public static final String TS_TOTAL_SIZE = "ts_total_size";

    /**
     * 表空间最大容量。
     */
    public static final String TS_MAX_SIZE = "ts_max_size";

    /**
     * 表空间文件个数。
     */
    public static final String TS_FILE_NUM = "ts_file_num";

    /**
     * 集群Top。
     */
    public static final String CLUSTER_TOP = "cluster_top";

    /**
     * 集群节点数
     */
    public static final String NODE_NUM = "node_num";

    /**
     * 集群重开机数
     */
    public static final String REOPEN_COUNT = "reopen_count";

    /**
     * 集群切换机数
     */
    public static final String SWITCH_COUNT = "switch_count";

    /**
     * 集群重新切换机
     */
    public static final String RESWITCH_COUNT = "reswitch_count";

    /**
     * 并发数
     */
    public static final String TASK = "task";

    /**
     * 事物数
     */
    public static final String TASK_TOTAL_COUNT = "task_total_count";

    /**
     * 活动事物数
     */
    public static final String TASK_ACTIVE_COUNT = "task_active_count";

    /**
     * 事物等待数。
     */
    public static final String TASK_PENDING_COUNT = "task_pending_count";
}
