/*
 * Declares the DEM settings as a Config subclass. Its public fields are items built with this
 * object as owner; each carries a group, a key, a default, optional bounds, a nullable flag and a
 * description, and main later reads them back through the inherited items map. A private iinfo
 * counter, bumped by each initializer in textual order, numbers the items. encrypt and decrypt
 * return their input unchanged, so CryptItem and TimeSeriesCompressItem read and write plain text.
 * TimeSeriesCompressConfig parses and matches time-series compression ranges, falling back to its
 * shared DEFAULT. main prints the defaults as insert statements for an ADMIN_CONFIG table.
 */
package com.norrolix.dem.shared;

import com.norrolix.agent.shared.FreqItem;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.config.Config;
import com.norrolix.dem.client.model.TimeSeriesRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * description: DEM配置参数
 *
 */
public class DemConfig extends Config {
	
	/**
	 * Fixed serialization id; changing it makes previously serialized DemConfig objects
	 * unreadable.
	 */
	private static final long serialVersionUID = -3881771104454585369L;

	/**
	 * Factory hook: true yields an empty DemConfig array and false a new instance. A new instance
	 * reruns every field initializer, so its items hold defaults and its sequence numbers start
	 * again at 1.
	 */
	public Object create(boolean array) {
		return array ? new DemConfig[0] : new DemConfig();
	}

	/**
	 * Ignores the engine name and returns the value as given, so CryptItem.get and
	 * TimeSeriesCompressItem.get write their text exactly as held in memory.
	 */
	@Override
	public String encrypt(String value, String engine) {
		return value;
	}
	
	/**
	 * Identity counterpart of encrypt: the set methods below receive the stored text untouched, so
	 * writing a value and reading it back yields the same string.
	 */
	@Override
	public String decrypt(String value, String engine) {
		return value;
	}
        
        //客户端工具config序列号
        private int iinfo = 1;
        
	/**
	 * The arguments, in order, are owner, group, key, default, min, max, allowed values, nullable,
	 * engine, constructor, iinfo, sinfo and description, matching the CryptItem constructor. The
	 * post-increment gives this item sequence 1 and leaves iinfo at 2. Field initializers run top
	 * to bottom, so inserting, removing or moving a field renumbers it and every item after it,
	 * which changes the SEQ column that main prints.
	 */
	public Item<String> callback_ip = new Item<String>(this,
                "1.客户端工具配置", //group
                "callback_ip",
                "127.0.0.1",//value
                null, //min_value
                null, //max_val
                null, //can_value
                true, //nullable
                null, //encrypt_engine
                null, //constrcture_fun
                iinfo++,//iinfo
                null, //sinfo
                "客户端工具回调DEM的IP地址,支持配置IPV6地址,应确保DEM所在主机能通过该IP访问到DEM自身");
	
	/**
	 * Floor of 1 rejects zero or negative frequencies, and the null max means there is no upper
	 * bound. nullable is false, unlike callback_ip above.
	 */
	public Item<Integer> db_session_check_freq = new Item<Integer>(this,
                "1.客户端工具配置",
                "db_session_check_freq",
                60,
                1,
                null,
                null,
                false, null,
                null,
                iinfo++,
                null,
                "客户端工具中的数据库连接有效性检查频率(秒)，最小值1");
	
	/**
	 * Default 1800 with a floor of 60. No bound here ties it to db_session_check_freq, so a check
	 * frequency longer than the invalid time is accepted.
	 */
	public Item<Integer> db_session_invalid_time = new Item<Integer>(this,
                "1.客户端工具配置",
                "db_session_invalid_time",
                1800,
                60,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "客户端工具中的数据库连接的失效时间(秒)，最小值60");
	
	/**
	 * Sequence 4. Per its description, a change only takes effect after a restart; nothing in this
	 * class reacts to a new value.
	 */
	public Item<Integer> db_session_pool_count = new Item<Integer>(this,
                "1.客户端工具配置",
                "db_session_pool_count",
                11,
                1,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "用于管理所有用户的数据库会话的池大小(重启生效)");
	
	/**
	 * Page size for front-end tables, default 100, floor 1, no upper bound.
	 */
	public Item<Integer> dem_page_size = new Item<Integer>(this,
                "1.客户端工具配置",
                "dem_page_size",
                100,
                1,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "前端页面中的表格分页时的页大小");
	
	
	/**
	 * Uses the custom item type so that the value is a parsed TimeSeriesCompressConfig rather than
	 * a primitive. It starts as the shared DEFAULT instance and, through the
	 * TimeSeriesCompressItem constructor, is nullable with no bounds, allowed values or engine.
	 */
	public TimeSeriesCompressItem dem_time_series_compress = new TimeSeriesCompressItem(this,
			"1.客户端工具配置",
			"dem_time_series_compress",
			TimeSeriesCompressConfig.DEFAULT,
			iinfo++,
			"前端页面图表中的时序数据是否压缩");
	
	/**
	 * Refresh period in seconds for the dashboard, default 10.
	 */
	public Item<Integer> dashboard_refresh_freq = new Item<Integer>(this,
                "1.客户端工具配置",
                "dashboard_refresh_freq",
                10,
                1,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "联机大盘监测状态刷新频率(秒)，最小值1");
	
