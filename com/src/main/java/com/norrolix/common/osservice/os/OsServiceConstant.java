/*
 * Holds shared service constants for several init systems and systemd. Once, at class load, it
 * picks the init.d directory for the running system from the numeric code that SystemUtil.getOS
 * returns. The result goes into LINUX_INITD_SERVICE_DIR, which despite its name also receives the
 * Solaris, AIX, HP-UX and BSD paths.
 */
package com.norrolix.common.osservice.os;

import com.norrolix.common.util.SystemUtil;

import java.io.File;

/**
 * 系统服务常量
 *
 */
public class OsServiceConstant {
    /**
     * for linux
     */
    public static String LINUX_INITD_SERVICE_DIR;
    private static final String LINUX_COMMON_INITD_SERVICE_DIR = "/etc/rc.d/init.d";
    private static final String LINUX_UNCOMMON_INITD_SERVICE_DIR = "/etc/init.d";
    /**
     * for solaris
     */
    private static final String SOLARIS_INITD_SERVICE_DIR = "/etc/init.d";
    /**
     * for aix
     */
    private static final String AIX_INITD_SERVICE_DIR = "/etc/rc.d/init.d";
    /**
     * for hpux
     */
    private static final String HPUX_INITD_SERVICE_DIR = "/sbin/init.d";

    /**
     * for BSD
     */
    private static final String BSD_INITD_SERVICE_DIR = "/usr/local/etc/rc.d";

    /**
     * for systemd
     */
    public static final String SYSTEMD_CONFIG_POSTFIX =".service";
    public static final String SYSTEMD_PATH_ETC="/etc/systemd/system";
    public static final String SYSTEMD_PATH_USR="/usr/lib/systemd/system";
    public static final String SYSTEMD_PATH_LIB="/lib/systemd/system";
    public static final String NETWORK_TARGET_STR = "network.target";
    public static final String REMOTE_FS_TARGET_STR = "remote-fs.target";
    /**
     * Resolves to "network.target remote-fs.target", a single space-separated list.
     */
    public static final String SYSTEMD_AFTER_DEFAULT=NETWORK_TARGET_STR + " " + REMOTE_FS_TARGET_STR;

    /**
     * 系统服务状态
     */
    public static final int STATUS_STOPPED = 1;
    /**
     * The status and start-type codes are 1, 2 and 4, so each one is a distinct bit.
     */
    public static final int STATUS_UNKNOW = 2;
    public static final int STATUS_RUNNING= 4;
    /**
     * 系统服务启动类型
     */
    public static final int START_TYPE_DEMAND = 1;
    public static final int START_TYPE_UNKNOW = 2;
    public static final int START_TYPE_AUTO = 4;

    static {
        //针对某些linux下不是放到/etc/rc.d/init.d下，而是/etc/init.d下
        if(SystemUtil.getOS() == 2) {
            if(SystemUtil.isSampleUbuntu())
                LINUX_INITD_SERVICE_DIR = LINUX_UNCOMMON_INITD_SERVICE_DIR;
            else{
                File file = new File(LINUX_COMMON_INITD_SERVICE_DIR);
                if(file.exists() && file.isDirectory()) {
                    LINUX_INITD_SERVICE_DIR = LINUX_COMMON_INITD_SERVICE_DIR;
                }else { //没有/etc/rc.d/init.d目录时使用/etc/init.d
                    LINUX_INITD_SERVICE_DIR = LINUX_UNCOMMON_INITD_SERVICE_DIR;
                }
            }
        } else if(SystemUtil.getOS() == 3) {
            LINUX_INITD_SERVICE_DIR = SOLARIS_INITD_SERVICE_DIR;
        } else if(SystemUtil.getOS() == 4) {
            LINUX_INITD_SERVICE_DIR = AIX_INITD_SERVICE_DIR;
        } else if(SystemUtil.getOS() == 5) {
            LINUX_INITD_SERVICE_DIR = HPUX_INITD_SERVICE_DIR;
        } else if(SystemUtil.getOS() == 6) {
            LINUX_INITD_SERVICE_DIR = BSD_INITD_SERVICE_DIR;
        } else {
            // Any code not matched above falls back to /etc/rc.d/init.d without checking whether
            // that path exists.
            LINUX_INITD_SERVICE_DIR = LINUX_COMMON_INITD_SERVICE_DIR;
        }
    }
}
