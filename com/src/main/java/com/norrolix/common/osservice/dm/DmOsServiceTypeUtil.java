/*
 * Turns a service type code into the strings needed to set up an OS service, and turns a process
 * object, executable name or service name back into a code. Prefix and executable lookups are
 * delegated to DmOsService, and getDmOsServiceName builds a full name from that prefix and a
 * caller-supplied postfix. getDefaultKAndSLevel picks a pair of default level strings by type and
 * OS code, and one overload reads the OS code from SystemUtil.getOS(). Every lookup here throws
 * RuntimeException for an unknown input, except getDefaultKAndSLevel, which falls back to a
 * general pair.
 */
package com.norrolix.common.osservice.dm;

import com.norrolix.common.osservice.dm.model.process.BaseDmProcess;
import com.norrolix.common.osservice.dm.model.process.DmAP;
import com.norrolix.common.osservice.dm.model.process.DmASMSvr;
import com.norrolix.common.osservice.dm.model.process.DmASMSvrM;
import com.norrolix.common.osservice.dm.model.process.DmAuditMonitor;
import com.norrolix.common.osservice.dm.model.process.DmCSS;
import com.norrolix.common.osservice.dm.model.process.DmCSSMonitor;
import com.norrolix.common.osservice.dm.model.process.DmDCS;
import com.norrolix.common.osservice.dm.model.process.DmDRAS;
import com.norrolix.common.osservice.dm.model.process.DmDRS;
import com.norrolix.common.osservice.dm.model.process.DmDSS;
import com.norrolix.common.osservice.dm.model.process.DmInstanceMonitor;
import com.norrolix.common.osservice.dm.model.process.DmJobMonitor;
import com.norrolix.common.osservice.dm.model.process.DmMonitor;
import com.norrolix.common.osservice.dm.model.process.DmServer;
import com.norrolix.common.osservice.dm.model.process.DmWatcher;
import com.norrolix.common.util.SystemUtil;

public class DmOsServiceTypeUtil {

    /**
     * 获取指定类型的OS服务名称前缀
     * @param type 类型
     * @return OS服务名称前缀
     */
    public static String getOsServiceNamePrefix(String type){
        // Pure delegation, so null and unknown codes fail exactly as they do in DmOsService; the
        // same holds for getOsServiceExeName below.
        return DmOsService.getOsServiceNamePrefix(type);
    }

    /**
     * 获取可执行文件的名称
     * @param type 类型
     * @param isRealExe 当type是dbsvr类时，表示是否获取真正的可执行文件名称
     * @return 可执行文件的名称
     */
    public static String getOsServiceExeName(String type, boolean isRealExe){
        return DmOsService.getOsServiceExeName(type, isRealExe);
    }

    /**
     * 按当前操作系统获取默认的KLevel和SLevel
     *
     * @param type 需要分析的类型
     * @return String[0]是K，String[1]是S
     */
    public static String[] getDefaultKAndSLevel(String type){
        // Reads the OS code from SystemUtil.getOS() on each call. Callers who want the values for
        // another system pass an explicit osType to the overload.
        return getDefaultKAndSLevel(type, SystemUtil.getOS());
    }

    /**
     * 获取默认的KLevel和SLevel
     *
     * @param type 需要分析的类型
     * @param osType 当前的操作系统类型
     * @return String[0]是K，String[1]是S
     */
    public static String[] getDefaultKAndSLevel(String type, int osType) {
        // Every pair in this method adds up to 100 in the two-digit form and to 1000 when osType
        // is 5, for example "02" with "98" and "200" with "800".
        String defaultKLevel = "02";
        String defaultSLevel = "98";

        // This general pair is kept for every type not matched below, including the DB family and
        // the monitors. For example, ("DB", 1) gives {"02", "98"} and ("DB", 5) gives {"200",
        // "800"}.
        if (osType == 5) {
            defaultKLevel = "200";
            defaultSLevel = "800";
        }

        // Each branch overwrites both values and repeats the osType 5 test itself. Traced for
        // ("DCS", 5): the method first sets 200/800, then 04/96, then 380/620, and returns {"380",
        // "620"}.
        if (Typeable.equals(type, "ASM") || Typeable.equals(type, "ASMM")) {
            defaultKLevel = "04";
            defaultSLevel = "96";

            if (osType == 5) {
                defaultKLevel = "390";
                defaultSLevel = "610";
            }
        } else if (Typeable.equals(type, "CSS")) {
            defaultKLevel = "06";
            defaultSLevel = "94";

            if (osType == 5) {
                defaultKLevel = "400";
                defaultSLevel = "600";
            }
        } else if (Typeable.equals(type, "DCS")) {
            defaultKLevel = "04";
            defaultSLevel = "96";

            if (osType == 5) {
                defaultKLevel = "380";
                defaultSLevel = "620";
            }
        } else if (Typeable.equals(type, "DRS") || Typeable.equals(type, "DRAS")) {
            // DRS and DRAS differ from ASM in the two-digit form (05/95 against 04/96), but under
            // osType 5 they share 390/610 with it.
            defaultKLevel = "05";
            defaultSLevel = "95";

            if (osType == 5) {
                defaultKLevel = "390";
                defaultSLevel = "610";
            }
        } else if (Typeable.equals(type, "DSS")) {
            defaultKLevel = "06";
            defaultSLevel = "94";

            if (osType == 5) {
                defaultKLevel = "400";
                defaultSLevel = "600";
            }
        }

        return new String[]{defaultKLevel, defaultSLevel};
    }