	/**
	 * Counts retained samples, not seconds. With the defaults of 10 and 30, the dashboard keeps 30
	 * refreshes spaced 10 seconds apart, which is 300 seconds of history.
	 */
	public Item<Integer> dashboard_points = new Item<Integer>(this,
                "1.客户端工具配置",
                "dashboard_points",
                30,
                1,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "联机大盘页面中保留的监测次数，最小值1");
	
	/**
	 * Boolean item with every bound null; only true and false are meaningful.
	 */
	public Item<Boolean> deploy_dpc_bs = new Item<Boolean>(this,
                "1.客户端工具配置",
                "deploy_dpc_bs",
                true,
                null,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "(true/false)集群搭建或集群维护时，DPC集群中新增的BP实例是否以BS模式启动");

	///////////////////////////////////////////////////////
	//                   2.监控告警配置                  //
	///////////////////////////////////////////////////////
	public Item<Integer> dem_page_refresh_freq = new Item<Integer>(this,
                "2.监控告警配置",
                "dem_page_refresh_freq",
                60,
                60,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "资源监控页面状态自动刷新频率(秒)，最小值60");
	
	/**
	 * The default equals the floor, 600, so the default is also the shortest re-notify interval
	 * the bounds allow.
	 */
	public Item<Integer> alert_his_re_notify_time = new Item<Integer>(this,
                "2.监控告警配置",
                "alert_his_re_notify_time",
                600,
                600,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "同一主机或数据库的同类警告在该时间间隔内不再重复发送(秒)，最小值600");
	
	/**
	 * Thread count read at startup per its description; floor 1, default 2.
	 */
	public Item<Integer> alert_check_thread_count = new Item<Integer>(this,
                "2.监控告警配置",
                "alert_check_thread_count",
                2,
                1,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "监控告警监测任务线程数(重启生效)");
	
	/**
	 * Separate pool size for notification, independent of alert_check_thread_count; both default
	 * to 2.
	 */
	public Item<Integer> alert_notify_thread_count = new Item<Integer>(this,
                "2.监控告警配置",
                "alert_notify_thread_count",
                2,
                1,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "监控告警通知任务线程数(重启生效)");
        
	/**
	 * Reload period for the cached alert rules. The default and the floor are both 60.
	 */
	public Item<Integer> alert_rule_reload_freq = new Item<Integer>(this,
                "2.监控告警配置",
                "alert_rule_reload_freq",
                60,
                60,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "内存中告警规则缓存的刷新频率(秒)，最小值60");
	
	/**
	 * Database silence window: default 300, floor 120.
	 */
	public Item<Integer> db_invalid_time = new Item<Integer>(this,
                "2.监控告警配置",
                "db_invalid_time",
                300,
                120,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "指定时间内没有收到数据库信息，则认为数据库失效(秒)，最小值120");
        
	/**
	 * Host silence window. Its floor of 20 is lower than the 120 used for databases and processes,
	 * and its default is 180.
	 */
	public Item<Integer> mf_invalid_time = new Item<Integer>(this,
                "2.监控告警配置",
                "mf_invalid_time",
                180,
                20,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "指定时间内没有收到主机信息，则认为主机失效(秒)，最小值20");
        
	/**
	 * Process silence window, with the same default (300) and floor (120) as db_invalid_time.
	 */
	public Item<Integer> process_invalid_time = new Item<Integer>(this,
                "2.监控告警配置",
                "process_invalid_time",
                300,
                120,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "指定时间内没有收到进程信息，则认为进程失效(秒)，最小值120");
        
	/**
	 * Floor 0 and no maximum; the unit is not stated in this class.
	 */
	public Item<Integer> db_license_threshold = new Item<Integer>(this,
                "2.监控告警配置",
                "db_license_threshold",
                100,
                0,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "license信息到期告警提示阈值");
        
	/**
	 * Bounded on both sides, 0 to 1, which gives exactly the two table choices listed in the
	 * description. Default 0.
	 */
	public Item<Integer> db_sqllog_datasource = new Item<Integer>(this,
                "2.监控告警配置",
                "db_sqllog_datasource",
                0,
                0,
                1,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "获取数据库SQL日志信息的后台表，0存放动态视图数据的后台表，1存放日志文件数据的后台表");
        
	/**
	 * Default false: error SQL is left out of the historical SQL analysis unless this is enabled.
	 */
	public Item<Boolean> db_sqllog_include_error_sql = new Item<Boolean>(this,
                "2.监控告警配置",
                "db_sqllog_include_error_sql",
                false,
                null,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "(true/false)查看历史负载的SQL分析时，是否包含错误SQL的数据");
	
	/**
	 * Default 5*60000 = 300000 milliseconds, which is five minutes. The floor is 0, the value the
	 * description treats as no limit.
	 */
	public Item<Integer> message_token_validity = new Item<Integer>(this,
                "2.监控告警配置",
                "message_token_validity",
                5*60000,
                0,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "远端agent发送消息的有效期(毫秒)，0表示不限制");
        
	///////////////////////////////////////////////////////
	//                  3.监控频率配置                   //
	///////////////////////////////////////////////////////
	public FreqItem gather_mf_info_freq = new FreqItem(this,
                "3.监控频率配置",
                "gather_mf_info_freq",
                new int[]{60},
                10,
                null,
                false,
                iinfo++,
                "主机基本信息收集频率(秒)，最小值10");
        
