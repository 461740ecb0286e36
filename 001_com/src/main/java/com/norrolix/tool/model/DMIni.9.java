package com.norrolix.tool.model;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.DateUtil;

/**
 * Static tables of INI item definitions for thread, pre-load, request trace,
 * configuration file, RAC, archive and timer settings.
 */
public class DMIni {
	//thread
	public static final IniItem[] DM_INI_THREAD = { 
			new IniItem("WORKER_THREADS", "4", Messages.getMessage("dmini.item.worker_threads"), 1, "1", "64",
                    "\n#thread\n" +
                            "\t\tWORKER_THREADS                  = % -10d            #Number Of Worker Threads\n", Messages.getMessage("dmini.category.thread"), 0, ""),
	        new IniItem("TASK_THREADS", "4", Messages.getMessage("dmini.item.task_threads"), 1, "1", "1000",
	        		"\t\tTASK_THREADS                    = % -10d            #Number Of Task Threads\n", Messages.getMessage("dmini.category.thread"), 0, ""),
	        new IniItem("UTHR_FLAG", "0", Messages.getMessage("dmini.item.uthr_flag"), 4, null, null,
	        		"\t\tUTHR_FLAG                       = % -10d            #User Thread Flag\n", Messages.getMessage("dmini.category.thread"), 3, ""),
	        new IniItem("FAST_RW_LOCK", "1", Messages.getMessage("dmini.item.fast_rw_lock"), 5, null, null,
	        		"\t\tFAST_RW_LOCK                    = % -10d            #Fast Read Write Lock flag\n", Messages.getMessage("dmini.category.thread"), 3, ""),
	        new IniItem("SPIN_TIME", "4000", Messages.getMessage("dmini.item.spin_time"), 1, "0", "4000",
	        		"\t\tSPIN_TIME                       = % -10d            #Spin Time For Threads In Microseconds\n", Messages.getMessage("dmini.category.thread"), 0, ""),
	        new IniItem("WORK_THRD_STACK_SIZE", "8192", Messages.getMessage("dmini.item.work_thrd_stack_size"), 1, "1024", "32768",
	        		"\t\tWORK_THRD_STACK_SIZE            = % -10d            #Worker Thread Stack Size In Kilobytes\n", Messages.getMessage("dmini.category.thread"), 0, ""),
	        new IniItem("WORK_THRD_RESERVE_SIZE", "100", Messages.getMessage("dmini.item.work_thrd_reserve_size"), 1, "50", "1024",
	        		"\t\tWORK_THRD_RESERVE_SIZE          = %-10d            #Worker Thread Reserve Stack Size In Kilobytes\n", Messages.getMessage("dmini.category.thread"), 0, ""),
	        new IniItem("WORKER_CPU_PERCENT", "0", Messages.getMessage("dmini.item.worker_cpu_percent"), 1, "0", "100",
	        		"\t\tWORKER_CPU_PERCENT              = % -10d            #Percent of CPU number special for worker thread\n", Messages.getMessage("dmini.category.thread"), 3, ""),
	        new IniItem("NESTED_C_STYLE_COMMENT", "0", Messages.getMessage("dmini.item.nested_c_style_comment"), 4, null, null,
	        		"\t\tNESTED_C_STYLE_COMMENT          = %-10d            #flag for C stype nested comment\n", Messages.getMessage("dmini.category.thread"), 2, "")
	};
	
	//pre-load - cache	    
	public static final IniItem[] DM_INI_PRE_LOAD_TABLE = { 
			new IniItem("LOAD_TABLE", "", Messages.getMessage("dmini.item.load_table"), 0, null, null,
                    "\n#pre-load\n" +
                            "\t\tLOAD_TABLE                    = %s        #need to pre-load table\n", Messages.getMessage("dmini.category.pre_load_table"), 3, ""),
	        new IniItem("LOAD_HTABLE", "", Messages.getMessage("dmini.item.load_htable"), 0, null, null,
	        		"\t\tLOAD_HTABLE                     = %s                      #need to pre-load htable\n", Messages.getMessage("dmini.category.pre_load_table"), 3, ""),
	        new IniItem("CLT_CACHE_TABLES", "", Messages.getMessage("dmini.item.clt_cache_tables"), 0, null, null,
	        		"\n#client cache\n" +
	                "\t\tCLT_CACHE_TABLES               = %s        #client result set cache\n", Messages.getMessage("dmini.category.pre_load_table"), 3, ""),
	        new IniItem("LOG_STABLE", "0", Messages.getMessage("dmini.item.log_stable"), 4, null, null,
	        		"\t\tLOG_STABLE                      = % -10d            #whether flush log\n", Messages.getMessage("dmini.category.pre_load_table"), 0, "")
	};