    /**
     * 根据当前的DmProcess子类获取相应的OS服务类型
     * @param dmProcess 进程对象
     * @return OS服务类型
     */
    public static String getServiceType(BaseDmProcess dmProcess) {
        // The first matching instanceof wins, so if one of these classes extends another, the
        // subclass test must come first. A DmServer always yields "DB" and never another DB family
        // code. A null argument fails every test and then throws NullPointerException from
        // toString rather than the RuntimeException.
        if (dmProcess instanceof DmServer) {
            return "DB";
        } else if (dmProcess instanceof DmJobMonitor) {
            return "JMON";
        } else if (dmProcess instanceof DmAP) {
            return "AP";
        } else if (dmProcess instanceof DmInstanceMonitor) {
            return "IMON";
        } else if (dmProcess instanceof DmAuditMonitor) {
            return "AMON";
        } else if (dmProcess instanceof DmMonitor) {
            return "MONITOR";
        } else if (dmProcess instanceof DmWatcher) {
            return "WATCHER";
        } else if (dmProcess instanceof DmCSS) {
            return "CSS";
        } else if (dmProcess instanceof DmCSSMonitor) {
            return "CSSM";
        } else if (dmProcess instanceof DmASMSvr) {
            return "ASM";
        } else if (dmProcess instanceof DmASMSvrM) {
            return "ASMM";
        }  else if (dmProcess instanceof DmDRAS) {
            return "DRAS";
        }  else if (dmProcess instanceof DmDSS) {
            return "DSS";
        }  else if (dmProcess instanceof DmDCS) {
            return "DCS";
        }  else if (dmProcess instanceof DmDRS) {
            return "DRS";
        }
        throw new RuntimeException("Error Type:" + dmProcess.toString());
    }


    /**
     * 获取达梦数据库OS服务名称
     */
    public static String getDmOsServiceName(String type, String serviceNamePostfix) {
        // Joins the two parts with no separator, so ("MP", "X1") gives "DmServiceX1". An unknown
        // type throws from the prefix lookup, and a null postfix is appended as the text "null".
        return getOsServiceNamePrefix(type) + serviceNamePostfix;
    }

    /**
     * 获取达梦数据库服务描述信息
     *
     * @param type 服务类型
     * @param zh 是否是中文
     */
    public static String getDmOsServiceDesc(String type, boolean zh) {
        // DB family codes are recognised through Typeable.isDb rather than listed here. The
        // English text is returned whenever zh is false, and WATCH, WMON and RWWATCH reach the
        // exception.
        if (Typeable.equals(type, "AMON")) {
            return zh ? "DM实时审计服务" : "DM Real Time Audit Monitor Service";
        } else if (Typeable.equals(type, "JMON")) {
            return zh ? "DM作业服务" : "DM Job Monitor Service";
        } else if (Typeable.equals(type, "IMON")) {
            return zh ? "DM实例监控服务" : "DM Instance Monitor Service";
        } else if (Typeable.equals(type, "AP")) {
            return zh ? "DM辅助插件服务" : "DM Assistant Plug-In Service";
        } else if (Typeable.isDb(type)) {
            return zh ? "DM实例服务" : "DM Instance Service";
        } else if (Typeable.equals(type, "WATCHER")) {
            return zh ? "DM数据守护服务" : "DM Data Watch Service";
        } else if (Typeable.equals(type, "MONITOR")) {
            return zh ? "DM数据守护监视器服务" : "DM Data Watch Monitor Service";
        } else if (Typeable.equals(type, "CSS")) {
            return zh ? "DM集群同步服务" : "DM Cluster Synchronization Services Service";
        } else if (Typeable.equals(type, "CSSM")) {
            return zh ? "DM集群同步监控服务" : "DM Cluster Synchronization Services Monitor Service";
        } else if (Typeable.equals(type, "ASM")) {
            return zh ? "DM自动存储管理器服务" : "DM Auto Storage Manager Service";
        } else if (Typeable.equals(type, "ASMM")) {
            return zh ? "DM自动存储管理器3服务" : "DM Auto Storage Manager 3 Service";
        } else if (Typeable.equals(type, "DCS")) {
            return zh ? "DM目录服务器服务" : "DM Distributed Catalog Server Service";
        } else if (Typeable.equals(type, "DRS")) {
            return zh ? "DM日志服务器服务" : "DM Distributed Redo log Server Service";
        } else if (Typeable.equals(type, "DRAS")) {
            return zh ? "DM日志归档服务器服务" : "DM Distributed Redo log Archive Server Service";
        } else if (Typeable.equals(type, "DSS")) {
            return zh ? "DM存储服务器服务" : "DM Distributed Storage Server Service";
        } else {
            throw new RuntimeException("Error Type:" + type);
        }
    }