	/**
	 * FreqItem takes owner, group, key, a default int array (here a single 60-second entry), a
	 * minimum, then a null and a false that FreqItem interprets, then sequence and description.
	 */
	public FreqItem gather_mf_stat_freq = new FreqItem(this,
                "3.监控频率配置",
                "gather_mf_stat_freq",
                new int[]{60},
                10,
                null,
                false,
                iinfo++,
                "收集主机状态信息的频率(秒)，最小值10");
        
	public FreqItem gather_process_stat_freq = new FreqItem(this,
                "3.监控频率配置",
                "gather_process_stat_freq",
                new int[]{60},
                10,
                null,
                false,
                iinfo++,
                "收集进程状态信息的频率(秒)，最小值10");
        
	/**
	 * Database collection frequencies use a floor of 60, where the host and process items above
	 * use 10.
	 */
	public FreqItem gather_db_info_freq = new FreqItem(this,
                "3.监控频率配置",
                "gather_db_info_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "数据库基本信息收集频率(秒)，最小值60");

	/**
	 * Default single 60-second entry, floor 60, like the other database collection frequencies.
	 */
	public FreqItem gather_db_stat_freq = new FreqItem(this,
                "3.监控频率配置",
                "gather_db_stat_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库状态信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_lock_freq = new FreqItem(this,
                "3.监控频率配置",
                "gather_db_lock_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库锁信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_deadlock_freq = new FreqItem(this,
                "3.监控频率配置",
                "gather_db_deadlock_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库死锁信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_trxwait_freq = new FreqItem(this,
                "3.监控频率配置",
                "gather_db_trxwait_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库事务等待信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_event_freq = new FreqItem(this,
                "3.监控频率配置",
                "gather_db_event_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库事件信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_danger_event_freq = new FreqItem(this,
                "3.监控频率配置",
                "gather_db_danger_event_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库重要事件信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_session_freq = new FreqItem(this,
                "3.监控频率配置",
                "gather_db_session_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库会话信息的频率(秒)，最小值60");

	/**
	 * The field name gather_db_ts_freq differs from its key gather_db_tablespace_freq. The key
	 * string is what main prints in NAME and what canDisabled compares against. Default 600.
	 */
	public FreqItem gather_db_ts_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_tablespace_freq",
                new int[]{600},
                60,
                null,
                false,
                iinfo++,
                "收集数据库表空间信息的频率(秒)，最小值60");
	
