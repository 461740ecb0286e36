package com.norrolix.tool.model;

import com.norrolix.common.i18n.Messages;

/**
 * Holds the item-type codes, the ini-file-type codes and the item tables for several ini sections.
 * Every table entry's text is looked up through Messages once, when this class is initialised, so
 * later locale changes do not affect it.
 */
public class DMIni {

    // item type
    public static final int STATICAL = 0;

    /**
     * The item-type codes are consecutive ints from 0 to 3. Keep them distinct, because they are
     * compared as plain int values.
     */
    public static final int DYNAMIC_SESSION = 1;

    public static final int DYNAMIC_SYSTEM = 2;

    public static final int MANUAL = 3;

    //ini type
    public static final int DM_INI = 0;
    /**
     * The ini-type codes are written as offsets from DM_INI, which gives 0 through 6. Changing
     * DM_INI shifts every one of them.
     */
    public static final int DMARCH_INI = DM_INI + 1;
    public static final int DMTIMER_INI = DM_INI + 2;
    public static final int DMMAL_INI = DM_INI + 3;
    public static final int DMWATCH_INI = DM_INI + 4;
    public static final int DMMON_INI = DM_INI + 5;
    public static final int DMMPP_INI = DM_INI + 6;

    /**
     * The instance-name length bounds are kept as Strings, "1" and "128", not ints. Callers must
     * parse them before comparing them with a length.
     */
    public static final String MIN_LENGTH_INSTANCE_NAME = "1";
    public static final String MAX_LENGTH_INSTANCE_NAME = "128";

    /**
     * Items for the dsc section. Only the first entry's template starts with the "\n#dsc\n"
     * header, so that entry must stay first for the header to lead the section when the entries
     * are written in array order. Templates using %-10d need an integral argument under
     * java.util.Formatter, and templates using %s accept any value. For example,
     * DSC_RESERVE_PERCENT has the default "0.08", which is not an integer, so its template uses
     * %s.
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
                "\t\tDSC_TRX_VIEW_SYNC               = %-10d            #Whether to wait response after broadcast trx view to other ep\n",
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
     * Items for the DMTDD section. The first entry carries the "\n#DMTDD\n" header, so keep it at
     * index 0.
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
     * Items for the compatibility section. The first entry carries the "\n#compatibility\n"
     * header, so keep it at index 0. "% -10d" combines Formatter's space flag and left-justify
     * flag, which is legal: a non-negative value gets one leading space and is padded to width 10.
     * IFUN_DATETIME_MODE and NLS_SORT_TYPE have their value written directly into the template,
     * with no specifier, so any argument passed to them does not appear in the output.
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
                "\t\tDEC_CALC_MODE                    =  %d                    #Decimal calc compatible mode, 0: default, 1:DM6",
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
                "\t\tNLS_DATE_FORMAT                 =  %d                    #Date format string\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("NLS_TIME_FORMAT", "", Messages.getMessage("dmini.item.nls_time_format"), 0, null, null,
                "\t\tNLS_TIME_FORMAT                 =  %d                    #Time format string\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("NLS_TIMESTAMP_FORMAT", "", Messages.getMessage("dmini.item.nls_timestamp_format"), 0, null, null,
                "\t\tNLS_TIMESTAMP_FORMAT                 =  %d                    #Time_tz format string\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("NLS_TIME_TZ_FORMAT", "", Messages.getMessage("dmini.item.nls_time_tz_format"), 0, null, null,
                "\t\tNLS_TIME_TZ_FORMAT                 =  %d                    #Time_tz format string\n",
                Messages.getMessage("dmini.category.compatibility"), 0, ""),
        new IniItem("NLS_TIMESTAMP_TZ_FORMAT", "", Messages.getMessage("dmini.item.nls_timestamp_tz_format"), 0, null, null,
                "\t\tNLS_TIMESTAMP_TZ_FORMAT                 =  %d                    #Timestamp_tz format string\n",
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
     * Items for the dcp section. The first entry carries the "\n#dcp\n" header, so keep it at
     * index 0.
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

}