	//request trace 
	public static final IniItem[] DM_INI_REQUEST_TRACE = { 
			new IniItem("SVR_LOG_NAME", "SLOG_ALL", Messages.getMessage("dmini.item.svr_log_name"), 0, null, null,
                    "\n#request trace\n" +
                            "\t\tSVR_LOG_NAME                    =  %s             #Using which sql log sys in sqllog.ini\n", Messages.getMessage("dmini.category.request_trace"), 2, ""),
	        new IniItem("SQL_TRACE_MASK", "1", Messages.getMessage("dmini.item.sql_trace_mask"), 0, null, null,
	        		"\t\tSQL_TRACE_MASK                  =  %s                    #Whether Need Trace Requests From Client, it's a mask value: Trace In Log_Commit01.Log Continuously\n", Messages.getMessage("dmini.category.request_trace"), 2, ""),
	        new IniItem("SVR_LOG_FILE_NUM", "0", Messages.getMessage("dmini.item.svr_log_file_num"), 1, "0", "4294967294",
	        		"\t\tSVR_LOG_FILE_NUM                = % -10d            #number of files for logging sql requests\n", Messages.getMessage("dmini.category.request_trace"), 2, ""),
	        new IniItem("SVR_LOG", "0", Messages.getMessage("dmini.item.svr_log"), 6, null, null,
	        		"\t\tSVR_LOG                         = % -10d            #When Svr Log Mode Is In Switch Mode, It Stands For The Num Of Switch Files\n", Messages.getMessage("dmini.category.request_trace"), 2, ""),
	        new IniItem("SVR_LOG_SWITCH_COUNT", "500", Messages.getMessage("dmini.item.svr_log_switch_count"), 1, "1000", "10000000",
	        		"\t\tSVR_LOG_SWITCH_COUNT            = % -10d            #maximum number of SQLs logged in a file\n", Messages.getMessage("dmini.category.request_trace"), 0, ""),
	        new IniItem("SVR_LOG_ASYNC_FLUSH", "0", Messages.getMessage("dmini.item.svr_log_async_flush"), 4, null, null,
	        		"\t\tSVR_LOG_ASYNC_FLUSH         = % -10d            #Using other thread to write log file, this may cause log partly missing when unexcept shutdown 1: yes; 0: no\n", Messages.getMessage("dmini.category.request_trace"), 1, ""),
	        new IniItem("SVR_LOG_MIN_EXEC_TIME", "0", Messages.getMessage("dmini.item.svr_log_min_exec_time"), 1, "0", "4294967294",
	        		"\t\tSVR_LOG_MIN_EXEC_TIME   = % -10d            #minimum execute time(ms) of SQLs logged\n", Messages.getMessage("dmini.category.request_trace"), 1, ""),
	        new IniItem("SVR_LOG_FILE_PATH", "", Messages.getMessage("dmini.item.svr_log_file_path"), 0, null, null,
	        		"\t\tSVR_LOG_FILE_PATH       = %s                #File Path for SQLs Log\n", Messages.getMessage("dmini.category.request_trace"), 1, ""),
	        new IniItem("GDB_THREAD_INFO", "0", Messages.getMessage("dmini.item.gdb_thread_info"), 4, null, null,
	        		"\n#system trace\n" +
	                "\t\tGDB_THREAD_INFO                 = % -10d            #Generate gdb thread info while dm_sys_halt. 1: yes; 0: no\n", Messages.getMessage("dmini.category.request_trace"), 0, ""),
	        new IniItem("TRACE_PATH", "", Messages.getMessage("dmini.item.trace_path"), 2, null, null,
	        		"\n#system trace\n" +
	                "\t\tTRACE_PATH     = %s                #System trace path name\n", Messages.getMessage("dmini.category.request_trace"), 3, ""),
	        new IniItem("SVR_OUTPUT", "0", Messages.getMessage("dmini.item.svr_output"), 4, null, null,
	        		"\t\tSVR_OUTPUT                      = %-10d                  #Whether print at background\n", Messages.getMessage("dmini.category.request_trace"), 2, ""),
	        new IniItem("SVR_ELOG_FREQ", "0", Messages.getMessage("dmini.item.svr_elog_freq"), 5, null, null,
	        		"\t\tSVR_ELOG_FREQ                   = %-10d                  #How to swith svr elog file. 0: by month. 1: by day. 2: by hour.\n", Messages.getMessage("dmini.category.request_trace"), 2, "")
	};

