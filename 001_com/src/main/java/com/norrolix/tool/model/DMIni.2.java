package com.norrolix.tool.model;

import com.norrolix.common.i18n.Messages;

public class DMIni {

    // ================= other settings =================
    /**
     * Other setting items
     */
    public static final IniItem[] DM_INI_OTHER = {
            // 0 - IDLE_MEM_THRESHOLD
            new IniItem("IDLE_MEM_THRESHOLD", "50",
                    Messages.getMessage("dmini.item.idle_mem_threshold"), 1,
                    "10", "6000", "\n#other\n\t\tIDLE_MEM_THRESHOLD    = % -10d            #minimum free memory warning size in Megabytes\n",
                    Messages.getMessage("dmini.category.other"), 2, ""),
            // 1 - IDLE_DISK_THRESHOLD
            new IniItem("IDLE_DISK_THRESHOLD", "1000",
                    Messages.getMessage("dmini.item.idle_disk_threshold"), 1,
                    "50", "50000", "\t\tIDLE_DISK_THRESHOLD             = % -10d            #minimum free disk space warning size in Megabytes\n",
                    Messages.getMessage("dmini.category.other"), 2, ""),
            // 2 - IDLE_SESS_THRESHOLD
            new IniItem("IDLE_SESS_THRESHOLD", "5",
                    Messages.getMessage("dmini.item.idle_sess_threshold"), 1,
                    "1", "10", "\t\tIDLE_SESS_THRESHOLD             = % -10d            #minimum available session threshold value\n",
                    Messages.getMessage("dmini.category.other"), 2, ""),
            // 3 - ENABLE_PRISVC
            new IniItem("ENABLE_PRISVC", "0",
                    Messages.getMessage("dmini.item.enable_prisvc"), 4,
                    null, null, "\t\tENABLE_PRISVC                   = % -10d            #Flag For Enable Priority Service, 0: Disable; 1: Enable\n",
                    Messages.getMessage("dmini.category.other"), 0, ""),
            // 4 - ENABLE_INJECT_HINT
            new IniItem("ENABLE_INJECT_HINT", "0",
                    Messages.getMessage("dmini.item.enable_inject_hint"), 4,
                    null, null, "\t\tENABLE_INJECT_HINT              = %-10d            #enable inject hint\n",
                    Messages.getMessage("dmini.category.other"), 1, ""),
            // 5 - FETCH_PACKAGE_SIZE
            new IniItem("FETCH_PACKAGE_SIZE", "512",
                    Messages.getMessage("dmini.item.fetch_package_size"), 1,
                    "32", "65536", "\t\tFETCH_PACKAGE_SIZE              = %-10d            #command fetch package size\n",
                    Messages.getMessage("dmini.category.other"), 2, ""),
            // 6 - ALTER_TABLE_OPT
            new IniItem("ALTER_TABLE_OPT", "0",
                    Messages.getMessage("dmini.item.alter_table_opt"), 5,
                    null, null, "\t\tALTER_TABLE_OPT                  = % -10d            #Whether optimization of alter table (add, modify or drop column) action. 2: fast add column 1: yes; 0: no\n",
                    Messages.getMessage("dmini.category.other"), 1, "")
    };

