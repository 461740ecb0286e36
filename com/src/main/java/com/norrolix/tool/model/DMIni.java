/*
 * Holds, as static tables, the parameter entries of the server's main dm.ini file and of several
 * companion configuration files, and hands them out by file-type code. Every table is an IniItem
 * array filled once during class initialization: each entry gets a name, a default value string, a
 * description fetched through Messages.getMessage, an integer code, optional minimum and maximum
 * strings and a printf-style line template, and dm.ini entries also get a localized category, an
 * integer from 0 to 3 and an empty string. getIniItems maps a code to its table, building the
 * dm.ini list by appending every DM_INI_ group array in a fixed order, and getDMIniMap indexes
 * that list by getName(). For every code except DM_INI the returned array is the static field
 * itself, so an element written by one caller is seen by all.
 */
package com.norrolix.tool.model;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.DateUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members are declared, so everything is reached through the class name and built
 * during class initialization, which runs the field initializers top to bottom the first time any
 * member is used. That first use therefore triggers every Messages.getMessage call in these
 * tables, several hundred of them, plus the two DateUtil.getDate calls in TIMER_INI. If any of
 * them throws, the JVM reports an ExceptionInInitializerError, and every later attempt to use
 * DMIni in the same JVM fails with NoClassDefFoundError. The strings fetched at that moment stay
 * fixed for the life of the class.
 */
public class DMIni {

    // item type
    public static final int STATICAL = 0;

    /**
     * STATICAL (0), DYNAMIC_SESSION (1), DYNAMIC_SYSTEM (2) and MANUAL (3) are four consecutive
     * item-type codes. They are compile-time int constants, so the Java compiler copies their
     * values into any class that uses them. A changed value here reaches those classes only after
     * they are recompiled as well.
     */
    public static final int DYNAMIC_SESSION = 1;

    public static final int DYNAMIC_SYSTEM = 2;

    public static final int MANUAL = 3;

    //ini type
    public static final int DM_INI = 0;
    /**
     * Each file-type code is written as an offset from DM_INI rather than as a literal, giving
     * DMARCH_INI 1, DMTIMER_INI 2, DMMAL_INI 3, DMWATCH_INI 4, DMMON_INI 5 and DMMPP_INI 6.
     * Because DM_INI + n is still a constant expression, each one can be a case label in
     * getIniItems. If two of them ever evaluated to the same number, that switch would stop
     * compiling with a duplicate-label error.
     */
    public static final int DMARCH_INI = DM_INI + 1;
    /**
     * DMTIMER_INI (2) has no case in getIniItems, so asking it for this code returns null. The
     * TIMER_INI table, like SQLLOG_INI, is reached only by reading the field directly.
     */
    public static final int DMTIMER_INI = DM_INI + 2;
    /**
     * DMMAL_INI (3) makes getIniItems return the MAL_INI array itself, not a copy.
     */
    public static final int DMMAL_INI = DM_INI + 3;
    /**
     * DMWATCH_INI (4) selects the standalone WATCH_INI table. It does not select
     * DM_INI_DMWATCH_PORT, which belongs to the dm.ini list.
     */
    public static final int DMWATCH_INI = DM_INI + 4;
    /**
     * DMMON_INI (5) selects WMON_INI; the field name differs from the code's name, which matters
     * when searching for the table a code yields.
     */
    public static final int DMMON_INI = DM_INI + 5;
    /**
     * DMMPP_INI (6) is the highest code. getIniItems has no default branch, so any int above 6 or
     * below 0 comes back as null.
     */
    public static final int DMMPP_INI = DM_INI + 6;

    /**
     * The instance-name length limits are kept as strings, the same form in which IniItem receives
     * its minimum and maximum; Integer.parseInt turns them into 1 and 128. MPP_INST_NAME,
     * MAL_INST_NAME and ARCH_TIMER_NAME pass the same "1" and "128" pair as literals, while
     * INSTANCE_NAME and WATCH_INI's INST_NAME pass "1" and "16". Editing these two constants
     * therefore changes none of those entries.
     */
    public static final String MIN_LENGTH_INSTANCE_NAME = "1";
    public static final String MAX_LENGTH_INSTANCE_NAME = "128";

    /**
     * Cluster-related dm.ini entries. The first template begins with "\n#dsc\n", so when the
     * templates are written out in array order, a blank line and a section header come before the
     * first key and each later entry adds only its own line. Integer parameters use "%-10d", which
     * left-justifies in ten columns: DSC_N_CTLS's default 10000 becomes "10000" plus five spaces
     * before the trailing "#" note. DSC_RESERVE_PERCENT uses "%s" instead, because its default
     * "0.08" is not an integer and a java.util.Formatter %d conversion accepts only integral
     * arguments. Bounds such as "4294967294" are larger than Integer.MAX_VALUE (2147483647) and
     * fit only in a long.
     */
    public static final IniItem[] DM_INI_DSC = {
        /***************************** dsc *****************************/
        new IniItem("DSC_N_CTLS", "10000", Messages.getMessage("dmini.item.dsc_n_ctls"), 1, "10000", "4294967294",
            "\n#dsc\n" +
                "\t\tDSC_N_CTLS                      = %-10d            #Number Of LBS/GBS ctls\n",
                Messages.getMessage("dmini.category.dsc"), 0, ""),
        new IniItem("DSC_N_POOLS", "2", Messages.getMessage("dmini.item.dsc_n_pools"), 1, "2", "1024",
                "\t\tDSC_N_POOLS                     = %-10d            #Number Of LBS/GBS pools\n",
                Messages.getMessage("dmini.category.dsc"), 0, ""),
        new IniItem("DSC_TRX_CMT_LSN_SYNC", "3", Messages.getMessage("dmini.item.dsc_trx_cmt_lsn_sync"), 1, "0", "3600",
                "\t\tDSC_TRX_CMT_LSN_SYNC            = %-10d            #Trx commit lsn sync setting\n",
                Messages.getMessage("dmini.category.dsc"), 2, ""),
        new IniItem("DSC_GBS_REVOKE_OPT", "1", Messages.getMessage("dmini.item.dsc_gbs_revoke_opt"), 4, null, null,
                "\t\tDSC_GBS_REVOKE_OPT              = %-10d            #Whether to optimize GBS revoke\n",
                Messages.getMessage("dmini.category.dsc"), 2, ""),
        new IniItem("DSC_ENABLE_MONITOR", "1", Messages.getMessage("dmini.item.dsc_enable_monitor"), 4, null, null,
                "\t\tDSC_ENABLE_MONITOR              = %-10d            #Whether to monitor request time\n",
                Messages.getMessage("dmini.category.dsc"), 2, ""),
        new IniItem("DSC_TRX_VIEW_SYNC", "0", Messages.getMessage("dmini.item.dsc_trx_view_sync"), 4, null, null,
                "\t\tDSC_TRX_VIEW_SYNC               = %-10d            #Whether to wait response after broadcast trx view to other ep\n",
                Messages.getMessage("dmini.category.dsc"), 0, ""),
        new IniItem("DSC_REMOTE_READ_MODE", "1", Messages.getMessage("dmini.item.dsc_remote_read_mode"), 5, null, null,
            "\t\tDSC_REMOTE_READ_MODE            = %-10d            #PAGE remote read optimize mode\n",
                Messages.getMessage("dmini.category.dsc"), 0, ""),
        new IniItem("DSC_FILE_INIT_ASYNC", "1", Messages.getMessage("dmini.item.dsc_file_init_async"), 4, null, null,
                "\t\tDSC_FILE_INIT_ASYNC             = %-10d            #DSC file init async flag\n",
                Messages.getMessage("dmini.category.dsc"), 3, ""),

        new IniItem("DSC_TRX_CMT_OPT", "1", Messages.getMessage("dmini.item.dsc_trx_cmt_opt"), 4, null, null,
                "\t\tDSC_TRX_CMT_OPT                 = %-10d            #Whether to wait rlog file flush when trx commit in DSC\n",
                Messages.getMessage("dmini.category.dsc"), 3, ""),
        new IniItem("DSC_RESERVE_PERCENT", "0.08", Messages.getMessage("dmini.item.dsc_reserve_percent"), 1, "0", "10",
                "\t\tDSC_RESERVE_PERCENT             = %s            #Start ctl reserve percent\n",
                Messages.getMessage("dmini.category.dsc"), 2, ""),
        new IniItem("HA_INST_CHECK_IP", "", Messages.getMessage("dmini.item.ha_inst_check_ip"), 0, null, null,
                "\t\tHA_INST_CHECK_IP                = %s               #HA instance check IP\n",
                Messages.getMessage("dmini.category.dsc"), 3, ""),
        new IniItem("HA_INST_CHECK_PORT", "65534", Messages.getMessage("dmini.item.ha_inst_check_port"), 1, "1024", "65534",
                "\t\tHA_INST_CHECK_PORT              = %-10d            #HA instance check port\n",
                Messages.getMessage("dmini.category.dsc"), 2, "")
    };

    /**
     * Four DFS-storage entries under a "#DMTDD" header. DFS_PATH defaults to an empty string and
     * is written through "%s", so with that default its line has nothing between the equals sign
     * and the padding before the note. DFS_INI is a flag defaulting to "0" whose note names a
     * separate dmdfs.ini file. The comma after the last element is allowed in a Java array
     * initializer and adds no element, so the array length stays 4.
     */
    public static final IniItem[] DM_INI_DMTDD = {
        /***************************** dmtdd other *****************************/
        new IniItem("DFS_BUF_FLUSH_OPT", "1", Messages.getMessage("dmini.item.dfs_buf_flush_opt"), 4, null, null,
                "\n#DMTDD\n" +
                "\t\tDFS_BUF_FLUSH_OPT               = %-10d            #Whether to flush buffer page in opt mode for DFS storage\n",
                Messages.getMessage("dmini.category.dmtdd"), 0, ""),
        new IniItem("DFS_PAGE_FLUSH_VALIDATE", "1", Messages.getMessage("dmini.item.dfs_page_flush_validate"), 4, null, null,
                "\t\tDFS_PAGE_FLUSH_VALIDATE         = %-10d            #Whether enable validate page when flush in DDFS\n",
                Messages.getMessage("dmini.category.dmtdd"), 2, ""),
        new IniItem("DFS_PATH", "", Messages.getMessage("dmini.item.dfs_path"), 0, null, null,
            "\t\tDFS_PATH                        = %s                    #path of db_file in dfs\n",
                Messages.getMessage("dmini.category.dmtdd"), 3, ""),
        new IniItem("DFS_INI", "0", Messages.getMessage("dmini.item.dfs_ini"), 4, null, null,
            "\t\tDFS_INI                         = %-10d            #dmdfs.ini\n",
                Messages.getMessage("dmini.category.dmtdd"), 0, ""),
    };