	/**
	 * Slower default of 600, the same as gather_db_ts_freq.
	 */
	public FreqItem gather_db_user_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_user_freq",
                new int[]{600},
                60,
                null,
                false,
                iinfo++,
                "收集数据库用户信息的频率(秒)，最小值60");
	
	/**
	 * The field name gather_db_tab_freq is stored under the key gather_db_table_freq.
	 */
	public FreqItem gather_db_tab_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_table_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库表数据信息的频率(秒)，最小值60");
        
	public FreqItem gather_db_audit_record_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_audit_record_freq",
                new int[]{0},
                60,
                null,
                false,
                iinfo++,
                "收集数据库审计记录的频率（秒），最小值60");
        
	public FreqItem gather_db_serverlog_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_serverlog_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库运行日志记录的频率（秒），最小值60");
        
	/**
	 * Boolean flag with all bounds null; default true removes duplicate server log records.
	 */
	public Item<Boolean> gather_db_serverlog_distinct_enable = new Item<Boolean>(this,
                "3.监控频率配置",
                "gather_db_serverlog_distinct_enable",
                true,
                null,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "收集数据库运行日志记录是否去重，(true/false)");
        
	/**
	 * Default false, so info-level server log records are left out unless this is enabled.
	 */
	public Item<Boolean> gather_db_serverlog_infolevel_enable = new Item<Boolean>(this,
                "3.监控频率配置",
                "gather_db_serverlog_infolevel_enable",
                false,
                null,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "收集数据库运行日志记录是否包含info级别，(true/false)");
        
	public FreqItem gather_db_rlog_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_rlog_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库Redo日志信息的频率（秒），最小值60");
        
	public FreqItem gather_db_backup_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_backup_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "执行数据库备份的检查频率（秒），最小值60");
        
	public FreqItem gather_db_arch_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_arch_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库归档信息的频率（秒），最小值60");
        
	public FreqItem gather_db_backupset_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_backupset_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库备份集信息的频率（秒），最小值60");
        
	public FreqItem gather_db_ini_file_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_ini_file_freq",
                new int[]{180},
                60,
                null,
                false,
                iinfo++,
                "收集数据库ini配置文件（如dm.ini,dmarch.ini）的频率（秒），最小值60");
        
	public FreqItem gather_db_sqllog_file_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_sqllog_file_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库SQL日志（日志文件）的频率（秒），最小值60");
        
	/**
	 * A threshold in milliseconds, not a frequency, even though it sits in the frequency group.
	 * The default 1000 is one second, and the floor 0 admits every duration.
	 */
	public Item<Integer> gather_db_sqllog_file_exectime = new Item<Integer>(this, 
                "3.监控频率配置",
                "gather_db_sqllog_file_exectime",
                1000,
                0,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "收集数据库SQL日志（日志文件）的最小执行耗时（毫秒），最小值0");
        
	/**
	 * The default equals the floor of 100; the unit is not stated in this class.
	 */
	public Item<Integer> gather_db_sqllog_file_buffer = new Item<Integer>(this, 
                "3.监控频率配置",
                "gather_db_sqllog_file_buffer",
                100,
                100,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "收集数据库SQL日志（日志文件）的缓存大小，最小值100");
        
	/**
	 * Frequency for the view-based SQL log, paired with gather_db_sqllog_view_exectime below.
	 */
	public FreqItem gather_db_sqllog_view_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_sqllog_view_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集数据库SQL日志（动态视图）的频率(秒)，最小值60");
        
	/**
	 * Same millisecond threshold rule as gather_db_sqllog_file_exectime, but applied to the
	 * view-based source.
	 */
	public Item<Integer> gather_db_sqllog_view_exectime = new Item<Integer>(this, 
                "3.监控频率配置",
                "gather_db_sqllog_view_exectime",
                1000,
                0,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "收集数据库SQL日志（动态视图）的最小执行耗时（毫秒），最小值0");
        
	/**
	 * Every cluster state, SQL and session frequency from here through
	 * gather_db_group_mcopy_session_freq defaults to a single 60 with a floor of 60.
	 */
	public FreqItem gather_db_group_dpc_stat_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_dpc_stat_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集DPC集群状态信息的频率(秒)，最小值60");

	public FreqItem gather_db_group_dsc_stat_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_dsc_stat_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集DSC集群状态信息的频率(秒)，最小值60");
        
	public FreqItem gather_db_group_mpp_stat_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_mpp_stat_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集MPP集群状态信息的频率(秒)，最小值60");

	public FreqItem gather_db_group_rw_stat_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_rw_stat_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集RW集群状态信息的频率(秒)，最小值60");
        
	public FreqItem gather_db_group_dw_stat_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_dw_stat_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集DW集群状态信息的频率(秒)，最小值60");
        
	public FreqItem gather_db_group_mcopy_stat_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_mcopy_stat_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集MCOPY集群状态信息的频率(秒)，最小值60");
	
	/**
	 * SQL collection frequency for the DPC cluster; gather_db_group_dpc_sql_plan_freq follows with
	 * the same settings.
	 */
	public FreqItem gather_db_group_dpc_sql_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_dpc_sql_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集DPC集群SQL信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_group_dpc_sql_plan_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_dpc_sql_plan_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集DPC集群SQL计划信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_group_dpc_session_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_dpc_session_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集DPC集群会话信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_group_dsc_session_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_dsc_session_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集DSC集群会话信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_group_mpp_session_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_mpp_session_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集MPP集群会话信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_group_dw_session_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_dw_session_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集DW集群会话信息的频率(秒)，最小值60");
	
	public FreqItem gather_db_group_rw_session_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_rw_session_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集RW集群会话信息的频率(秒)，最小值60");
        
	public FreqItem gather_db_group_mcopy_session_freq = new FreqItem(this, 
                "3.监控频率配置",
                "gather_db_group_mcopy_session_freq",
                new int[]{60},
                60,
                null,
                false,
                iinfo++,
                "收集MCOPY集群会话信息的频率(秒)，最小值60");
        
	///////////////////////////////////////////////////////
	//                  4.系统邮箱配置                   //
	///////////////////////////////////////////////////////
	public Item<Boolean> mail_enable = new Item<Boolean>(this,
                "4.系统邮箱配置",
                "mail_enable",
                true,
                null,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "(true/false),开启时需完成邮箱配置");
        
	/**
	 * Empty default with nullable true. The description accepts host or host:port, and mail_ssl
	 * depends on the port form.
	 */
	public Item<String> mail_smtp_host = new Item<String>(this,
                "4.系统邮箱配置",
                "mail_smtp_host",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "SMTP服务器地址或者SMTP服务器地址:端口");
	
	/**
	 * Empty by default; this is the address the description of mail_account falls back to.
	 */
	public Item<String> mail_address = new Item<String>(this,
                "4.系统邮箱配置",
                "mail_address",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "系统邮箱地址");
	
	/**
	 * Per its description, mail_address serves as the login account when this is left unset.
	 */
	public Item<String> mail_account = new Item<String>(this,
                "4.系统邮箱配置",
                "mail_account",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "系统邮件账号，用于邮箱登录认证，未设置则使用系统邮箱地址作为系统邮件账号");
	
	/**
	 * Stored through CryptItem as a CryptFieldModel, with an empty model as the default. Because
	 * encrypt and decrypt here are identity, CryptItem.get writes the field string itself.
	 */
	public CryptItem mail_password = new CryptItem(this,
                "4.系统邮箱配置",
                "mail_password",
                new CryptFieldModel(),
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "系统邮箱密码，用于邮箱登录认证");
	
	/**
	 * Default false. Per its description, SSL only applies when mail_smtp_host names a port.
	 */
	public Item<Boolean> mail_ssl = new Item<Boolean>(this,
                "4.系统邮箱配置",
                "mail_ssl",
                false,
                null,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "(true/false),开启SSL加密,仅当mail_smtp_host中指定端口时有效");
	
	/**
	 * Free-form key=value pairs joined by ';'. This class stores the raw string and does not parse
	 * it.
	 */
	public Item<String> mail_config = new Item<String>(this,
                "4.系统邮箱配置",
                "mail_config",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "邮箱服务器连接配置属性,格式为key=value,多个以;间隔");
	
	/**
	 * Plain-text signature, nullable, defaulting to a fixed team name.
	 */
	public Item<String> mail_signature = new Item<String>(this,
                "4.系统邮箱配置",
                "mail_signature",
                "Norrolix Database Develop Team",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "系统邮件签名");
        
	///////////////////////////////////////////////////////
	//                   5.自定义推送配置                //
	///////////////////////////////////////////////////////
	public Item<Boolean> sms_enable = new Item<Boolean>(this,
                "5.自定义推送配置",
                "custom_notify_enable",
                false,
                null,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
		"(true/false)，开启时必须实现自定义推送功能");
        
	/**
	 * The field sms_user_defined_enable_class is stored under the key custom_notify_class, just as
	 * sms_enable is stored under custom_notify_enable; main exports the keys. The value is a class
	 * name held as a string, empty by default.
	 */
	public Item<String> sms_user_defined_enable_class = new Item<String>(this,
                "5.自定义推送配置",
                "custom_notify_class",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
		"自定义推送类,需实现接口com.norrolix.dem.server.util.[INotify或IPhoneNotify]");

	///////////////////////////////////////////////////////
	//                     6.安全配置                    //
	///////////////////////////////////////////////////////
	public Item<Integer> user_login_limit_count = new Item<Integer>(this,
                "6.安全配置",
                "user_login_limit_count",
                5,
                3,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "限制用户登录连续错误次数，若超过将锁定账号，最小值3");
	
	/**
	 * In minutes rather than seconds, unlike most items. Default 60, floor 10.
	 */
	public Item<Integer> user_login_lock_time = new Item<Integer>(this,
                "6.安全配置",
                "user_login_lock_time",
                60,
                10,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "账号锁定的时间(分钟)，最小值10");
        
	/**
	 * Default 0, the unlimited case in its description. Every bound argument is null.
	 */
	public Item<Integer> user_keep_alive_time = new Item<Integer>(this,
                "6.安全配置",
                "user_keep_alive_time",
                0,
                null,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "账户存活时间(秒)，最小值60，0表示不限制");
        
	/**
	 * Bounded 0 to 2, one level for each value listed in the description. Default 0.
	 */
	public Item<Integer> audit = new Item<Integer>(this,
                "6.安全配置",
                "audit",
                0,
                0,
                2,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
		"系统审计级别(0: 关闭; 1: SET; 2: GET和SET)");
        
	/**
	 * Flush period in seconds: default 30, floor 1.
	 */
	public Item<Integer> audit_flush_freq = new Item<Integer>(this,
                "6.安全配置",
                "audit_flush_freq",
                30,
                1,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
		"审计信息刷盘频率(秒),最小值1");
	
	/**
	 * Default false, so request parameters are left out of audit records unless this is enabled.
	 */
	public Item<Boolean> audit_parameter = new Item<Boolean>(this,
                "6.安全配置",
                "audit_parameter",
                false,
                null,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
		"(true/false), 审计是否记录http请求的参数信息");
	
	/**
	 * Default false, and independent of the audit level item.
	 */
	public Item<Boolean> audit_sql = new Item<Boolean>(this,
                "6.安全配置",
                "audit_sql",
                false,
                null,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
		"(true/false), 审计是否记录执行的sql语句");
        
	///////////////////////////////////////////////////////
	//                     7.其他功能                    //
	///////////////////////////////////////////////////////
	public Item<String> prometheus_metric_mf_nodes = new Item<String>(this,
                "7.其他功能",
                "prometheus_metric_mf_nodes",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "响应prometheus信息拉取请求的主机列表，以;间隔，信息拉取频率由prometheus自身配置");
	
	/**
	 * A ';'-separated list held as one string, like prometheus_metric_mf_nodes; this class does
	 * not split it.
	 */
	public Item<String> prometheus_metric_db_nodes = new Item<String>(this,
                "7.其他功能",
                "prometheus_metric_db_nodes",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "响应prometheus信息拉取请求的数据库列表，以;间隔，信息拉取频率由prometheus自身配置");
	
	/**
	 * Default 3600 is one hour and the floor 600 is ten minutes.
	 */
	public Item<Integer> subscription_push_freq = new Item<Integer>(this,
                "7.其他功能",
                "subscription_push_freq",
                3600,
                600,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
		"订阅推送频率(秒)，最小值600");
	
	/**
	 * Bounded 1 to 20, default 10. Per the description, the count applies to each SQL category
	 * listed.
	 */
	public Item<Integer> subscription_sql_top = new Item<Integer>(this,
                "7.其他功能",
                "subscription_sql_top",
                10,
                1,
                20,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
		"订阅信息包含高频SQL，慢SQL，错误SQL和死锁SQL数目，最大值20");
        
	/**
	 * Empty means unset; the expected form is IP:PORT, and this class does not check it.
	 */
	public Item<String> auditrecord_receiver_address = new Item<String>(this,
                "7.其他功能",
                "auditrecord_receiver_address",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "审计日志接收服务器地址，格式：IP:PORT");
        
	public Item<String> auditrecord_target_db = new Item<String>(this,
                "7.其他功能",
                "auditrecord_target_db",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "发送目标数据库的审计日志");
        
	public Item<String> auditrecord_mark_config_path = new Item<String>(this,
                "7.其他功能",
                "auditrecord_mark_config_path",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "连接审计目标数据库所使用的密标配置文件路径");
        
	/**
	 * Default 120 is two minutes, floor 60.
	 */
	public Item<Integer> auditrecord_send_freq = new Item<Integer>(this,
                "7.其他功能",
                "auditrecord_send_freq",
                120,
                60,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "审计日志发送频率(秒)，最小值为60");
	
	/**
	 * The three UDP send frequencies each default to their floor of 60.
	 */
	public Item<Integer> database_baseinfo_udp_send_freq = new Item<Integer>(this,
                "7.其他功能",
                "database_baseinfo_udp_send_freq",
                60,
                60,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "数据库基础信息的UDP协议发送频率(秒)，最小值为60");
        
	public Item<Integer> database_configinfo_udp_send_freq = new Item<Integer>(this,
                "7.其他功能",
                "database_configinfo_udp_send_freq",
                60,
                60,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "数据库配置信息的UDP协议发送频率(秒)，最小值为60");
        
	public Item<Integer> database_statusinfo_udp_send_freq = new Item<Integer>(this,
                "7.其他功能",
                "database_statusinfo_udp_send_freq",
                60,
                60,
                null,
                null,
                false,
                null,
                null,
                iinfo++,
                null,
                "数据库状态信息的UDP协议发送频率(秒)，最小值为60");
        
	/**
	 * Receiver address as a raw string, nullable and empty by default.
	 */
	public Item<String> database_info_udp_reciver_address = new Item<String>(this,
                "7.其他功能",
                "database_info_udp_reciver_address",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "数据库信息的UDP协议接收网络地址，格式：IP：PORT");
        
	/**
	 * A ';'-separated database list held as one string.
	 */
	public Item<String> database_info_udp_send_db_list = new Item<String>(this,
                "7.其他功能",
                "database_info_udp_send_db_list",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "数据库信息的UDP协议发送限定的数据库列表，列表项以;分隔");
        
	/**
	 * Default is a class name held only as a string. No class loading happens in this class.
	 */
	public Item<String> api_crypt_class = new Item<String>(this,
                "7.其他功能",
                "api_crypt_class",
                "com.norrolix.dem.server.util.DefaultEncryptEngine",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
		"实现接口com.norrolix.dem.server.util.IEncryptEngine，用于用户密码的加解密");
	
	/**
	 * The only Boolean item here with nullable set to true.
	 */
	public Item<Boolean> snmp_enable = new Item<Boolean>(this,
                "7.其他功能",
                "snmp_enable",
                false,
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
		"(true/false)，开启时必须实现SNMP协议");
	
	/**
	 * The port is kept as the String "161", not an Integer, so no numeric min or max applies.
	 */
	public Item<String> snmp_udp_port = new Item<String>(this,
                "7.其他功能",
                "snmp_udp_port",
                "161",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
                "SNMP协议监听网络端口号");
        
	/**
	 * Empty default. Per its description, an empty value means an internal repository path is
	 * used.
	 */
	public Item<String> resource_package_storage_path = new Item<String>(this,
                "7.其他功能",
                "resource_package_storage_path",
                "",
                null,
                null,
                null,
                true,
                null,
                null,
                iinfo++,
                null,
		"资源包存储路径(绝对路径)，默认为DEM应用内部路径repository/resource_pkg");
	
    /**
     * Tells whether the item with the given key may be disabled: false for the host and database
     * basic-info frequency keys, true for any other name.
     */
    public boolean canDisabled(String name) {
        // Compares against the key strings of the global DEM.config instance rather than this
        // object's fields. The keys are fixed literals, so the answer is the same for every
        // instance.
        if(CStringUtil.equals(name, DEM.config.gather_mf_info_freq.name)
                || CStringUtil.equals(name, DEM.config.gather_db_info_freq.name)){
            return false;
        }
        
        // Any other key, including keys that match no item, may be disabled.
        return true;
    }
    
	///////////////////////////////////////////////////////
	//                       导出                        //
	///////////////////////////////////////////////////////
	public static void main(String[] args) {
		// A fresh instance holds only defaults, so the dump reflects the initializers, with
		// sequence numbers counting from 1, and not any loaded file.
		DemConfig config = new DemConfig();
		System.out.println(config);

                // group holds the previous item's group. Starting it at null makes the first item
                // always print a header, because equals(null) is false.
                String group = null;
                String curGroup = null;
		// Output order follows the inherited items map. A header is printed each time the group
		// changes from the previous item's, so a group appears only once when its items come
		// consecutively.
		for (Item<?> item : config.items.values()) {
                        curGroup = item.group;
                        if(false == curGroup.equals(group)){
                            System.out.println(CStringUtil.format("\n--%s", curGroup));
                            group = curGroup;
                        }
                        
			// Numbers and booleans are printed bare. Strings, frequency arrays, crypt fields and
			// compression configs are quoted on the next lines.
			String value = item.getValueAsString();
			// The check mixes value types (String, TimeSeriesCompressConfig) with item types
			// (FreqItem, CryptItem), because FreqItem and CryptItem are recognised by their class.
			if (item.value instanceof String
					|| item instanceof FreqItem
					|| item instanceof CryptItem
					|| item.value instanceof TimeSeriesCompressConfig) {
				// A null value stays unquoted, so it is not turned into the quoted text 'null'.
				value = (value == null ? null : "'" + value + "'");
			}
			System.out.println(CStringUtil.format("insert into \"DEM\".\"ADMIN_CONFIG\"(\"SEQ\", \"GNAME\", \"NAME\", \"VAL\", \"DESCRIPTION\") values (%s, '%s', '%s', %s, '%s');", 
                                item.iinfo, item.group, item.name, value, item.desc));
		}
	}
	
	/**
	 * 密码型配置项
	 *
	 */
	public static class CryptItem extends Item<CryptFieldModel> {

		/**
		 * Fixed serialization id for the item subclass.
		 */
		private static final long serialVersionUID = -3327887543028781052L;

		/**
		 * No-argument form for frameworks that instantiate items reflectively; it sets no owner,
		 * key or value.
		 */
		public CryptItem() {
		}

		/**
		 * Takes the same thirteen arguments as the generic item and passes them on unchanged. Only
		 * the value type is fixed, to CryptFieldModel.
		 */
		public CryptItem(Config owner,
				String group,
				String name,
				CryptFieldModel defaultValue,
				CryptFieldModel minValue,
				CryptFieldModel maxValue,
				CryptFieldModel[] canValues,
				boolean nullable,
				String engine,
				Config constructor,
                                Integer iinfo,
                                String sinfo,
				String desc) {
			super(owner, group, name, defaultValue, minValue, maxValue, canValues, nullable, engine,
					constructor, iinfo, sinfo, desc);
		}

		/**
		 * Reads this item's value from configuration text lines in the range start to end,
		 * decrypts it with the item's engine and wraps it in a new CryptFieldModel.
		 */
		public void set(List<String> lines, int start, int end, Line line) {
			// nextConfigLine picks the line for this item, and splitConfigLine breaks it into
			// fields, whose third element (index 2) is taken as the stored value.
			String line2 = nextConfigLine(lines, start, end, line);
			String[] array = splitConfigLine(line2);
			
			String value = config.decrypt(array[2], engine);
			// A null or empty decrypted value becomes an empty model, so after set the value is
			// never null.
			this.value = new CryptFieldModel(CStringUtil.isEmpty(value) ? "" : value);
		}
		
		/**
		 * Produces the single output line for this item. The argument list is ignored.
		 */
		public List<String> get(String... args) {
			List<String> list = new ArrayList<String>();
			// A null value is written as empty text rather than failing, mirroring how set turns
			// empty text into an empty model.
			String value = (this.value == null ? "" : this.value.getFieldStr());
			value = config.encrypt(value, engine);
			// The line is built from key, engine, encrypted value and description, in the format
			// that set reads back.
			list.add(format(name, engine, value, desc));
			return list;
		}
		
		@Override
		public String getValueAsString() {
			// Used by main's dump; a null model prints as empty text.
			return value == null ? "" : value.getFieldStr();
		}
	}
	
	
	public static class TimeSeriesCompressItem extends Item<TimeSeriesCompressConfig> {

		/**
		 * Fixed serialization id for the compression item.
		 */
		private static final long serialVersionUID = 1907266543772209761L;

		public TimeSeriesCompressItem() {
		}

		/**
		 * Only owner, group, key, default, sequence and description vary. min, max and allowed
		 * values are null, nullable is true, and engine, constructor and sinfo are null.
		 */
		public TimeSeriesCompressItem(Config owner,
				String group,
				String name,
				TimeSeriesCompressConfig defaultValue,
                                Integer iinfo,
                                String desc) {
			super(owner, group, name, defaultValue, null, null, null, true, null,
					null, iinfo, null, desc);
		}

		/**
		 * Loads the value in the same way as CryptItem.set, then turns the text into a
		 * TimeSeriesCompressConfig.
		 */
		public void set(List<String> lines, int start, int end, Line line) {
			String line2 = nextConfigLine(lines, start, end, line);
			String[] array = splitConfigLine(line2);
			
			// decrypt is identity in this class, so the raw third field reaches the parser
			// unchanged.
			String value = config.decrypt(array[2], engine);
			if (CStringUtil.isEmpty(value)) {
				// Empty text selects the shared DEFAULT instance rather than a copy.
				this.value = TimeSeriesCompressConfig.DEFAULT;
			} else {
				this.value = TimeSeriesCompressConfig.parse(value);
				// parse returns null for any text it cannot read, so malformed configuration
				// silently falls back to DEFAULT instead of throwing.
				if (this.value == null) {
					this.value = TimeSeriesCompressConfig.DEFAULT;
				}
			}
		}
		
		/**
		 * Writes the text from getValueAsString after passing it through encrypt. The format is
		 * whatever that method yields for the compression config.
		 */
		public List<String> get(String... args) {
			List<String> list = new ArrayList<String>();
			String value = getValueAsString();
			value = config.encrypt(value, engine);
			list.add(format(name, engine, value, desc));
			return list;
		}
	}
	
	
	/**
	 * Holds an enable flag and a list of time ranges kept in ascending order by timeRangeInMillis,
	 * so matchTimeRange can return the first range large enough for a requested span.
	 */
	public static class TimeSeriesCompressConfig implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * One shared instance. It is handed out by TimeSeriesCompressItem.set and used as the item
		 * default, so setEnable or changes to its list affect every holder.
		 */
		public static final TimeSeriesCompressConfig DEFAULT;
		
		static {
			// The four ranges are added in ascending order of their first long. The arithmetic is
			// done in long through the 'l' suffix: 43,200,000 (12 h), 86,400,000 (24 h),
			// 259,200,000 (3 days) and 604,800,000 (7 days). The second longs are 30,000, 60,000,
			// 180,000 and 600,000.
			List<TimeSeriesRange> timeRanges = new ArrayList<>();
			timeRanges.add(new TimeSeriesRange("HOUR_12", 1000l * 3600 * 12, 1000l * 30));
			timeRanges.add(new TimeSeriesRange("DAY_1", 1000l * 3600 * 24, 1000l * 60));
			timeRanges.add(new TimeSeriesRange("DAY_3", 1000l * 3600 * 24 * 3, 1000l * 60 * 3));
			timeRanges.add(new TimeSeriesRange("DAY_7", 1000l * 3600 * 24 * 7, 1000l * 60 * 10));
			// DEFAULT is enabled. The constructor still sorts this list, which leaves it in the
			// same order.
			DEFAULT = new TimeSeriesCompressConfig(true, timeRanges);
		}
		
		/**
		 * False unless set by the two-argument constructor, setEnable or parse.
		 */
		private boolean enable = false;
		/**
		 * Null after the no-argument constructor. toString tolerates that, but matchTimeRange does
		 * not.
		 */
		private List<TimeSeriesRange> timeRanges;
		
		/**
		 * Leaves enable false and timeRanges null; mainly for frameworks that need a no-argument
		 * constructor.
		 */
		public TimeSeriesCompressConfig() {
		}
		
		/**
		 * Keeps the caller's list rather than copying it, and sorts that same list in place. A
		 * null list throws here.
		 */
		public TimeSeriesCompressConfig(boolean enable, List<TimeSeriesRange> timeRanges) {
			this.enable = enable;
			this.timeRanges = timeRanges;
			// The ascending sort by timeRangeInMillis is what matchTimeRange depends on; without
			// it, the first match would not be the smallest fitting range.
			this.timeRanges.sort(new Comparator<TimeSeriesRange>() {
				@Override
				public int compare(TimeSeriesRange o1, TimeSeriesRange o2) {
					return Long.compare(o1.timeRangeInMillis(), o2.timeRangeInMillis());
				}
			});
		}
		
		/**
		 * Parses text of the form flag:[r1,r2,...] and returns null for empty input or for any
		 * exception raised while parsing.
		 */
		public static TimeSeriesCompressConfig parse(String text) {
			if (CStringUtil.isEmpty(text)) {
				return null;
			}
			try {
				boolean enable = false;
				List<TimeSeriesRange> timeRanges = new ArrayList<>();
				// With no ':' in the text, sepIndex is -1 and substring(0, -1) throws, which the
				// catch turns into null.
				int sepIndex = text.indexOf(":");
				// Boolean.valueOf gives true only for "true" in any letter case; any other flag
				// text quietly means false.
				enable = Boolean.valueOf(CStringUtil.trimToEmpty(text.substring(0, sepIndex)));
				text = CStringUtil.trimToEmpty(text.substring(sepIndex + 1));
				// Drops the first and last characters as brackets without checking what they are.
				// Example: "true: [A, B]" becomes "[A, B]", then "A, B".
				text = CStringUtil.trimToEmpty(text.substring(1, text.length() - 1));
				// Splitting on "," keeps the space after each comma, so for "A, B" the second
				// piece passed to TimeSeriesRange.parse is " B".
				for (String rangeStr : text.split(",")) {
					timeRanges.add(TimeSeriesRange.parse(rangeStr));
				}
				// The constructor then sorts the parsed ranges, so the order in the text does not
				// matter.
				return new TimeSeriesCompressConfig(enable, timeRanges);
			} catch (Exception e) {
				return null;
			}
		}
		
		@Override
		public String toString() {
			// Produces the flag, a ':' and then Arrays.toString of the ranges, which separates
			// entries with ", ". A null list prints as "[]".
			return new StringBuilder()
					.append(enable)
					.append(":")
					.append(timeRanges == null ? "[]" : Arrays.toString(timeRanges.toArray()))
					.toString();
		}
		
		/**
		 * Returns the first range, in ascending order, whose timeRangeInMillis is at least the
		 * requested span. With DEFAULT, a two-day request of 172,800,000 ms passes over DAY_1
		 * (86,400,000) and matches DAY_3.
		 */
		public TimeSeriesRange matchTimeRange(long timeRangeInMillis) {
			for (TimeSeriesRange timeRange : timeRanges) {
				if (timeRangeInMillis <= timeRange.timeRangeInMillis()) {
					return timeRange;
				}
			}
			// Spans beyond every range get the largest one; a ten-day request returns DAY_7. An
			// empty list throws here because get(-1) is out of bounds.
			return timeRanges.get(timeRanges.size() - 1);
		}
		
		/**
		 * Returns the internal list itself, so callers that change it change this config, and for
		 * DEFAULT the shared instance.
		 */
		public List<TimeSeriesRange> timeRanges() {
			return this.timeRanges;
		}
		
		/**
		 * Simple flag read; parse and the two-argument constructor are the usual ways it becomes
		 * true.
		 */
		public boolean isEnable() {
			return this.enable;
		}
		
		/**
		 * Changes only the flag and keeps the ranges. Called on DEFAULT, it changes the shared
		 * instance.
		 */
		public void setEnable(boolean enable) {
			this.enable = enable;
		}
	}
}