    // ================= monitor settings =================
    /**
     * Monitor setting items
     */
    public static final IniItem[] DM_INI_MONITOR = {
            // 0 - ENABLE_MONITOR
            new IniItem("ENABLE_MONITOR", "1",
                    Messages.getMessage("dmini.item.enable_monitor"), 4,
                    null, null, "\n#moniter\n\t\tENABLE_MONITOR                  = % -10d            #If the value is 1, can use dynamic performance tables\n",
                    Messages.getMessage("dmini.category.monitor"), 2, ""),
            // 1 - MONITOR_TIME
            new IniItem("MONITOR_TIME", "1",
                    Messages.getMessage("dmini.item.monitor_time"), 4,
                    null, null, "\t\tMONITOR_TIME                  = % -10d            #Whether to enable monitor timing\n",
                    Messages.getMessage("dmini.category.monitor"), 2, ""),
            // 2 - MONITOR_SYNC_EVENT
            new IniItem("MONITOR_SYNC_EVENT", "0",
                    Messages.getMessage("dmini.item.monitor_sync_event"), 4,
                    null, null, "\t\tMONITOR_SYNC_EVENT                  = % -10d            #Whether to enable monitor sync event\n",
                    Messages.getMessage("dmini.category.monitor"), 2, ""),
            // 3 - MONITOR_SQL_EXEC
            new IniItem("MONITOR_SQL_EXEC", "0",
                    Messages.getMessage("dmini.item.monitor_sql_exec"), 4,
                    null, null, "\t\tMONITOR_SQL_EXEC                  = % -10d            #Whether to enable monitor sql execute\n",
                    Messages.getMessage("dmini.category.monitor"), 2, ""),
            // 4 - MEMORY_MONITOR
            new IniItem("MEMORY_MONITOR", "0",
                    Messages.getMessage("dmini.item.memory_monitor"), 4,
                    null, null, "\t\tMEMORY_MONITOR                  = % -10d            #Whether enable memory allocate monitor\n",
                    Messages.getMessage("dmini.category.monitor"), 0, ""),
            // 5 - ENABLE_FREQROOTS
            new IniItem("ENABLE_FREQROOTS", "0",
                    Messages.getMessage("dmini.item.enable_freqroots"), 4,
                    null, null, "\t\tENABLE_FREQROOTS                = % -10d            #If the value is 1, can collect freq used roots\n",
                    Messages.getMessage("dmini.category.monitor"), 0, ""),
            // 6 - MAX_FREQ_ROOTS
            new IniItem("MAX_FREQ_ROOTS", "200000",
                    Messages.getMessage("dmini.item.max_freq_roots"), 1,
                    "0", "10000000", "\t\tMAX_FREQ_ROOTS                  = % -10d            #Max freq roots to be collected\n",
                    Messages.getMessage("dmini.category.monitor"), 0, ""),
            // 7 - MIN_FREQ_CNT
            new IniItem("MIN_FREQ_CNT", "100000",
                    Messages.getMessage("dmini.item.min_freq_cnt"), 1,
                    "0", "10000000", "\t\tMIN_FREQ_CNT                    = % -10d            #Min visited count to be considered freq root\n",
                    Messages.getMessage("dmini.category.monitor"), 0, ""),
            // 8 - LARGE_MEM_THRESHOLD
            new IniItem("LARGE_MEM_THRESHOLD", "1000",
                    Messages.getMessage("dmini.item.large_mem_threshold"), 1,
                    "0", "10000000", "\t\tLARGE_MEM_THRESHOLD                    = % -10d            #Large mem used threshold by k\n",
                    Messages.getMessage("dmini.category.monitor"), 2, ""),
            // 9 - ENABLE_MONITOR_DMSQL
            new IniItem("ENABLE_MONITOR_DMSQL", "1",
                    Messages.getMessage("dmini.item.enable_monitor_dmsql"), 4,
                    null, null, "\t\tENABLE_MONITOR_DMSQL                    = % -10d            #Flag of performance monitoring:sql or method exec time.0: NO. 1: YES.\n",
                    Messages.getMessage("dmini.category.monitor"), 1, ""),
            // 10 - ENABLE_TIMER_TRIG_LOG
            new IniItem("ENABLE_TIMER_TRIG_LOG", "0",
                    Messages.getMessage("dmini.item.enable_timer_trig_log"), 4,
                    null, null, "\t\tENABLE_TIMER_TRIG_LOG           = %-10d            #Whether to enable timer trigger log\n",
                    Messages.getMessage("dmini.category.monitor"), 2, ""),
            // 11 - IO_TIMEOUT
            new IniItem("IO_TIMEOUT", "300",
                    Messages.getMessage("dmini.item.io_timeout"), 1,
                    "0", "3600", "\t\tIO_TIMEOUT                      = % -10d            #Maximum time in seconds that read from disk or write to disk\n",
                    Messages.getMessage("dmini.category.monitor"), 2, "")
    };

