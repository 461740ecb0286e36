/*
 * Holds the fixed names that tie each service type code, such as "DB", "CSS" or "DRAS", to its
 * executable name and its OS service name prefix, plus file, script, systemd and run-parameter
 * names. The two switch methods map a code forward to a prefix or an executable name, and they
 * throw for any code they do not list. getTypeByOsServiceName maps a service name back to a code
 * by prefix, and it returns an empty string instead of throwing. The six DB family codes share one
 * prefix and one executable, so the reverse mapping can only yield "DB" for them.
 */
package com.norrolix.common.osservice.dm;

/**
 * 达梦OS服务相关的常量及类型映射
 */
public class DmOsService implements Typeable {
    public static final String EXE_NAME_DB = "database";
    public static final String EXE_NAME_AMON = "dmamon";
    public static final String EXE_NAME_JMON = "dmjmon";
    public static final String EXE_NAME_IMON = "dmimon";
    /**
     * RWWATCH, WMON and WATCH, here and in the SVC_NAME_* group, have no case in the type switches
     * below, so no type code resolves to them.
     */
    public static final String EXE_NAME_RWWATCH = "dmrww";
    public static final String EXE_NAME_WMON = "dmwmon";
    public static final String EXE_NAME_WATCH = "dmwatch";
    public static final String EXE_NAME_WATCHER = "dmwatcher";
    public static final String EXE_NAME_MONITOR = "dmmonitor";
    public static final String EXE_NAME_DMSERVER = "dmserver";
    public static final String EXE_NAME_CSS = "dmcss";
    public static final String EXE_NAME_CSSM = "dmcssm";
    public static final String EXE_NAME_ASM = "dmasmsvr";
    public static final String EXE_NAME_ASMM = "dmasmsvrm";
    public static final String EXE_NAME_AP = "dmap";
    public static final String EXE_NAME_DSS = "dmdss";
    public static final String EXE_NAME_DCS = "dmdcs";
    public static final String EXE_NAME_DRS = "dmdrs";
    public static final String EXE_NAME_DRAS = "dmdras";

    /**
     * The SVC_NAME_* values are prefixes: a full OS service name is one of them followed by a
     * postfix, which is why the reverse lookups use startsWith. None of these values is a prefix
     * of another; for example, "DmASMSvrService" and "DmASMSvrmService" part at the ninth
     * character. So the test order in getTypeByOsServiceName does not change its result.
     */
    public static final String SVC_NAME_DB = "DmService";
    public static final String SVC_NAME_AMON = "DmAuditMonitorService";
    public static final String SVC_NAME_JMON = "DmJobMonitorService";
    public static final String SVC_NAME_IMON = "DmInstanceMonitorService";
    public static final String SVC_NAME_WATCH = "DmWatchService";
    public static final String SVC_NAME_WMON = "DmWatchMonitorService";
    public static final String SVC_NAME_RWWATCH = "DmRWWatchService";
    public static final String SVC_NAME_WATCHER = "DmWatcherService";
    public static final String SVC_NAME_MONITOR = "DmMonitorService";
    public static final String SVC_NAME_CSS = "DmCSSService";
    public static final String SVC_NAME_CSSM = "DmCSSMonitorService";
    public static final String SVC_NAME_ASM = "DmASMSvrService";
    public static final String SVC_NAME_ASMM = "DmASMSvrmService";
    public static final String SVC_NAME_AP = "DmAPService";
    public static final String SVC_NAME_DSS = "DmDSSService";
    public static final String SVC_NAME_DCS = "DmDCSService";
    public static final String SVC_NAME_DRS = "DmDRSService";
    public static final String SVC_NAME_DRAS = "DmDRASService";
    public static final String REGISTRY_DM_NAME = "Norrolix";
    public static final String DM_SVC_EXE = "dmsvc.exe";

    public static final String NETWORK_TARGET_STR = "network.target";
    public static final String REMOTE_FS_TARGET_STR = "remote-fs.target";
    /**
     * Holds the same two unit names as NETWORK_TARGET_STR and REMOTE_FS_TARGET_STR, joined by one
     * space, so changing either of those does not update it.
     */
    public static final String SYSTEMD_AFTER_DEFAULT = "network.target remote-fs.target";

    /**
     * 服务描述配置文件名
     */
    public static final String SERVICE_DESC_FILE_NAME = "service_desc_list";

    /**
     * 服务模板的目录
     */
    public static final String DM_SVC_TEMPLATE_DIR_NAME = "service_template";

    public static final String _REPLACE_SELF_DM_HOME = "_REPLACE_SELF_DM_HOME";
    public static final String DM_HOME = "DM_HOME";

    public static final String DM_SERVICE_INSTALL_SHELL_NAME = "dm_service_installer.sh";
    public static final String DM_SERVICE_UNINSTALL_SHELL_NAME = "dm_service_uninstaller.sh";

    public static final String RUN_PARAMS_START_WAIT_TIME = "start_wait_time";
    public static final String RUN_PARAMS_STOP_WAIT_FLAG = "stop_wait_flag";
    public static final String RUN_PARAMS_STOP_KILL_SIGNAL = "stop_kill_signal";

