package com.norrolix.tool.model;

import com.norrolix.common.i18n.Messages;

/**
 * Holds static tables of IniItem definitions for dm.ini entries. Entries in DM_INI_DMWATCH_PORT
 * appear to be written in array order: only the first entry's format string opens with a newline
 * and the "#data watch" header, so DW_UDP_PORT must stay first or the header will land
 * mid-section. Each format pads the value left-justified to ten characters. The "% -10d" form also
 * puts a space before non-negative numbers, while "%-10d" in the last two entries does not. Bounds
 * are passed as strings, such as "1024".."65534" for the port items. Entries with type code 4 or 5
 * pass null for both bounds, so any code reading the bounds must handle null. Every
 * Messages.getMessage call runs once, when the class initializes, so these labels keep the locale
 * in effect at that moment.
 */
public class DMIni {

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
}