    /**
     * 根据可执行文件名称获取对应的类型
     *
     * @param exeName 可执行文件名称
     */
    public static String getServiceType(String exeName) {
        // Lowercasing makes the match case-insensitive, so "DMSERVER" gives "DB", while a null
        // exeName throws NullPointerException here. A name with an extension, such as
        // "dmserver.exe", matches nothing and throws.
        String exeNameLower = exeName.toLowerCase();
        if (exeNameLower.equals(DmOsService.EXE_NAME_AMON)) {
            return "AMON";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_AP)) {
            return "AP";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_ASM)) {
            return "ASM";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_ASMM)) {
            return "ASMM";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_CSS)) {
            return "CSS";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_CSSM)) {
            return "CSSM";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_DMSERVER)) {
            return "DB";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_DB)) {
            return "DB";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_IMON)) {
            return "IMON";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_JMON)) {
            return "JMON";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_MONITOR)) {
            return "MONITOR";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_WATCHER)) {
            return "WATCHER";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_DSS)) {
            return "DSS";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_DCS)) {
            return "DCS";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_DRS)) {
            return "DRS";
        } else if (exeNameLower.equals(DmOsService.EXE_NAME_DRAS)) {
            return "DRAS";
        }

        // The message carries the lowercased name, not the caller's original text.
        throw new RuntimeException("Error Type:" + exeNameLower);
    }

    /**
     * 通过操作系统服务名称获取服务类型
     * @param serviceName 服务名称
     * @return 服务类型
     */
    public static String getOsServiceTypeByName(String serviceName) {
        // Unlike DmOsService.getTypeByOsServiceName, this method throws for null, empty or unknown
        // names instead of returning "". JMON, AMON, IMON and AP must equal their prefix exactly,
        // so any of them followed by a postfix falls through to the exception, while the other
        // types match by prefix.
        if (serviceName.startsWith(DmOsService.SVC_NAME_DB)) {
            return "DB";
        } else if (serviceName.equals(DmOsService.SVC_NAME_JMON)) {
            return "JMON";
        } else if (serviceName.equals(DmOsService.SVC_NAME_AMON)) {
            return "AMON";
        } else if (serviceName.equals(DmOsService.SVC_NAME_IMON)) {
            return "IMON";
        } else if (serviceName.equals(DmOsService.SVC_NAME_AP)) {
            return "AP";
        } else if (serviceName.startsWith(DmOsService.SVC_NAME_WATCHER)) {
            return "WATCHER";
        } else if (serviceName.startsWith(DmOsService.SVC_NAME_MONITOR)) {
            return "MONITOR";
        } else if (serviceName.startsWith(DmOsService.SVC_NAME_CSS)) {
            return "CSS";
        } else if (serviceName.startsWith(DmOsService.SVC_NAME_CSSM)) {
            return "CSSM";
        } else if (serviceName.startsWith(DmOsService.SVC_NAME_ASM)) {
            return "ASM";
        } else if (serviceName.startsWith(DmOsService.SVC_NAME_ASMM)) {
            return "ASMM";
        } else if (serviceName.startsWith(DmOsService.SVC_NAME_DCS)) {
            return "DCS";
        } else if (serviceName.startsWith(DmOsService.SVC_NAME_DRS)) {
            return "DRS";
        } else if (serviceName.startsWith(DmOsService.SVC_NAME_DRAS)) {
            return "DRAS";
        } else if (serviceName.startsWith(DmOsService.SVC_NAME_DSS)) {
            return "DSS";
        }
        throw new RuntimeException("Error Type:" + serviceName);
    }

}