    /**
     * 获取指定类型的OS服务名称前缀
     * @param type 类型
     * @return OS服务名称前缀
     */
    public static String getOsServiceNamePrefix(String type){
        // A null type throws NullPointerException at the switch before any case is tested. An
        // unlisted code, including "WATCH" or a lowercase "db", reaches default and throws
        // RuntimeException, so the method never returns null despite this initial value.
        String serviceName = null;
        switch (type){
            // All six DB family codes share one prefix, so both "BP" and "DDFS_DB" yield
            // "DmService" and the exact code cannot be recovered from a service name.
            case "BS":
            case "DB":
            case "MP":
            case "BP":
            case "SP":
            case "DDFS_DB":
                serviceName = DmOsService.SVC_NAME_DB;
                break;
            case "AMON":
                serviceName = DmOsService.SVC_NAME_AMON;
                break;
            case "JMON":
                serviceName = DmOsService.SVC_NAME_JMON;
                break;
            case "IMON":
                serviceName = DmOsService.SVC_NAME_IMON;
                break;
            case "AP":
                serviceName = DmOsService.SVC_NAME_AP;
                break;
            case "WATCHER":
                serviceName = DmOsService.SVC_NAME_WATCHER;
                break;
            case "MONITOR":
                serviceName = SVC_NAME_MONITOR;
                break;
            case "CSS":
                serviceName = SVC_NAME_CSS;
                break;
            case "CSSM":
                serviceName = SVC_NAME_CSSM;
                break;
            case "ASM":
                serviceName = SVC_NAME_ASM;
                break;
            case "ASMM":
                serviceName = SVC_NAME_ASMM;
                break;
            case "DSS":
                serviceName = SVC_NAME_DSS;
                break;
            case "DCS":
                serviceName = SVC_NAME_DCS;
                break;
            case "DRS":
                serviceName = SVC_NAME_DRS;
                break;
            case "DRAS":
                serviceName = SVC_NAME_DRAS;
                break;
            default:
                throw new RuntimeException("Error Type: "+type);
        }
        return serviceName;
    }

    /**
     * 获取可执行文件的名称
     * @param type 类型
     * @param isRealExe 当type是dbsvr类时，表示是否获取真正的可执行文件名称
     * @return 可执行文件的名称
     */
    public static String getOsServiceExeName(String type, boolean isRealExe){
        // Follows the same failure rules as getOsServiceNamePrefix: a null type throws
        // NullPointerException, and an unlisted code throws RuntimeException.
        String exeName = null;
        switch (type){
            case "BS":
            case "DB":
            case "MP":
            case "BP":
            case "SP":
            case "DDFS_DB":
                // isRealExe matters only for the DB family, where true gives "dmserver" and false
                // gives "database". Every other code ignores the flag, so ("CSS", true) and
                // ("CSS", false) both give "dmcss".
                exeName = isRealExe ? EXE_NAME_DMSERVER : EXE_NAME_DB;
                break;
            case "AMON":
                exeName = EXE_NAME_AMON;
                break;
            case "JMON":
                exeName = EXE_NAME_JMON;
                break;
            case "IMON":
                exeName = EXE_NAME_IMON;
                break;
            case "AP":
                exeName = EXE_NAME_AP;
                break;
            case "WATCHER":
                exeName = EXE_NAME_WATCHER;
                break;
            case "MONITOR":
                exeName = EXE_NAME_MONITOR;
                break;
            case "CSS":
                exeName = EXE_NAME_CSS;
                break;
            case "CSSM":
                exeName = EXE_NAME_CSSM;
                break;
            case "ASM":
                exeName = EXE_NAME_ASM;
                break;
            case "ASMM":
                exeName = EXE_NAME_ASMM;
                break;
            case "DSS":
                exeName = EXE_NAME_DSS;
                break;
            case "DCS":
                exeName = EXE_NAME_DCS;
                break;
            case "DRS":
                exeName = EXE_NAME_DRS;
                break;
            case "DRAS":
                exeName = EXE_NAME_DRAS;
                break;
            default:
                throw new RuntimeException("Error Type: "+type);
        }
        return exeName;
    }

    /**
     * 通过服务名称获取服务类型
     * @param serviceName 服务名称
     * @return 服务类型
     */
    public static String getTypeByOsServiceName(String serviceName){
        // Null or empty input returns "", the same value as an unmatched name, so callers cannot
        // tell the two cases apart.
        if (serviceName == null || serviceName.length() == 0){
            return "";
        }

        // Matching is by prefix and is case-sensitive, so "DmServiceDMSERVER" maps to "DB" but the
        // lowercase "dmservicedmserver" matches nothing.
        if (serviceName.startsWith(SVC_NAME_AMON)) {
            return "AMON";
        }else if (serviceName.startsWith(SVC_NAME_AP)) {
            return "AP";
        }else if (serviceName.startsWith(SVC_NAME_ASM)) {
            return "ASM";
        }else if (serviceName.startsWith(SVC_NAME_ASMM)) {
            return "ASMM";
        }else if (serviceName.startsWith(SVC_NAME_CSS)) {
            return "CSS";
        }else if (serviceName.startsWith(SVC_NAME_CSSM)) {
            return "CSSM";
        }else if (serviceName.startsWith(SVC_NAME_DB)) {
            // Every DB family code collapses to "DB" here, so "BS", "MP", "BP", "SP" and "DDFS_DB"
            // are never returned.
            return "DB";
        }else if (serviceName.startsWith(SVC_NAME_DCS)) {
            return "DCS";
        }else if (serviceName.startsWith(SVC_NAME_DRAS)) {
            return "DRAS";
        }else if (serviceName.startsWith(SVC_NAME_DRS)) {
            return "DRS";
        }else if (serviceName.startsWith(SVC_NAME_DSS)) {
            return "DSS";
        }else if (serviceName.startsWith(SVC_NAME_IMON)) {
            return "IMON";
        }else if (serviceName.startsWith(SVC_NAME_JMON)) {
            return "JMON";
        }else if (serviceName.startsWith(SVC_NAME_MONITOR)) {
            return "MONITOR";
        }else if (serviceName.startsWith(SVC_NAME_WATCHER)) {
            return "WATCHER";
        }

        // Names that start with the WATCH, WMON or RWWATCH prefix, or with no known prefix, end
        // here with "".
        return "";
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public void setType(String type) {

    }
}