    /**
     * Compatibility switches for SQL dialect, date formats and numeric behaviour. Several
     * templates use "% -10d": the space flag puts a blank before a non-negative number and the
     * minus flag left-justifies within ten columns, so BACKSLASH_ESCAPE's default 0 is written as
     * " 0" followed by eight spaces. Entries such as CLOB_LIKE_MAX_LEN and COMPATIBLE_MODE use a
     * bare "%d" with no width, so the position of their "#" note moves with the number's width.
     * The five NLS_*_FORMAT entries default to an empty string and use "%s", so their lines can be
     * emitted with nothing configured.
     */
    public static final IniItem[] DM_INI_COMPATIBILITY = {
        /***************************** compatibility *****************************/
        new IniItem("BACKSLASH_ESCAPE", "0", Messages.getMessage("dmini.item.backslash_escape"), 4, null, null,
                "\n#compatibility\n" +
                "\t\tBACKSLASH_ESCAPE                = % -10d            #Escape Mode For Backslash, 0: Not Escape; 1: Escape\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
        new IniItem("STR_LIKE_IGNORE_MATCH_END_SPACE", "1", Messages.getMessage("dmini.item.str_like_ignore_match_end_space"), 4, null, null,
                "\t\tSTR_LIKE_IGNORE_MATCH_END_SPACE = % -10d            #Flag For Ignoring End Space Or Not When Calculate Like Clause, 0: Not Ignore; 1: Ignore\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
        new IniItem("CLOB_LIKE_MAX_LEN", "10240", Messages.getMessage("dmini.item.clob_like_max_len"), 1, "8", "102400",
                "\t\tCLOB_LIKE_MAX_LEN               =  %d                    #Max CLOB length(KB) for LIKE\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("EXCLUDE_DB_NAME", "", Messages.getMessage("dmini.item.exclude_db_name"), 0, null, null,
                "\t\tEXCLUDE_DB_NAME                            = %s    #THE db names which DM server can exclude\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("MS_PARSE_PERMIT", "0", Messages.getMessage("dmini.item.ms_parse_permit"), 5, null, null,
                "\t\tMS_PARSE_PERMIT                 = % -10d            #Whether support MS SQLSERVER parse style\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("COMPATIBLE_MODE", "0", Messages.getMessage("dmini.item.compatible_mode"), 1, "0", "6",
                "\t\tCOMPATIBLE_MODE                 =  %d                    #Server compatible mode, 0:none, 1:SQL92, 2:Oracle, 3:MS SQL Server, 4:MySQL\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("CASE_COMPATIBLE_MODE", "0", Messages.getMessage("dmini.item.case_compatible_mode"), 5, null, null,
                "\t\tCASE_COMPATIBLE_MODE            =  %d                    #Case compatible mode, 0:none, 1:Oracle\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
        new IniItem("JSON_MODE", "0", Messages.getMessage("dmini.item.json_mode"), 4, null, null,
                "\t\tJSON_MODE                       = %d               #Json compatible mode, 0:Oracle, 1:PG\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("DATETIME_FMT_MODE", "0", Messages.getMessage("dmini.item.datetime_fmt_mode"), 4, null, null,
                "\t\tDATETIME_FMT_MODE               = %d               #Datetime fmt compatible mode, 0:none, 1:Oracle\n",
                Messages.getMessage("dmini.category.compatibility"), 2, ""),
        new IniItem("DOUBLE_MODE", "0", Messages.getMessage("dmini.item.double_mode"), 4, null, null,
                "\t\tDOUBLE_MODE                     = %d               #Calc double fold mode, 0:8bytes, 1:6bytes\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("XA_COMPATIBLE_MODE", "0", Messages.getMessage("dmini.item.xa_compatible_mode"), 4, null, null,
                "\t\tXA_COMPATIBLE_MODE              = %d               #XA compatible mode, 0:none, 1:Oracle\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
        new IniItem("EXCLUDE_RESERVED_WORDS", "", Messages.getMessage("dmini.item.exclude_reserved_words"), 0, null, null,
                "\t\tEXCLUDE_RESERVED_WORDS          =  %s                     #Reserved words to be exclude\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("COUNT_64BIT", "1", Messages.getMessage("dmini.item.count_64bit"), 4, null, null,
                "\t\tCOUNT_64BIT                     =  %d                    #Count() describe type, 1: BIGINT; 0 INT\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
        new IniItem("EXCLUDE_MS_DBO", "0", Messages.getMessage("dmini.item.exclude_ms_dbo"), 4, null, null,
                "\t\tEXCLUDE_MS_DBO                  =  %d                    #Whether exclude MS SQLSERVER's dbo schema\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("CALC_AS_DECIMAL", "0", Messages.getMessage("dmini.item.calc_as_decimal"), 5, null, null,
                "\t\tCALC_AS_DECIMAL                 = % -10d            #Whether integer CALC as decimal, 0: no, 1:only DIV, 2:all only has charactor\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("CMP_AS_DECIMAL", "0", Messages.getMessage("dmini.item.cmp_as_decimal"), 5, null, null,
                "\t\tCMP_AS_DECIMAL                 = % -10d            #Whether integer compare as decimal, 0: no, 1:part, 2:all\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("DEC_CALC_MODE", "0", Messages.getMessage("dmini.item.dec_calc_mode"), 4, null, null,
                "\t\tDEC_CALC_MODE                    =  %d                    #Decimal calc compatible mode, 0: default, 1:DM6\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("CAST_VARCHAR_MODE", "1", Messages.getMessage("dmini.item.cast_varchar_mode"), 4, null, null,
                "\t\tCAST_VARCHAR_MODE                =  %d                    #Whether convert illegal/overflow digit to MIN/MAX, 0: no, 1:yes\n",
                Messages.getMessage("dmini.category.compatibility"), 2, ""),
        new IniItem("PL_SQLCODE_COMPATIBLE", "0", Messages.getMessage("dmini.item.pl_sqlcode_compatible"), 4, null, null,
                "\t\tPL_SQLCODE_COMPATIBLE                 = % -10d            #Whether SQLCODE in PL/SQL compatible with Oracle, 0: no, 1:compatible\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("EXCLUDE_PKG_NAME", "0", Messages.getMessage("dmini.item.exclude_pkg_name"), 4, null, null,
                "\t\tEXCLUDE_PKG_NAME                 =  %d                    #Whether ignore pkg prefix, 0: no, 1:yes\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
        new IniItem("CHAR_TO_BLOB_DIRECT", "0", Messages.getMessage("dmini.item.char_to_blob_direct"), 4, null, null,
                "\t\tCHAR_TO_BLOB_DIRECT             =  %d                    #Whether CHARACTOR can convert to BLOB directly, 0: no, 1:yes\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
        new IniItem("LEGACY_SEQUENCE", "0", Messages.getMessage("dmini.item.legacy_sequence"), 4, null, null,
                "\t\tLEGACY_SEQUENCE                 =  %d                    #Whether sequence in legacy mode, 0: no, 1:yes\n",
                Messages.getMessage("dmini.category.compatibility"), 2, ""),
        new IniItem("EXTERNAL_MODE", "0", Messages.getMessage("dmini.item.external_mode"), 4, null, null,
                "\t\tEXTERNAL_MODE                    =  %d                    #External function execute mode, 0: child process, 1:dmap\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
        new IniItem("DM6_TODATE_FMT", "0", Messages.getMessage("dmini.item.dm6_todate_fmt"), 4, null, null,
                "\t\tDM6_TODATE_FMT                  =  %d                    #To Date' HH fmt hour system, 0: 12(defalut) , 1: 24(DM6)\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("MILLISECOND_FMT", "1", Messages.getMessage("dmini.item.millisecond_fmt"), 4, null, null,
                "\t\tMILLISECOND_FMT                 =  %d                    #Whether To show TO_CHAR' millisecond, 0: no, 1:yes\n",
                Messages.getMessage("dmini.category.compatibility"), 2, ""),
        new IniItem("NLS_DATE_FORMAT", "", Messages.getMessage("dmini.item.nls_date_format"), 0, null, null,
                "\t\tNLS_DATE_FORMAT                 =  %s                    #Date format string\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("NLS_TIME_FORMAT", "", Messages.getMessage("dmini.item.nls_time_format"), 0, null, null,
                "\t\tNLS_TIME_FORMAT                 =  %s                    #Time format string\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("NLS_TIMESTAMP_FORMAT", "", Messages.getMessage("dmini.item.nls_timestamp_format"), 0, null, null,
                "\t\tNLS_TIMESTAMP_FORMAT                 =  %s                    #Time_tz format string\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("NLS_TIME_TZ_FORMAT", "", Messages.getMessage("dmini.item.nls_time_tz_format"), 0, null, null,
                "\t\tNLS_TIME_TZ_FORMAT                 =  %s                    #Time_tz format string\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("NLS_TIMESTAMP_TZ_FORMAT", "", Messages.getMessage("dmini.item.nls_timestamp_tz_format"), 0, null, null,
                "\t\tNLS_TIMESTAMP_TZ_FORMAT                 =  %s                    #Timestamp_tz format string\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("DROP_CASCADE_VIEW", "0", Messages.getMessage("dmini.item.drop_cascade_view"), 4, null, null,
                "\t\tDROP_CASCADE_VIEW               = % -10d            #Flag For Drop Table Or View 0: Drop Table Or View Only; 1:Drop View When Drop It's Depend Table Or View\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
        new IniItem("PK_MAP_TO_DIS", "0", Messages.getMessage("dmini.item.pk_map_to_dis"), 4, null, null,
                "\t\tPK_MAP_TO_DIS                   = %d               #Whether map pk cols into distributed cols automatically\n",
                Messages.getMessage("dmini.category.compatibility"), 2, ""),
        new IniItem("PROXY_PROTOCOL_MODE", "0", Messages.getMessage("dmini.item.proxy_protocol_mode"), 4, null, null,
                "\t\tPROXY_PROTOCOL_MODE             = %-10d            #PROXY PROTOCOL mode, 0: close; 1: open\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("SPACE_COMPARE_MODE", "0", Messages.getMessage("dmini.item.space_compare_mode"), 4, null, null,
                "\t\tSPACE_COMPARE_MODE             = %-10d            #Whether to compare suffix space of strings, 0: default, 1: yes\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("FINS_LOCK_MODE", "0", Messages.getMessage("dmini.item.fins_lock_mode"), 5, null, null,
                "\t\tFINS_LOCK_MODE                  = % -10d            #FAST INSERT LOCK TABLE MODE 0: KEEP LOCK; 1: LOCK NOWAIT AND RELEASE LOCK 2: LOCK TIMEOUT AND RELEASE LOCK\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("NUMBER_MODE", "0", Messages.getMessage("dmini.item.number_mode"), 4, null, null,
                "\t\tNUMBER_MODE                = % -10d            #NUMBER_MODE\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("DML_TTS_OPT", "0", Messages.getMessage("dmini.item.dml_tts_opt"), 4, null, null,
                "\t\tDML_TTS_OPT                     = % -10d            #Whether ENABLE tts optimization for DML, 0:disable 1:enable\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
        new IniItem("IFUN_DATETIME_MODE", "1", Messages.getMessage("dmini.item.ifun_date_mode"), 4, null, null,
                "\t\tIFUN_DATETIME_MODE             = 1                        #The definition of DATETIME in sys function, 0:DATATIME(6), 1:DATATIME(9)\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
        new IniItem("NLS_SORT_TYPE", "0", Messages.getMessage("dmini.item.nls_sort_type"), 6, null, null,
                "\t\tNLS_SORT_TYPE                  = 0                     #Chinese sort type, 0:default 1:pinyin 2:stroke 3:radical\n",
                Messages.getMessage("dmini.category.compatibility"), 1, ""),
    };

    /**
     * Three proxy-mode entries. DCP_PORT_NUM defaults to 5237 and is bounded by "1024" and
     * "65534", the same port window used by PORT_NUM (default 5236) and most other port entries in
     * these tables. DCP_CONN_POOL_SIZE allows 1 to 100000 around a default of 1000. This array is
     * declared early, but getIniItems appends it near the end of the merged dm.ini list, after
     * DM_INI_CONFIGURATION_FILE and before DM_INI_RAC. The order written is the order in that
     * method, not the order of declaration.
     */
    public static final IniItem[] DM_INI_DCP = {
        /***************************** dcp *****************************/
        new IniItem("ENABLE_DCP_MODE", "0", Messages.getMessage("dmini.item.enable_dcp_mode"), 4, null, null,
                "\n#dcp\n" +
                "\t\tENABLE_DCP_MODE    = % -10d            #Whether work as DM Cluster Proxy\n",
                Messages.getMessage("dmini.category.dcp"), 0, ""),
        new IniItem("DCP_PORT_NUM", "5237", Messages.getMessage("dmini.item.dcp_port_num"), 1, "1024", "65534",
                "\t\tDCP_PORT_NUM            = % -10d            #Number Of Database Server Listening Port for DCP management\n",
                Messages.getMessage("dmini.category.dcp"), 0, ""),
        new IniItem("DCP_CONN_POOL_SIZE", "1000", Messages.getMessage("dmini.item.dcp_conn_pool_size"), 1, "1", "100000",
                "\t\tDCP_CONN_POOL_SIZE             = % -10d            #DCP connection pool size\n",
                Messages.getMessage("dmini.category.dcp"), 2, ""),
    };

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

    // INI items for the dmwatch ports and the related suspend/consistency settings
    public static final IniItem[] DM_INI_DMWATCH_PORT = {
            new IniItem("DW_UDP_PORT", "0", Messages.getMessage("dmini.item.dw_udp_port"), 1, "1024",
                    "65534",
                    "\n#data watch\n\t\tDW_UDP_PORT                     = % -10d            #Dmwatch udp port\n",
                    Messages.getMessage("dmini.category.dmwatch_port"), 3, ""),

            new IniItem("INST_UDP_PORT", "0", Messages.getMessage("dmini.item.inst_udp_port"), 1,
                    "1024", "65534",
                    "\t\tINST_UDP_PORT                   = % -10d            #Instance udp port\n",
                    Messages.getMessage("dmini.category.dmwatch_port"), 3, ""),

            new IniItem("DW_PORT", "0", Messages.getMessage("dmini.item.dw_port"), 1, "1024",
                    "65534",
                    "\t\tDW_PORT            = % -10d            #server watch port\n",
                    Messages.getMessage("dmini.category.dmwatch_port"), 3, ""),

            new IniItem("DW_MAX_SVR_WAIT_TIME", "0", Messages.getMessage("dmini.item.dw_max_svr_wait_time"),
                    1, "0", "65534",
                    "\t\tDW_MAX_SVR_WAIT_TIME            = % -10d            #server max wait time\n",
                    Messages.getMessage("dmini.category.dmwatch_port"), 2, ""),

            new IniItem("DW_ERROR_TIME", "60", Messages.getMessage("dmini.item.dw_error_time"), 1,
                    "0", "1800",
                    "\t\tDW_ERROR_TIME            = % -10d            #server watch think insertance error time\n",
                    Messages.getMessage("dmini.category.dmwatch_port"), 2, ""),

            new IniItem("ALTER_MODE_STATUS", "1", Messages.getMessage("dmini.item.alter_mode_status"),
                    4, null, null,
                    "\t\tALTER_MODE_STATUS            = % -10d            #permit modify server by hand\n",
                    Messages.getMessage("dmini.category.dmwatch_port"), 2, ""),

            new IniItem("ENABLE_OFFLINE_TS", "1", Messages.getMessage("dmini.item.enable_offline_ts"),
                    5, null, null,
                    "\t\tENABLE_OFFLINE_TS               = % -10d            #enable offline tablespace status\n",
                    Messages.getMessage("dmini.category.dmwatch_port"), 1, ""),

            new IniItem("SESS_FREE_IN_SUSPEND", "60", Messages.getMessage("dmini.item.sess_free_in_suspend"),
                    1, "0", "1800",
                    "\t\tSESS_FREE_IN_SUSPEND            = % -10d            #time for free all sessions in suspend after archive failed\n",
                    Messages.getMessage("dmini.category.dmwatch_port"), 1, ""),

            new IniItem("SUSPEND_WORKER_TIMEOUT", "60", Messages.getMessage("dmini.item.suspend_worker_timeout"),
                    1, "60", "3600",
                    "\t\tSUSPEND_WORKER_TIMEOUT            = % -10d            #Suspend worker thread timeout in seconds\n",
                    Messages.getMessage("dmini.category.dmwatch_port"), 1, ""),

            new IniItem("SUSPENDING_FORBIDDEN", "0", Messages.getMessage("dmini.item.suspending_forbidden"),
                    4, null, null,
                    "\t\tSUSPENDING_FORBIDDEN            = %-10d            #Suspending thread is forbidden\n",
                    Messages.getMessage("dmini.category.dmwatch_port"), 3, ""),

            new IniItem("DW_CONSISTENCY_CHECK", "0", Messages.getMessage("dmini.item.dw_consistency_check"),
                    4, null, null,
                    "\t\tDW_CONSISTENCY_CHECK            = %-10d            #Whether to check consistency for standby database, 1: yes, 0: no\n",
                    Messages.getMessage("dmini.category.dmwatch_port"), 2, ""),
    };

    /**
     * Describes the configurable parameters of the DM ini file.
     * Holds the array of query-related ini items, each with its default value,
     * description message key, allowed range and the line template written to the file.
     */
    public static final IniItem[] DM_INI_QUERY = new IniItem[]{
            // query
            new IniItem("USE_PLN_POOL", "1", Messages.getMessage("dmini.item.use_pln_pool"), 6, null, null,
                    "\n#query\n\t\tUSE_PLN_POOL                    = % -10d            #Query Plan Reuse Mode, 0: Forbidden; 1, 2: Allowed \n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("DYN_SQL_CAN_CACHE", "1", Messages.getMessage("dmini.item.dyn_sql_can_cache"), 4, null,
                    null,
                    "\t\tDYN_SQL_CAN_CACHE                    = % -10d            #Dynamic SQL cache mode. 0: Forbidden; 1: Allowed if the USE_PLN_POOL is non-zero;\n",
                    Messages.getMessage("dmini.category.query"), 2, ""),
            new IniItem("N_PLN_POOLS", "1", Messages.getMessage("dmini.item.n_pln_pools"), 1, "1", "1000",
                    "\t\tN_PLN_POOLS                    = % -10d            #Plan pool number\n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("RS_CAN_CACHE", "0", Messages.getMessage("dmini.item.rs_can_cache"), 5, null, null,
                    "\t\tRS_CAN_CACHE                    = % -10d            #Resultset cache mode. 0: Forbidden; 1: Allowed only if the USE_PLN_POOL is non-zero;\n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("RS_CACHE_TABLES", "", Messages.getMessage("dmini.item.rs_cache_tables"), 0, null, null,
                    "\t\tRS_CACHE_TABLES                    = %s            #LResultset cache allowed table list\n",
                    Messages.getMessage("dmini.category.query"), 3, ""),
            new IniItem("RS_CACHE_MIN_TIME", "0", Messages.getMessage("dmini.item.rs_cache_min_time"), 1, "0",
                    "4294967294",
                    "\t\tRS_CACHE_MIN_TIME                    = % -10d            #Least time for resultset to be cached\n",
                    Messages.getMessage("dmini.category.query"), 2, ""),
            new IniItem("RS_BDTA_FLAG", "0", Messages.getMessage("dmini.item.rs_bdta_flag"), 5, null, null,
                    "\t\tRS_BDTA_FLAG                    = % -10d            #Resultset mode. 0: row; 2: bdta;\n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("RS_BDTA_BUF_SIZE", "32", Messages.getMessage("dmini.item.rs_bdta_buf_size"), 1, "8",
                    "32768",
                    "\t\tRS_BDTA_BUF_SIZE                   = % -10d            #msg max size in Kilobytes for bdta cursor, valid only if the RS_BDTA_FLAG is 2;\n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("RESULT_SET_LIMIT", "10000", Messages.getMessage("dmini.item.result_set_limit"), 1, "1",
                    "65000",
                    "\t\tRESULT_SET_LIMIT                = % -10d            #Maximum Number Of  cached Resultsets\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("RESULT_SET_FOR_QUERY", "0", Messages.getMessage("dmini.item.result_set_for_query"), 4,
                    null, null,
                    "\t\tRESULT_SET_FOR_QUERY            = % -10d            #Result Set Generating Mode For Non-Query Result, 0: Generate; 1: No Generate\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("SESSION_RESULT_SET_LIMIT", "10000",
                    Messages.getMessage("dmini.item.session_result_set_limit"), 1, "100", "65000",
                    "\t\tSESSION_RESULT_SET_LIMIT        = % -10d            #maximum Number of   cached result set limit on session, 0 means unlimited\n",
                    Messages.getMessage("dmini.category.query"), 2, ""),
            new IniItem("BUILD_FORWARD_RS", "0", Messages.getMessage("dmini.item.build_forward_rs"), 4, null, null,
                    "\t\tBUILD_FORWARD_RS                = % -10d            #Generating Result Set even in forward only CURSOR, 0: Generate; 1: No Generate\n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("MAX_OPT_N_TABLES", "6", Messages.getMessage("dmini.item.max_opt_n_tables"), 1, "3", "8",
                    "\t\tMAX_OPT_N_TABLES                = % -10d            #Maximum Number Of Tables For Query Optimization\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MAX_N_GRP_PUSH_DOWN", "5", Messages.getMessage("dmini.item.max_n_grp_push_down"), 1, "1", "1024",
                    "\t\tMAX_N_GRP_PUSH_DOWN             = %-10d            #Maximum Number Of Rels For Group push down Optimization\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("CNNTB_MAX_LEVEL", "20000", Messages.getMessage("dmini.item.cnntb_max_level"), 1, "1",
                    "100000",
                    "\t\tCNNTB_MAX_LEVEL                 = % -10d            #Maximum Level Of Hierarchical Query\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("CTE_MAXRECURSION", "100", Messages.getMessage("dmini.item.cte_maxrecursion"), 1, "1", "4294967294",
                    "\t\tCTE_MAXRECURSION                = %-10d            #Maximum recursive Level Of Common Expression Table\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("CTE_OPT_FLAG", "1", Messages.getMessage("dmini.item.cte_opt_flag"), 4, null, null,
                    "\t\tCTE_OPT_FLAG                    = %-10d            #Optimize recursive with, 0: false, 1: convert refed subquery to invocation\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("BATCH_PARAM_OPT", "0", Messages.getMessage("dmini.item.batch_param_opt"), 4, null, null,
                    "\t\tBATCH_PARAM_OPT                 = % -10d            #optimize flag for DML with batch binded params\n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("SESS_PLN_NUM", "0", Messages.getMessage("dmini.item.sess_pln_num"), 1, "0", "4294967294",
                    "\t\tSESS_PLN_NUM                    = % -10d            #maximum number of plans cached by each session\n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("CLT_CONST_TO_PARAM", "0", Messages.getMessage("dmini.item.clt_const_to_param"), 4, null, null,
                    "\t\tCLT_CONST_TO_PARAM              = % -10d            #convert constant to parameter  \n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("BUILD_HASH_BASE_COST", "0", Messages.getMessage("dmini.item.build_hash_base_cost"), 1, "0", "10000",
                    "\t\tBUILD_HASH_BASE_COST            = % -10d            #build hash base cost using hash join  \n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("CPU_COST_FACTOR", "1", Messages.getMessage("dmini.item.cpu_cost_factor"), 1, "1", "10000000",
                    "\t\tCPU_COST_FACTOR                 = % -10d            #the factor of calculating CPU cost  \n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("LIKE_OPT_FLAG", "1", Messages.getMessage("dmini.item.like_opt_flag"), 1, "0", "31",
                    "\t\tLIKE_OPT_FLAG                   = % -10d            #the optimized flag of LIKE expression \n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("FILTER_PUSH_DOWN", "0", Messages.getMessage("dmini.item.filter_push_down"), 1, "0", "15",
                    "\t\tFILTER_PUSH_DOWN                = % -10d            #whether push down filter to base table\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),

            new IniItem("USE_MCLCT", "2", Messages.getMessage("dmini.item.use_mclct"), 5, "0", "3",
                    "\t\tUSE_MCLCT                       = % -10d            #mclct use flag for replace mgat \n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MPP_OP_JUMP", "1", Messages.getMessage("dmini.item.mpp_op_jump"), 4, null, null,
                    "\t\tMPP_OP_JUMP                   = % -10d            #mpp operator jump for mal letter flag\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("PHF_NTTS_OPT", "1", Messages.getMessage("dmini.item.phf_ntts_opt"), 4, null, null,
                    "\t\tPHF_NTTS_OPT                   = % -10d            #phf ntts opt flag\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MPP_MOTION_SYNC", "200", Messages.getMessage("dmini.item.mpp_motion_sync"), 1, "0", "100000",
                    "\t\tMPP_MOTION_SYNC                   = % -10d            #mpp motion sync check number\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("USE_FTTS", "0", Messages.getMessage("dmini.item.use_ftts"), 4, null, null,
                    "\t\tUSE_FTTS                        = % -10d            #use ftts replace ntts flag\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("INV_DETERMINISTIC_FLAG", "0", Messages.getMessage("dmini.item.inv_deterministic_flag"), 4, null, null,
                    "\t\tINV_DETERMINISTIC_FLAG          = % -10d            #consider all user defined function deterministic\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MULTI_HASH_DIS_OPT", "0", Messages.getMessage("dmini.item.multi_hash_dis_opt"), 4, null, null,
                    "\t\tMULTI_HASH_DIS_OPT              = % -10d            #multi hash join dis opt flag\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MPP_UPD_DEL_OPT", "0", Messages.getMessage("dmini.item.mpp_upd_del_opt"), 5, null, null,
                    "\t\tMPP_UPD_DEL_OPT                     = % -10d            #update&delete opt flag, 0: false, 1: opt, 2: opt & ntts opt\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("UPD_DEL_OPT", "0", Messages.getMessage("dmini.item.upd_del_opt"), 5, null, null,
                    "\t\tUPD_DEL_OPT                     = % -10d            #update&delete opt flag, 0: false, 1: opt, 2: opt & ntts opt\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MPP_DML_FORCE_OPT", "0", Messages.getMessage("dmini.item.mpp_dml_force_opt"), 4, null, null,
                    "\t\tMPP_DML_FORCE_OPT               = % -10d            #dml force opt flag in mpp\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("CLCT_ASYNC_WAIT", "0", Messages.getMessage("dmini.item.clct_async_wait"), 4, null, null,
                    "\t\tCLCT_ASYNC_WAIT                 = % -10d            #clct async wait flag\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_INVISIBLE_COL", "0", Messages.getMessage("dmini.item.enable_invisible_col"), 4, null, null,
                    "\t\tENABLE_INVISIBLE_COL            = % -10d            #enable invisible col\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_DIST_IN_SUBQUERY_OPT", "0", Messages.getMessage("dmini.item.enable_dist_in_subquery_opt"), 1, "0", "7",
                    "\t\tENABLE_DIST_IN_SUBQUERY_OPT     = % -10d            #whether enable in subquery with distinct joined column optimize\n",
                    Messages.getMessage("dmini.category.query"), 2, ""),
            new IniItem("MAX_OPT_N_OR_BEXPS", "7", Messages.getMessage("dmini.item.max_opt_n_or_bexps"), 1, "7", "64",
                    "\t\tMAX_OPT_N_OR_BEXPS              = % -10d            #maximum number of OR bool expressions for query optimization\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("USE_HAGR_FLAG", "0", Messages.getMessage("dmini.item.use_hagr_flag"), 4, null, null,
                    "\t\tUSE_HAGR_FLAG                   = % -10d            #using hagr when cannot using sagr\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("DTABLE_PULLUP_FLAG", "1", Messages.getMessage("dmini.item.dtable_pullup_flag"), 4, null, null,
                    "\t\tDTABLE_PULLUP_FLAG              = % -10d            #the flag of pulling up derived table\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("VIEW_PULLUP_FLAG", "0", Messages.getMessage("dmini.item.view_pullup_flag"), 1, "0", "15",
                    "\t\tVIEW_PULLUP_FLAG                = % -10d            #the flag of pulling up view\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("VIEW_PULLUP_MAX_TAB", "7", Messages.getMessage("dmini.item.view_pullup_max_tab"), 1, "16", "16",
                    "\t\tVIEW_PULLUP_MAX_TAB             = % -10d            #the max number of tables that pulling up view can handle\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("STR_NULL_OPS_COMPATIBLE", "0", Messages.getMessage("dmini.item.str_null_ops_compatible"),
                    4, null, null,
                    "\t\tSTR_NULL_OPS_COMPATIBLE         = % -10d            #null if add two value when one of two value is null\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("GROUP_OPT_FLAG", "4", Messages.getMessage("dmini.item.group_opt_flag"), 1, "0", "15",
                    "\t\tGROUP_OPT_FLAG                  = %-10d            #the flag of opt group\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("FROM_OPT_FLAG", "0", Messages.getMessage("dmini.item.from_opt_flag"), 4, null, null,
                    "\t\tFROM_OPT_FLAG                   = %-10d            #the flag of opt from\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("HAGR_PARALLEL_OPT_FLAG", "0",
                    Messages.getMessage("dmini.item.hagr_parallel_opt_flag"), 1, "0", "1023",
                    "\t\tHAGR_PARALLEL_OPT_FLAG          = % -10d            #the flag of opt hagr in mpp or parallel\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("HAGR_DISTINCT_OPT_FLAG", "2",
                    Messages.getMessage("dmini.item.hagr_distinct_opt_flag"), 1, "0", "3",
                    "\t\tHAGR_DISTINCT_OPT_FLAG          = % -10d            #the flag of opt hagr distinct in mpp\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("REFED_EXISTS_OPT_FLAG", "1",
                    Messages.getMessage("dmini.item.refed_exists_opt_flag"), 1, "0", "3",
                    "\t\tREFED_EXISTS_OPT_FLAG           = % -10d            #the flag of referenced exists optimize to non-referenced in subquery\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("REFED_OPS_SUBQUERY_OPT_FLAG", "0",
                    Messages.getMessage("dmini.item.refed_ops_subquery_opt_flag"), 1, "0", "7",
                    "\t\tREFED_OPS_SUBQUERY_OPT_FLAG          = % -10d            #Whether to optimize correlated op all/some/all-subquery into exists-subquery\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("HASH_PLL_OPT_FLAG", "0", Messages.getMessage("dmini.item.hash_pll_opt_flag"), 10, null, null,
                    "\t\tHASH_PLL_OPT_FLAG               = % -10d            #the flag of cutting partitioned table when used hash join\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("PARTIAL_JOIN_EVALUATION_FLAG", "1",
                    Messages.getMessage("dmini.item.partial_join_evaluation_flag"), 4, null, null,
                    "\t\tPARTIAL_JOIN_EVALUATION_FLAG    = % -10d            #the flag of convert join when it's up is needed distinct\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("USE_FK_REMOVE_TABLES_FLAG", "1",
                    Messages.getMessage("dmini.item.use_fk_remove_tables_flag"), 4, null, null,
                    "\t\tUSE_FK_REMOVE_TABLES_FLAG       = % -10d            #the flag of use fk remove redundant_tables \n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("USE_FJ_REMOVE_TABLE_FLAG", "0",
                    Messages.getMessage("dmini.item.use_fj_remove_table_flag"), 5, null, null,
                    "\t\tUSE_FJ_REMOVE_TABLE_FLAG        = %-10d            #Whether to remove redundant join by taking advantage of filter joining\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("SLCT_ERR_PROCESS_FLAG", "1",
                    Messages.getMessage("dmini.item.slct_err_process_flag"), 4, null, null,
                    "\t\tSLCT_ERR_PROCESS_FLAG           = %-10d            #How to handle error when processing single row\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("SLCT_OPT_FLAG", "0",
                    Messages.getMessage("dmini.item.slct_opt_flag"), 5, null, null,
                    "\t\tSLCT_OPT_FLAG                   = % -10d            #the flag of opt select to blkup slct and cscn; sql rewrite in query with top and order by\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MAX_PHC_BE_NUM", "512", Messages.getMessage("dmini.item.max_phc_be_num"), 1, "512", "20480000",
                    "\t\tMAX_PHC_BE_NUM           = % -10d            #space of bool expressions in phc optimization\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MAX_TABLES_IN_SELECT", "100", Messages.getMessage("dmini.item.max_tables_in_select"), 1, "100", "150",
                    "\t\tMAX_TABLES_IN_SELECT            = % -10d            #Maximum tables in select\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("REFED_SUBQ_CROSS_FLAG", "0", Messages.getMessage("dmini.item.refed_subq_cross_flag"), 4, null, null,
                    "\t\tREFED_SUBQ_CROSS_FLAG           = % -10d            #whether replace hash by cross for refered subquery\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("IN_LIST_AS_JOIN_KEY", "0", Messages.getMessage("dmini.item.in_list_as_join_key"), 4, null, null,
                    "\t\tIN_LIST_AS_JOIN_KEY           = % -10d            #whether nexp_in_lst is as the join key\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OUTER_JOIN_INDEX_OPT_FLAG", "0",
                    Messages.getMessage("dmini.item.outer_join_index_opt_flag"), 4, null, null,
                    "\t\tOUTER_JOIN_INDEX_OPT_FLAG       = % -10d            #the flag of opt outer join use index\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OUTER_JOIN_FLATING_FLAG", "0",
                    Messages.getMessage("dmini.item.outer_join_flating_flag"), 4, null, null,
                    "\t\tOUTER_JOIN_FLATING_FLAG       = % -10d            #The flag of whether outer join be flated\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("TOP_ORDER_OPT_FLAG", "0",
                    Messages.getMessage("dmini.item.top_order_opt_flag"), 4, null, null,
                    "\t\tTOP_ORDER_OPT_FLAG       = % -10d            #The flag of optimizing the query with the top cluase and the order by clause\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("PLACE_GROUP_BY_FLAG", "0",
                    Messages.getMessage("dmini.item.place_group_by_flag"), 5, null, null,
                    "\t\tPLACE_GROUP_BY_FLAG             = % -10d            #The flag of optimizing the query with group_by and sfun by clause\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_NEST_LOOP_JOIN_CACHE", "0",
                    Messages.getMessage("dmini.item.enable_nest_loop_join_cache"), 4, null, null,
                    "\t\tENABLE_NEST_LOOP_JOIN_CACHE             = % -10d            #whether enable cache temporary result of nest loop join child\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_DBLINK_TO_INV", "0",
                    Messages.getMessage("dmini.item.enable_dblink_to_inv"), 4, null, null,
                    "\t\tENABLE_DBLINK_TO_INV            = %d               #Whether to convert correlated subquery which has dblink to temporary function\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_BLOB_CMP_FLAG", "0",
                    Messages.getMessage("dmini.item.enable_blob_cmp_flag"), 4, null, null,
                    "\t\tENABLE_BLOB_CMP_FLAG            = %d               #Whether BLOB/TEXT types are allowed to be compared\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_CREATE_BM_INDEX_FLAG", "1",
                    Messages.getMessage("dmini.item.enable_create_bm_index_flag"), 4, null, null,
                    "\t\tENABLE_CREATE_BM_INDEX_FLAG     = %d               #Allow bitmap index to be created\n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("CVIEW_STAR_WITH_PREFIX", "1",
                    Messages.getMessage("dmini.item.cview_star_with_prefix"), 4, null, null,
                    "\t\tCVIEW_STAR_WITH_PREFIX          = %d               #Whether append prefix for star item when create view\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_ADJUST_NLI_COST", "1",
                    Messages.getMessage("dmini.item.enable_adjust_nli_cost"), 4, null, null,
                    "\t\tENABLE_ADJUST_NLI_COST          = %d               #Whether adjust cost of nest loop inner join\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_SEQ_REUSE", "0",
                    Messages.getMessage("dmini.item.enable_seq_reuse"), 4, null, null,
                    "\t\tENABLE_SEQ_REUSE                = %d               #Whether allow reuse sequence expressions\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("SINGLE_HTAB_REMOVE_FLAG", "0",
                    Messages.getMessage("dmini.item.single_htab_remove_flag"), 4, null, null,
                    "\t\tSINGLE_HTAB_REMOVE_FLAG         = % -10d            #htab which used only once will remove\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("TOP_DIS_HASH_FLAG", "1",
                    Messages.getMessage("dmini.item.top_dis_hash_flag"), 5, null, null,
                    "\t\tTOP_DIS_HASH_FLAG               = % -10d            #diable hash join when simple top query\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_RQ_TO_NONREF_SPL", "0",
                    Messages.getMessage("dmini.item.enable_rq_to_nonref_spl"), 1, "0", "3",
                    "\t\tENABLE_RQ_TO_NONREF_SPL       = % -10d            #Whether the referenced query convert non-referenced query\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OPTIMIZER_MODE", "1",
                    Messages.getMessage("dmini.item.optimizer_mode"), 4, null, null,
                    "\t\tOPTIMIZER_MODE                  = % -10d            #Optimizer_mode\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("NEW_MOTION", "1",
                    Messages.getMessage("dmini.item.new_motion"), 4, null, null,
                    "\t\tNEW_MOTION                      = %-10d            #New Motion\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("LDIS_NEW_FOLD_FUN", "0",
                    Messages.getMessage("dmini.item.ldis_new_fold_fun"), 4, null, null,
                    "\t\tLDIS_NEW_FOLD_FUN               = %-10d            #ldis use different fold fun with mdis\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("DYNAMIC_CALC_NODES", "0",
                    Messages.getMessage("dmini.item.dynamic_calc_nodes"), 4, null, null,
                    "\t\tDYNAMIC_CALC_NODES              = %-10d            #different nodes of npln use different nubmer of calc sizes/threads\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OPTIMIZER_MAX_PERM", "7200",
                    Messages.getMessage("dmini.item.optimizer_max_perm"), 1, "1", "4294967294",
                    "\t\tOPTIMIZER_MAX_PERM              = % -10d            #Optimizer_max permutations\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_INDEX_FILTER", "0",
                    Messages.getMessage("dmini.item.enable_index_filter"), 5, null, null,
                    "\t\tENABLE_INDEX_FILTER             = % -10d            #enable index filter\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OPTIMIZER_DYNAMIC_SAMPLING", "0",
                    Messages.getMessage("dmini.item.optimizer_dynamic_sampling"), 1, "0", "12",
                    "\t\tOPTIMIZER_DYNAMIC_SAMPLING      = % -10d            #Dynamic sampling level\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("AUTO_STAT_OBJ", "0", Messages.getMessage("dmini.item.auto_stat_obj"), 5, null, null,
                    "\t\tAUTO_STAT_OBJ                   = %-10d            #Flag of automatically collecting statistics and recording DML changing rows\n",
                    Messages.getMessage("dmini.category.query"), 2, ""),
            new IniItem("NONREFED_SUBQUERY_AS_CONST", "0",
                    Messages.getMessage("dmini.item.nonrefed_subquery_as_const"), 4, null, null,
                    "\t\tNONREFED_SUBQUERY_AS_CONST      = % -10d            #whether nonrefed subquery as const\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("HASH_CMP_OPT_FLAG", "0",
                    Messages.getMessage("dmini.item.hash_cmp_opt_flag"), 1, "0", "15",
                    "\t\tHASH_CMP_OPT_FLAG       = % -10d            #Whether compare value via fold in hash table\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OUTER_OPT_NLO_FLAG", "0",
                    Messages.getMessage("dmini.item.outer_opt_nlo_flag"), 13, null, null,
                    "\t\tOUTER_OPT_NLO_FLAG       = % -10d            #Flag of enable index join for those whose right child is not base table\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("DISTINCT_USE_INDEX_SKIP", "2",
                    Messages.getMessage("dmini.item.distinct_use_index_skip"), 5, null, null,
                    "\t\tDISTINCT_USE_INDEX_SKIP       = % -10d            #Distinct whether to use index skip scan\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("USE_INDEX_SKIP_SCAN", "0",
                    Messages.getMessage("dmini.item.use_index_skip_scan"), 5, null, null,
                    "\t\tUSE_INDEX_SKIP_SCAN             = % -10d            #Whether use index skip scan\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("INDEX_SKIP_SCAN_RATE", "0.0025",
                    Messages.getMessage("dmini.item.index_skip_scan_rate"), 1, "0", "1",
                    "\t\tINDEX_SKIP_SCAN_RATE           = %s           \t #Rate in index skip scan\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("SPEED_SEMI_JOIN_PLAN", "1",
                    Messages.getMessage("dmini.item.speed_semi_join_plan"), 5, null, null,
                    "\t\tSPEED_SEMI_JOIN_PLAN            = % -10d            #Speeding the generate process of semi join plan\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("COMPLEX_VIEW_MERGING", "0",
                    Messages.getMessage("dmini.item.complex_view_merging"), 5, null, null,
                    "\t\tCOMPLEX_VIEW_MERGING            = % -10d            #Make a complex view to merging\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("HLSM_FLAG", "1",
                    Messages.getMessage("dmini.item.hlsm_flag"), 1, "1", "3",
                    "\t\tHLSM_FLAG                       = % -10d            #Choose one method to realize hlsm operator\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("DEL_HP_OPT_FLAG", "0",
                    Messages.getMessage("dmini.item.del_hp_opt_flag"), 1, "0", "31",
                    "\t\tDEL_HP_OPT_FLAG                 = % -10d            #Optimize delete for horization partition table\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OPTIMIZER_OR_NBEXP", "0",
                    Messages.getMessage("dmini.item.optimizer_or_nbexp"), 1, "0", "31",
                    "\t\tOPTIMIZER_OR_NBEXP              = % -10d   #Optimizer or expression\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("CNNTB_OPT_FLAG", "0",
                    Messages.getMessage("dmini.item.cnntb_opt_flag"), 1, "0", "31",
                    "\t\tCNNTB_OPT_FLAG                  = % -10d            #Optimize hierarchical query\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ADAPTIVE_NPLN_FLAG", "3",
                    Messages.getMessage("dmini.item.adaptive_npln_flag"), 6, null, null,
                    "\t\tADAPTIVE_NPLN_FLAG              = % -10d            #Adaptive npln\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MULTI_UPD_OPT_FLAG", "0",
                    Messages.getMessage("dmini.item.multi_upd_opt_flag"), 4, null, null,
                    "\t\tMULTI_UPD_OPT_FLAG              = % -10d            #Optimize multi column update\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MULTI_UPD_MAX_COL_NUM", "128",
                    Messages.getMessage("dmini.item.multi_upd_max_col_num"), 1, "2", "10000",
                    "\t\tMULTI_UPD_MAX_COL_NUM           = %-10d            #Max value of column counts when optimize multi column update\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENHANCE_BIND_PEEKING", "0",
                    Messages.getMessage("dmini.item.enhance_bind_peeking"), 4, null, null,
                    "\t\tENHANCE_BIND_PEEKING            = % -10d            #Enhanced bind peeking\n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("NBEXP_OPT_FLAG", "3",
                    Messages.getMessage("dmini.item.nbexp_opt_flag"), 1, "0", "3",
                    "\t\tNBEXP_OPT_FLAG                  = %-10d            #Whether to enable optimization for bool expressions\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("PHC_BE_ARR_NUM", "10",
                    Messages.getMessage("dmini.item.phc_be_arr_num"), 1, "10", "1000000",
                    "\t\tPHC_BE_ARR_NUM                  = % -10d            #Num of phc be arr\n",
                    Messages.getMessage("dmini.category.query"), 0, ""),
            new IniItem("HAGR_HASH_ALGORITHM_FLAG", "0",
                    Messages.getMessage("dmini.item.hagr_hash_algorithm_flag"), 4, null, null,
                    "\t\tHAGR_HASH_ALGORITHM_FLAG        = % -10d            #HAGR hash algorithm choice\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("DIST_HASH_ALGORITHM_FLAG", "0",
                    Messages.getMessage("dmini.item.dist_hash_algorithm_flag"), 4, null, null,
                    "\t\tDIST_HASH_ALGORITHM_FLAG        = % -10d            #Distinct hash algorithm choice\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("UNPIVOT_ORDER_FLAG", "0",
                    Messages.getMessage("dmini.item.unpivot_order_flag"),  4, null, null,
                    "\t\tUNPIVOT_ORDER_FLAG              = % -10d            #Whether sort unpivot\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("INVOCATION_OPT_FLAG", "0",
                    Messages.getMessage("dmini.item.invocation_opt_flag"), 4, null, null,
                    "\t\tINVOCATION_OPT_FLAG             = % -10d            #type of invocation opt flag\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("VIEW_FILTER_MERGING", "10",
                    Messages.getMessage("dmini.item.view_filter_merging"), 1, "0", "15",
                    "\t\tVIEW_FILTER_MERGING             = % -10d            #merge filter of view flag\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_PARTITION_WISE_OPT", "0",
                    Messages.getMessage("dmini.item.enable_partition_wise_opt"), 4, null, null,
                    "\t\tENABLE_PARTITION_WISE_OPT       = % -10d            #whether enable partition-wise optimization\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OPT_MEM_CHECK", "0",
                    Messages.getMessage("dmini.item.opt_mem_check"), 4, null, null,
                    "\t\tOPT_MEM_CHECK                   = % -10d            #reduce search space when out of memory\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_JOIN_FACTORIZATION", "0", Messages.getMessage("dmini.item.enable_join_factorization"),
                    4, null, null,
                    "\t\tENABLE_JOIN_FACTORIZATION       = % -10d            #whether enable join factorization\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("QUERY_INFO_BITS", "0", Messages.getMessage("dmini.item.query_info_bits"), 1, "0",
                    "2147483647", "\t\tQUERY_INFO_BITS                 = %-10X            #hidden query related parameters\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("EXPLAIN_SHOW_FACTOR", "1", Messages.getMessage("dmini.item.explain_show_factor"), 1,
                    "1", "100", "\t\tEXPLAIN_SHOW_FACTOR             = % -10d            #factor of explain\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ERROR_COMPATIBLE_FLAG", "0", Messages.getMessage("dmini.item.error_compatible_flag"),
                    4, null, null,
                    "\t\tERROR_COMPATIBLE_FLAG             = % -10d            #enable/disable specified errors to be compatible with previous version\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("HI_RIGHT_ORDER_FLAG", "0", Messages.getMessage("dmini.item.hi_right_order_flag"),
                    4, null, null,
                    "\t\tHI_RIGHT_ORDER_FLAG             = % -10d            #hi_right_order_flag\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MPP_HASH_LR_RATE", "10",
                    Messages.getMessage("dmini.item.mpp_hash_lr_rate"), 1, "1", "4294967294",
                    "\t\tMPP_HASH_LR_RATE                = % -10d            #the opt rate of hash join left and right cost on mpp mode\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("LPQ_HASH_LR_RATE", "30",
                    Messages.getMessage("dmini.item.lpq_hash_lr_rate"), 1, "1", "424967294",
                        "\t\tLPQ_HASH_LR_RATE                = % -10d            #the opt rate of hash join left and right cost on lpq mode\n",
                        Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("USE_HTAB", "1", Messages.getMessage("dmini.item.use_htab"), 4, null, null,
                    "\t\tUSE_HTAB                        = %-10d            #Whether to use HTAB operator for the whole plan\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("SEL_ITEM_HTAB_FLAG", "0", Messages.getMessage("dmini.item.sel_item_htab_flag"), 10, null, null,
                    "\t\tSEL_ITEM_HTAB_FLAG              = % -10d            #the opt flag of generate htab when any of the select-items is correlated subquery\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OR_CVT_HTAB_FLAG", "1", Messages.getMessage("dmini.item.or_cvt_htab_flag"), 5, null, null,
                    "\t\tOR_CVT_HTAB_FLAG                = % -10d            #whether use htab to optimize or bool expression\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OP_SUBQ_CVT_IN_FLAG", "1", Messages.getMessage("dmini.item.op_subq_cvt_in_flag"), 4, null, null,
                    "\t\tOP_SUBQ_CVT_IN_FLAG             = % -10d            #whether convert equal subquery to in subquery\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("CASE_WHEN_CVT_IFUN", "9", Messages.getMessage("dmini.item.case_when_cvt_ifun"), 1, "0", "15",
                    "\t\tCASE_WHEN_CVT_IFUN              = % -10d            #whether convert case when nexp subquery to ifun\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OR_NBEXP_CVT_CASE_WHEN_FLAG", "0", Messages.getMessage("dmini.item.or_nbexp_cvt_case_when_flag"), 4, null, null,
                    "\t\tOR_NBEXP_CVT_CASE_WHEN_FLAG     = % -10d            #whether convert or nbexp to case when\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("NONCONST_OR_CVT_IN_LST_FLAG", "0", Messages.getMessage("dmini.item.nonconst_or_cvt_in_lst_flag"), 4, null, null,
                    "\t\tNONCONST_OR_CVT_IN_LST_FLAG     = % -10d            #Whether to convert nonconst or-expression to in-lst expression\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OUTER_CVT_INNER_PULL_UP_COND_FLAG", "1", Messages.getMessage("dmini.item.outer_cvt_inner_pull_up_cond_flag"), 4, null, null,
                    "\t\tOUTER_CVT_INNER_PULL_UP_COND_FLAG  = % -10d         #whether pull up join condition when outer join convert to inner join\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("AUTOTRACE_LEVEL", "0", Messages.getMessage("dmini.item.autotrace_level"), 5, null, null,
                    "\t\tTRACE_LEVEL                     = % -10d            #trace level, 0:exec; 1: plan index ; 2: plan nl\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("OPT_OR_FOR_HUGE_TABLE_FLAG", "1", Messages.getMessage("dmini.item.opt_or_for_huge_table_flag"), 4, null, null,
                    "\t\tOPT_OR_FOR_HUGE_TABLE_FLAG             = % -10d            #whether use hfsek to optimize OR bool expression for huge table\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ORDER_BY_NULLS_FLAG", "0", Messages.getMessage("dmini.item.order_by_nulls_flag"), 6, null, null,
                    "\t\tORDER_BY_NULLS_FLAG             = % -10d            #null values are before or last not null values when order by\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("SUBQ_CVT_SPL_FLAG", "1",
                    Messages.getMessage("dmini.item.subq_cvt_spl_flag"), 1, "0", "31",
                    "\t\tSUBQ_CVT_SPL_FLAG               = % -10d            #whether convert refered subquery to spl\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_RQ_TO_SPL", "1",
                    Messages.getMessage("dmini.item.enable_rq_to_spl"), 4, null, null,
                    "\t\tENABLE_RQ_TO_SPL                = % -10d            #whether convert referred subquery to spl\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("MULTI_IN_CVT_EXISTS", "0",
                    Messages.getMessage("dmini.item.multi_in_cvt_exists"), 4, null, null,
                    "\t\tMULTI_IN_CVT_EXISTS             = % -10d            #whether convert multi in to exists\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("PRJT_REPLACE_NPAR", "1",
                    Messages.getMessage("dmini.item.prjt_replace_npar"), 4, null, null,
                    "\t\tPRJT_REPLACE_NPAR               = % -10d            #whether reset npar after project\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("ENABLE_RQ_TO_INV", "0",
                    Messages.getMessage("dmini.item.enable_rq_to_inv"), 4, null, null,
                    "\t\tENABLE_RQ_TO_INV             = % -10d            #whether convert referred subquery to invocation\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("SUBQ_EXP_CVT_FLAG", "0",
                    Messages.getMessage("dmini.item.subq_exp_cvt_flag"), 1, "0", "63",
                    "\t\tSUBQ_EXP_CVT_FLAG               = % -10d            #whether convert refered subquery exp to non-refered subquery exp\n",
                    Messages.getMessage("dmini.category.query"), 1, ""),
            new IniItem("USE_REFER_TAB_ONLY", "0",
                    Messages.getMessage("dmini.item.use_refer_tab_only"), 4, null, null,
                    "\t\tUSE_REFER_TAB_ONLY              = % -10d            #whether use refer table only for refered subquery\n",
                    Messages.getMessage("dmini.category.query"), 1, "")
    };

	/**
	 * Six I/O entries headed "#IO"; the "//" at each line end is an empty comment and changes
	 * nothing. IO_THR_GROUPS and HIO_THR_GROUPS each default to 2 within 1 to 512.
	 * FIL_CHECK_INTERVAL accepts 0 to 4294967294, a bound held as a string because it is larger
	 * than any int. FAST_EXTEND_WITH_DS uses "%-10d" while its neighbours use "% -10d". For a
	 * default of 0 the first writes "0" plus nine spaces and the second " 0" plus eight, both ten
	 * characters wide.
	 */
	public static final IniItem[] DM_INI_IO = { //
			new IniItem("DIRECT_IO", "0", Messages.getMessage("dmini.item.direct_io"), 5, //
					null, null, //
					"\n#IO\n\t\tDIRECT_IO                       = % -10d            #Flag For Io Mode(Non-Windows Only), 0: Using File System Cache; 1: Without Using File System Cache\n", //
					Messages.getMessage("dmini.category.io"), 0, ""), //
			new IniItem("IO_THR_GROUPS", "2", Messages.getMessage("dmini.item.io_thr_groups"), 1, //
					"1", "512", //
					"\t\tIO_THR_GROUPS                   = % -10d            #The Number Of Io Thread Groups(Non-Windows Only)\n", //
					Messages.getMessage("dmini.category.io"), 0, ""), //
			new IniItem("HIO_THR_GROUPS", "2", Messages.getMessage("dmini.item.hio_thr_groups"), 1, //
					"1", "512", //
					"\t\tHIO_THR_GROUPS                  = % -10d            #The Number Of Huge Io Thread Groups(Non-Windows Only)\n", //
					Messages.getMessage("dmini.category.io"), 0, ""), //
			new IniItem("FAST_EXTEND_WITH_DS", "0", Messages.getMessage("dmini.item.fast_extend_with_ds"), 4, //
					null, null, //
					"\t\tFAST_EXTEND_WITH_DS             = %-10d            #How To Extend File's Size (Non-Windows Only), 0: Extend File With Hole; 1: Extend File With Disk Space\n", //
					Messages.getMessage("dmini.category.io"), 2, ""), //
			new IniItem("IO_SYNC_TYPE", "0", Messages.getMessage("dmini.item.io_sync_type"), 4, //
					null, null, //
					"\t\tIO_SYNC_TYPE                    = % -10d            #Io synchronous type, 0: Semaphore; 1: condition(Non-Windows Only)\n", //
					Messages.getMessage("dmini.category.io"), 0, ""), //
			new IniItem("FIL_CHECK_INTERVAL", "0", Messages.getMessage("dmini.item.fil_check_interval"), 1, //
					"0", "4294967294", //
					"\t\tFIL_CHECK_INTERVAL                   = % -10d            #Check file interval in Second,0 means no_check(Non-Windows Only)\n", //
					Messages.getMessage("dmini.category.io"), 2, ""), //
	};

	/**
	 * Seven checkpoint entries. Each passes 2 as the integer after the category and carries both a
	 * minimum and a maximum string. CKPT_INTERVAL is capped at "2147483647", exactly
	 * Integer.MAX_VALUE, while CKPT_RLOG_SIZE and CKPT_DIRTY_PAGES go up to "4294967294", which is
	 * 2 × 2147483647. CKPT_FLUSH_PAGES' default 1000 equals its own minimum, CKPT_FLUSH_RATE's
	 * default 5 sits in 0 to 100, and CKPT_WAIT_PAGES' default 128 sits in 1 to 1024.
	 */
	public static final IniItem[] DM_INI_CHECKPOINT = { //
			new IniItem("CKPT_RLOG_SIZE", "100", Messages.getMessage("dmini.item.ckpt_rlog_size"), 1, //
					"0", "4294967294", //
					"\n#checkpoint\n\t\tCKPT_RLOG_SIZE                  = % -10d            #Checkpoint Rlog Size, 0: Ingore; else: Generate With Redo Log Size\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("CKPT_DIRTY_PAGES", "10000", Messages.getMessage("dmini.item.ckpt_dirty_pages"), 1, //
					"0", "4294967294", //
					"\t\tCKPT_DIRTY_PAGES                = % -10d            #Checkpoint Dirty Pages, 0: Ingore; else: Generate With Dirty Pages\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("CKPT_INTERVAL", "300", Messages.getMessage("dmini.item.ckpt_interval"), 1, //
					"0", "2147483647", //
					"\t\tCKPT_INTERVAL                   = % -10d            #Checkpoint Interval In Seconds\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("CKPT_FLUSH_RATE", "5", Messages.getMessage("dmini.item.ckpt_flush_rate"), 1, //
					"0", "100", //
					"\t\tCKPT_FLUSH_RATE                 = % -10d            #Checkpoint Flush Level(0-100)\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("CKPT_FLUSH_PAGES", "1000", Messages.getMessage("dmini.item.ckpt_flush_pages"), 1, //
					"1000", "100000", //
					"\t\tCKPT_FLUSH_PAGES                = % -10d            #number of minimum flushed pages for checkpoints\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("CKPT_WAIT_PAGES", "128", Messages.getMessage("dmini.item.ckpt_wait_pages"), 1, //
					"1", "1024", //
					"\t\tCKPT_WAIT_PAGES                 = % -10d            #Wait IO complete while n pages flushed for checkpoints\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
			new IniItem("FORCE_FLUSH_PAGES", "8", Messages.getMessage("dmini.item.force_flush_pages"), 1, //
					"0", "1000", //
					"\t\tFORCE_FLUSH_PAGES               = % -10d            #number of periodic flushed pages\n", //
					Messages.getMessage("dmini.category.checkpoint"), 2, ""), //
	};

	/**
	 * Context-index entries plus a few others filed under the same category key. CTI_HASH_SIZE
	 * defaults to 100000 within 1000 to 10000000 and CTI_HASH_BUF_SIZE to 50 within 1 to 4000.
	 * ALTER_TABLE_OPT also appears in DM_INI_OTHER with the same name, default "0", code 5 and
	 * description key, but a different category. The merged dm.ini array keeps both instances.
	 * getDMIniMap keeps the DM_INI_OTHER one, since that group is appended last and a later put
	 * with an equal key replaces the earlier value.
	 */
	public static final IniItem[] DM_INI_FOR_CONTEXT_INDEX = { //
			new IniItem("CTI_HASH_SIZE", "100000", Messages.getMessage("dmini.item.cti_hash_size"), 1, //
					"1000", "10000000", //
					"\n#for context index\n\t\tCTI_HASH_SIZE                   = % -10d            #the hash table size for context index query\n", //
					Messages.getMessage("dmini.category.for_context_index"), 1, ""), //
			new IniItem("CTI_HASH_BUF_SIZE", "50", Messages.getMessage("dmini.item.cti_hash_buf_size"), 1, //
					"1", "4000", //
					"\t\tCTI_HASH_BUF_SIZE               = % -10d            #the hash table cache size in Megabytes for context index query\n", //
					Messages.getMessage("dmini.category.for_context_index"), 1, ""), //
			new IniItem("USE_FORALL_ATTR", "0", Messages.getMessage("dmini.item.use_forall_attr"), 4, //
					null, null, //
					"\tUSE_FORALL_ATTR                   = % -10d            #whether use forall statement cursor attributes\n", //
					Messages.getMessage("dmini.category.for_context_index"), 1, ""), //
			new IniItem("PKG_CACHE_SIZE", "100", Messages.getMessage("dmini.item.pkg_cache_size"), 4, //
					"4", "10240", //
					"\t\tPKG_CACHE_SIZE                  = % -10d            #maximum number of package cache memory in Megabytes\n", //
					Messages.getMessage("dmini.category.for_context_index"), 0, ""), //
			new IniItem("ALTER_TABLE_OPT", "0", Messages.getMessage("dmini.item.alter_table_opt"), 5, //
					null, null, //
					"\t\tALTER_TABLE_OPT                 = % -10d            #Whether optimization of alter table (add, modify or drop column) action. 2: fast add column 1: yes; 0: no\n", //
					Messages.getMessage("dmini.category.for_context_index"), 1, ""), //
	};

	/**
	 * Two entries, and each template opens with its own header: a blank line and "#instance name"
	 * come before INSTANCE_NAME, and another blank line and "#instance address" come before
	 * INSTANCE_ADDR. INSTANCE_NAME defaults to "DMSERVER" with bounds "1" and "16", the same
	 * default and pair that WATCH_INI's INST_NAME uses. Both entries pass 3 as the integer after
	 * the category.
	 */
	public static final IniItem[] DM_INI_INSTANCE_NAME = { //
			new IniItem("INSTANCE_NAME", "DMSERVER", Messages.getMessage("dmini.item.instance_name"), 0, //
					"1", "16", //
					"\n#instance name\n\t\tINSTANCE_NAME                   = %s              #Instance name\n", //
					Messages.getMessage("dmini.category.instance_name"), 3, ""), //
			new IniItem("INSTANCE_ADDR", "", Messages.getMessage("dmini.item.INSTANCE_ADDR"), 0, //
					null, null, //
					"\n#instance address\n\t\tINSTANCE_ADDR                = %s              #Instance address\n", //
					Messages.getMessage("dmini.category.instance_name"), 3, ""), //
	};

    /** memory pool and buffer */
    public static final IniItem[] DM_INI_MEMORY_POOL_AND_BUFFER = {
    new IniItem("MAX_OS_MEMORY", "100", Messages.getMessage("dmini.item.max_os_memory"), 1, "40", "100","\n#memory pool and buffer\n\t\tMAX_OS_MEMORY                     = % -10d            #Maximum Percent Of OS Memory\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("MEMORY_POOL", "200", Messages.getMessage("dmini.item.memory_pool"), 1, "64", "67108864","\t\tMEMORY_POOL                     = % -10d            #Memory Pool Size In Megabyte\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("MEMORY_TARGET", "0", Messages.getMessage("dmini.item.memory_target"), 1, "0", "67108864","\t\tMEMORY_TARGET             = % -10d            #Memory Share Pool Target Size In Megabyte\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("MEMORY_N_POOLS", "1", Messages.getMessage("dmini.item.memory_n_pools"), 1, "0", "2048","\t\tMEMORY_N_POOLS                  = %-10d            #Number of Memory Pool \n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("MEMORY_EXTENT_SIZE", "1", Messages.getMessage("dmini.item.memory_extent_size"), 1, "1", "10240","\t\tMEMORY_EXTENT_SIZE              = % -10d            #Memory Extent Size In Megabyte\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("MEMORY_LEAK_CHECK", "0", Messages.getMessage("dmini.item.memory_leak_check"), 4,null,null,"\t\tMEMORY_LEAK_CHECK               = % -10d            #Memory Pool Leak Checking Flag\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("MEMORY_MAGIC_CHECK", "2", Messages.getMessage("dmini.item.memory_magic_check"), 5,null,null,"\t\tMEMORY_MAGIC_CHECK              = % -10d            #Memory Pool Magic Checking Flag\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),	
    new IniItem("MEMORY_BAK_POOL","4", Messages.getMessage("dmini.item.memory_bak_pool"), 1, "2", "10000","\t\tMEMORY_BAK_POOL                 = % -10d            #Memory Backup Pool Size In Megabyte\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("HUGE_MEMORY_THRESHOLD",  "0", Messages.getMessage("dmini.item.huge_memory_threshold"), 1, "0", "1024", "\t\tHUGE_MEMORY_THRESHOLD           = % -10d            #Threshold Value in Kilobytes to alloc memory from HUGE pool\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),   
    new IniItem("HUGE_BUFFER_POOLS", "4", Messages.getMessage("dmini.item.huge_buffer_pools"), 1, "1", "512", "\t\tHUGE_BUFFER_POOLS               = %-10d            #number of Huge buffer pools\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("HUGE_MEMORY_PERCENTAGE", "50", Messages.getMessage("dmini.item.huge_memory_percentage"), 1, "0", "100", "\t\tHUGE_MEMORY_PERCENTAGE          = % -10d            #Max percentage of size to alloc memory from HUGE pool\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),   
    new IniItem("HUGE_BUFFER", "80", Messages.getMessage("dmini.item.huge_buffer"), 1, "80", "1048576","\t\tHUGE_BUFFER                     = % -10d            #Initial Huge Buffer Size In Megabytes\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("BUFFER", "100", Messages.getMessage("dmini.item.buffer"), 1, "8", "1048576","\t\tBUFFER                          = % -10d            #Initial System Buffer Size In Megabytes\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("BUFFER_POOLS", "19", Messages.getMessage("dmini.item.buffer_pools"), 1, "1", "512", "\t\tBUFFER_POOLS                    = % -10d            #number of buffer pools\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("FAST_POOL_PAGES", "3000", Messages.getMessage("dmini.item.fast_pool_pages"), 1, "0", "99999", "\t\tFAST_POOL_PAGES                 = % -10d            #number of pages for fast pool\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("FAST_ROLL_PAGES", "0", Messages.getMessage("dmini.item.fast_roll_pages"), 1, "0", "99999", "\t\tFAST_ROLL_PAGES                 = % -10d            #number of pages for fast roll pages\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("KEEP", "8", Messages.getMessage("dmini.item.keep"), 1, "8", "1048576", "\t\tKEEP                            = % -10d            #system KEEP buffer size in Megabytes\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("RECYCLE", "64", Messages.getMessage("dmini.item.recycle"), 1, "8", "1048576", "\t\tRECYCLE                         = % -10d            #system RECYCLE buffer size in Megabytes\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("RECYCLE_POOLS", "19", Messages.getMessage("dmini.item.recycle_pools"), 1, "1", "512", "\t\tRECYCLE_POOLS                   = % -10d            #number of recycle buffer pools\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("MULTI_PAGE_GET_NUM", "1", Messages.getMessage("dmini.item.multi_page_get_num"), 1, "1", "64", "\t\tMULTI_PAGE_GET_NUM              = % -10d            #maximum number of pages for buffer read \n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("MAX_BUFFER", "100", Messages.getMessage("dmini.item.max_buffer"), 1, "8", "1048576","\t\tMAX_BUFFER                      = % -10d            #maximum system buffer size in Megabytes\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("PRELOAD_SCAN_NUM", "0", Messages.getMessage("dmini.item.preload_scan_num"), 1, "0", "64", "\t\tPRELOAD_SCAN_NUM                = %-10d            #The number of pages scanned continuously to start preload task\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("PRELOAD_EXTENT_NUM", "0", Messages.getMessage("dmini.item.preload_extent_num"), 1, "0", "64", "\t\tPRELOAD_EXTENT_NUM              = %-10d            #The number of clusters preloaded for the first time\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("SORT_FLAG", "0", Messages.getMessage("dmini.item.sort_flag"), 4, null, null, "\t\tSORT_FLAG                       = %-10d            #choose method of sort\n",  Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),
    new IniItem("SORT_BUF_SIZE", "2", Messages.getMessage("dmini.item.sort_buf_size"), 1, "1", "2048", "\t\tSORT_BUF_SIZE                   = % -10d            #sort buffer size in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),
    new IniItem("SORT_BUF_GLOBAL_SIZE", "1000", Messages.getMessage("dmini.item.sort_buf_global_size"), 1, "10", "4294967294", "\t\tSORT_BUF_GLOBAL_SIZE            = %-10d            #maximum global sort buffer size in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("SORT_BLK_SIZE", "1", Messages.getMessage("dmini.item.sort_blk_size"), 1, "1", "50", "\t\tSORT_BLK_SIZE                   = %-10d            #maximum sort blk size in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),
    new IniItem("HAGR_HASH_SIZE", "100000", Messages.getMessage("dmini.item.hagr_hash_size"), 1, "10000", "100000000", "\t\tHAGR_HASH_SIZE                  = % -10d            #hash table size for hagr\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),
    new IniItem("MAIL_BUF_SIZE", "100", Messages.getMessage("dmini.item.mail_buf_size"), 1, "0", "10000", "\t\tMAIL_BUF_SIZE                   = % -10d            #mail buf size\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("MAIL_VPOOL_SIZE", "10", Messages.getMessage("dmini.item.mail_vpool_size"), 1, "1", "100", "\t\tMAIL_VPOOL_SIZE                 = % -10d            #mail vpool size\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("MAL_LEAK_CHECK", "0", Messages.getMessage("dmini.item.mal_leak_check"), 4, null, null, "\t\tMAL_LEAK_CHECK                  = % -10d            #mal leak check flag\n",  Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("HJ_BUF_GLOBAL_SIZE", "500", Messages.getMessage("dmini.item.hj_buf_global_size"), 1, "10", "500000", "\t\tHJ_BUF_GLOBAL_SIZE              = % -10d            #maximum hash buffer size for all hash join in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("HJ_BUF_SIZE", "50", Messages.getMessage("dmini.item.hj_buf_size"), 1, "2", "100000", "\t\tHJ_BUF_SIZE                     = % -10d            #maximum hash buffer size for single hash join in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),
    new IniItem("HJ_BLK_SIZE", "1", Messages.getMessage("dmini.item.hj_blk_size"), 1, "1", "50", "\t\tHJ_BLK_SIZE                     = % -10d            #hash buffer size allocated each time for hash join in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),
    new IniItem("HAGR_BUF_GLOBAL_SIZE", "500", Messages.getMessage("dmini.item.hagr_buf_global_size"), 1, "10", "1000000", "\t\tHAGR_BUF_GLOBAL_SIZE            = % -10d            #maximum buffer size for all hagr in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("HAGR_BUF_SIZE", "50", Messages.getMessage("dmini.item.hagr_buf_size"), 1, "2", "500000", "\t\tHAGR_BUF_SIZE                   = % -10d            #maximum buffer size for single hagr in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),
    new IniItem("HAGR_BLK_SIZE", "1", Messages.getMessage("dmini.item.hagr_blk_size"), 1, "1", "50", "\t\tHAGR_BLK_SIZE                   = % -10d            #buffer size allocated each time for hagr in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),
    new IniItem("MTAB_MEM_SIZE", "8", Messages.getMessage("dmini.item.mtab_mem_size"), 1, "1", "1048576", "\t\tMTAB_MEM_SIZE                   = % -10d            #memory table size in Kilobytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("FTAB_MEM_SIZE", "0", Messages.getMessage("dmini.item.ftab_mem_size"), 1, "1", "65536", "\t\tFTAB_MEM_SIZE                   = % -10d            #file table package size in Kilobytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("MMT_SIZE", "0", Messages.getMessage("dmini.item.mmt_size"), 1, "0", "64", "\t\tMMT_SIZE                   = % -10d            #memory map table size in megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),
    new IniItem("MMT_GLOBAL_SIZE", "4000", Messages.getMessage("dmini.item.mmt_global_size"), 1, "10", "1000000", "\t\tMMT_GLOBAL_SIZE                   = % -10d            #memory map table global size in megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("MMT_FLAG", "1", Messages.getMessage("dmini.item.mmt_flag"), 8, null, null, "\t\tMMT_FLAG                   = % -10d            #ways of storing bdta data in memory map table\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),
    new IniItem("DICT_BUF_SIZE", "5", Messages.getMessage("dmini.item.dict_buf_size"), 1, "1", "2048", "\t\tDICT_BUF_SIZE                   = % -10d            #dictionary buffer size in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("HFS_CACHE_SIZE", "160", Messages.getMessage("dmini.item.hfs_cache_size"), 1, "160", "2000", "\t\tHFS_CACHE_SIZE                  = % -10d            #hfs cache size in Megabytes, used in huge horizon table for insert, update,delete\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("VM_STACK_SIZE","256",  Messages.getMessage("dmini.item.vm_stack_size"), 1, "64", "262144", "\t\tVM_STACK_SIZE                   = % -10d            #VM stack size in Kilobytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("VM_POOL_SIZE","64",  Messages.getMessage("dmini.item.vm_pool_size"), 1, "32", "1048576", "\t\tVM_POOL_SIZE                    = % -10d            #VM pool size in Kilobytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("VM_POOL_TARGET","32768",  Messages.getMessage("dmini.item.vm_pool_target"), 1, "0", "10485760", "\t\tVM_POOL_TARGET                  = % -10d            #VM pool target size in Kilobytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("SESS_POOL_SIZE","64",  Messages.getMessage("dmini.item.sess_pool_size"), 1, "16", "1048576", "\t\tSESS_POOL_SIZE                  = % -10d            #session pool size in Kilobytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("SESS_POOL_TARGET","32768",  Messages.getMessage("dmini.item.sess_pool_target"), 1, "0", "10485760", "\t\tSESS_POOL_TARGET                = % -10d            #session pool target size in Kilobytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("RT_HEAP_TARGET","8192",  Messages.getMessage("dmini.item.rt_heap_target"), 1, "8192", "10485760", "\t\tRT_HEAP_TARGET                  = %-10d            #runtime heap target size in Kilobytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("VM_MEM_HEAP", "0", Messages.getMessage("dmini.item.vm_mem_heap"), 4, null, null, "\t\tVM_MEM_HEAP                     = % -10d            #VM memory alloc from heap or vpool\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),
    new IniItem("VM_SQL_TREE_CACHE_SIZE", "0", Messages.getMessage("dmini.item.vm_sql_tree_cache_size"), 4, "0", "524288", "\t\tVM_SQL_TREE_CACHE_SIZE          = % -10d            #VM sql tree cache size\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""), 
    new IniItem("RFIL_RECV_BUF_SIZE","16",  Messages.getMessage("dmini.item.rfil_recv_buf_size"), 1, "16", "4000", "\t\tRFIL_RECV_BUF_SIZE              = % -10d            #redo file recover buffer size in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("N_MEM_POOLS", "4", Messages.getMessage("dmini.item.n_mem_pools"), 1, "1", "128" ,"\t\tN_MEM_POOLS                     = % -10d            #number of memory pools \n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),  
    new IniItem("COLDATA_POOL_SIZE", "0", Messages.getMessage("dmini.item.coldata_pool_size"), 1, "0", "100" ,"\t\tCOLDATA_POOL_SIZE               = % -10d            #coldata pool size for each worker group \n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),2,""),   
    new IniItem("HAGR_DISTINCT_BUF_SIZE", "1", Messages.getMessage("dmini.item.hagr_distinct_buf_size"), 1, "1", "2147483647" ,"\t\tHAGR_DISTINCT_BUF_SIZE          = % -10d            #Size of hagr distinct buffer\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),   
    new IniItem("HAGR_DISTINCT_HASH_TABLE_SIZE", "10000", Messages.getMessage("dmini.item.hagr_distinct_hash_table_size"), 1, "10000", "100000000" ,"\t\tHAGR_DISTINCT_HASH_TABLE_SIZE   = % -10d            #Size of hagr distinct hash table\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""), 
    new IniItem("CNNTB_HASH_TABLE_SIZE", "100", Messages.getMessage("dmini.item.cnntb_hash_table_size"), 1, "100", "100000000" ,"\t\tCNNTB_HASH_TABLE_SIZE           = % -10d            #Size of hash table in connect-by operation\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""), 
    new IniItem("GLOBAL_RTREE_BUF_SIZE", "100", Messages.getMessage("dmini.item.global_rtree_buf_size"), 1, "0", "100000" ,"\t\tGLOBAL_RTREE_BUF_SIZE           = % -10d            #The total size of buffer for rtree\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""), 
	new IniItem("SINGLE_RTREE_BUF_SIZE", "10", Messages.getMessage("dmini.item.single_rtree_buf_size"), 1, "0", "1000" ,"\t\tSINGLE_RTREE_BUF_SIZE           = % -10d            #The size of buffer for single rtree\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),1,""),
    new IniItem("SORT_OPT_SIZE", "1", Messages.getMessage("dmini.item.sort_opt_size"), 1, "0", "1024", "\t\tSORT_OPT_SIZE                   = %-10d            #once max memory size of radix sort assist count array\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("SSD_BUF_SIZE", "0", Messages.getMessage("dmini.item.ssd_buf_size"), 1, "0", "4294967294" ,"\t\tSSD_BUF_SIZE                    = % -10d            #SSD buffer size in Megabytes\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("SSD_FILE_PATH", "", Messages.getMessage("dmini.item.ssd_file_path"), 2, null, null ,"\t\tSSD_FILE_PATH                   = %s                #SSD buffer file path\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("SSD_REF_BUF_SIZE", "80", Messages.getMessage("dmini.item.ssd_ref_buf_size"), 1, "20", "4096" ,"\t\tSSD_REF_BUF_SIZE                = % -10d            #SSD reference buffer size in Megabytes(20~4096)\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("SSD_FLUSH_INTERVAL", "10", Messages.getMessage("dmini.item.ssd_flush_interval"), 1, "0", "1000" ,"\t\tSSD_FLUSH_INTERVAL              = % -10d            #SSD flush interval in ms(0~1000) \n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("SSD_FLUSH_STEPS", "100", Messages.getMessage("dmini.item.ssd_flush_steps"), 1, "10", "100000" ,"\t\tSSD_FLUSH_STEPS                 = % -10d            #SSD flush steps(10~100000)\n", Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    new IniItem("MEM_MAGIC_CHECK","1", Messages.getMessage("dmini.item.mem_magic_check"), 4, null, null,"\t\tMEM_MAGIC_CHECK                 = % -10d            #Memory Magic Checking Flag\n",Messages.getMessage("dmini.category.memory_pool_and_buffer"),0,""),
    };
    //安全配置参数
    public final static IniItem [] DM_INI_SECURITY = new IniItem [] {
            new IniItem( "PWD_POLICY", "2", Messages.getMessage("dmini.item.pwd_policy"), 1, "0", "31",
                    "\n#security\n" +
                            "\t\tPWD_POLICY                      = % -10d            #Flag of password policy\n", 
                            Messages.getMessage("dmini.category.security"), 2, ""),
            new IniItem( "PWD_MIN_LEN", "9", Messages.getMessage("dmini.item.pwd_min_len"), 1,
                    "9", "48", "\t\tPWD_MIN_LEN                     = %-10d            " +
                            "#Password min length in byte, it's valid only if PWD_POLICY&2 not equal to 0\n", 
                            Messages.getMessage("dmini.category.security"), 2, ""),
            new IniItem( "ENABLE_ENCRYPT", "1", Messages.getMessage("dmini.item.enable_encrypt"), 5, null, null,
                    "\t\tENABLE_ENCRYPT                  = % -10d            #Encrypt Mode For Communication, 0: Without Encryption; 1: Encryption\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "MIN_SSL_VERSION", "0", Messages.getMessage("dmini.item.min_ssl_version"), 6, null, null,
                    "\t\tMIN_SSL_VERSION                 = %-10d            #SSL minimum version For Communication\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "CLIENT_UKEY", "0", Messages.getMessage("dmini.item.client_ukey"), 4, null, null,
                    "\t\tCLIENT_UKEY                     = %-10d            #Client ukey, 0: all, active by Client; 1: Force client ukey Authentication\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "ENABLE_UDP", "0", Messages.getMessage("dmini.item.enable_udp"), 5, null, null,
                    "\t\tENABLE_UDP                      = % -10d            #Enable udp For Communication, 0: disable; 1: single; 2: multi\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "UDP_TRACE_MODE", "0", Messages.getMessage("dmini.item.udp_trace_mode"), 4, null, null,
                    "\t\tUDP_TRACE_MODE                  = % -10d            #Whether open udp trace log, 0: disable; 1: enable\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "UDP_MAX_IDLE", "15", Messages.getMessage("dmini.item.udp_max_idle"), 1,
                    "5", "60", "\t\tUDP_MAX_IDLE                    = % -10d            #Udp max waiting time in second\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "UDP_BTU_COUNT", "8", Messages.getMessage("dmini.item.udp_btu_count"), 1,
                    "4", "32", "\t\tUDP_BTU_COUNT                   = % -10d            #Count of udp batch transfer units\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "ENABLE_AUDIT", "0", Messages.getMessage("dmini.item.enable_audit"), 5, null, null,
                    "\t\tENABLE_AUDIT                    = % -10d            #audit flag 0: no audit 1: normal audit  2:normal audit and realtime audit\n", 
                    Messages.getMessage("dmini.category.security"), 2, ""),
            new IniItem( "AUDIT_FILE_FULL_MODE", "1", Messages.getMessage("dmini.item.audit_file_full_mode"), 8, null, null,
                    "\t\tAUDIT_FILE_FULL_MODE            = % -10d            #operation mode when audit file is full,"
                            + "1: delete old file; 2: no longer to write audit records\n", 
                            Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "AUDIT_IP_STYLE", "0", Messages.getMessage("dmini.item.audit_ip_style"), 4, null, null,
                    "\t\tAUDIT_IP_STYLE                  = %-10d            #IP style in audit record, 0: IP, 1: IP(hostname), default 0\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "AUDIT_MAX_FILE_SIZE", "100", Messages.getMessage("dmini.item.audit_max_file_size"), 1, "1", "4096",
                    "\t\tAUDIT_MAX_FILE_SIZE             = % -10d            #maximum audit file size in Megabytes\n", 
                    Messages.getMessage("dmini.category.security"), 2, ""),
            new IniItem( "ENABLE_OBJ_REUSE", "0", Messages.getMessage("dmini.item.enable_obj_reuse"), 4, null, null,
                    "\t\tENABLE_OBJ_REUSE                = % -10d            #Flag For Allowing Object Reuse, 0: Disable; 1: Enable\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "ENABLE_REMOTE_OSAUTH", "0", Messages.getMessage("dmini.item.enable_remote_osauth"), 4, null, null,
                    "\t\tENABLE_REMOTE_OSAUTH            = % -10d            #Flag For Allowing Remote Osauth, 0: Disable; 1: Enable\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "ENABLE_LOCAL_OSAUTH", "0", Messages.getMessage("dmini.item.enable_local_osauth"), 4, null, null,
                    "\t\tENABLE_LOCAL_OSAUTH             = %-10d            #Whether to enable local authorization by operating system users\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "MSG_COMPRESS_TYPE", "2", Messages.getMessage("dmini.item.msg_compress_type"), 5, null, null,
                    "\t\tMSG_COMPRESS_TYPE               = % -10d            #Flag For Allowing Msg Compress, 0: Disable; 1: Enable\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "ENABLE_STRICT_CHECK", "0", Messages.getMessage("dmini.item.enable_strict_check"), 4, null, null,
                    "\t\tENABLE_STRICT_CHECK             = % -10d            #Flag For Allowing Procedure Exec Immediate Check, 0: Disable; 1: Enable\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "MAC_LABEL_OPTION", "1", Messages.getMessage("dmini.item.mac_label_option"), 5, null, null,
                    "\t\tMAC_LABEL_OPTION                = % -10d            #Flag of access rights to SP_MAC_LABEL_FROM_CHAR\n", 
                    Messages.getMessage("dmini.category.security"), 2, ""),
            new IniItem( "RESTRICT_DBA", "0", Messages.getMessage("dmini.item.restrict_dba"), 5, null, null,
                    "\t\tRESTRICT_DBA                    = % -10d            #Flag For restrict dba, 0: Disable; 1: Enable, but only SYSSSO has the privilige\n", 
                    Messages.getMessage("dmini.category.security"), 3, ""),
            new IniItem( "LDAP_HOST", "", Messages.getMessage("dmini.item.ldap_host"), 12, null, null,
                    "\t\tLDAP_HOST                      = %s                #LDAP Server ip\n", 
                    Messages.getMessage("dmini.category.security"), 3, ""),
            new IniItem( "AUTO_ENCRYPT", "0", Messages.getMessage("dmini.item.auto_encrypt"), 4, null, null,
                    "\t\tAUTO_ENCRYPT                    = % -10d            #Whether support inputing key by user for auto encrypt, 0: no; 1: yes\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "COMM_ENCRYPT_NAME", "", Messages.getMessage("dmini.item.comm_encrypt_name"), 0, null, null,
                    "\t\tCOMM_ENCRYPT_NAME                      = %s                #Communication encrypt name, if it is null then the communication is not encrypted\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "COMM_VALIDATE", "1", Messages.getMessage("dmini.item.comm_validate"), 4, null, null,
                    "\t\tCOMM_VALIDATE                      = %-10d                #Whether check the communication validity, 0: Disable; 1: Enable\n", 
                    Messages.getMessage("dmini.category.security"), 2, ""),
            new IniItem( "MESSAGE_CHECK", "1", Messages.getMessage("dmini.item.message_check"), 4, null, null,
                    "\t\tMESSAGE_CHECK                   = %-10d            #Whether to check message body\n", 
                    Messages.getMessage("dmini.category.security"), 2, ""),
            new IniItem( "EXTERNAL_JFUN_PORT", "6363", Messages.getMessage("dmini.item.external_jfun_port"), 1, "1024", "65534",
                    "\t\tEXTERNAL_JFUN_PORT              = %-10d            #DmAgent port for external java fun. \n", 
                    Messages.getMessage("dmini.category.security"), 2, ""),
            new IniItem( "EXTERNAL_AP_PORT", "4236", Messages.getMessage("dmini.item.external_ap_port"), 1, "1024", "65534",
                    "\t\tEXTERNAL_AP_PORT                = %-10d            #DmAp port for external fun.\n", 
                    Messages.getMessage("dmini.category.security"), 2, ""),    
            new IniItem( "ENABLE_PL_SYNONYM", "0", Messages.getMessage("dmini.item.enable_pl_synonym"), 4, null, null,
                    "\t\tENABLE_PL_SYNONYM               = %-10d            #Whether try to resolve PL object name by synonym. \n", 
                    Messages.getMessage("dmini.category.security"), 2, ""),
            new IniItem( "FORCE_CERTIFICATE_ENCRYPTION", "0", Messages.getMessage("dmini.item.force_certificate_encryption"), 4, null, null,
                    "\t\tFORCE_CERTIFICATE_ENCRYPTION    = %-10d            #Whether to encrypt login user name and password use certificate\n", 
                    Messages.getMessage("dmini.category.security"), 3, ""),            
            new IniItem( "REGEXP_MATCH_PATTERN", "0", Messages.getMessage("dmini.item.regexp_match_pattern"), 4, null, null,
                    "\t\tREGEXP_MATCH_PATTERN            = %-10d            #Regular expression match pattern, 0: support non-greedy match; 1: only support greedy match\n", 
                    Messages.getMessage("dmini.category.security"), 1, ""),                        
            new IniItem( "UNIX_SOCKET_PATHNAME", "", Messages.getMessage("dmini.item.unix_socket_pathname"), 0, null, null,
                    "\t\tUNIX_SOCKET_PATHNAME            = %s               #Unix socket pathname.\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "ENABLE_EXTERNAL_CALL", "0", Messages.getMessage("dmini.item.enable_external_call"), 4, null, null,
                    "\t\tENABLE_EXTERNAL_CALL                      = %-10d                #Whether permit external call\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
            new IniItem( "ENABLE_DDL_ANY_PRIV", "0", Messages.getMessage("dmini.item.enable_ddl_any_priv"), 4, null, null,
                    "\t\tENABLE_DDL_ANY_PRIV             = %-10d            #Whether enable grant and revoke ddl any privilege\n", 
                    Messages.getMessage("dmini.category.security"), 2, ""),
            new IniItem( "SEC_PRIV_MODE", "0", Messages.getMessage("dmini.item.sec_priv_mode"), 5, null, null,
                    "\t\tSEC_PRIV_MODE                   = %-10d            #Security privilege management mode, 0: TRADITION, 1: BMJ, 2: EVAL\n", 
                    Messages.getMessage("dmini.category.security"), 0, ""),
    };

    //日志相关配置参数
    public final static IniItem [] DM_INI_LOG = new IniItem [] {

            new IniItem( "LOG_BUF_SIZE", "512", Messages.getMessage("dmini.item.log_buf_size"), 1, "1", "20480",
                    "\n#log\n" +
                            "\t\tLOG_BUF_SIZE                    = % -10d            #The Number Of Log Pages In One Log Buffer\n", Messages.getMessage("dmini.category.log"), 0, ""),
            new IniItem( "LOG_POOL_SIZE", "128", Messages.getMessage("dmini.item.log_pool_size"), 1, "16", "1024",
                    "\t\tLOG_POOL_SIZE                   = % -10d            #Redo Log Pool Size In Megabyte\n", 
                    Messages.getMessage("dmini.category.log"), 0, ""),
            new IniItem( "LOG_REDO_THREAD_NUM", "2", Messages.getMessage("dmini.item.log_redo_thread_num"), 1,
                    "1", "10", "\t\tLOG_REDO_THREAD_NUM             = % -10d            #number of redo threads\n", 
                    Messages.getMessage("dmini.category.log"), 0, ""),
            new IniItem( "RLOG_STABLE", "0", Messages.getMessage("dmini.item.rlog_stable"), 4, null, null,
                    "\t\tRLOG_STABLE                     = % -10d            #whether flush log\n", 
                    Messages.getMessage("dmini.category.log"), 0, ""),
    };

    //重做日志相关配置参数
    public final static IniItem [] DM_INI_RLOG = new IniItem [] {

            new IniItem( "RLOG_BUF_SIZE", "512", Messages.getMessage("dmini.item.rlog_buf_size"), 1,
                    "1", "20480", "\n#redo log\n" +
                            "\t\tRLOG_BUF_SIZE                   = % -10d            #The Number Of Log Pages In One Log Buffer\n", 
                            Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "RLOG_POOL_SIZE", "256", Messages.getMessage("dmini.item.rlog_pool_size"), 1,
                    "1", "4096", "\t\tRLOG_POOL_SIZE                  = % -10d            #Redo Log Pool Size In Megabyte\n", 
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "RLOG_PARALLEL_ENABLE", "0", Messages.getMessage("dmini.item.rlog_parallel_enable"), 4, null, null,
                    "\t\tRLOG_PARALLEL_ENABLE            = % -10d            #enable rlog parallel write\n", 
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "RLOG_IGNORE_TABLE_SET", "0", Messages.getMessage("dmini.item.rlog_ignore_table_set"), 6, null, null,
                    "\t\tRLOG_IGNORE_TABLE_SET           = %-10d            #Whether ignore table set\n", 
                    Messages.getMessage("dmini.category.rlog"), 2, ""),
            new IniItem( "RLOG_APPEND_LOGIC", "0", Messages.getMessage("dmini.item.rlog_append_logic"), 6, null, null,
                    "\t\tRLOG_APPEND_LOGIC           = % -10d            #enable rlog write logic rec, 0: disable; 1:enable; 2:enable for logmnr\n",
                    Messages.getMessage("dmini.category.rlog"), 2, ""),
            new IniItem( "RLOG_APPEND_SYSTAB_LOGIC", "0", Messages.getMessage("dmini.item.rlog_append_systab_logic"), 4, null, null,
                    "\t\tRLOG_APPEND_SYSTAB_LOGIC        = % -10d            #whether record system table logic log when rlog append logic, 0: disable; 1:enable;\n",
                    Messages.getMessage("dmini.category.rlog"), 2, ""),
            new IniItem( "RLOG_RESERVE_SIZE", "2048", Messages.getMessage("dmini.item.rlog_reserve_size"), 1,
                    "0", "131072", "\t\tRLOG_RESERVE_SIZE               = % -10d            #rlog4 space reserved each OP\n", 
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "RLOG_CHECK_SPACE", "0", Messages.getMessage("dmini.item.rlog_check_space"), 1,
            						"1", "16384", "\t\tRLOG_CHECK_SPACE               = % -10d            #Whether need check rlog avaible space before flushing\n",
                    Messages.getMessage("dmini.category.rlog"), 2, ""),
            new IniItem( "RLOG_SAFE_SPACE", "128", Messages.getMessage("dmini.item.rlog_safe_space"), 1,
                    "0", "1024", "\t\tRLOG_SAFE_SPACE                 = % -10d            #safe free redo log space\n", 
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "RLOG_SAFE_PERCENT", "25", Messages.getMessage("dmini.item.rlog_safe_percent"), 1,
                    "0", "100", "\t\tRLOG_SAFE_PERCENT               = % -10d            #safe free redo log percent\n", 
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "RLOG_SEND_APPLY_MON", "64", Messages.getMessage("dmini.item.rlog_send_apply_mon"), 1,
                    "1", "1024", "\t\tRLOG_SEND_APPLY_MON               = % -10d            #Monitor recently send or apply rlog_buf info\n", 
                    		Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "RLOG_COMPRESS_LEVEL", "0", Messages.getMessage("dmini.item.rlog_compress_level"), 1,
                    "0", "10", "\t\tRLOG_COMPRESS_LEVEL             = %-10d            #The redo compress level,value in [0,10],0:do not compress\n", 
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "RLOG_ENC_CMPR_THREAD", "4", Messages.getMessage("dmini.item.rlog_enc_cmpr_thread"), 1,
                    "1", "64", "\t\tRLOG_ENC_CMPR_THREAD            = %-10d            #The number of threads for redo encrypt and compress\n", 
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "RLOG_PKG_SEND_ECPR_ONLY", "0", Messages.getMessage("dmini.item.rlog_pkg_send_ecpr_only"), 4, null, null,
                    "\t\tRLOG_PKG_SEND_ECPR_ONLY         = %-10d            #Only send encrypted or compressed data to standby instance without original data\n", 
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "DFS_RLOG_SEND_POLICY", "1", Messages.getMessage("dmini.item.dfs_rlog_send_policy"), 4, null, null,
                    "\t\tDFS_RLOG_SEND_POLICY            = %-10d            #DFS rlog send policy, 0: sync; 1:async\n", 
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "REDO_THREAD_NUM", "4", Messages.getMessage("dmini.item.redo_thread_num"), 1,
                    "1", "16", "\t\tREDO_THREAD_NUM                 = % -10d            #number of redo threads\n",
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "REDO_PRE_LOAD", "128", Messages.getMessage("dmini.item.redo_pre_load"), 1,
            		"0", "8192", "\t\tREDO_PRE_LOAD                    = % -10d            #Redo pre load size(M)\n",
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "REDO_PWR_OPT", "1", Messages.getMessage("dmini.item.redo_pwr_opt"), 4, null, null,
            		"\t\tREDO_PWR_OPT                    = % -10d            #Whether redo opt with pwr\n",
            		Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "REDO_IGNORE_DB_VERSION", "0", Messages.getMessage("dmini.item.redo_ignore_db_version"), 4, null, null,
                    "\t\tREDO_IGNORE_DB_VERSION          = % -10d            #Whether check db version while redo\n", 
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "REDO_RARCH_OPT", "0", Messages.getMessage("dmini.item.redo_rarch_opt"), 4, null, null,
                    "\t\tREDO_RARCH_OPT                  = % -10d            #Whether opt redo rarch process\n", 
                    		Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "ELOG_REPORT_LINK_SQL", "0", Messages.getMessage("dmini.item.elog_report_link_sql"), 4, null, null,
                    "\t\tELOG_REPORT_LINK_SQL            = % -10d            #Whether report the sql that dblink send to remote execute into elog\n",
                    Messages.getMessage("dmini.category.rlog"), 1, ""),
            new IniItem( "REDOS_BUF_SIZE", "1024", Messages.getMessage("dmini.item.redos_buf_size"), 1,
                    "0", "65536", "\t\tREDOS_BUF_SIZE                  = % -10d            #The max buffer size of rlog redo for standby In Megabyte\n",
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "REDOS_MAX_DELAY", "1800", Messages.getMessage("dmini.item.redos_max_delay"), 1,
                    "0", "7200", "\t\tREDOS_MAX_DELAY                 = % -10d            #The permitted max delay for one rlog buf redo on standby In Second\n",
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "REDOS_PRE_LOAD", "1", Messages.getMessage("dmini.item.redos_pre_load"), 4, null, null,
                    "\t\tREDOS_PRE_LOAD                 = % -10d            #Number of pre-load apply rlog buffer for standby\n",
                    Messages.getMessage("dmini.category.rlog"), 2, ""),
            new IniItem( "REDOS_BUF_NUM", "4096", Messages.getMessage("dmini.item.redos_buf_num"), 1,
                    "0", "9999", "\t\tREDOS_BUF_NUM                   = % -10d            #The max apply rlog buffer num of standby\n",
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "REDOS_PARALLEL_NUM", "7", Messages.getMessage("dmini.item.redos_parallel_num"), 1,
                    "1", "64", "\t\tREDOS_PARALLEL_NUM              = %-10d            #The parallel redo thread num\n",
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
            new IniItem( "REDOS_ENABLE_SELECT", "1", Messages.getMessage("dmini.item.redos_enable_select"), 4, null, null,
                    "\t\tREDOS_ENABLE_SELECT             = %-10d            #Enable select for standby\n",
                    Messages.getMessage("dmini.category.rlog"), 0, ""),
    };
    /**
     * Contains all the configuration items for the database category.
     */
    // Each INI item is built from a key, default value, localized description, value type, bounds,
    // an INI line template, the localized category and a level.
    public static final IniItem[] DM_INI_DATABASE = {
            new IniItem("MAX_SESSIONS", "100", Messages.getMessage("dmini.item.max_sessions"), 1,
                    "1", "65000", "\n#database\n\t\tMAX_SESSIONS                    = % -10d            #Maximum number of concurrent sessions\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("MAX_CONCURRENT_TRX", "0", Messages.getMessage("dmini.item.max_concurrent_trx"), 1,
                    "0", "1500", "\t\tMAX_CONCURRENT_TRX              = % -10d            #Maximum number of concurrent transactions\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("CONCURRENT_TRX_MODE", "0", Messages.getMessage("dmini.item.concurrent_trx_mode"), 4,
                    null, null, "\t\tCONCURRENT_TRX_MODE             = %-10d            #Concurrent transactions mode\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("CONCURRENT_DELAY", "16", Messages.getMessage("dmini.item.concurrent_delay"), 1,
                    "0", "1000", "\t\tCONCURRENT_DELAY                = %-10d            #Delay time in seconds for concurrent control\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("TRX_VIEW_SIZE", "512", Messages.getMessage("dmini.item.trx_view_size"), 1,
                    "16", "65000", "\t\tTRX_VIEW_SIZE                   = %-10d            #The buffer size of local transaction ids in TRX_VIEW\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("TRX_VIEW_MODE", "0", Messages.getMessage("dmini.item.trx_view_mode"), 4,
                    null, null, "\t\tTRX_VIEW_MODE                   = %-10d            #The transaction view mode, 0: Active ids snap; 1: Recycled id array\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("TRX_CMTARR_SIZE", "10", Messages.getMessage("dmini.item.trx_cmtarr_size"), 1,
                    "3", "1000", "\t\tTRX_CMTARR_SIZE                 = %-10d            #The size of transaction commitment status array in 1M\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("MAX_SESSION_STATEMENT", "100", Messages.getMessage("dmini.item.max_session_statement"), 1,
                    "64", "20480", "\t\tMAX_SESSION_STATEMENT           = % -10d            #Maximum number of statement handle of one session\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("MAX_SESSION_MEMORY", "0", Messages.getMessage("dmini.item.max_session_memory"), 1,
                    "0", "262144", "\t\tMAX_SESSION_MEMORY              = %-10d            #Maximum memory(In Megabytes) a single session can use\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("MAX_CONCURRENT_OLAP_QUERY", "0", Messages.getMessage("dmini.item.max_concurrent_olap_query"), 1,
                    "0", "100", "\t\tMAX_CONCURRENT_OLAP_QUERY           = % -10d            #Maximum number of concurrent OLAP queries\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("BIG_TABLE_THRESHHOLD", "1000", Messages.getMessage("dmini.item.big_table_threshhold"), 1,
                    "0", "4294967294", "\t\tBIG_TABLE_THRESHHOLD            = % -10d            #Threshhold value of a big table in 10k\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("MAX_EP_SITES", "64", Messages.getMessage("dmini.item.max_ep_sites"), 1,
                    "2", "1024", "\t\tMAX_EP_SITES                    = % -10d            #Maximum number of EP sites for MPP\n", Messages.getMessage("dmini.category.database"), 3, ""),
            new IniItem("PORT_NUM", "5236", Messages.getMessage("dmini.item.port_num"), 1,
                    "1024", "65534", "\t\tPORT_NUM                        = % -10d            #Number Of Database Server Listening Port\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("LISTEN_IP", "", Messages.getMessage("dmini.item.listen_ip"), 0,
                    null, null, "\t\tLISTEN_IP                       = %s               #IP address from which the database server can accept\n", Messages.getMessage("dmini.category.database"), 3, ""),
            new IniItem("FAST_LOGIN", "0", Messages.getMessage("dmini.item.fast_login"), 4,
                    null, null, "\t\tFAST_LOGIN                      = % -10d            #Fast login,no login info record\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("CHECK_DB_IS_ACTIVE", "1", Messages.getMessage("dmini.item.check_db_is_active"), 4,
                    null, null, "\t\tCHECK_DB_IS_ACTIVE              = % -10d            #Enable auto prevent one instance multiple startup\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("DDL_AUTO_COMMIT", "1", Messages.getMessage("dmini.item.ddl_auto_commit"), 4,
                    null, null, "\t\tDDL_AUTO_COMMIT                 = % -10d            #ddl auto commit mode, 0: not auto commit; 1: auto commit\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("DDL_FORBIDDEN", "0", Messages.getMessage("dmini.item.ddl_forbidden"), 4,
                    null, null, "\t\tDDL_FORBIDDEN                   = % -10d            #ddl forbidden mode, 0: not forbidden; 1: forbidden\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("COMPRESS_MODE", "0", Messages.getMessage("dmini.item.compress_mode"), 4,
                    null, null, "\t\tCOMPRESS_MODE                   = % -10d            #Default Compress Mode For Tables That Users Created, 0: Not Compress; 1: Compress\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("PK_WITH_CLUSTER", "1", Messages.getMessage("dmini.item.pk_with_cluster"), 4,
                    null, null, "\t\tPK_WITH_CLUSTER                 = % -10d            #Default Flag For Primary Key With Cluster, 0: Non-Cluster; 1: Cluster\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("SP_REBUILD", "0", Messages.getMessage("dmini.item.sp_rebuild"), 4,
                    null, null, "\t\tSP_REBUILD                      = % -10d            #Flag For Rebuilding Procedure When Dmserver Reboot, 0: Not Rebuild; 1: Rebuild\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("EXPR_N_LEVEL", "200", Messages.getMessage("dmini.item.expr_n_level"), 1,
                    "30", "1000", "\t\tEXPR_N_LEVEL                    = % -10d            #Maximum Nesting Level Of Expression\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("N_PARSE_LEVEL", "100", Messages.getMessage("dmini.item.n_parse_level"), 1,
                    "30", "1000", "\t\tN_PARSE_LEVEL                   = % -10d            #Maximum Nesting Level for parse object\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("MAX_SQL_LEVEL", "500", Messages.getMessage("dmini.item.max_sql_level"), 1,
                    "100", "1000", "\t\tMAX_SQL_LEVEL                   = %-10d            #Maximum nesting levels of VM stack frame for sql\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("BDTA_SIZE", "1000", Messages.getMessage("dmini.item.bdta_size"), 1,
                    "1", "10000", "\t\tBDTA_SIZE                       = % -10d            #batch data processing size.SIZE OF BDTA(1-10000)\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("OLAP_FLAG", "2", Messages.getMessage("dmini.item.olap_flag"), 5,
                    null, null, "\t\tOLAP_FLAG                       = % -10d            #OLAP FLAG, 1 means enable olap\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("JOIN_HASH_SIZE", "500000", Messages.getMessage("dmini.item.join_hash_size"), 1,
                    "1", "250000000", "\t\tJOIN_HASH_SIZE                  = % -10d            #the hash table size for hash join\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("USE_DHASH_FLAG", "0", Messages.getMessage("dmini.item.use_dhash_flag"), 5,
                    null, null, "\t\tUSE_DHASH_FLAG                  = % -10d            #use dhash flag: 0 means use static hash; 1 means use dynamic hash; 2 means use dynamic hash2\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("HFILES_OPENED", "256", Messages.getMessage("dmini.item.hfiles_opened"), 1,
                    "60", "10000", "\t\tHFILES_OPENED                  = % -10d            #max file number can open at one time for huge table\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("FILES_OPENED", "60", Messages.getMessage("dmini.item.files_opened"), 1,
                    "60", "100", "\t\tFILES_OPENED                    = % -10d            #maximum number of files can be opened at the same time normally\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("FAST_COMMIT", "0", Messages.getMessage("dmini.item.fast_commit"), 1,
                    "0", "1024", "\t\tFAST_COMMIT                     = % -10d            #0 or 1 means normal commit; other may speed up commit, but may not assure ACID\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("ISO_IGNORE", "0", Messages.getMessage("dmini.item.iso_ignore"), 4,
                    null, null, "\t\tISO_IGNORE                      = % -10d            #ignore isolation level flag\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("TEMP_SIZE", "10", Messages.getMessage("dmini.item.temp_size"), 1,
                    "10", "1048576", "\t\tTEMP_SIZE                       = % -10d            #temporary file size  in Megabytes\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("TEMP_SPACE_LIMIT", "0", Messages.getMessage("dmini.item.temp_space_limit"), 1,
                    "0", " 4294967294", "\t\tTEMP_SPACE_LIMIT                = % -10d            #temp space limit in megabytes\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("FILE_TRACE", "0", Messages.getMessage("dmini.item.file_trace"), 4,
                    null, null, "\t\tFILE_TRACE                      = % -10d            #whether log the operation of file\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("COMM_TRACE", "1", Messages.getMessage("dmini.item.comm_trace"), 4,
                    null, null, "\t\tCOMM_TRACE                      = % -10d            #whether log the warning of communication\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("ERROR_TRACE", "0", Messages.getMessage("dmini.item.error_trace"), 4,
                    null, null, "\t\tERROR_TRACE                     = %-10d            #Whether to log error information, 1: NPAR ERROR\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("CACHE_POOL_SIZE", "20", Messages.getMessage("dmini.item.cache_pool_size"), 1,
                    "1", "67108864", "\t\tCACHE_POOL_SIZE                 = % -10d            #SQL buffer size in megabytes\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("PLN_DICT_HASH_THRESHOLD", "20", Messages.getMessage("dmini.item.pln_dict_hash_threshold"), 1,
                    "1", "67108864", "\t\tPLN_DICT_HASH_THRESHOLD         = %-10d            #Threshold in megabytes for plan dictionary hash table creating\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("STAT_COLLECT_SIZE", "10000", Messages.getMessage("dmini.item.stat_collect_size"), 1,
                    "0", "10000000", "\t\tSTAT_COLLECT_SIZE               = % -10d            #minimum collect size in rows for statistics\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("STAT_ALL", "0", Messages.getMessage("dmini.item.stat_all"), 1,
                    "0", "3", "\t\tSTAT_ALL                        = % -10d            #if collect all the sub-tables of a partition table\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("TABLE_STAT_FLAG", "0", Messages.getMessage("dmini.item.table_stat_flag"), 4,
                    null, null, "\t\tTABLE_STAT_FLAG                 = %-10d            #How to use stat of table\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("ENABLE_HASH_JOIN", "1", Messages.getMessage("dmini.item.enable_hash_join"), 4,
                    null, null, "\t\tENABLE_HASH_JOIN               = % -10d            #enable hash join\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("ENABLE_INDEX_JOIN", "1", Messages.getMessage("dmini.item.enable_index_join"), 4,
                    null, null, "\t\tENABLE_INDEX_JOIN               = % -10d            #enable index join\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("ENABLE_MERGE_JOIN", "1", Messages.getMessage("dmini.item.enable_merge_join"), 4,
                    "0", "15", "\t\tENABLE_MERGE_JOIN               = % -10d            #enable merge join\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("PHC_MODE_ENFORCE", "0", Messages.getMessage("dmini.item.phc_mode_enforce"), 1,
                    null, null, "\t\tPHC_MODE_ENFORCE                = % -10d            #join mode\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("MPP_INDEX_JOIN_OPT_FLAG", "0", Messages.getMessage("dmini.item.mpp_index_join_opt_flag"), 4,
                    null, null, "\t\tMPP_INDEX_JOIN_OPT_FLAG         = % -10d            #enhance index inner join in mpp\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("MPP_NLI_OPT_FLAG", "0", Messages.getMessage("dmini.item.mpp_nli_opt_flag"), 1,
                    "0", "3", "\t\tMPP_NLI_OPT_FLAG                = % -10d            #enhance nest loop inner join in mpp\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("MAX_PARALLEL_DEGREE", "1", Messages.getMessage("dmini.item.max_parallel_degree"), 1,
                    "1", "128", "\t\tMAX_PARALLEL_DEGREE             = % -10d            #Maximum degree of parallel query\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("PARALLEL_POLICY", "0", Messages.getMessage("dmini.item.parallel_policy"), 5,
                    null, null, "\t\tPARALLEL_POLICY                 = % -10d            #Parallel policy\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("PARALLEL_THRD_NUM", "10", Messages.getMessage("dmini.item.parallel_thrd_num"), 1,
                    "1", "1024", "\t\tPARALLEL_THRD_NUM               = % -10d            #Thread number for parallel task\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("PARALLEL_MODE_COMMON_DEGREE", "1", Messages.getMessage("dmini.item.parallel_mode_common_degree"), 1,
                    "1", "1024", "\t\tPARALLEL_MODE_COMMON_DEGREE               = % -10d            #the common degree of parallel query for parallel-mode\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("ENABLE_MS_PUSH_DOWN", "0", Messages.getMessage("dmini.item.enable_ms_push_down"), 4,
                    null, null, "\t\tENABLE_MS_PUSH_DOWN             = % -10d            #whether enable merge semi push down\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("PUSH_SUBQ", "0", Messages.getMessage("dmini.item.push_subq"), 1,
                    "0", "4", "\t\tPUSH_SUBQ                       = % -10d            #whether push down semi join\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("OPTIMIZER_AGGR_GROUPBY_ELIM", "1", Messages.getMessage("dmini.item.optimizer_aggr_groupby_elim"), 4,
                    null, null, "\t\tOPTIMIZER_AGGR_GROUPBY_ELIM     = % -10d            #whether enable eliminate group-by aggregations\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("UPD_TAB_INFO", "0", Messages.getMessage("dmini.item.upd_tab_info"), 4,
                    null, null, "\t\tUPD_TAB_INFO                    = % -10d            #whether update table info when startup\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("ENABLE_IN_VALUE_LIST_OPT", "6", Messages.getMessage("dmini.item.enable_in_value_list_opt"), 1,
                    "0", "15", "\t\tENABLE_IN_VALUE_LIST_OPT        = % -10d            #whether enable in value list optimize\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("ENHANCED_BEXP_TRANS_GEN", "3", Messages.getMessage("dmini.item.enhanced_bexp_trans_gen"), 1,
                    "0", "3", "\t\tENHANCED_BEXP_TRANS_GEN         = % -10d            #whether enable enhanced transitive closure of bool expressions\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("ENABLE_DIST_VIEW_UPDATE", "0", Messages.getMessage("dmini.item.enable_dist_view_update"), 4,
                    null, null, "\t\tENABLE_DIST_VIEW_UPDATE         = % -10d            #whether view with distinct can be updated\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("ENABLE_QUERY_EXP_OPT", "0", Messages.getMessage("dmini.item.enable_query_exp_opt"), 4,
                    null, null, "\t\tENABLE_QUERY_EXP_OPT            = % -10d            #whether enable query expression optimize\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("STAR_TRANSFORMATION_ENABLED", "0", Messages.getMessage("dmini.item.star_transformation_enabled"), 4,
                    null, null, "\t\tSTAR_TRANSFORMATION_ENABLED     = % -10d            #whether enable star transformation for star-queries\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("OPTIMIZER_VERSION", "70000", Messages.getMessage("dmini.item.optimizer_version"), 1,
                    "70000", "70046", "\t\tOPTIMIZER_VERSION               = % -10d            #optimizer version\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("MONITOR_INDEX_FLAG", "0", Messages.getMessage("dmini.item.monitor_index_flag"), 5,
                    null, null, "\t\tMONITOR_INDEX_FLAG              = % -10d            #monitor index flag\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("RAISE_CASE_NOT_FOUND", "0", Messages.getMessage("dmini.item.raise_case_not_found"), 4,
                    null, null, "\t\tRAISE_CASE_NOT_FOUND            = %-10d            #Whether raise CASE_NOT_FOUND exception for no case item matched \n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("FIRST_ROWS", "100", Messages.getMessage("dmini.item.first_rows"), 1,
                    "1", "1000", "\t\tFIRST_ROWS                      = % -10d            #maximum number of rows when first returned to clients\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("LIST_TABLE", "0", Messages.getMessage("dmini.item.list_table"), 4,
                    null, null, "\t\tLIST_TABLE                      = % -10d            #whether create list table by default\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("NEW_FILE_POLICY", "0", Messages.getMessage("dmini.item.new_file_policy"), 4,
                    null, null, "\t\tNEW_FILE_POLICY                 = % -10d            #absolute/relative path flag in master-slave environment\n", Messages.getMessage("dmini.category.database"), 3, ""),
            new IniItem("ENABLE_PAGE_CHECK", "0", Messages.getMessage("dmini.item.enable_page_check"), 5,
                    null, null, "\t\tENABLE_PAGE_CHECK               = % -10d            #flag for the page check, 0: disable 1: enable\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("ENABLE_SPACELIMIT_CHECK", "1", Messages.getMessage("dmini.item.enable_spacelimit_check"), 4,
                    null, null, "\t\tENABLE_SPACELIMIT_CHECK         = % -10d            #flag for the space limit check, 0: disable 1: enable\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("BUILD_VERTICAL_PK_BTREE", "0", Messages.getMessage("dmini.item.build_vertical_pk_btree"), 4,
                    null, null, "\t\tBUILD_VERTICAL_PK_BTREE         = % -10d            #whether build primary key btree when create vertical table, 0: disable 1: enable\n", Messages.getMessage("dmini.category.database"), 3, ""),
            new IniItem("BDTA_PACKAGE_COMPRESS", "0", Messages.getMessage("dmini.item.bdta_package_compress"), 4,
                    null, null, "\t\tBDTA_PACKAGE_COMPRESS           = % -10d            #flag for the bdta compress when package, 0: disable 1: enable\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("HFINS_PARALLEL_FLAG", "0", Messages.getMessage("dmini.item.hfins_parallel_flag"), 5,
                    null, null, "\t\tHFINS_PARALLEL_FLAG           = % -10d            #flag for huge table insert using parallel policy, 0: disable 1: enable\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("HFINS_MAX_THRD_NUM", "100", Messages.getMessage("dmini.item.hfins_max_thrd_num"), 1,
                    "4", "200", "\t\tHFINS_MAX_THRD_NUM          = % -10d            #maximum thread number for huge table inserting parallel task\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("LINK_CONN_KEEP_TIME", "15", Messages.getMessage("dmini.item.link_conn_keep_time"), 1,
                    "0", "2147483647", "\t\tLINK_CONN_KEEP_TIME             = % -10d            #Dblink keep the connection time(in minute) after use\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("DETERMIN_CACHE_SIZE", "5", Messages.getMessage("dmini.item.determin_cache_size"), 1,
                    "1", "1000", "\t\tDETERMIN_CACHE_SIZE             = % -10d            #deterministic function results cache size(M)\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("FAST_RELEASE_LOB_PAGE", "", Messages.getMessage("dmini.item.fast_release_lob_page"), 4,
                    null, null, "\t\tFAST_RELEASE_LOB_PAGE           = % -10d            #Whether release lob page quickly by async, 0: NO 1: YES\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("NTYPE_MAX_OBJ_NUM", "1000000", Messages.getMessage("dmini.item.ntype_max_obj_num"), 1,
                    "2000", "100000000", "\t\tNTYPE_MAX_OBJ_NUM          = % -10d            #maximum object or string number for composite data type\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("CTAB_SEL_WITH_CONS", "0", Messages.getMessage("dmini.item.ctab_sel_with_cons"), 4,
                    null, null, "\t\tCTAB_SEL_WITH_CONS              = % -10d\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("HLDR_BUF_SIZE", "8", Messages.getMessage("dmini.item.hldr_buf_size"), 1,
                    "4", "1024", "\t\tHLDR_BUF_SIZE                   = % -10d            #HUGE table fast loader buffer size in Megabytes\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("HLDR_BUF_TOTAL_SIZE", "4294967294", Messages.getMessage("dmini.item.hldr_buf_total_size"), 1,
                    "100", "4294967294", "\t\tHLDR_BUF_TOTAL_SIZE             = %-10d            #HUGE table fast loader buffer total size in Megabyt\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("HLDR_REPAIR_FLAG", "0", Messages.getMessage("dmini.item.hldr_repair_flag"), 4,
                    null, null, "\t\tHLDR_REPAIR_FLAG                = %-10d            #Flag of repairing huge table after exception, 0: NO 1: YES\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("HLDR_FORCE_COLUMN_STORAGE", "1", Messages.getMessage("dmini.item.hldr_force_column_storage"), 4,
                    null, null, "\t\tHLDR_FORCE_COLUMN_STORAGE       = %-10d            #Whether force column storage for last section data, 0: NO 1: YES\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("HLDR_FORCE_COLUMN_STORAGE_PERCENT", "80", Messages.getMessage("dmini.item.hldr_force_column_storage_percent"), 1,
                    "50", "100", "\t\tHLDR_FORCE_COLUMN_STORAGE_PERCENT = %-10d          #Minumun percent of unfully section data for huge force column storage\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("HLDR_HOLD_RATE", "1.5", Messages.getMessage("dmini.item.hldr_hold_rate"), 1,
                    "1", "65535", "\t\tHLDR_HOLD_RATE                  = %s           #THE minimum rate to hold hldr of column number(1-65535)\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("HLDR_MAX_RATE", "2", Messages.getMessage("dmini.item.hldr_max_rate"), 1,
                    "2", "65535", "\t\tHLDR_MAX_RATE                   = %-10d            #THE minimum rate to create hldr of column number(2-65535)\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("HUGE_ACID", "0", Messages.getMessage("dmini.item.huge_acid"), 5,
                    null, null, "\t\tHUGE_ACID                       = % -10d            #Whether enable HUGE table to query, insert, delete, update at the same time, 0: NO 1 or 2:YES\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("HUGE_STAT_MODE", "2", Messages.getMessage("dmini.item.huge_stat_mode"), 5,
                    null, null, "\t\tHUGE_STAT_MODE                  = %-10d            #Flag of default stat mode when create huge table, 0:NONE 1:NORMAL 2:ASYNCHRONOUS\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("HFS_CHECK_SUM", "1", Messages.getMessage("dmini.item.hfs_check_sum"), 4,
                    null, null, "\t\tHFS_CHECK_SUM                   = %-10d            #Whether to check sum val for hfs data\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("HBUF_DATA_MODE", "0", Messages.getMessage("dmini.item.hbuf_data_mode"), 4,
                    null, null, "\t\tHBUF_DATA_MODE                  = % -10d            #Whether huge control buffer cached data with compress and encrypt, 0:YES 1:NO\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("DBLINK_OPT_FLAG", "509", Messages.getMessage("dmini.item.dblink_opt_flag"), 1,
                    "0", "1023", "\t\tDBLINK_OPT_FLAG                 = %-10d            #optimize dblink query flag\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("SEC_INDEX_PARALLEL_INSERT_FLAG", "0", Messages.getMessage("dmini.item.sec_index_parallel_insert_flag"), 4,
                    null, null, "\t\tSEC_INDEX_PARALLEL_INSERT_FLAG          = % -10d            #The flag of the second index using parallel insert optimization\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("FILL_COL_DESC_FLAG", "0", Messages.getMessage("dmini.item.fill_col_desc_flag"), 4,
                    null, null, "\t\tFILL_COL_DESC_FLAG          = % -10d            #Whether returning the descriptioin of the columns while the server return the result\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("BTR_SPLIT_MODE", "0", Messages.getMessage("dmini.item.btr_split_mode"), 4,
                    null, null, "\t\tBTR_SPLIT_MODE         = % -10d            #Split mode for BTREE leaf, 0: split half and half, 1: split at insert point\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("BLOB_OUTROW_REC_STOR", "5", Messages.getMessage("dmini.item.blob_outrow_rec_stor"), 1,
                    "0", "10", "\t\tBLOB_OUTROW_REC_STOR            = % -10d            #num of ctrl page for lob outrow rec stor, 0: no use lob outrow rec stor, 1-10: num of ctrl pages\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("TS_RESERVED_EXTENTS", "64", Messages.getMessage("dmini.item.ts_reserved_extents"), 1,
                    "2", "1024", "\t\tTS_RESERVED_EXTENTS             = % -10d            #need to reserved extents for each ts when startup\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("TS_SAFE_FREE_EXTENTS", "512", Messages.getMessage("dmini.item.ts_safe_free_extents"), 1,
                    "128", "65534", "\t\tTS_SAFE_FREE_EXTENTS            = % -10d            #safe free extents for each ts\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("TS_MAX_ID", "8192", Messages.getMessage("dmini.item.ts_max_id"), 1,
                    "512", "65517", "\t\tTS_MAX_ID                       = % -10d            #max ts id in db\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("TS_FIL_MAX_ID", "255", Messages.getMessage("dmini.item.ts_fil_max_id"), 1,
                    "64", "8191", "\t\tTS_FIL_MAX_ID                   = % -10d            #max fil id for each ts\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("DECIMAL_FIX_STORAGE", "0", Messages.getMessage("dmini.item.decimal_fix_storage"), 4,
                    null, null, "\t\tDECIMAL_FIX_STORAGE             = %-10d            #Whether convert decimal data to fixed length storage\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("SQL_SAFE_UPDATE_ROWS", "0", Messages.getMessage("dmini.item.sql_safe_update_rows"), 1,
                    "0", "2147483647", "\t\tSQL_SAFE_UPDATE_ROWS            = %-10d            #Maximum rows can be effected in an update&delete statement\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("ENABLE_HUGE_SECIND", "1", Messages.getMessage("dmini.item.enable_huge_secind"), 4,
                    null, null, "\t\tENABLE_HUGE_SECIND              = %-10d            #Whether support huge second index, 0: disable, 1: enable\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("LOB_MAX_INROW_LEN", "900", Messages.getMessage("dmini.item.lob_max_inrow_len"), 1,
                    "900", "8000", "\t\tLOB_MAX_INROW_LEN               = %-10d            #Max lob data inrow len\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("RS_PRE_FETCH", "1", Messages.getMessage("dmini.item.rs_pre_fetch"), 4,
                    null, null, "\t\tRS_PRE_FETCH                    = %-10d            #Whether enable result pre-fetch\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("TIMER_TRIG_CHECK_INTERVAL", "60", Messages.getMessage("dmini.item.timer_trig_check_interval"), 1,
                    "1", "60", "\t\tTIMER_TRIG_CHECK_INTERVAL       = %-10d            #Server check timer trigger interval\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("INNER_INDEX_DDL_SHOW", "1", Messages.getMessage("dmini.item.inner_index_ddl_show"), 4,
                    null, null, "\t\tINNER_INDEX_DDL_SHOW            = %-10d            #Whether to show inner index ddl.\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("PWR_FLUSH_PAGES", "10000", Messages.getMessage("dmini.item.pwr_flush_pages"), 1,
                    "0", "4294967294", "\t\tPWR_FLUSH_PAGES                   = % -10d            #Make special PWR rrec when n pages flushed\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("REDO_UNTIL_LSN", "", Messages.getMessage("dmini.item.redo_until_lsn"), 0,
                    null, null, "\t\tREDO_UNTIL_LSN                   = %s            #redo until lsn\n", Messages.getMessage("dmini.category.database"), 3, ""),
            new IniItem("IGNORE_FILE_SYS_CHECK", "0", Messages.getMessage("dmini.item.ignore_file_sys_check"), 4,
                    null, null, "\t\tIGNORE_FILE_SYS_CHECK                   = % -10d            #ignore file sys check while startup\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("FILE_SCAN_PERCENT", "100", Messages.getMessage("dmini.item.file_scan_percent"), 1,
                    "0", "100", "\t\tFILE_SCAN_PERCENT               = %s          #percent of data scanned when calculating file used space\n", Messages.getMessage("dmini.category.database"), 2, ""),
            new IniItem("STARTUP_CHECKPOINT", "0", Messages.getMessage("dmini.item.startup_checkpoint"), 4,
                    null, null, "\t\tSTARTUP_CHECKPOINT                   = % -10d            #icheckpoint immediately when startup after redo\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("CHECK_SVR_VERSION", "1", Messages.getMessage("dmini.item.check_svr_version"), 4,
                    null, null, "\t\tCHECK_SVR_VERSION                   = % -10d            #Whether to check server version\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("ID_RECYCLE_FLAG", "0", Messages.getMessage("dmini.item.id_recycle_flag"), 4,
                    null, null, "\t\tID_RECYCLE_FLAG                 = %-10d            #Enable ID recycle\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("BAK_USE_AP", "1", Messages.getMessage("dmini.item.bak_use_ap"), 8,
                    null, null, "\t\tBAK_USE_AP                   = % -10d            #backup use Assistant Plus-in\n", Messages.getMessage("dmini.category.database"), 0, ""),
            new IniItem("TRXID_UNCOVERED", "0", Messages.getMessage("dmini.item.trxid_uncovered"), 4,
                    null, null, "\t\tTRXID_UNCOVERED                 = %-10d            #Whether disable scanning 2nd index only when pseudo column trxid used\n", Messages.getMessage("dmini.category.database"), 1, ""),
            new IniItem("GEN_SQL_MEM_RECLAIM", "1", Messages.getMessage("dmini.item.gen_sql_mem_reclaim"), 4,
                    null, null, "\t\tGEN_SQL_MEM_RECLAIM             = %-10d            #Whether reclaim memory space after generating each SQL's plan\n", Messages.getMessage("dmini.category.database"), 2, ""),
    };
	//thread
	/**
	 * Static tables of INI item definitions for thread, pre-load, request trace,
	 * configuration file, RAC, archive and timer settings.
	 */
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
	        		"\t\tDCR_PATH                      = %s            #Path of dm.dcr\n", Messages.getMessage("dmini.category.rac"), 0, ""),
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
	
	/**
	 * Archive-configuration entries built with the seven-argument IniItem constructor, which has
	 * no category, no 0–3 integer and no trailing empty string. Every template here uses a single
	 * tab, "%s" and a "\r\n" ending, so numeric defaults are written as their strings unchanged.
	 * ARCH_SPACE_LIMIT's upper bound comes from Long.toString(4294967294L); the L suffix is
	 * required because 4294967294 exceeds Integer.MAX_VALUE and an int literal of that size does
	 * not compile. Several entries, such as ARCH_DEST and ARCH_TIMER_NAME, pass null as the
	 * default, and String.format("%s", null) writes the four letters "null".
	 */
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
	
	/**
	 * Timer-file entries, also in the seven-argument form with "%s" templates and CRLF endings.
	 * DURING_START_DATE and DURING_END_DATE take DateUtil.getDate() as their default. That call
	 * runs once while DMIni initializes, so both keep what it returned then for as long as the
	 * class stays loaded, even if later calls would return something else. TYPE ranges from 1 to 9
	 * around a default of 2, FREQ_SUB_INTERVAL from 0 to 31, and FREQ_MINUTE_INTERVAL from 0 to
	 * 720. START_TIME and END_TIME both default to "00:00:00".
	 */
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

    /**
     * SQL 日志设置
     */
    /**
     * 数据库IniItem实体
     */
    public static final IniItem[] SQLLOG_INI = new IniItem[]{//sqllog组
            new IniItem("SQL_TRACE_MASK", "1", Messages.getMessage("sqllogini.item.sql_trace_mask"), 0,
                    null,
                    null,
                    "\tSQL_TRACE_MASK                            = %s       \r\n"),
            new IniItem("FILE_NUM", "0", Messages.getMessage("sqllogini.item.file_num"), 1,
                    "0",
                    "1024",
                    "\tFILE_NUM                         = %s       \r\n"),
            new IniItem("SWITCH_MODE", "0", Messages.getMessage("sqllogini.item.switch_mode"), 6,
                    null,
                    null,
                    "\tSWITCH_MODE                      = %s       \r\n"),
            new IniItem("SWITCH_LIMIT", "100000", Messages.getMessage("sqllogini.item.switch_limit"), 1,
                    "1",
                    "10000000",
                    "\tSWITCH_LIMIT                           = %s       \r\n"),
            new IniItem("ASYNC_FLUSH", "0", Messages.getMessage("sqllogini.item.async_flush"), 4,
                    null,
                    null,
                    "\tASYNC_FLUSH                         = %s       \r\n"),
            new IniItem("MIN_EXEC_TIME", "0", Messages.getMessage("sqllogini.item.min_exec_time"), 1,
                    "0",
                    "4294967294",
                    "\tMIN_EXEC_TIME                      = %s       \r\n"),
            new IniItem("FILE_PATH", "", Messages.getMessage("sqllogini.item.file_path"), 2,
                    null,
                    null,
                    "\tFILE_PATH                           = %s       \r\n"),
            new IniItem("BUF_TOTAL_SIZE", "10240", Messages.getMessage("sqllogini.item.buf_total_size"), 1,
                    "1024",
                    "1024000",
                    "\tBUF_TOTAL_SIZE                         = %s       \r\n"),
            new IniItem("BUF_SIZE", "1024", Messages.getMessage("sqllogini.item.buf_size"), 1,
                    "50",
                    "409600",
                    "\tBUF_SIZE                      = %s       \r\n"),
            new IniItem("BUF_KEEP_CNT", "6", Messages.getMessage("sqllogini.item.buf_keep_cnt"), 1,
                    "1",
                    "100",
                    "\tBUF_KEEP_CNT                           = %s       \r\n"),
            new IniItem("PART_STOR", "0", Messages.getMessage("sqllogini.item.part_stor"), 4,
                    null,
                    null,
                    "\tPART_STOR                         = %s       \r\n"),
            new IniItem("ITEMS", "0", Messages.getMessage("sqllogini.item.items"), 0,
                    null,
                    null,
                    "\tITEMS                      = %s       \r\n"),
            new IniItem("USER_MODE", "0", Messages.getMessage("sqllogini.item.user_mode"), 5,
                    null,
                    null,
                    "\tUSER_MODE                      = %s       \r\n"),
            new IniItem("USERS", "", Messages.getMessage("sqllogini.item.users"), 0,
                    null,
                    null,
                    "\tUSERS                           = %s       \r\n")};
    /**
     * MPP设置
     */
    public static final IniItem[] MPP_INI = new IniItem[]{//mpp组
            new IniItem("MPP_2PC_FLAG", "0", Messages.getMessage("mppini.item.mpp_2pc_flag"), 4,
                    null,
                    null,
                    "\tMPP_2PC_FLAG                            = %s       \r\n"),
            new IniItem("MPP_SEQ_NO", "0", Messages.getMessage("mppini.item.mpp_seq_no"), 1,
                    Integer.toString(0),
                    Long.toString(Long.MAX_VALUE),
                    "\tMPP_SEQ_NO                         = %s       \r\n"),
            new IniItem("MPP_INST_NAME", "[EP01]", Messages.getMessage("mppini.item.mpp_inst_name"), 0,
                    "1",
                    "128",
                    "\tMPP_INST_NAME                      = %s       \r\n")
    };
    /**
     * 监视器设置
     */
    public static final IniItem[] WMON_INI = new IniItem[]{//wmon.ini组
            new IniItem("MON_INST_OGUID", "1", Messages.getMessage("monini.item.oguid"), 1,
                    Long.toString(0L),
                    Long.toString(2147483647L),
                    "\tMON_INST_OGUID                            = %s       \r\n"),
            new IniItem("MON_UDP_PORT", "5243", Messages.getMessage("monini.item.port"), 1,
                    Integer.toString(1024),
                    Long.toString(65534L),
                    "\tMON_UDP_PORT                         = %s       \r\n"),
            new IniItem("MON_GROUP_NAME", "[GROUP_A]", Messages.getMessage("monini.item.groupname"), 0,
                    "1",
                    "128",
                    "\tMON_GROUP_NAME                       = %s       \r\n"),
            new IniItem("MON_BRO_ADDR", "127.0.0.1", Messages.getMessage("monini.item.mon_bro_adr"), 12,
                    null,
                    null,
                    "\tMON_BRO_ADDR                              = %s       \r\n"),
            new IniItem("MON_DW_CONFIRM", "0", Messages.getMessage("monini.item.mon_dw_confirm"), 4,
                    null,
                    null,
                    "\tMON_DW_CONFIRM                              = %s       \r\n")
    };


    /**
     * 状态监控器配置文件
     */
    public static final IniItem[] WATCH_INI = new IniItem[]{//dmwatch
            new IniItem("DW_MODE", "0", Messages.getMessage("watchini.item.switchmode"), 4,
                    null,
                    null,
                    "\tDW_MODE                         = %s      \r\n"),
            new IniItem("DW_BRO_ADDR", "127.0.0.1", Messages.getMessage("watchini.item.broaddr"), 12,
                    null,
                    null,
                    "\tDW_BRO_ADDR                              = %s       \r\n"),
            new IniItem("DW_UDP_PORT", "0", Messages.getMessage("watchini.item.port"), 1,
                    Integer.toString(1024),
                    Long.toString(65534L),
                    "\tDW_UDP_PORT                               = %s       \r\n"),
            new IniItem("DW_INST_ERROR_TIME", "5", Messages.getMessage("watchini.item.dwInstErrorTime"), 1,
                    Integer.toString(3),
                    50000 + "",
                    "\tDW_INST_ERROR_TIME                         = %s      \r\n"),
            new IniItem("DW_FAR_ERROR_TIME", "5", Messages.getMessage("watchini.item.dwFarErrorTime"), 1,
                    Integer.toString(0),
                    50000 + "",
                    "\tDW_FAR_ERROR_TIME                         = %s      \r\n"),
            new IniItem("DW_MON_CONFIRM", "0", Messages.getMessage("watchini.item.dwMonConfirm"), 4,
                    null,
                    null,
                    "\tDW_MON_CONFIRM                         = %s      \r\n"),
            new IniItem("INST_OGUID", "1", Messages.getMessage("monini.item.oguid"), 1,
                    Long.toString(0L),
                    Long.toString(2147483647L),
                    "\tINST_OGUID                             = %s       \r\n"),
            new IniItem("INST_NAME", "DMSERVER", Messages.getMessage("watchini.item.instname"), 0,
                    "1",
                    "16",
                    "\tINST_NAME                         = %s      \r\n"),
            new IniItem("INST_SERVICE_IP", "localhost", Messages.getMessage("watchini.item.service"), 12,
                    null,
                    null,
                    "\tINST_SERVICE_IP                             = %s       \r\n"),
            new IniItem("INST_UDP_PORT", "5253", Messages.getMessage("watchini.item.watchport"), 1,
                    Integer.toString(1024),
                    Long.toString(65534L),
                    "\tINST_UDP_PORT                         = %s       \r\n"),
            new IniItem("INST_STARTUP_MODE", "0", Messages.getMessage("watchini.item.starttype"), 4,
                    null,
                    null,
                    "\tINST_STARTUP_MODE                             = %s       \r\n"),
            new IniItem("INST_STARTUP_CMD", "0", Messages.getMessage("watchini.item.instStartCmd"), 0,
                    null,
                    null,
                    "\tINST_STARTUP_CMD                              = %s       \r\n"),
            new IniItem("INST_AUTO_RESTART", "1", Messages.getMessage("watchini.item.iniAutoRestart"), 4,
                    null,
                    null,
                    "\tINST_AUTO_RESTART                              = %s       \r\n")};


    /**
     * Entries for the MAL file, whose description keys begin with "mailini". Most use the
     * seven-argument form with one tab, "%s" and "\r\n". MAL_UTHR_FLAG, MAL_BUF_SIZE and
     * MAL_VPOOL_SIZE instead carry dm.ini-style templates with two tabs, "% -10d", a "#" note and
     * a bare "\n". Formatted with String.format, those three need an integral argument:
     * MAL_BUF_SIZE's "100" must first become the number 100, because "%d" rejects a String with
     * IllegalFormatConversionException. MAL_PORT and MAL_INST_PORT take their upper bound from
     * Long.toString(4294967294L), and the interval entries cap at Long.toString(1800L), which is
     * "1800".
     */
    public static final IniItem[] MAL_INI = new IniItem[]{new IniItem("MAL_INST_NAME", "DMSERVER", Messages.getMessage("mailini.item.instname"), 0,
            "1",
            "128",
            "\tMAL_INST_NAME                         = %s      \r\n"),
            new IniItem("MAL_HOST", "127.0.0.1", Messages.getMessage("mailini.item.host"), 12,
                    null,
                    null,
                    "\tMAL_HOST                              = %s       \r\n"),
            new IniItem("MAL_PORT", "5241", Messages.getMessage("mailini.item.port"), 1,
                    Integer.toString(1024),
                    Long.toString(4294967294L),
                    "\tMAL_PORT                              = %s       \r\n"),
            new IniItem("MAL_UTHR_FLAG", "1", Messages.getMessage("mailini.item.mal_uthr_flag"), 4,
                    null,
                    null,
                    "\t\tMAL_UTHR_FLAG                   = % -10d            #Mal User Thread Flag\n"),
            new IniItem("MAL_BUF_SIZE", "100", Messages.getMessage("mailini.item.mal_buf_size"), 1,
                    null,
                    null,
                    "\t\tMAL_BUF_SIZE                   = % -10d            #Mal Buffer Size\n"),
            new IniItem("MAL_VPOOL_SIZE", "10", Messages.getMessage("mailini.item.mal_vpool_size"), 1,
                    null,
                    null,
                    "\t\tMAL_VPOOL_SIZE                   = % -10d            #Mal Vpool Size\n"),
            new IniItem("MAL_CHECK_INTERVAL", "0", Messages.getMessage("mailini.item.mal_check_interval"), 1,
                    Integer.toString(0),
                    Long.toString(1800L),
                    "\tMAL_CHECK_INTERVAL                        = %s      \r\n"),
            new IniItem("MAL_CONN_FAIL_INTERVAL", "15", Messages.getMessage("mailini.item.mal_conn_fail_interval"), 1,
                    Integer.toString(2),
                    Long.toString(1800L),
                    "\tMAL_CONN_FAIL_INTERVAL                             = %s       \r\n"),
            new IniItem("MAL_LOGIN_TIMEOUT", "15", Messages.getMessage("mailini.item.mal_mal_login_timeout"), 1,
                    Integer.toString(3),
                    Long.toString(1800L),
                    "\tMAL_LOGIN_TIMEOUT                             = %s       \r\n"),
            new IniItem("MAL_COMPRESS_LEVEL", "0", Messages.getMessage("mailini.item.mal_compress_level"), 1,
                    Integer.toString(0),
                    Long.toString(10L),
                    "\tMAL_COMPRESS_LEVEL                             = %s       \r\n"),
            new IniItem("MAL_INST_PORT", "5236", Messages.getMessage("mailini.item.mal_inst_port"), 1,
                    Integer.toString(1024),
                    Long.toString(4294967294L),
                    "\tMAL_INST_PORT                             = %s       \r\n"),
            new IniItem("MAL_INST_HOST", "127.0.0.1", Messages.getMessage("mailini.item.mal_inst_host"), 12,
                    null,
                    null,
                    "\tMAL_INST_HOST                             = %s       \r\n")
    };


    /**
     * 获取配置文件节点项信息
     *
     * @param fileType 配置文件类型
     * @return IniItem[]
     */
    public static final IniItem[] getIniItems(int fileType) {

        // Chooses the item table for a configuration-file code. Each companion-file code maps to
        // one static array, which is returned as is, so the caller shares the field. DM_INI
        // instead copies the references from every DM_INI_ group array, one group after another,
        // into a new ArrayList and returns them as a fresh array. Reordering or dropping a group
        // in that branch changes the dm.ini list seen by every caller, including getDMIniMap.
        // items starts as null and stays null for codes with no case, so the method returns null
        // rather than throwing. TIMER_INI and SQLLOG_INI are not returned by any case.
        IniItem[] items = null;
        // There is no default branch, and each case ends with break. Without a break, control
        // would fall into the next case: DMARCH_INI would run on into the MAL_INI assignment and
        // return that table instead.
        switch (fileType) {
            case DMARCH_INI:
                // The ARCH_INI field itself is handed out, so a caller that stores into one of its
                // slots replaces that entry for every later caller in the JVM.
                items = ARCH_INI;//归档配置
                break;
            case DMMAL_INI:
                // MAL_INI mixes two template styles, as noted at its declaration, so a caller
                // formatting this table has to handle both "%s" and "% -10d" entries.
                items = MAL_INI;//MAL配置
                break;
            // DMWATCH_INI returns WATCH_INI, whose thirteen entries include DW_INST_ERROR_TIME and
            // DW_FAR_ERROR_TIME. Both take their upper bound from 50000 + "", a string
            // concatenation that yields "50000". INST_UDP_PORT (default 5253) and DW_UDP_PORT
            // share the bounds 1024 to 65534, INST_NAME defaults to "DMSERVER" within "1" to "16",
            // and INST_SERVICE_IP defaults to "localhost".
            case DMWATCH_INI:
                items = WATCH_INI;//dmwatch配置
                break;
            case DMMON_INI:
                items = WMON_INI;//wmon配置
                break;
            // MPP_INI has three entries. MPP_SEQ_NO's upper bound is
            // Long.toString(Long.MAX_VALUE), the string "9223372036854775807", with "0" as its
            // minimum. MPP_INST_NAME defaults to "[EP01]" with bounds "1" and "128", and
            // MPP_2PC_FLAG is a code-4 entry defaulting to "0".
            case DMMPP_INI:
                items = MPP_INI;//MPP配置
                break;
            // DM_INI is 0 and is the only branch that builds something. Every call allocates a new
            // ArrayList and a new array, even though the static groups they are filled from do not
            // change between calls.
            case DM_INI:
                // Declared inside a case, iniItems is in scope for the rest of the switch block;
                // no case follows, so the name cannot clash. The list starts small and grows by
                // itself as the groups are appended.
                List<IniItem> iniItems = new ArrayList<>();
                // The DSC group goes first, so its twelve entries occupy indexes 0 to 11 of the
                // result. Its HA_INST_CHECK_IP and HA_INST_CHECK_PORT come back later in
                // DM_INI_RAC.
                for (IniItem item : DM_INI_DSC) {
                    iniItems.add(item);
                }
                // The DMTDD group follows directly. With twelve DSC entries before it,
                // DFS_BUF_FLUSH_OPT lands at index 12 and DFS_INI at index 15.
                for (IniItem item : DM_INI_DMTDD) {
                    iniItems.add(item);
                }
                // The compatibility group starts at index 16 (12 + 4). It therefore comes before
                // the monitor group, even though DM_INI_DCP and DM_INI_OTHER are declared between
                // them.
                for (IniItem item : DM_INI_COMPATIBILITY) {
                    iniItems.add(item);
                }
                // The monitor group's twelve entries come next. ENABLE_MONITOR, MONITOR_TIME and
                // ENABLE_MONITOR_DMSQL default to 1. MAX_FREQ_ROOTS (200000), MIN_FREQ_CNT
                // (100000) and LARGE_MEM_THRESHOLD (1000) share the bounds 0 to 10000000, and
                // IO_TIMEOUT defaults to 300 within 0 to 3600. The index numbers in that array's
                // comments count within the group only, not within this merged list.
                for (IniItem item : DM_INI_MONITOR) {
                    iniItems.add(item);
                }
                // The file-location group comes next. Its first template begins with "#files
                // location" and no leading "\n", so the written text has no blank line between the
                // last monitor line and this header. Every entry in this group passes 3 after the
                // category. The path entries default to empty strings written through "%s",
                // CTL_BAK_NUM defaults to 10 within 1 to 100, and BAK_POLICY defaults to "0" with
                // code 5.
                for (IniItem item : DM_INI_FILES_LOCATION) {
                    iniItems.add(item);
                }
                // The thirty-seven transaction entries follow. ISOLATION_LEVEL defaults to 1 and
                // is passed code 9 with no bounds. LOCK_TIMEOUT defaults to 10 within 1 to
                // 4294967294, and SERIALIZABLE_CHECK_INTERVAL (300) and
                // READ_COMMITED_CHECK_INTERVAL (900) share the window 60 to 3600. XA_TRX_IDLE_TIME
                // defaults to 60 within 30 to 36000, and COMMIT_WRITE's default is the string
                // "IMMEDIATE,WAIT" with code 0.
                for (IniItem item : DM_INI_TRANSACTION) {
                    iniItems.add(item);
                }
                // The dm.ini watch-port and suspend settings follow, under a "#data watch" header.
                // DW_UDP_PORT, INST_UDP_PORT and DW_PORT share the bounds 1024 to 65534 and all
                // pass 3 after the category. SUSPEND_WORKER_TIMEOUT's default 60 equals its
                // minimum, and SESS_FREE_IN_SUSPEND and DW_ERROR_TIME both default to 60 within 0
                // to 1800.
                for (IniItem item : DM_INI_DMWATCH_PORT) {
                    iniItems.add(item);
                }
                // The query-optimizer group. QUERY_INFO_BITS uses "%-10X", which under
                // java.util.Formatter prints an integral value in upper-case hexadecimal, so 255
                // would appear as "FF" padded to ten columns. INDEX_SKIP_SCAN_RATE defaults to
                // "0.0025" and uses "%s" with bounds "0" and "1". MAX_OPT_N_TABLES allows only 3
                // to 8 around its default 6, and CTE_MAXRECURSION defaults to 100 with a ceiling
                // of 4294967294.
                for (IniItem item : DM_INI_QUERY) {
                    iniItems.add(item);
                }
                // The I/O entries come after the query group. The "Non-Windows Only" wording in
                // several of their notes is plain template text; nothing here filters entries by
                // platform.
                for (IniItem item : DM_INI_IO) {
                    iniItems.add(item);
                }
                // The four log entries: LOG_BUF_SIZE 512 within 1 to 20480, LOG_POOL_SIZE 128
                // within 16 to 1024, LOG_REDO_THREAD_NUM 2 within 1 to 10, and the RLOG_STABLE
                // flag. This group is declared after DM_INI_SECURITY but appended before it.
                for (IniItem item : DM_INI_LOG) {
                    iniItems.add(item);
                }
                // Redo-log entries. RLOG_BUF_SIZE repeats LOG_BUF_SIZE's default of 512 and bounds
                // of 1 to 20480. RLOG_POOL_SIZE defaults to 256 within 1 to 4096,
                // RLOG_COMPRESS_LEVEL to 0 within 0 to 10, REDO_THREAD_NUM to 4 within 1 to 16,
                // and REDOS_PARALLEL_NUM to 7 within 1 to 64. RLOG_APPEND_LOGIC and
                // RLOG_IGNORE_TABLE_SET pass code 6 with no bounds.
                for (IniItem item : DM_INI_RLOG) {
                    iniItems.add(item);
                }
                // Security entries. PWD_MIN_LEN's note ties it to PWD_POLICY & 2 being non-zero.
                // With PWD_POLICY's default 2, 2 & 2 = 2, so the length applies; a policy of 5
                // (binary 101) gives 5 & 2 = 0. PWD_POLICY accepts 0 to 31, and PWD_MIN_LEN's
                // default 9 equals its minimum, with 48 as the maximum. Templates split with + are
                // joined at compile time because every part is a literal.
                for (IniItem item : DM_INI_SECURITY) {
                    iniItems.add(item);
                }
                // Request-trace entries. SVR_LOG_NAME defaults to "SLOG_ALL" and SQL_TRACE_MASK to
                // "1", both with code 0 and "%s". GDB_THREAD_INFO's and TRACE_PATH's templates
                // each begin with their own header, so these twelve entries emit three header
                // lines in all. SVR_LOG_FILE_NUM and SVR_LOG_MIN_EXEC_TIME reach up to 4294967294.
                for (IniItem item : DM_INI_REQUEST_TRACE) {
                    iniItems.add(item);
                }
                // The checkpoint entries are appended after request tracing, although they are
                // declared right after the I/O group.
                for (IniItem item : DM_INI_CHECKPOINT) {
                    iniItems.add(item);
                }
                // This group's ALTER_TABLE_OPT is the first of two entries with that name in the
                // merged array; the second comes from DM_INI_OTHER at the end.
                for (IniItem item : DM_INI_FOR_CONTEXT_INDEX) {
                    iniItems.add(item);
                }
                // The two instance entries come before memory and buffer sizing. INSTANCE_NAME's
                // default "DMSERVER" is the only non-empty default in this pair.
                for (IniItem item : DM_INI_INSTANCE_NAME) {
                    iniItems.add(item);
                }
                // Memory and buffer sizing. MAX_OS_MEMORY defaults to 100 within 40 to 100, and
                // MEMORY_POOL to 200 within 64 to 67108864. BUFFER and MAX_BUFFER both default to
                // 100 within 8 to 1048576, and BUFFER_POOLS and RECYCLE_POOLS both default to 19
                // within 1 to 512. MMT_FLAG passes code 8 and SSD_FILE_PATH code 2. The "#memory
                // pool and buffer" header comes from MAX_OS_MEMORY's template.
                for (IniItem item : DM_INI_MEMORY_POOL_AND_BUFFER) {
                    iniItems.add(item);
                }
                // General database entries. MAX_SESSIONS defaults to 100 within 1 to 65000,
                // PORT_NUM to 5236 within 1024 to 65534, and OPTIMIZER_VERSION to 70000 within
                // 70000 to 70046. HLDR_HOLD_RATE ("1.5") and FILE_SCAN_PERCENT use "%s".
                // HLDR_BUF_TOTAL_SIZE's default "4294967294" equals its own maximum.
                // REDO_UNTIL_LSN here shares its name with an entry in DM_INI_RAC.
                for (IniItem item : DM_INI_DATABASE) {
                    iniItems.add(item);
                }
                // Nine thread entries. WORKER_THREADS and TASK_THREADS both default to 4, within 1
                // to 64 and 1 to 1000. SPIN_TIME's default 4000 equals its maximum,
                // WORK_THRD_STACK_SIZE defaults to 8192 within 1024 to 32768, and
                // WORKER_CPU_PERCENT ranges over 0 to 100.
                for (IniItem item : DM_INI_THREAD) {
                    iniItems.add(item);
                }
                // Four pre-load and cache entries. CLT_CACHE_TABLES' template adds its own
                // "#client cache" header before its line. LOAD_TABLE, LOAD_HTABLE and
                // CLT_CACHE_TABLES default to empty strings written through "%s".
                for (IniItem item : DM_INI_PRE_LOAD_TABLE) {
                    iniItems.add(item);
                }
                // Six flags, each defaulting to "0" with code 4, whose notes name companion files
                // such as dmmal.ini and dmarch.ini. The name "ARCH_INI" here is a string inside a
                // dm.ini entry; it is not the ARCH_INI array field.
                for (IniItem item : DM_INI_CONFIGURATION_FILE) {
                    iniItems.add(item);
                }
                // The three proxy entries go in just before the RAC group.
                for (IniItem item : DM_INI_DCP) {
                    iniItems.add(item);
                }
                // RAC entries come second to last. HA_INST_CHECK_IP, HA_INST_CHECK_PORT and
                // REDO_UNTIL_LSN repeat names from DM_INI_DSC and DM_INI_DATABASE. The RAC
                // versions differ: here HA_INST_CHECK_IP uses code 12 and HA_INST_CHECK_PORT uses
                // "%s". Because they are appended later, these are the ones getDMIniMap keeps.
                for (IniItem item : DM_INI_RAC) {
                    iniItems.add(item);
                }
                // DM_INI_OTHER goes last. Its seven entries include IDLE_MEM_THRESHOLD 50 within
                // 10 to 6000, IDLE_DISK_THRESHOLD 1000 within 50 to 50000, IDLE_SESS_THRESHOLD 5
                // within 1 to 10 and FETCH_PACKAGE_SIZE 512 within 32 to 65536. Its
                // ALTER_TABLE_OPT is the later of the two with that name.
                for (IniItem item : DM_INI_OTHER) {
                    iniItems.add(item);
                }
                // The array passed to toArray is already sized to the list, so toArray fills and
                // returns it without allocating another. Its length is the sum of all group
                // lengths, and duplicate names stay as separate elements.
                items = iniItems.toArray(new IniItem[iniItems.size()]);
                // As the last case, this break only leaves the switch. It becomes necessary if
                // another case is ever added below, or DM_INI would fall into it.
                break;

        }
        // The result is null for any code without a case, so callers must check for null before
        // iterating.
        return items;
    }

    /**
     * 获取dm.ini的IniItem对象，以key/value（String/IniItem）的map形式返回
     */
    public static final Map<String, IniItem> getDMIniMap() {

        // Builds a name-to-item lookup over the dm.ini list. It takes the merged array from
        // getIniItems and stores each item under getName() in array order, so when two items have
        // equal names, the one appended later is kept. Each call returns a new HashMap that the
        // caller owns. Its values are the same IniItem objects held in the static arrays, and
        // HashMap iteration does not follow the order in which the items were added.
        Map<String, IniItem> iniItemMap = new HashMap<String, IniItem>();

        // DM_INI always reaches the building branch of getIniItems, so items is a fresh non-null
        // array here.
        IniItem[] items = getIniItems(DM_INI);

        for (IniItem item : items) {

            // HashMap.put replaces any earlier value stored under an equal key. If getName()
            // returns the name passed first to the constructor, DM_INI_RAC's HA_INST_CHECK_IP,
            // HA_INST_CHECK_PORT and REDO_UNTIL_LSN replace the DM_INI_DSC and DM_INI_DATABASE
            // entries, and DM_INI_OTHER's ALTER_TABLE_OPT replaces the context-index one. A null
            // name would be stored under HashMap's single null key.
            iniItemMap.put(item.getName(), item);

        }

        // When names repeat, the map has fewer entries than the array it came from, one fewer for
        // each item that was replaced.
        return iniItemMap;
    }

}