    // ================= files location settings =================
    /**
     * Files location setting items
     */
    public static final IniItem[] DM_INI_FILES_LOCATION = {
            // 0 - CTL_PATH
            new IniItem("CTL_PATH", "",
                    Messages.getMessage("dmini.item.ctl_path"), 3,
                    null, null, "#files location\n\t\tCTL_PATH                        = %s     #ctl file path\n",
                    Messages.getMessage("dmini.category.files_location"), 3, ""),
            // 1 - SYSTEM_PATH
            new IniItem("SYSTEM_PATH", "",
                    Messages.getMessage("dmini.item.system_path"), 2,
                    null, null, "\t\tSYSTEM_PATH                       = %s            #system path\n",
                    Messages.getMessage("dmini.category.files_location"), 3, ""),
            // 2 - CTL_BAK_PATH
            new IniItem("CTL_BAK_PATH", "",
                    Messages.getMessage("dmini.item.ctl_bak_path"), 2,
                    null, null, "\t\tCTL_BAK_PATH                    = %s    #dm.ctl backup path\n",
                    Messages.getMessage("dmini.category.files_location"), 3, ""),
            // 3 - CTL_BAK_NUM
            new IniItem("CTL_BAK_NUM", "10",
                    Messages.getMessage("dmini.item.ctl_bak_num"), 1,
                    "1", "100", "\t\tCTL_BAK_NUM                     = %d                            #backup number of dm.ctl, allowed to keep one more backup file besides specified number.\n",
                    Messages.getMessage("dmini.category.files_location"), 3, ""),
            // 4 - CONFIG_PATH
            new IniItem("CONFIG_PATH", "",
                    Messages.getMessage("dmini.item.config_path"), 2,
                    null, null, "\t\tCONFIG_PATH                     = %s            #config path\n",
                    Messages.getMessage("dmini.category.files_location"), 3, ""),
            // 5 - TEMP_PATH
            new IniItem("TEMP_PATH", "",
                    Messages.getMessage("dmini.item.temp_path"), 2,
                    null, null, "\t\tTEMP_PATH                       = %s            #temporary file path\n",
                    Messages.getMessage("dmini.category.files_location"), 3, ""),
            // 6 - BAK_POLICY
            new IniItem("BAK_POLICY", "0",
                    Messages.getMessage("dmini.item.bak_policy"), 5,
                    null, null, "\t\tBAK_POLICY                      = %d                             #Which backup policy can be selected? 0:both old and new,1:only old,2:only new.default is 0.\n",
                    Messages.getMessage("dmini.category.files_location"), 3, ""),
            // 7 - AUD_PATH
            new IniItem("AUD_PATH", "",
                    Messages.getMessage("dmini.item.aud_path"), 2,
                    null, null, "\t\tAUD_PATH                        = %s            #audit log path\n",
                    Messages.getMessage("dmini.category.files_location"), 3, ""),
            // 8 - BAK_PATH
            new IniItem("BAK_PATH", "",
                    Messages.getMessage("dmini.item.bak_path"), 2,
                    null, null, "\t\tBAK_PATH                        = %s            #backup file path\n",
                    Messages.getMessage("dmini.category.files_location"), 3, "")
    };

