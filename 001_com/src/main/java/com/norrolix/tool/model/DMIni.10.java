package com.norrolix.tool.model;

import com.norrolix.common.i18n.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库IniItem实体
 */
public class DMIni {

    /**
     * SQL 日志设置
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
     * Unlike the other groups, three MAL items (MAL_UTHR_FLAG, MAL_BUF_SIZE and MAL_VPOOL_SIZE)
     * use an integer "% -10d" template, a trailing "#" note and a plain "\n" line end. Their
     * values must be formatted as integers, not strings, or String.format throws an
     * IllegalFormatConversionException. These three also have no min and max, so no range applies
     * to them.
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

        // Stays null for any fileType without a case (2, or anything above 6 or below 0), so
        // callers must check for null before iterating.
        IniItem[] items = null;
        // The fileType codes are 0 for dm.ini, 1 for the archive file, 3 for MAL, 4 for dmwatch, 5
        // for the monitor and 6 for MPP. No case here returns SQLLOG_INI.
        switch (fileType) {
            case 1:
                items = ARCH_INI;//归档配置
                break;
            case 3:
                items = MAL_INI;//MAL配置
                break;
            case 4:
                items = WATCH_INI;//dmwatch配置
                break;
            case 5:
                items = WMON_INI;//wmon配置
                break;
            case 6:
                items = MPP_INI;//MPP配置
                break;
            // dm.ini has no single array of its own. Its item list is built on every call by
            // joining the per-topic groups, so each call returns a new array that the caller may
            // change freely. The IniItem objects inside it are still the shared static ones.
            case 0:
                // The groups are appended in a fixed order, and that order is the order callers
                // see the dm.ini items in. Moving a loop reorders every consumer's listing.
                List<IniItem> iniItems = new ArrayList<>();
                for (IniItem item : DM_INI_DSC) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_DMTDD) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_COMPATIBILITY) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_MONITOR) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_FILES_LOCATION) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_TRANSACTION) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_DMWATCH_PORT) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_QUERY) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_IO) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_LOG) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_RLOG) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_SECURITY) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_REQUEST_TRACE) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_CHECKPOINT) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_FOR_CONTEXT_INDEX) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_INSTANCE_NAME) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_MEMORY_POOL_AND_BUFFER) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_DATABASE) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_THREAD) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_PRE_LOAD_TABLE) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_CONFIGURATION_FILE) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_DCP) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_RAC) {
                    iniItems.add(item);
                }
                for (IniItem item : DM_INI_OTHER) {
                    // DM_INI_OTHER goes last, so it serves as the catch-all group after every
                    // topic-specific one.
                    iniItems.add(item);
                }
                // The array is sized exactly to the joined count. For example, groups of 5, 3 and
                // 2 items give an array of length 10.
                items = iniItems.toArray(new IniItem[iniItems.size()]);
                break;

        }
        return items;
    }

    /**
     * 获取dm.ini的IniItem对象，以key/value（String/IniItem）的map形式返回
     */
    public static final Map<String, IniItem> getDMIniMap() {

        // Items are keyed by name, so if two groups hold an item with the same name, the one added
        // later in getIniItems(0) replaces the earlier one and the map ends up smaller than the
        // array.
        Map<String, IniItem> iniItemMap = new HashMap<String, IniItem>();

        // This builds a fresh joined array each time, so every call also returns a new map. The
        // IniItem values in it are still the shared static instances, and a change made through
        // the map is seen by every other user of those arrays.
        IniItem[] items = getIniItems(0);

        for (IniItem item : items) {

            iniItemMap.put(item.getName(), item);

        }

        return iniItemMap;
    }
}
