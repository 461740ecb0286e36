package com.norrolix.common.osservice.dm;

import com.norrolix.common.osservice.dm.model.process.BaseDmProcess;
import com.norrolix.common.osservice.dm.script.LinuxServiceShellWriter;
import com.norrolix.common.osservice.os.OsServiceConstant;
import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.LinuxInitdOsServiceParams;
import com.norrolix.common.osservice.os.model.LinuxSystemdOsServiceParams;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.osservice.os.model.WindowsOsServiceParams;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.ProcessData;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 达梦进程的操作系统服务: 查询、创建、删除, 以及服务脚本的生成.
 * Linux下服务脚本由{@link LinuxServiceShellWriter}生成, 放在bin目录下, 以服务名为文件名.
 */
public class DmOsServiceUtil {

    /**
     * 全部达梦服务
     */
    public static List<OsServiceParams> getDmOsServiceList(boolean includeInfo) throws Exception {
        return getDmOsServiceList(null, includeInfo);
    }

    /**
     * 名称以指定类型的服务名前缀开头的服务
     *
     * @param serviceType 服务类型, 为空时为全部类型
     * @param includeInfo 是否获取服务的完整参数(较慢)
     */
    public static List<OsServiceParams> getDmOsServiceList(String serviceType, boolean includeInfo) throws Exception {
        Set<String> prefixSet = new LinkedHashSet<String>();
        if (StringUtil.isEmpty(serviceType)) {
            for (String type : Typeable.DM_EXE_TYPES) {
                String prefix = DmOsServiceTypeUtil.getOsServiceNamePrefix(type);
                if (StringUtil.isNotEmpty(prefix)) {
                    prefixSet.add(prefix);
                }
            }
        } else {
            prefixSet.add(DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType));
        }
        List<String> prefixList = new ArrayList<String>(prefixSet);
        List<OsServiceParams> result = new ArrayList<OsServiceParams>();
        for (OsServiceParams osServiceParams : OsServiceUtil.getOsServiceList(prefixList)) {
            String serviceName = osServiceParams.getServiceName();
            if (!startsWithAny(serviceName, prefixList)) {
                continue;
            }
            if (includeInfo) {
                try {
                    osServiceParams = OsServiceUtil.getOsServiceParams(serviceName);
                } catch (Exception e) {
                    // 取不到完整参数时保留基本参数
                }
            }
            result.add(osServiceParams);
        }
        return result;
    }

    private static boolean startsWithAny(String name, List<String> prefixList) {
        for (String prefix : prefixList) {
            if (name != null && name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 停止并删除服务
     *
     * @param saveScriptDirPath init.d管理的Linux下, 服务脚本移到该目录; 为空时删除脚本
     */
    public static void deleteDmOsService(String serviceName, String saveScriptDirPath) throws Exception {
        OsServiceUtil.deleteOsService(serviceName, true, saveScriptDirPath);
    }

    /**
     * 服务参数: 服务名为类型前缀加serviceNamePostfix, 开机自动启动.
     * Windows下由dmsvc.exe运行进程命令行; Linux下运行bin目录下以服务名命名的服务脚本.
     *
     * @param depServiceList 依赖的服务(systemd下在这些服务之后启动)
     */
    public static OsServiceParams getDmOsServiceParams(BaseDmProcess dmProcess, List<String> depServiceList,
            String serviceNamePostfix) throws Exception {
        String serviceType = DmOsServiceTypeUtil.getServiceType(dmProcess);
        String serviceName = DmOsServiceTypeUtil.getDmOsServiceName(serviceType, StringUtil.trimToEmpty(serviceNamePostfix));
        File binDirFile = new File(dmProcess.getDmHome(), dmProcess.getBinDirName());
        OsServiceParams osServiceParams;
        if (SystemUtil.isWindows()) {
            WindowsOsServiceParams params = new WindowsOsServiceParams();
            params.setBinPath("\"" + new File(binDirFile, DmOsService.DM_SVC_EXE).getPath() + "\" "
                    + DmProcessUtil.getProcessParams(dmProcess).getProcessCmdLineStr(true));
            osServiceParams = params;
        } else {
            File scriptFile = new File(binDirFile, serviceName);
            if (OsServiceUtil.isSystemd()) {
                LinuxSystemdOsServiceParams params = new LinuxSystemdOsServiceParams();
                params.setType(LinuxSystemdOsServiceParams.TYPE_FORKING_STR);
                params.setExecStart(scriptFile.getPath() + " start");
                params.setExecStop(scriptFile.getPath() + " stop");
                StringBuilder after = new StringBuilder(OsServiceConstant.SYSTEMD_AFTER_DEFAULT);
                if (depServiceList != null) {
                    for (String depService : depServiceList) {
                        if (StringUtil.isNotEmpty(depService)) {
                            after.append(' ').append(depService.trim());
                        }
                    }
                }
                params.setAfter(after.toString());
                osServiceParams = params;
            } else {
                LinuxInitdOsServiceParams params = new LinuxInitdOsServiceParams();
                String[] kAndSLevel = DmOsServiceTypeUtil.getDefaultKAndSLevel(serviceType);
                params.setScriptPath(scriptFile.getPath());
                params.setScriptAction(LinuxInitdOsServiceParams.SCRIPT_ACTION_COPY);
                params.setKillLevel(kAndSLevel[0]);
                params.setStartLevel(kAndSLevel[1]);
                osServiceParams = params;
            }
        }
        osServiceParams.setServiceName(serviceName);
        osServiceParams.setDisplayName(serviceName);
        osServiceParams.setDesc(DmOsServiceTypeUtil.getDmOsServiceDesc(serviceType, false));
        osServiceParams.setAuto(true);
        return osServiceParams;
    }

    /**
     * 创建服务. Linux下先在脚本目录中写服务脚本(属主为进程的属主).
     *
     * @param scriptDirPath Linux下服务脚本所在目录, 为空时为进程的bin目录
     */
    public static void createDmOsService(OsServiceParams osServiceParams, BaseDmProcess dmProcess, String scriptDirPath)
            throws Exception {
        if (!SystemUtil.isWindows()) {
            File scriptDirFile = StringUtil.isEmpty(scriptDirPath) ? new File(dmProcess.getDmHome(), dmProcess.getBinDirName())
                    : new File(scriptDirPath);
            File scriptFile = new File(scriptDirFile, osServiceParams.getServiceName());
            writeServiceScript(scriptFile, new LinuxServiceShellWriter(dmProcess), osServiceParams.getServiceName());
            if (dmProcess.getOwnerAndGroup() != null) {
                SystemUtil.chownToFile(scriptFile, dmProcess.getOwnerAndGroup(), false);
            }
            if (osServiceParams instanceof LinuxSystemdOsServiceParams) {
                ((LinuxSystemdOsServiceParams) osServiceParams).setExecStart(scriptFile.getPath() + " start");
                ((LinuxSystemdOsServiceParams) osServiceParams).setExecStop(scriptFile.getPath() + " stop");
            } else if (osServiceParams instanceof LinuxInitdOsServiceParams) {
                ((LinuxInitdOsServiceParams) osServiceParams).setScriptPath(scriptFile.getPath());
            }
        }
        OsServiceUtil.createOsService(osServiceParams);
    }

    private static void writeServiceScript(File scriptFile, LinuxServiceShellWriter writer, String provides) throws Exception {
        String content = writer.getScriptContent().replace("%PROVIDES%", provides);
        FileUtil.writeText(scriptFile, content, SystemUtil.CURRENT_OS_ENCODING);
        SystemUtil.chmod755ToFile(scriptFile);
    }

    /**
     * pid对应的进程是否为该类型的达梦进程(按可执行文件名判断)
     */
    public static boolean checkProcessId(int pid, String serviceType) throws Exception {
        if (pid <= 0) {
            return false;
        }
        ProcessData processData = SystemUtil.getProcessData(pid, false);
        if (processData == null || StringUtil.isEmpty(processData.getPath())) {
            return false;
        }
        String exeName = FileUtil.getFileNameWithoutExtension(new File(processData.getPath()).getName());
        return exeName.equalsIgnoreCase(DmOsServiceTypeUtil.getOsServiceExeName(serviceType, true));
    }

    /**
     * 在bin目录的service_template目录下生成各类型的服务脚本模板(参数为占位符)
     *
     * @param replace 是否覆盖已有的文件
     */
    public static void createDmServiceScriptTempletFiles(String binPath, String dmHome, boolean replace) throws Exception {
        File templateDirFile = new File(binPath, DmOsService.DM_SVC_TEMPLATE_DIR_NAME);
        templateDirFile.mkdirs();
        String binName = new File(binPath).getName();
        for (String serviceType : Typeable.DM_EXE_TYPES) {
            String prefix = DmOsServiceTypeUtil.getOsServiceNamePrefix(serviceType);
            if (StringUtil.isEmpty(prefix)) {
                continue;
            }
            File file = new File(templateDirFile, prefix);
            if (file.exists() && !replace) {
                continue;
            }
            FileUtil.writeText(file, new LinuxServiceShellWriter(dmHome, binName, serviceType).getScriptContent(),
                    SystemUtil.CURRENT_OS_ENCODING);
            SystemUtil.chmod755ToFile(file);
        }
    }

    /**
     * 在脚本目录中生成服务安装和卸载脚本. 安装脚本由模板生成服务脚本(替换服务名和ini路径)并注册服务;
     * 卸载脚本停止并注销服务, 删除服务脚本.
     *
     * @param replace 是否覆盖已有的文件
     */
    public static void createDmServiceInstallAndUninstallScriptFiles(String scriptDirPath, String dmHome, boolean replace)
            throws Exception {
        File scriptDirFile = new File(scriptDirPath);
        scriptDirFile.mkdirs();
        String nl = "\n";
        String head = "#!/bin/sh" + nl + DmOsService.DM_HOME + "=\"" + dmHome + "\"" + nl
                + "TEMPLATE_DIR=\"$DM_HOME/bin/" + DmOsService.DM_SVC_TEMPLATE_DIR_NAME + "\"" + nl;
        String installer = head
                + "# usage: " + DmOsService.DM_SERVICE_INSTALL_SHELL_NAME + " TEMPLATE_NAME SERVICE_POSTFIX [INI_PATH]" + nl
                + "if [ $# -lt 2 -o ! -f \"$TEMPLATE_DIR/$1\" ]; then echo \"usage: $0 TEMPLATE_NAME SERVICE_POSTFIX [INI_PATH]\"; exit 1; fi" + nl
                + "SERVICE_NAME=\"$1$2\"" + nl
                + "SERVICE_FILE=\"$DM_HOME/bin/$SERVICE_NAME\"" + nl
                + "sed -e \"s#%PROVIDES%#$SERVICE_NAME#\" -e \"s#%INI_PATH%#\\\"$3\\\"#\" \"$TEMPLATE_DIR/$1\" > \"$SERVICE_FILE\"" + nl
                + "chmod 755 \"$SERVICE_FILE\"" + nl
                + "if [ -d /run/systemd/system ]; then" + nl
                + "\tprintf '[Unit]\\nDescription=%s\\nAfter=" + OsServiceConstant.SYSTEMD_AFTER_DEFAULT
                + "\\n\\n[Service]\\nType=forking\\nExecStart=%s start\\nExecStop=%s stop\\n\\n[Install]\\nWantedBy=multi-user.target\\n' "
                + "\"$SERVICE_NAME\" \"$SERVICE_FILE\" \"$SERVICE_FILE\" > \"" + OsServiceConstant.SYSTEMD_PATH_ETC
                + "/$SERVICE_NAME.service\"" + nl
                + "\tsystemctl daemon-reload && systemctl enable \"$SERVICE_NAME\"" + nl
                + "else" + nl
                + "\tcp \"$SERVICE_FILE\" \"" + OsServiceConstant.LINUX_INITD_SERVICE_DIR + "/$SERVICE_NAME\"" + nl
                + "\t(chkconfig --add \"$SERVICE_NAME\" || update-rc.d \"$SERVICE_NAME\" defaults) >/dev/null 2>&1" + nl
                + "fi" + nl
                + "echo \"Service $SERVICE_NAME installed.\"" + nl;
        String uninstaller = head
                + "# usage: " + DmOsService.DM_SERVICE_UNINSTALL_SHELL_NAME + " SERVICE_NAME" + nl
                + "if [ $# -lt 1 ]; then echo \"usage: $0 SERVICE_NAME\"; exit 1; fi" + nl
                + "SERVICE_NAME=\"$1\"" + nl
                + "if [ -d /run/systemd/system ]; then" + nl
                + "\tsystemctl stop \"$SERVICE_NAME\"; systemctl disable \"$SERVICE_NAME\"" + nl
                + "\trm -f \"" + OsServiceConstant.SYSTEMD_PATH_ETC + "/$SERVICE_NAME.service\"; systemctl daemon-reload" + nl
                + "else" + nl
                + "\t\"" + OsServiceConstant.LINUX_INITD_SERVICE_DIR + "/$SERVICE_NAME\" stop" + nl
                + "\t(chkconfig --del \"$SERVICE_NAME\" || update-rc.d -f \"$SERVICE_NAME\" remove) >/dev/null 2>&1" + nl
                + "\trm -f \"" + OsServiceConstant.LINUX_INITD_SERVICE_DIR + "/$SERVICE_NAME\"" + nl
                + "fi" + nl
                + "rm -f \"$DM_HOME/bin/$SERVICE_NAME\"" + nl
                + "echo \"Service $SERVICE_NAME removed.\"" + nl;
        writeScript(new File(scriptDirFile, DmOsService.DM_SERVICE_INSTALL_SHELL_NAME), installer, replace);
        writeScript(new File(scriptDirFile, DmOsService.DM_SERVICE_UNINSTALL_SHELL_NAME), uninstaller, replace);
    }

    private static void writeScript(File file, String content, boolean replace) throws Exception {
        if (file.exists() && !replace) {
            return;
        }
        FileUtil.writeText(file, content, SystemUtil.CURRENT_OS_ENCODING);
        SystemUtil.chmod755ToFile(file);
    }

    /**
     * 服务脚本模板, 以及bin/script目录下的安装和卸载脚本
     */
    public static void createDmServiceScriptFilesForDEM(String binPath, String dmHome, boolean replace) throws Exception {
        createDmServiceScriptTempletFiles(binPath, dmHome, replace);
        createDmServiceInstallAndUninstallScriptFiles(new File(binPath, "script").getPath(), dmHome, replace);
    }

    /**
     * 脚本中变量的值: 形如 NAME="value" 或 NAME=value 的第一行; 值仍为占位符(%NAME%)时为"".
     *
     * @return 没有该变量时为null
     */
    public static String getParmaValueFromScriptFile(File scriptFile, String paramName) throws Exception {
        for (String line : FileUtil.readLines(scriptFile, SystemUtil.CURRENT_OS_ENCODING)) {
            String text = line.trim();
            if (!text.startsWith(paramName + "=")) {
                continue;
            }
            String value = text.substring(paramName.length() + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            return value.equals("%" + paramName + "%") ? "" : value;
        }
        return null;
    }

    /**
     * 服务对应的两个值: Linux下为服务脚本中binPathKey和iniPathKey变量的值;
     * Windows下为服务命令行中进程的bin目录和iniPathKey参数的值
     */
    public static String[] getDmOsServiceBinAndIniPath(String serviceName, String binPathKey, String iniPathKey)
            throws Exception {
        OsServiceParams osServiceParams = OsServiceUtil.getOsServiceParams(serviceName);
        if (osServiceParams instanceof WindowsOsServiceParams) {
            String cmdLine = ((WindowsOsServiceParams) osServiceParams).getBinPath();
            ProcessCmdLine processCmdLine = ProcessUtil.getProcessCmdLine(cmdLine);
            String iniPath = processCmdLine.getParamMap() == null ? null
                    : processCmdLine.getParamMap().get(iniPathKey.toLowerCase());
            return new String[] { processCmdLine.getBinDirPath(), iniPath };
        }
        String scriptPath;
        if (osServiceParams instanceof LinuxSystemdOsServiceParams) {
            String execStart = StringUtil.trimToEmpty(((LinuxSystemdOsServiceParams) osServiceParams).getExecStart());
            int idx = execStart.indexOf(' ');
            scriptPath = idx > 0 ? execStart.substring(0, idx) : execStart;
        } else {
            scriptPath = ((LinuxInitdOsServiceParams) osServiceParams).getScriptPath();
        }
        File scriptFile = new File(scriptPath);
        return new String[] { getParmaValueFromScriptFile(scriptFile, binPathKey),
                getParmaValueFromScriptFile(scriptFile, iniPathKey) };
    }
}