    // ================= transaction settings =================
    /**
     * Transaction setting items
     */
    public static final IniItem[] DM_INI_TRANSACTION = {
            // 0 - ISOLATION_LEVEL
            new IniItem("ISOLATION_LEVEL", "1",
                    Messages.getMessage("dmini.item.isolation_level"), 9,
                    null, null, "\n#transaction\n\t\tISOLATION_LEVEL                 = % -10d            #Default Transaction Isolation Level, 1: Read Commited; 3: Serializable\n",
                    Messages.getMessage("dmini.category.transaction"), 0, ""),
            // 1 - DDL_WAIT_TIME
            new IniItem("DDL_WAIT_TIME", "10",
                    Messages.getMessage("dmini.item.ddl_wait_time"), 1,
                    "0", "60", "\t\tDDL_WAIT_TIME                   = % -10d            #maximum interval of DDLs waiting time in seconds\n",
                    Messages.getMessage("dmini.category.transaction"), 1, ""),
            // 2 - BLDR_WAIT_TIME
            new IniItem("BLDR_WAIT_TIME", "10",
                    Messages.getMessage("dmini.item.bldr_wait_time"), 1,
                    "0", "604800", "\t\tBLDR_WAIT_TIME                  = %-10d            #Maximum waiting time in seconds for BLDR\n",
                    Messages.getMessage("dmini.category.transaction"), 1, ""),
            // 3 - MPP_WAIT_TIME
            new IniItem("MPP_WAIT_TIME", "10",
                    Messages.getMessage("dmini.item.mpp_wait_time"), 1,
                    "0", "600", "\t\tMPP_WAIT_TIME                   = %-10d            #Maximum waiting time in seconds for locks on MPP\n",
                    Messages.getMessage("dmini.category.transaction"), 1, ""),
            // 4 - FAST_RELEASE_SLOCK
            new IniItem("FAST_RELEASE_SLOCK", "1",
                    Messages.getMessage("dmini.item.fast_release_slock"), 4,
                    null, null, "\t\tFAST_RELEASE_SLOCK              = % -10d            #release share lock immediately flag after command\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 5 - SESS_CHECK_INTERVAL
            new IniItem("SESS_CHECK_INTERVAL", "3",
                    Messages.getMessage("dmini.item.sess_check_interval"), 1,
                    "1", "60", "\t\tSESS_CHECK_INTERVAL             = % -10d            #interval of sessions state checking time in seconds.\n",
                    Messages.getMessage("dmini.category.transaction"), 1, ""),
            // 6 - LOCK_TID_MODE
            new IniItem("LOCK_TID_MODE", "1",
                    Messages.getMessage("dmini.item.lock_tid_mode"), 4,
                    null, null, "\t\tLOCK_TID_MODE             = % -10d            #Lock mode for select-for-update operation\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 7 - LOCK_TID_UPGRADE
            new IniItem("LOCK_TID_UPGRADE", "1",
                    Messages.getMessage("dmini.item.lock_tid_upgrade"), 4,
                    null, null, "\t\tLOCK_TID_UPGRADE                = %-10d            #Upgrade tid lock to X mode, 0:no, 1:yes\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 8 - LOCK_TIMEOUT
            new IniItem("LOCK_TIMEOUT", "10",
                    Messages.getMessage("dmini.item.lock_timeout"), 1,
                    "1", "4294967294", "\t\tLOCK_TIMEOUT                    = % -10d            #transaction lock timeout in seconds.\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 9 - SERIALIZABLE_CHECK_INTERVAL
            new IniItem("SERIALIZABLE_CHECK_INTERVAL", "300",
                    Messages.getMessage("dmini.item.serializable_check_interval"), 1,
                    "60", "3600", "\t\tSERIALIZABLE_CHECK_INTERVAL     = % -10d            #the interval of serializable transaction timeout checking in seconds\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 10 - READ_COMMITED_CHECK_INTERVAL
            new IniItem("READ_COMMITED_CHECK_INTERVAL", "900",
                    Messages.getMessage("dmini.item.read_commited_check_interval"), 1,
                    "60", "3600", "\t\tREAD_COMMITED_CHECK_INTERVAL    = % -10d            #the interval of read commited transaction timeout checking in seconds\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 11 - DML_ONLY
            new IniItem("DML_ONLY", "0",
                    Messages.getMessage("dmini.item.dml_only"), 5,
                    null, null, "\t\tDML_ONLY                        = % -10d            #1 means DDL forbidden, 2 means DML only \n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 12 - NOWAIT_WHEN_UNIQUE_CONFLICT
            new IniItem("NOWAIT_WHEN_UNIQUE_CONFLICT", "0",
                    Messages.getMessage("dmini.item.nowait_when_unique_conflict"), 4,
                    null, null, "\t\tNOWAIT_WHEN_UNIQUE_CONFLICT     = % -10d            #1 means when unique confilct, trx should not wait \n",
                    Messages.getMessage("dmini.category.transaction"), 0, ""),
            // 13 - UNDO_EXTENT_NUM
            new IniItem("UNDO_EXTENT_NUM", "4",
                    Messages.getMessage("dmini.item.undo_extent_num"), 1,
                    "1", "256", "\t\tUNDO_EXTENT_NUM     = % -10d            #Number of initial undo extents for each worker thread\n",
                    Messages.getMessage("dmini.category.transaction"), 0, ""),
            // 14 - MAX_DE_TIMEOUT
            new IniItem("MAX_DE_TIMEOUT", "10",
                    Messages.getMessage("dmini.item.max_de_timeout"), 1,
                    "1", "3600", "\t\tMAX_DE_TIMEOUT                  = % -10d            #Maximum external function wait time in Seconds\n",
                    Messages.getMessage("dmini.category.transaction"), 1, ""),
            // 15 - TRX_RLOG_WAIT_MODE
            new IniItem("TRX_RLOG_WAIT_MODE", "0",
                    Messages.getMessage("dmini.item.trx_rlog_wait_mode"), 4,
                    null, null, "\t\tTRX_RLOG_WAIT_MODE              = %-10d            #Trx rlog wait mode\n",
                    Messages.getMessage("dmini.category.transaction"), 0, ""),
            // 16 - TRX_MODE
            new IniItem("TRX_MODE", "",
                    Messages.getMessage("dmini.item.trx_mode"), 4,
                    null, null, "\t\tTRX_MODE                        = % -10d            #Trx mode\n",
                    Messages.getMessage("dmini.category.transaction"), 0, ""),
            // 17 - TRANSACTIONS
            new IniItem("TRANSACTIONS", "75",
                    Messages.getMessage("dmini.item.transactions"), 1,
                    "1", "1000", "\t\tTRANSACTIONS                    = % -10d            #Max concurrent transactions\n",
                    Messages.getMessage("dmini.category.transaction"), 0, ""),
            // 18 - MVCC_RETRY_TIMES
            new IniItem("MVCC_RETRY_TIMES", "5",
                    Messages.getMessage("dmini.item.mvcc_retry_times"), 1,
                    "1", "4294967294", "\t\tMVCC_RETRY_TIMES                = % -10d            #Max retry times while MVCC conflicts happen \n",
                    Messages.getMessage("dmini.category.transaction"), 0, ""),
            // 19 - MVCC_PAGE_OPT
            new IniItem("MVCC_PAGE_OPT", "1",
                    Messages.getMessage("dmini.item.mvcc_page_opt"), 4,
                    null, null, "\t\tMVCC_PAGE_OPT                   = %-10d            #Maximum retry times while MVCC conflicts happen\n",
                    Messages.getMessage("dmini.category.transaction"), 0, ""),
            // 20 - ENABLE_FLASHBACK
            new IniItem("ENABLE_FLASHBACK", "0",
                    Messages.getMessage("dmini.item.enable_flashback"), 4,
                    null, null, "\t\tENABLE_FLASHBACK                = % -10d            #flag for flashback, 0: disable 1: enable\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 21 - UNDO_RETENTION
            new IniItem("UNDO_RETENTION", "90",
                    Messages.getMessage("dmini.item.undo_retention"), 1,
                    "0", "86400", "\t\tUNDO_RETENTION                  = % -10d            #undo page retention time while trx committed\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 22 - PARALLEL_PURGE_FLAG
            new IniItem("PARALLEL_PURGE_FLAG", "0",
                    Messages.getMessage("dmini.item.parallel_purge_flag"), 4,
                    null, null, "\t\tPARALLEL_PURGE_FLAG             = %-10d            #flag for parallel purge of undo logs\n",
                    Messages.getMessage("dmini.category.transaction"), 0, ""),
            // 23 - PURGE_WAIT_TIME
            new IniItem("PURGE_WAIT_TIME", "500",
                    Messages.getMessage("dmini.item.purge_wait_time"), 1,
                    "0", "60000", "\t\tPURGE_WAIT_TIME                 = % -10d            #purge wait time while purge system is busy\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 24 - PURGE_DEL_OPT
            new IniItem("PURGE_DEL_OPT", "0",
                    Messages.getMessage("dmini.item.purge_del_opt"), 4,
                    null, null, "\t\tPURGE_DEL_OPT                  = % -10d            #flag for purge delete optimize\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 25 - PSEG_PAGE_OPT
            new IniItem("PSEG_PAGE_OPT", "1",
                    Messages.getMessage("dmini.item.pseg_page_opt"), 4,
                    null, null, "\t\tPSEG_PAGE_OPT                   = % -10d            #flag for pages in purge segment optimized\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 26 - FAST_RELEASE_LOB_SLOCK
            new IniItem("FAST_RELEASE_LOB_SLOCK", "0",
                    Messages.getMessage("dmini.item.fast_release_lob_slock"), 4,
                    null, null, "\t\tFAST_RELEASE_LOB_SLOCK          = % -10d            #Whether release lob lock after opertion on lob via msg, 0: keep 1: release\n",
                    Messages.getMessage("dmini.category.transaction"), 1, ""),
            // 27 - HASH_ACTIVE_TRX_VIEW
            new IniItem("HASH_ACTIVE_TRX_VIEW", "0",
                    Messages.getMessage("dmini.item.hash_active_trx_view"), 1,
                    "0", "1024", "\t\tHASH_ACTIVE_TRX_VIEW            = % -10d            #When value > 10, hash table will be used for active trx view if there was more trxes than configured\n",
                    Messages.getMessage("dmini.category.transaction"), 0, ""),
            // 28 - PSEG_RECV
            new IniItem("PSEG_RECV", "1",
                    Messages.getMessage("dmini.item.pseg_recv"), 6,
                    null, null, "\t\tPSEG_RECV                       = % -10d            #flag for pseg sys recv\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 29 - ENABLE_IGNORE_PURGE_REC
            new IniItem("ENABLE_IGNORE_PURGE_REC", "0",
                    Messages.getMessage("dmini.item.enable_ignore_purge_rec"), 4,
                    null, null, "\t\tENABLE_IGNORE_PURGE_REC         = % -10d            #flag for ignore purged rec\n",
                    Messages.getMessage("dmini.category.transaction"), 1, ""),
            // 30 - ENABLE_TMP_TAB_ROLLBACK
            new IniItem("ENABLE_TMP_TAB_ROLLBACK", "1",
                    Messages.getMessage("dmini.item.enable_tmp_tab_rollback"), 4,
                    null, null, "\t\tENABLE_TMP_TAB_ROLLBACK         = % -10d            #enable temp table rollback\n",
                    Messages.getMessage("dmini.category.transaction"), 1, ""),
            // 31 - ROLL_ON_ERR
            new IniItem("ROLL_ON_ERR", "0",
                    Messages.getMessage("dmini.item.roll_on_err"), 4,
                    null, null, "\t\tROLL_ON_ERR                     = % -10d            #Rollback mode on Error, 0: rollback current statement 1: rollback whole transaction\n",
                    Messages.getMessage("dmini.category.transaction"), 1, ""),
            // 32 - XA_TRX_IDLE_TIME
            new IniItem("XA_TRX_IDLE_TIME", "60",
                    Messages.getMessage("dmini.item.xa_trx_idle_time"), 1,
                    "30", "36000", "\t\tXA_TRX_IDLE_TIME                = %-10d            #Xa transaction idle time\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 33 - LOCK_DICT_OPT
            new IniItem("LOCK_DICT_OPT", "1",
                    Messages.getMessage("dmini.item.lock_dict_opt"), 4,
                    null, null, "\t\tLOCK_DICT_OPT                   = %-10d            #lock dict optimize\n",
                    Messages.getMessage("dmini.category.transaction"), 0, ""),
            // 34 - TRX_DICT_LOCK_NUM
            new IniItem("TRX_DICT_LOCK_NUM", "64",
                    Messages.getMessage("dmini.item.trx_dict_lock_num"), 1,
                    "0", "1024", "\t\tTRX_DICT_LOCK_NUM               = %-10d            #Maximum ignorable dict lock number\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 35 - COMMIT_WRITE
            new IniItem("COMMIT_WRITE", "IMMEDIATE,WAIT",
                    Messages.getMessage("dmini.item.commit_write"), 0,
                    null, null, "\t\tCOMMIT_WRITE                    = IMMEDIATE,WAIT        #wait means normal commit; nowait may speed up commit, but may not assure ACID,immediate,batch just support syntax parsing\n",
                    Messages.getMessage("dmini.category.transaction"), 2, ""),
            // 36 - SELECT_LOCK_MODE
            new IniItem("SELECT_LOCK_MODE", "0",
                    Messages.getMessage("dmini.item.select_lock_mode"), 4,
                    null, null, "\t\tSELECT_LOCK_MODE                  = 0                   #Whether to use operator lock mode\n",
                    Messages.getMessage("dmini.category.transaction"), 2, "")};
}