	//configuration file
	public static final IniItem[] DM_INI_CONFIGURATION_FILE = { 
			new IniItem("MAL_INI", "0", Messages.getMessage("dmini.item.mal_ini"), 4, null, null,
                    "\n#configuration file\n" +
                            "\t\tMAL_INI                        = % -10d            #dmmal.ini\n", Messages.getMessage("dmini.category.configuration_file"), 0, ""),
	        new IniItem("ARCH_INI", "0", Messages.getMessage("dmini.item.arch_ini"), 4, null, null,
	        		"\t\tARCH_INI                        = % -10d            #dmarch.ini\n", Messages.getMessage("dmini.category.configuration_file"), 2, ""),
	        new IniItem("REP_INI", "0", Messages.getMessage("dmini.item.rep_ini"), 4, null, null,
	        		"\t\tREP_INI                         = % -10d            #dmrep.ini\n", Messages.getMessage("dmini.category.configuration_file"), 0, ""),
	        new IniItem("LLOG_INI", "0", Messages.getMessage("dmini.item.llog_ini"), 4, null, null,
	        		"\t\tLLOG_INI                        = % -10d            #dmllog.ini\n", Messages.getMessage("dmini.category.configuration_file"), 0, ""),
	        new IniItem("TIMER_INI", "0", Messages.getMessage("dmini.item.timer_ini"), 4, null, null,
	        		"\t\tTIMER_INI                       = % -10d            #dmtimer.ini\n", Messages.getMessage("dmini.category.configuration_file"), 0, ""),
	        new IniItem("MPP_INI", "0", Messages.getMessage("dmini.item.mpp_ini"), 4, null, null,
	        		"\t\tMPP_INI                         = % -10d            #dmmpp.ini\n", Messages.getMessage("dmini.category.configuration_file"), 0, "")
	};

	//rac
	public static final IniItem[] DM_INI_RAC = { 
			new IniItem("RAC_SEQNO", "0", Messages.getMessage("dmini.item.rac_seqno"), 1, "0", "15",
                    "\n#RAC configuration\n" +
                            "\t\tRAC_SEQNO = % -10d            #sequenece number of high performance cluster\n", Messages.getMessage("dmini.category.rac"), 0, ""),
	        new IniItem("RAC_N_CTLS", "10000", Messages.getMessage("dmini.item.rac_n_ctls"), 1, "10000", "4294967294",
	        		"\t\tRAC_N_CTLS                      = % -10d            #Number Of LBS/GBS ctls\n", Messages.getMessage("dmini.category.rac"), 0, ""),
	        new IniItem("RAC_N_POOLS", "1", Messages.getMessage("dmini.item.rac_n_pools"), 1, "1", "1024",
	        		"\t\tRAC_N_POOLS                      = % -10d            #Number of LBS/GBS pools\n", Messages.getMessage("dmini.category.rac"), 0, ""),
	        new IniItem("DCR_PATH", "", Messages.getMessage("dmini.item.dcr_path"), 0, null, null,
	        		"\t\tDCR_PATH                      = % -10d            #Path of dm.dcr\n", Messages.getMessage("dmini.category.rac"), 0, ""),
	        new IniItem("RAC_CTL_PATH", "", Messages.getMessage("dmini.item.rac_ctl_path"), 3, null, null,
	        		"\t\tRAC_CTL_PATH                    = %s                #Path of dm.rac\n", Messages.getMessage("dmini.category.rac"), 0, ""),
	        new IniItem("HA_INST_CHECK_FLAG", "0", Messages.getMessage("dmini.item.ha_inst_check_flag"), 4, null, null,
	        		"\t\tHA_INST_CHECK_FLAG                      = % -10d            #Whether check multi instance start\n", Messages.getMessage("dmini.category.rac"), 0, ""),
	        new IniItem("HA_INST_CHECK_TIME", "0", Messages.getMessage("dmini.item.ha_inst_check_time"), 1, "0", "180",
	        		"\t\tHA_INST_CHECK_TIME                      = % -10d            #Detection times for multi instances\n", Messages.getMessage("dmini.category.rac"), 3, ""),
	        new IniItem("HA_INST_CHECK_IP", "", Messages.getMessage("dmini.item.ha_inst_check_ip"), 12, null, null,
	        		"\t\tHA_INST_CHECK_IP                      = %s            #HA instance check IP\n", Messages.getMessage("dmini.category.rac"), 3, ""),
	        new IniItem("HA_INST_CHECK_PORT", "65534", Messages.getMessage("dmini.item.ha_inst_check_port"), 1, "1024", "65534",
	        		"\t\tHA_INST_CHECK_PORT                      = %s            #HA instance check port\n", Messages.getMessage("dmini.category.rac"), 3, ""),
	        new IniItem("HA_OTHER_INST_IP", "", Messages.getMessage("dmini.item.ha_other_inst_ip"), 12, null, null,
	        		"\t\tHA_OTHER_INST_IP                    = %s                #Other ha inst ip\n", Messages.getMessage("dmini.category.rac"), 0, ""),
	        new IniItem("HA_OTHER_INST_PORT", "", Messages.getMessage("dmini.item.ha_other_inst_port"), 0, null, null,
	        		"\t\tHA_OTHER_INST_PORT                    = %s                #Other ha inst port\n", Messages.getMessage("dmini.category.rac"), 0, ""),
	        new IniItem("REDO_UNTIL_LSN", "", Messages.getMessage("dmini.item.redo_until_lsn"), 0, null, null,
	        		"\t\tREDO_UNTIL_LSN                    = %s                #redo until lsn\n", Messages.getMessage("dmini.category.rac"), 0, "")
	};
	
	public static final IniItem[] ARCH_INI = {
	        new IniItem("ARCH_TYPE",            "LOCAL",     Messages.getMessage("archini.item.type"), 0, null, null,
	        		"\tARCH_TYPE                          = %s      \r\n"),
	        new IniItem("ARCH_DEST",            null,   Messages.getMessage("archini.item.arch_dest"),   2, null, null,
	        		"\tARCH_DEST                          = %s       \r\n"),
	        new IniItem("ARCH_DEST_IP",            null,   Messages.getMessage("archini.item.arch_dest_ip"),   12, null, null,
	        		"\tARCH_DEST_IP                       = %s       \r\n"),
	        new IniItem("ARCH_DEST_PORT",            null,   Messages.getMessage("archini.item.arch_dest_port"),   1, null, null,
	        		"\tARCH_DEST_PORT                     = %s       \r\n"),
	        new IniItem("ARCH_FILE_SIZE",        "128",       Messages.getMessage("archini.item.file_size"), 1, Integer.toString(64),Integer.toString(2048),
	        		"\tARCH_FILE_SIZE                     = %s        \r\n"),
	        new IniItem("ARCH_SPACE_LIMIT",        "0",       Messages.getMessage("archini.item.space_limit"), 1, Integer.toString(1024), Long.toString(4294967294L),
	        		"\tARCH_SPACE_LIMIT                   = %s       \r\n"),
	        new IniItem("ARCH_TIMER_NAME",    null,       Messages.getMessage("archini.item.timer_name"), 0, "1", "128",
	        		"\tARCH_TIMER_NAME                    = %s       \r\n"),
	        new IniItem("ARCH_INCOMING_PATH",    null,       Messages.getMessage("archini.item.arch_incoming_path"), 2, null, null,
	        		"\tARCH_INCOMING_PATH                    = %s       \r\n"),
	        new IniItem("ARCH_WAIT_APPLY",    "1",       Messages.getMessage("archini.item.arch_wait_apply"), 4, null, null,
	        		"\tARCH_WAIT_APPLY                    = %s       \r\n"),
	        new IniItem("ARCH_RESERVE_TIME",    "0",             Messages.getMessage("archini.item.arch_reserve_time"), 1, "0","2147483647",
	        		"\tARCH_RESERVE_TIME                   = %s       \r\n"),
	        new IniItem("ARCH_LOCAL_SHARE",    "0",             Messages.getMessage("archini.item.arch_local_share"), 4,null,null,
	        		"\tARCH_LOCAL_SHARE                   = %s       \r\n"),
	        new IniItem("ARCH_FLUSH_BUF_SIZE",    "0",             Messages.getMessage("archini.item.arch_flush_buf_size"), 1, "0","128", 
	        		"\tARCH_FLUSH_BUF_SIZE                   = %s       \r\n"),
	        new IniItem("XMAL_HB_INTERVAL",    "",             Messages.getMessage("archini.item.xmal_hb_interval"), 1, "0","600", 
	        		"\tXMAL_HB_INTERVAL                   = %s       \r\n"),
	        new IniItem("RAFT_HB_INTERVAL",    "",             Messages.getMessage("archini.item.raft_hb_interval"), 1, "5","1800", 
	        		"\tRAFT_HB_INTERVAL                   = %s       \r\n"),
	        new IniItem("RAFT_VOTE_INTERVAL",    "",             Messages.getMessage("archini.item.raft_vote_interval"), 1, "5","18000", 
	        		"\tRAFT_VOTE_INTERVAL                   = %s       \r\n"),
	        new IniItem("XMAL_IP",    "",             Messages.getMessage("archini.item.xmal_ip"), 12, null, null, 
	        		"\tXMAL_IP                   = %s       \r\n"),
	        new IniItem("XMAL_PORT",    "",             Messages.getMessage("archini.item.xmal_port"), 1, "1024","4294967294", 
	        		"\tXMAL_PORT                  = %s       \r\n"),
	        new IniItem("ARCH_DEST_IP",    "",             Messages.getMessage("archini.item.arch_dest_ip"), 12, null, null, 
	        		"\tARCH_DEST_IP                  = %s       \r\n"),
	        new IniItem("ARCH_DEST_PORT",    "",             Messages.getMessage("archini.item.arch_dest_port"), 1, "1024","4294967294", 
	        		"\tARCH_DEST_PORT                  = %s       \r\n"),
	        new IniItem("ARCH_HANG_FLAG",    "1",             Messages.getMessage("archini.item.arch_hang_flag"), 4, null, null, 
	        		"\tARCH_HANG_FLAG                  = %s       \r\n"),
	        new IniItem("ARCH_LOCAL_SHARE_CHECK",    "0",             Messages.getMessage("archini.item.arch_local_share_check"), 4, null, null, 
	        		"\tARCH_LOCAL_SHARE_CHECK                   = %s       \r\n")
	};
	
	public static final IniItem[] TIMER_INI = {
            new IniItem("TYPE", "2", Messages.getMessage("timerini.item.type"), 1, Integer.toString(1), Integer.toString(9),
            		"\tTYPE                             = %s      \r\n"),
            new IniItem("FREQ_SUB_INTERVAL", "1", Messages.getMessage("timerini.item.sub_interval"), 1, Integer.toString(0), Integer.toString(31),
            		"\tFREQ_SUB_INTERVAL                = %s       \r\n"),
            new IniItem("FREQ_MONTH_WEEK_INTERVAL", "0", Messages.getMessage("timerini.item.month_week_interval"), 1, Integer.toString(0), Integer.toString(100),
            		"\tFREQ_MONTH_WEEK_INTERVAL         = %s        \r\n"),
            new IniItem("FREQ_MINUTE_INTERVAL", "0", Messages.getMessage("timerini.item.minute_interval"), 1, Integer.toString(0), Integer.toString(720),
            		"\tFREQ_MINUTE_INTERVAL             = %s       \r\n"),
            new IniItem("START_TIME", "00:00:00", Messages.getMessage("timerini.item.start_time"), 0, null, null,
            		"\tSTART_TIME                       = %s       \r\n"),
            new IniItem("END_TIME", "00:00:00", Messages.getMessage("timerini.item.end_time"), 0, null, null,
            		"\tEND_TIME                         = %s       \r\n"),
            new IniItem("DURING_START_DATE", DateUtil.getDate(), Messages.getMessage("timerini.item.start_date"), 0, null, null,
            		"\tDURING_START_DATE                = %s       \r\n"),
            new IniItem("DURING_END_DATE", DateUtil.getDate(), Messages.getMessage("timerini.item.end_date"), 0, null, null,
            		"\tDURING_END_DATE                  = %s       \r\n"),
            new IniItem("NO_END_DATE_FLAG", "0", Messages.getMessage("timerini.item.no_end_date_flag"), 4, null, null,
            		"\tNO_END_DATE_FLAG                 = %s       \r\n"),
            new IniItem("DESCRIBE", "", Messages.getMessage("timerini.item.desc"), 0, null, null,
            		"\tDESCRIBE                         = %s       \r\n"),
            new IniItem("IS_VALID", "1", Messages.getMessage("timerini.item.is_valid"), 4, null, null,
            		"\tIS_VALID                         = %s       \r\n")
    };
}
