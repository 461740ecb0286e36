/*
 * Serves the web console of a watcher monitor. parseCmd turns a typed line into an integer command
 * code, and doExecuteCmd switches on that code. Each case either calls the inherited monDll handle
 * directly or calls a local render method. A render method builds HTML in a StringBuffer and
 * passes it to showMsg. Unrecognised input gets code 0, which dwmon_get_console_similar_cmd
 * matches loosely by keyword so that one entry of g_help_info_array can be shown. The group view
 * runs show_group_low, which calls show_site_info for each instance and shares one AtomicBoolean
 * across those calls so the global-info heading is written only once.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.console.dwmon.ApplyLsnInfo;
import com.norrolix.console.dwmon.ApplyNumInfo;
import com.norrolix.console.dwmon.ArchApplyInfo;
import com.norrolix.console.dwmon.ArchSendInfo;
import com.norrolix.console.dwmon.DcrConfigInfo;
import com.norrolix.console.dwmon.DwConfigInfo;
import com.norrolix.console.dwmon.DwCtlInfo;
import com.norrolix.console.dwmon.DwCtlItem;
import com.norrolix.console.dwmon.DwDbInfo;
import com.norrolix.console.dwmon.DwEpInfo;
import com.norrolix.console.dwmon.DwMonArch;
import com.norrolix.console.dwmon.DwMonData;
import com.norrolix.console.dwmon.DwMonGroup;
import com.norrolix.console.dwmon.DwMonGrpNameArray;
import com.norrolix.console.dwmon.DwMonInst;
import com.norrolix.console.dwmon.DwMonInstNameArray;
import com.norrolix.dem.client.model.dma.DmMonitorCmd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * V3版本DMWATCHER
 */
public class DwmonV3Main extends DwmonMain {
    /**
     * Named command codes. Each value must equal both the number parseCmd returns for that command
     * and the case label doExecuteCmd dispatches on, because all three places compare plain ints.
     * 14 and 15 are the single-group start and stop; 27 and 28 are their all-groups forms.
     */
    private final int DWMON_CMD_STARTUP_GROUP = 14;
    private final int DWMON_CMD_STOP_GROUP = 15;
    private final int DWMON_CMD_STARTUP_GROUP_ALL = 27;
    private final int DWMON_CMD_STOP_GROUP_ALL = 28;
    /**
     * 46 and 47 are the single-group and all-groups kill. parseCmd tests the exact "kill group
     * all" before the prefix form, so the literal word all never reaches code 46 as a group name.
     */
    private final int DWMON_CMD_KILL_GROUP = 46;
    private final int DWMON_CMD_KILL_GROUP_ALL = 47;
    /**
     * 55, 56 and 57 act on one instance. Their parseCmd prefixes differ in length ("stop instance
     * " is 14 characters, "startup instance " is 17), and doExecuteCmd cuts exactly that many
     * characters before parsing names.
     */
    private final int DWMON_CMD_STOP_INSTANCE = 55;
    private final int DWMON_CMD_STARTUP_INSTANCE = 56;
    private final int DWMON_CMD_KILL_INSTANCE = 57;
    /**
     * These codes only travel through parseCmd and doExecuteCmd. Whether a group gets restart on
     * or off is decided by the text containing "auto restart on" or "auto restart off".
     */
    private final int DWMON_CMD_SET_AUTO_RESTART_ON = 58;
    private final int DWMON_CMD_SET_AUTO_RESTART_OFF = 59;
    /**
     * 60 shows the same all-groups view as bare "show". 61 shows one instance in full through
     * dwmon_show_database_info.
     */
    private final int DWMON_CMD_SHOW_GLOBAL_INFO = 60;
    private final int DWMON_CMD_SHOW_DATABASE_INFO = 61;
    
    /**
     * Help text table, keyed by command code through getCmd. dwmon_show_help_info_by_cmd scans it
     * from the start and falls back to index 0, so the illegal-input entry with code 0 must stay
     * first. Codes 2/3, 4/5 and 7/8 carry identical text because parseCmd returns two codes for
     * the forms of one command. Only the Chinese text is read in this class. cmd_help_info builds
     * its own list separately, so a wording change must be made in both places.
     */
    private final DwmonHelpInfo[] g_help_info_array = new DwmonHelpInfo[] {
            new DwmonHelpInfo(0, "", "输入命令非法，请输入help命令查看帮助信息！",
                    "Input command illegal, please input help to get the help information!"),
            new DwmonHelpInfo(1, "help", "--显示帮助信息", "--show help information"),
            new DwmonHelpInfo(9, "exit", "--退出监视器", "--exit dmmonitor"),
            new DwmonHelpInfo(45, "show version", "--显示监视器自身版本信息",
                    "--show self dmmonitor version"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_GLOBAL_INFO, "show global info",
                    "--显示所有组的全局信息", "--show global database information of all groups"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_DATABASE_INFO, "show database [group_name.]inst_name",
                    "--显示指定库的详细信息", "--show detail database information of specified database"),
            new DwmonHelpInfo(2, "show [group_name]",
                    "--显示指定组的详细信息，如果未指定组名，则显示所有组的详细信息",
                    "--show detail database information of specified group, if not specified, it will show all groups"),
            new DwmonHelpInfo(3, "show [group_name]",
                    "--显示指定组的详细信息，如果未指定组名，则显示所有组的详细信息",
                    "--show detail database information of specified group, if not specified, it will show all groups"),
            new DwmonHelpInfo(4, "show i[nterval] n", "--每隔n秒自动显示所有组的详细信息",
                    "--auto show database information in console every n seconds"),
            new DwmonHelpInfo(5, "show i[nterval] n", "--每隔n秒自动显示所有组的详细信息",
                    "--auto show database information in console every n seconds"),
            new DwmonHelpInfo(6, "q", "--取消自动显示", "--cancel 'auto show' in console"),
            new DwmonHelpInfo(7, "list [[group_name.]inst_name]",
                    "--列出指定组的实例对应的守护进程配置信息，如果都未指定，则列出所有守护进程配置信息",
                    "--list configuration of specified dmwatcher, if not specified, it will show all dmwatchers"),
            new DwmonHelpInfo(8, "list [[group_name.]inst_name]",
                    "--列出指定组的实例对应的守护进程配置信息，如果都未指定，则列出所有守护进程配置信息",
                    "--list configuration of specified dmwatcher, if not specified, it will show all dmwatchers"),
            new DwmonHelpInfo(33, "show dmwatcher ctl [group_name.]inst_name", "--显示指定守护进程的控制文件内容",
                    "--show dmwatcher.ctl content of specified dmwatcher"),
            new DwmonHelpInfo(38, "show arch send info [group_name.]inst_name",
                    "--查看源实例到指定组的指定实例的归档同步信息(包含恢复间隔信息)",
                    "--show source instance arch send info to specified instance(include recover time info)"),
            new DwmonHelpInfo(54, "show apply info [group_name.]inst_name",
                    "--查看指定组的指定实例的日志重演信息", "--show specified instance apply info"),
            new DwmonHelpInfo(34, "show monitor [group_name[.]] [inst_name]",
                    "--列出连接到指定守护进程的所有监视器信息", "--show all dmmonitor connection info of specified dmwatcher"),
            new DwmonHelpInfo(32, "tip", "--查看系统当前运行状态", "--show system currently working status"),
            new DwmonHelpInfo(10, "login", "--登录监视器", "--login dmmonitor"),
            new DwmonHelpInfo(11, "logout", "--退出登录", "--logout dmmonitor"),
            new DwmonHelpInfo(12, "startup dmwatcher [group_name]",
                    "--启动指定组的守护进程监控功能", "--startup watching specified group"),
            new DwmonHelpInfo(13, "stop dmwatcher [group_name]",
                    "--关闭指定组的守护进程监控功能", "--stop watching specified group"),
            new DwmonHelpInfo(DWMON_CMD_STARTUP_GROUP, "startup group [group_name]",
                    "--启动指定组中的所有实例", "--startup all instances of specified group"),
            new DwmonHelpInfo(DWMON_CMD_STOP_GROUP, "stop group [group_name]",
                    "--关闭指定组中的所有实例", "--exit all instances of specified group"),
            new DwmonHelpInfo(DWMON_CMD_KILL_GROUP, "kill group [group_name]",
                    "--强制杀掉指定组中的所有活动实例", "--kill all active instances of specified group"),
            new DwmonHelpInfo(17, "choose switchover [group_name]",
                    "--选择可切换为PRIMARY实例的实例列表", "--choose instances which can do switchover"),
            new DwmonHelpInfo(19, "choose takeover [group_name]",
                    "--选择可接管故障PRIMARY实例的实例列表", "--choose instances which can do takeover"),
            new DwmonHelpInfo(21, "choose takeover force [group_name]",
                    "--选择可强制接管故障PRIMARY实例的实例列表", "--choose instances which can do takeover force"),
            new DwmonHelpInfo(58, "set group [group_name] auto restart on",
                    "--打开指定组中所有RAC节点的自动拉起功能（只修改dmcss内存值）",
                    "--set all RAC instances of specified group auto restart on(only set value in dmcss memory)"),
            new DwmonHelpInfo(59, "set group [group_name] auto restart off",
                    "--关闭指定组中所有RAC节点的自动拉起功能（只修改dmcss内存值）",
                    "--set all RAC instances of specified group auto restart off(only set value in dmcss memory)"),
            new DwmonHelpInfo(42, "set group [group_name] para_name para_value",
                    "--修改指定组的所有守护进程的指定配置参数(同时修改ini文件和内存值)，如果未指定组名，则通知所有组执行\n"
                    + "--para_name指定参数名称，para_value指定参数值\n"
                    + "--支持修改参数: DW_ERROR_TIME/INST_RECOVER_TIME/INST_ERROR_TIME/INST_AUTO_RESTART/\n"
                    + "                INST_SERVICE_IP_CHECK/RLOG_SEND_THRESHOLD/RLOG_APPLY_THRESHOLD",
                    "--set all dmwatchers of specified group configuration(set both ini file and value in memory)\n"
                    + "--if group_name not specified, it will notify all groups to execute\n"
                    + "--para_name: specified parameter name, para_value: specified parameter value\n"
                    + "--can set parameters: DW_ERROR_TIME/INST_RECOVER_TIME/INST_ERROR_TIME/INST_AUTO_RESTART/\n"
                    + "                      INST_SERVICE_IP_CHECK/RLOG_SEND_THRESHOLD/RLOG_APPLY_THRESHOLD"),
            new DwmonHelpInfo(41, "set group [group_name] recover time time_value",
                    "--修改指定组中所有备库的恢复间隔为time_value指定的整数值(time_value取值：3~86400，单位为秒)(只修改守护进程内存值)\n"
                    + "--如果未指定组名，则通知所有组执行",
                    "--set all standby instances of specified group recover time with time_value(time_value is an integer: 3~86400(s))(only set value in dmwatcher memory)\n"
                    + "--if group_name not specified, it will notify all groups to execute"),
            new DwmonHelpInfo(40, "set group [group_name] arch invalid",
                    "--修改指定组中所有备库的归档为无效状态，如果未指定组名，则通知所有组执行",
                    "--set all standby instances of specified group arch status invalid, if group_name not specified, it will notify all groups to execute"),
            new DwmonHelpInfo(51, "clear group [group_name] arch send info",
                    "--清理指定组中主库到所有备库实例的最近N次归档发送信息(通知主库执行)，没有指定组名则通知所有组执行\n"
                    + "--N值取主库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际归档发送次数中的较小值",
                    "--clear primary instance recent arch send info to all standby instances of specified group(notify primary instance to execute)\n"
                    + "--if group_name not specified, it will notify all groups to execute"),
            new DwmonHelpInfo(53, "clear group [group_name] apply info",
                    "--清理指定组中所有备库实例的最近N次重演信息(通知组中所有备库执行)，没有指定组名则通知所有组执行\n"
                    + "--N值取备库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际重演次数中的较小值",
                    "--clear all standby instances of specified group recent arch apply info(notify all standby instances to execute)\n"
                    + "--if group_name not specified, it will notify all groups to execute"),
            new DwmonHelpInfo(48, "check recover [group_name.]inst_name",
                    "--检查指定组的指定实例是否满足自动恢复条件", "--check specified instance of specified group can be auto recovered or not"),
            new DwmonHelpInfo(49, "check open [group_name.]inst_name",
                    "--检查指定组的指定实例是否满足自动OPEN条件", "--check specified instance of specified group can be auto opened or not"),
            new DwmonHelpInfo(16, "open instance [group_name.]inst_name",
                    "--强制OPEN指定组的指定实例", "--open specified instance of specified group"),
            new DwmonHelpInfo(18, "switchover [group_name[.]] [inst_name]",
                    "--切换指定组的指定实例为PRIMARY实例", "--switchover specified instance of specified group as primary instance"),
            new DwmonHelpInfo(20, "takeover [group_name[.]] [inst_name]",
                    "--使用指定组的指定实例接管故障PRIMARY实例", "--use specified instance of specified group to takeover as primary instance"),
            new DwmonHelpInfo(22, "takeover force [group_name[.]] [inst_name]",
                    "--使用指定组的指定实例强制接管故障PRIMARY实例", "--use specified instance of specified group to takeover as primary instance forcefully"),
            new DwmonHelpInfo(36, "set instance [group_name.]inst_name recover time time_value",
                    "--修改指定组的指定实例的恢复间隔为time_value指定的整数值(time_value取值：3~86400，单位为秒)(只修改守护进程内存值)",
                    "--set specified instance of specified group recover time with time_value(time_value is an integer: 3~86400(s))(only set in dmwatcher memory)"),
            new DwmonHelpInfo(37, "set instance [group_name.]inst_name arch invalid",
                    "--修改指定组的指定实例的归档为无效状态", "--set specified instance of specified group arch status invalid"),
            new DwmonHelpInfo(43, "detach instance [group_name.]inst_name",
                    "--将指定的备库实例分离出守护进程组", "--detach specified standby instance from specified group"),
            new DwmonHelpInfo(44, "attach instance [group_name.]inst_name",
                    "--将分离出去的备库实例重新加回到守护进程组", "--attach specified standby instance to specified group"),
            new DwmonHelpInfo(DWMON_CMD_STARTUP_INSTANCE, "startup instance [group_name.]inst_name",
                    "--启动指定组的指定实例", "--startup specified instance of specified group"),
            new DwmonHelpInfo(DWMON_CMD_STOP_INSTANCE, "stop instance [group_name.]inst_name",
                    "--关闭指定组的指定实例", "--stop specified instance of specified group"),
            new DwmonHelpInfo(DWMON_CMD_KILL_INSTANCE, "kill instance [group_name.]inst_name",
                    "--强杀指定组的指定实例", "--kill specified instance of specified group"),
            new DwmonHelpInfo(50, "clear instance [group_name.]inst_name arch send info",
                    "--清理指定组中主库到指定备库实例的最近N次归档发送信息（通知主库执行）\n"
                    + "--N值取主库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际归档发送次数中的较小值",
                    "--clear primary instance recent arch send info to specified standby instance(notify primary instance to execute)"),
            new DwmonHelpInfo(52, "clear instance [group_name.]inst_name apply info",
                    "--清理指定备库实例的最近N次重演信息（通知备库执行）\n"
                    + "--N值取备库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际重演次数中的较小值",
                    "--clear specified standby instance recent arch apply info(notify standby instance to execute)"),
            new DwmonHelpInfo(24, "show mpp", "--显示MPP节点信息", "--show mpp site info"),
            new DwmonHelpInfo(25, "startup dmwatcher all",
                    "--启动所有组的守护进程监控功能", "--startup watching all groups"),
            new DwmonHelpInfo(26, "stop dmwatcher all",
                    "--关闭所有组的守护进程监控功能", "--stop watching all groups"),
            new DwmonHelpInfo(DWMON_CMD_STARTUP_GROUP_ALL, "startup group all", "--启动所有组的实例",
                    "--startup all instances of all groups"),
            new DwmonHelpInfo(DWMON_CMD_STOP_GROUP_ALL, "stop group all", "--关闭所有组的实例",
                    "--exit all instances of all groups"),
            new DwmonHelpInfo(DWMON_CMD_KILL_GROUP_ALL, "kill group all", "--强制杀掉所有组中的活动实例",
                    "--kill active instances of all groups"),
            new DwmonHelpInfo(30, "check mppctl", "--检查MPP控制文件是否处于一致状态",
                    "--check all active primary instances' dmmpp.ctl files are same or not"),
            new DwmonHelpInfo(31, "recover mppctl", "--恢复MPP控制文件到一致状态",
                    "--recover all active primary instances' dmmpp.ctl files to be same"), };
    /**
     * Success code. It is returned by show_site_info and dwmon_show_database_info, and compared
     * with monDll results after switchover and takeover to decide whether to redraw all groups.
     */
    private final int EC_SUCCESS = 0;

    /** 将文本内容转义为HTML文本 */
    private static String escapeHtml(Object value) {
        // Null in gives null out. Callers feed the result to String.format("%s"), which prints a
        // null argument as the four letters null.
        if (value == null) {
            return null;
        }
        // String.valueOf lets callers pass any object. Its toString text is what gets escaped.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        // Each character is checked once, and only the five markup-significant characters are
        // replaced. For example a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. Because the ampersand
        // is replaced on every pass, text that already holds an entity is escaped again: &lt;
        // turns into &amp;lt;.
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Web端命令处理逻辑 */
    @Override
    protected int parseCmd(String cmdStr) {
        // Order of the tests is significant. Exact matches and longer prefixes must come before
        // any shorter prefix that would also match, because the first true branch wins. cmdStr
        // must be non-null, since the first startsWith call on it dereferences it.
        if (StringUtil.equals(cmdStr, "help")) {
            return 1;
        } else if (StringUtil.equals(cmdStr, "exit")) {
            return 9;
        } else if (StringUtil.equals(cmdStr, "tip")) {
            return 32;
        } else if (StringUtil.equals(cmdStr, "show version")) {
            return 45;
        } else if (StringUtil.equals(cmdStr, "show monitor")
                || cmdStr.startsWith("show monitor ")) {
            return 34;
        } else if (StringUtil.equals(cmdStr, "show global info")) {
            return 60;
        } else if (cmdStr.startsWith("show database ")) {
            return 61;
        } else if (StringUtil.equals(cmdStr, "show")) {
            return 3;
        } else if (StringUtil.equals(cmdStr, "show mpp")) {
            return 24;
        } else if (cmdStr.startsWith("show interval ")) {
            return 4;
        } else if (cmdStr.startsWith("show i ")) {
            return 5;
        } else if (StringUtil.equals(cmdStr, "show dmwatcher ctl")
                || cmdStr.startsWith("show dmwatcher ctl ")) {
            return 33;
        } else if (cmdStr.startsWith("show arch send info ")) {
            return 38;
        } else if (cmdStr.startsWith("show apply info ")) {
            return 54;
        } else if (cmdStr.startsWith("show ")) {
            return 2;
        } else if (cmdStr.startsWith("set instance ")
                && cmdStr.indexOf("recover time") != -1) {
            return 36;
        } else if (cmdStr.startsWith("set instance ")
                && cmdStr.indexOf("arch invalid") != -1) {
            return 37;
        } else if (cmdStr.startsWith("set group ")
                && cmdStr.indexOf("arch invalid") != -1) {
            return 40;
        } else if (cmdStr.startsWith("set group ")
                && cmdStr.indexOf("recover time") != -1) {
            return 41;
        } else if (cmdStr.startsWith("set group ")
                && cmdStr.indexOf("auto restart on") != -1) {
            return 58;
        } else if (cmdStr.startsWith("set group ")
                && cmdStr.indexOf("auto restart off") != -1) {
            return 59;
        } else if (cmdStr.startsWith("set group ")) {
            return 42;
        } else if (StringUtil.equals(cmdStr, "q")) {
            return 6;
        } else if (StringUtil.equals(cmdStr, "list")) {
            return 8;
        } else if (cmdStr.startsWith("list ")) {
            return 7;
        } else if (StringUtil.equals(cmdStr, "login")) {
            return 10;
        } else if (StringUtil.equals(cmdStr, "logout")) {
            return 11;
        } else if (cmdStr.startsWith("detach instance ")) {
            return 43;
        } else if (cmdStr.startsWith("attach instance ")) {
            return 44;
        } else if (StringUtil.equals(cmdStr, "startup dmwatcher all")) {
            return 25;
        } else if (StringUtil.equals(cmdStr, "startup dmwatcher")
                || cmdStr.startsWith("startup dmwatcher ")) {
            return 12;
        } else if (StringUtil.equals(cmdStr, "stop dmwatcher all")) {
            return 26;
        } else if (StringUtil.equals(cmdStr, "stop dmwatcher")
                || cmdStr.startsWith("stop dmwatcher ")) {
            return 13;
        } else if (StringUtil.equals(cmdStr, "startup group all")) {
            return 27;
        } else if (StringUtil.equals(cmdStr, "startup group")
                || cmdStr.startsWith("startup group ")) {
            return 14;
        } else if (StringUtil.equals(cmdStr, "stop group all")) {
            return 28;
        } else if (StringUtil.equals(cmdStr, "stop group")
                || cmdStr.startsWith("stop group ")) {
            return 15;
        } else if (cmdStr.startsWith("stop instance ")) {
            return 55;
        } else if (cmdStr.startsWith("startup instance ")) {
            return 56;
        } else if (cmdStr.startsWith("kill instance ")) {
            return 57;
        } else if (cmdStr.startsWith("open instance ")) {
            return 16;
        } else if (StringUtil.equals(cmdStr, "choose switchover")
                || cmdStr.startsWith("choose switchover ")) {
            return 17;
        } else if (StringUtil.equals(cmdStr, "switchover")
                || cmdStr.startsWith("switchover ")) {
            return 18;
        } else if (StringUtil.equals(cmdStr, "choose takeover force")
                || cmdStr.startsWith("choose takeover force ")) {
            return 21;
        } else if (StringUtil.equals(cmdStr, "takeover force")
                || cmdStr.startsWith("takeover force ")) {
            return 22;
        } else if (StringUtil.equals(cmdStr, "choose takeover")
                || cmdStr.startsWith("choose takeover ")) {
            return 19;
        } else if (StringUtil.equals(cmdStr, "takeover")
                || cmdStr.startsWith("takeover ")) {
            return 20;
        } else if (StringUtil.equals(cmdStr, "check mppctl")) {
            return 30;
        } else if (StringUtil.equals(cmdStr, "recover mppctl")) {
            return 31;
        } else if (StringUtil.equals(cmdStr, "kill group all")) {
            return 47;
        } else if (StringUtil.equals(cmdStr, "kill group")
                || cmdStr.startsWith("kill group ")) {
            return 46;
        } else if (cmdStr.startsWith("check recover ")) {
            return 48;
        } else if (cmdStr.startsWith("check open ")) {
            return 49;
        } else if (cmdStr.startsWith("clear instance ")) {
            if (cmdStr.indexOf("arch send info") != -1) {
                return 50;
            } else if (cmdStr.indexOf("apply info") != -1) {
                return 52;
            }
        } else if (cmdStr.startsWith("clear group ")) {
            if (cmdStr.indexOf("arch send info") != -1) {
                return 51;
            } else if (cmdStr.indexOf("apply info") != -1) {
                return 53;
            }
        }
        // Reached for anything unmatched, including the empty string. doExecuteCmd treats 0 as
        // illegal and tries dwmon_get_console_similar_cmd.
        return 0;
    }

    /** 根据关键字获取相近的命令(非完全匹配)，找不到时返回-1 */
    private int dwmon_get_console_similar_cmd(String cmd_str) {
        // Loose matching by substring, used only to choose a help entry for mistyped input.
        // Top-level keywords are tried in order (help, exit, tip, list, login, logout, show,
        // instance, group, watch, switchover, takeover, check, mppctl, q), and the first hit
        // decides. For example "stop the group all" misses every earlier keyword, reaches the
        // group branch, matches stop and all, and returns 28.
        if (cmd_str.indexOf("help") != -1) {
            return 1;
        } else if (cmd_str.indexOf("exit") != -1) {
            return 9;
        } else if (cmd_str.indexOf("tip") != -1) {
            return 32;
        } else if (cmd_str.indexOf("list") != -1) {
            return 8;
        } else if (cmd_str.indexOf("login") != -1) {
            return 10;
        } else if (cmd_str.indexOf("logout") != -1) {
            return 11;
        } else if (cmd_str.indexOf("show") != -1) {
            if (StringUtil.equals(cmd_str, "show")) {
                return 3;
            } else if (cmd_str.indexOf("version") != -1) {
                return 45;
            } else if (cmd_str.indexOf("monitor") != -1) {
                return 34;
            } else if (cmd_str.indexOf("global") != -1) {
                return 60;
            } else if (cmd_str.indexOf("database") != -1) {
                return 61;
            } else if (cmd_str.indexOf("mpp") != -1) {
                return 24;
            } else if (cmd_str.indexOf("interval") != -1
                    || cmd_str.indexOf("i") != -1) {
                return 4;
            } else if (cmd_str.indexOf("watch") != -1) {
                return 33;
            } else if (cmd_str.indexOf("arch") != -1
                    || cmd_str.indexOf("send") != -1) {
                return 38;
            } else if (cmd_str.indexOf("apply") != -1) {
                return 54;
            } else {
                return -1;
            }
        } else if (cmd_str.indexOf("instance") != -1) {
            // "recov" is tested before "arch" and "invalid", so a line with both words maps to the
            // recover-time command 36. "stop" is tested before "start", and "kill" before "open".
            if (cmd_str.indexOf("recov") != -1) {
                return 36;
            } else if (cmd_str.indexOf("arch") != -1 || cmd_str.indexOf("invalid") != -1) {
                return 37;
            } else if (cmd_str.indexOf("detach") != -1) {
                return 43;
            } else if (cmd_str.indexOf("attach") != -1) {
                return 44;
            } else if (cmd_str.indexOf("stop") != -1) {
                return 55;
            } else if (cmd_str.indexOf("start") != -1) {
                return 56;
            } else if (cmd_str.indexOf("kill") != -1) {
                return 57;
            } else if (cmd_str.indexOf("open") != -1) {
                return 16;
            } else if (cmd_str.indexOf("clear") != -1 && cmd_str.indexOf("apply") != -1) {
                return 52;
            } else if (cmd_str.indexOf("clear") != -1 && (cmd_str.indexOf("arch") != -1 || cmd_str.indexOf("send") != -1)) {
                return 50;
            } else {
                return -1;
            }
        } else if (cmd_str.indexOf("group") != -1) {
            // In the group branch, arch or invalid wins first. Any mention of auto or restart then
            // chooses 58 if the text contains "on" anywhere and 59 otherwise. For example "set
            // group g1 auto restart on" gives 58, while "set group g1 auto restart off" has no
            // "on" and gives 59.
            if (cmd_str.indexOf("arch") != -1 || cmd_str.indexOf("invalid") != -1) {
                return 40;
            } else if (cmd_str.indexOf("recov") != -1) {
                return 41;
            } else if (cmd_str.indexOf("auto") != -1 || cmd_str.indexOf("restart") != -1) {
                if (cmd_str.indexOf("on") != -1) {
                    return 58;
                } else {
                    return 59;
                }
            } else if (cmd_str.indexOf("set") != -1) {
                return 42;
            } else if (cmd_str.indexOf("start") != -1) {
                if (cmd_str.indexOf("all") != -1) {
                    return 27;
                } else {
                    return 14;
                }
            } else if (cmd_str.indexOf("stop") != -1) {
                if (cmd_str.indexOf("all") != -1) {
                    return 28;
                } else {
                    return 15;
                }
            } else if (cmd_str.indexOf("kill") != -1) {
                if (cmd_str.indexOf("all") != -1) {
                    return 47;
                } else {
                    return 46;
                }
            } else if (cmd_str.indexOf("clear") != -1) {
                if (cmd_str.indexOf("apply") != -1) {
                    return 53;
                } else {
                    return 51;
                }
            } else {
                return -1;
            }
        } else if (cmd_str.indexOf("watch") != -1) {
            if (cmd_str.indexOf("start") != -1) {
                if (cmd_str.indexOf("all") != -1) {
                    return 25;
                } else {
                    return 12;
                }
            } else if (cmd_str.indexOf("stop") != -1) {
                if (cmd_str.indexOf("all") != -1) {
                    return 26;
                } else {
                    return 13;
                }
            } else {
                return -1;
            }
        } else if (cmd_str.indexOf("switchover") != -1) {
            // "choose" separates listing candidates (17) from doing the switch (18).
            if (cmd_str.indexOf("choose") != -1) {
                return 17;
            } else {
                return 18;
            }
        } else if (cmd_str.indexOf("takeover") != -1) {
            // 优先检查force/choose
            if (cmd_str.indexOf("force") != -1) {
                // "choose takeover force" gives 21, and "takeover force" without choose gives 22.
                if (cmd_str.indexOf("choose") != -1) {
                    return 21;
                } else {
                    return 22;
                }
            } else {
                if (cmd_str.indexOf("choose") != -1) {
                    return 19;
                } else {
                    return 20;
                }
            }
        } else if (cmd_str.indexOf("check") != -1) {
            if (cmd_str.indexOf("mppctl") != -1) {
                return 30;
            } else if (cmd_str.indexOf("recov") != -1) {
                return 48;
            } else if (cmd_str.indexOf("open") != -1) {
                return 49;
            }
        } else if (cmd_str.indexOf("mppctl") != -1) {
            return 31;
        } else if (StringUtil.equals(cmd_str, "q")) {
            return 6;
        }
        return -1;
    }

    /** Web端显示帮助信息 */
    private void dwmon_show_help_info_by_cmd(int cmd) {
        // Linear search. When no entry has the code, the loop ends with i equal to array_size.
        int array_size = g_help_info_array.length;
        int i = 0;
        for (i = 0; i < array_size; i++) {
            if (g_help_info_array[i].getCmd() == cmd) {
                break;
            }
        }

        // Unknown codes fall back to entry 0, the generic illegal-command text.
        if (i == array_size) {
            i = 0;
        }
        // Output is a dashed rule, then the command syntax and Chinese help separated by newline
        // characters, then a closing rule and blank line, all sent in one showMsg call.
        StringBuffer temp_msg = new StringBuffer();
        temp_msg.append("#----------------------------------------------------------------------------------#<br/>");
        temp_msg.append(String.format("%s\n%s\n", g_help_info_array[i].getCmdName(), g_help_info_array[i]
                .getCnHelpInfo()));
        temp_msg.append("<br/>");
        temp_msg.append("#----------------------------------------------------------------------------------#<br/><br/>");
        showMsg(temp_msg.toString());
    }

    /** 显示指定库的详细信息 */
    private int dwmon_show_database_info(String grp_name, String inst_name) {
        // Passes prt_global_flag as true and show_global_flag as false, so the DATABASE GLOBAL
        // INFO heading is always written. check_ok_flag is false, so an instance in ERROR state is
        // still shown. show_db_flag is true, which adds the timestamp and separators used for this
        // standalone view. The show_site_info result is not inspected; the method returns
        // EC_SUCCESS.
        AtomicBoolean first_flag = new AtomicBoolean();
        first_flag.set(true);
        StringBuffer message = new StringBuffer();
        show_site_info(message, grp_name, inst_name, first_flag, false, false, true);
        showMsg(message.toString());
        return EC_SUCCESS;
    }
    
    /**
     * 实际显示详细信息内容
     * 
     * @param message
     * @param grp_name 指定组名称
     * @param inst_name 指定实例名称
     * @param prt_global_flag
     * @param check_ok_flag 是否检查实例有效性-针对show界面是否需要加INST_OK
     * @param show_global_flag 非显示全部组信息-仅部分信息
     * @param show_db_flag 显示当前时间信息，以及final分割线(作为dm_dwmon_show_database单独打印时使用)
     * @return 成功返回0，失败返回-1
     */
    protected int show_site_info(StringBuffer message, String grp_name, String inst_name, AtomicBoolean prt_global_flag,
            boolean check_ok_flag, boolean show_global_flag, boolean show_db_flag) {
        int[] widths;
        // The returns at 558 and 562 happen before anything is appended, so message is untouched
        // there. The -1 at 653 comes after both tables have already been appended.
        DwMonInst dwMonInst = monDll.dwmon_get_instance_info_by_name(grp_name, inst_name);
        if (dwMonInst.getReturnCode() < 0) {
            return -1;
        }
        if (check_ok_flag) {
            // With check_ok_flag set, either the watcher status or the instance OK string equal to
            // ERROR rejects the instance. show_group_low relies on this so such names remain in
            // its error list.
            if (StringUtil.equals(dwMonInst.getDwSta(), "ERROR") || StringUtil.equals(dwMonInst.getInstOkStr(), "ERROR")) {
                return -1;
            }
        }
        if (show_db_flag) {
            message.append(String.format("%s<br/>", DateUtil.getDateTime()));
            message.append(getSeperatorStr());
        }
        // Full-detail mode always writes the heading. Global-only mode writes it once per shared
        // flag, because the first call flips the flag to false. For example, three instances shown
        // in global mode produce one heading followed by three one-row tables.
        if (!show_global_flag || prt_global_flag.get()) {
            prt_global_flag.set(false);
            message.append(String.format("<br/>&lt;&lt;DATABASE GLOBAL INFO:&gt;&gt;<br/>"));
        }
        // 对齐长度调整
        widths = new int[]{16, 13, 21, 10, 10, 15, 17, 10, 6, 12, 10, 10, 9};
        createSimpleTableHeader(message);
        // The 13 headers line up with the 13 widths by position, so adding a column means
        // extending both arrays and the row at 580.
        create_first_tr(message,
                new String[]{"IP", "MAL_DW_PORT", "WTIME", "WTYPE", "WCTLSTAT",
                    "WSTATUS", "INAME", "INST_OK", "N_EP", "ISTATUS", "IMODE", "RTYPE", "RSTAT"},
                widths);
        // The INAME column shows the caller's inst_name argument, not a value read back from
        // dwMonInst. Numeric port and EP count go through String.valueOf and need no escaping.
        create_tr(message,
                new String[]{escapeHtml(dwMonInst.getDwIp()), String.valueOf(dwMonInst
                        .getDwPort()), escapeHtml(dwMonInst.getDwTime()), escapeHtml(dwMonInst.getDwType()),
                        escapeHtml(dwMonInst.getDwCtlSta()), escapeHtml(dwMonInst.getDwSta()), escapeHtml(inst_name),
                        escapeHtml(dwMonInst.getInstOkStr()), String.valueOf(dwMonInst.getEpNum()),
                        escapeHtml(dwMonInst.getSvrStatus()), escapeHtml(dwMonInst.getSvrMode()),
                        escapeHtml(dwMonInst.getArchType()), escapeHtml(dwMonInst.getArchStatus())},
                widths);
        createTableFooter(message);
        if (show_global_flag) {
            // 如果只需要显示全局信息-即到此结束
            return EC_SUCCESS;
        }
        // 先遍历一遍找出CLSN的最大长度，据此调整列宽
        int max_clsn_len = 0;
        DwEpInfo dwEpInfo = null;
        // First pass over the EPs only measures the longest CLSN, because the width is needed
        // before the header row is written. Each EP is therefore fetched twice, once here and once
        // at 624. An EP whose lookup fails is skipped in both passes.
        for (int i = 0; i < dwMonInst.getEpNum(); i++) {
            dwEpInfo = monDll.dwmon_get_ep_info_by_name(grp_name, dwMonInst
                    .getEpName()[i]);
            if (dwEpInfo.getReturnCode() >= 0) {
                int clsnLen = String.valueOf(dwEpInfo.getClsn()).length();
                if (clsnLen > max_clsn_len) {
                    max_clsn_len = clsnLen;
                }
            }
        }
        // 根据最大CLSN值长度设置CLSN 和 FLSN 列宽，长度小于15时默认16
        if (max_clsn_len < 15) {
            max_clsn_len = 16;
        } else {
            // Worked widths: a longest CLSN of 8 or of 14 digits gives 16. 15 digits gives 17, and
            // 20 digits gives 22. FLSN reuses the same width and is not measured.
            max_clsn_len = max_clsn_len + 2;
        }

        // ep显示
        createSimpleTableHeader(message);
        // 17 widths for 17 headers. The 13th and 14th entries, FLSN and CLSN, both take
        // max_clsn_len.
        widths = new int[]{11, 10, 17, 12, 10, 15, 11, 11, 9, 10, 9, 9, max_clsn_len, max_clsn_len, 22, 9, 15};
        message.append(String.format("EP INFO:<br/>"));
        create_first_tr(message,
                new String[]{"INST_PORT", "INST_OK", "INAME", "ISTATUS",
                    "IMODE", "RAC_STATUS", "RAC_SEQNO", "RAC_MASTER", "N_OK",
                    "RTYPE", "RSTAT", "N_OPEN", "FLSN", "CLSN",
                    "DW_STAT_FLAG", "N_TASK", "TASK_MEM_USED"},
                widths);
        // Second pass writes one row per EP whose lookup succeeds. A failed EP simply leaves no
        // row.
        for (int i = 0; i < dwMonInst.getEpNum(); i++) {
            dwEpInfo = monDll.dwmon_get_ep_info_by_name(grp_name, dwMonInst
                    .getEpName()[i]);
            if (dwEpInfo.getReturnCode() >= 0) {
                create_tr(message,
                        new String[]{
                            String.valueOf(dwEpInfo.getEpPort()),
                            escapeHtml(dwEpInfo.getEpOkStr()),
                            escapeHtml(dwEpInfo.getEpName()), escapeHtml(dwEpInfo.getSvrStatus()),
                            escapeHtml(dwEpInfo.getSvrMode()), escapeHtml(dwEpInfo.getHpcStatus()),
                            String.valueOf(dwEpInfo.getHpcSeqno()),
                            String.valueOf(dwEpInfo.getHpcMaster()),
                            String.valueOf(dwEpInfo.getOkNum()),
                            escapeHtml(dwEpInfo.getArchType()),
                            escapeHtml(dwEpInfo.getPrimArchSta()),
                            String.valueOf(dwEpInfo.getOpenCnt()),
                            String.valueOf(dwEpInfo.getFlsn()),
                            String.valueOf(dwEpInfo.getClsn()),
                            escapeHtml(dwEpInfo.getgDwStatus()),
                            String.valueOf(dwEpInfo.getApplyTskNum()),
                            String.valueOf(dwEpInfo.getApplyTskMem())
                        }, widths);

            }
        }
        createTableFooter(message);
        // The apply section appears only for an instance whose mode string is STANDBY and that has
        // at least one EP. A failed apply-count lookup returns -1 after the tables were already
        // written into message.
        if (dwMonInst.getEpNum() > 0 && StringUtil.equals(dwMonInst.getSvrMode(), "STANDBY")) {
            // 拼接EP RAPPLY INFO信息
            ApplyNumInfo applyNumInfo = monDll.dwmon_get_n_apply(grp_name, inst_name);
            if (applyNumInfo.getReturnCode() < 0) {
                return -1;
            }
            // The heading is written once, just before the first apply record that loads. If every
            // record fails to load, no heading appears.
            boolean print_flag = true;

            for (int i = 0; i < applyNumInfo.getApplyNum(); i++) {
                ApplyLsnInfo applyLsnInfo = monDll.dwmon_get_ep_nth_apply_lsn_info(grp_name, inst_name, i);
                if (applyLsnInfo.getReturnCode() >= 0) {
                    if (print_flag) {
                        print_flag = false;
                        message.append(String.format("<br/>EP(%s) APPLY INFO FROM (%s):<br/>", escapeHtml(applyNumInfo.getEpName()),
                                escapeHtml(applyNumInfo.getPrimName())));
                    }
                    message.append(String.format("SEQNO = %d, IS_OK = %d, SSLSN = %s, SLSN =%s, "
                            + "APPLY_LSN = %s, N_TSK = %d, TSK_MEM_USE = %s<br/>",
                                    applyLsnInfo.getHpcSeqno(), applyLsnInfo.getIsOk(), escapeHtml(applyLsnInfo.getSslsn()),
                                    escapeHtml(applyLsnInfo.getSlsn()), escapeHtml(applyLsnInfo.getRapplyLsn()), applyLsnInfo.getTskNum(),
                                    escapeHtml(applyLsnInfo.getTskMemUsed())));
                    // The trailing break is added only when the last index loads. If the last
                    // record fails, the section ends without it.
                    if (i == applyNumInfo.getApplyNum() - 1) {
                        message.append("<br/>");
                    }
                }
            }
        } else {
            // Instances without an apply section still get one blank line in the standalone
            // database view, keeping the spacing before the closing separator the same.
            if (show_db_flag) {
                message.append(String.format("<br/>"));
            }
        }

        // The closing separator pairs with the timestamp and opening separator written at 566.
        if (show_db_flag) {
            message.append(getSeperatorStr());
            message.append(String.format("<br/><br/>"));
        }

        return EC_SUCCESS;
    }

    /** 底层实际展示show信息 */
    @Override
    protected void show_group_low(StringBuffer message, String grp_name, 
            int n_split, String[] split_iname_arr, 
            int n_inst, String[] inst_name_arr,
            int n_local, String[] loc_iname_arr,
            boolean show_global_flag) {

        int code;
        boolean split_flag = false;
        AtomicBoolean first_flag = new AtomicBoolean();
        first_flag.set(false);
        AtomicBoolean prt_global_flag = new AtomicBoolean();
        prt_global_flag.set(true);
        // Starts with every group instance name. Each successfully shown instance removes all of
        // its EP names, so whatever is left afterwards was never rendered and goes under ERROR
        // DATABASE.
        List<String> err_iname_arr = new ArrayList<String>();

        for (String instName : inst_name_arr) {
            err_iname_arr.add(instName);
        }

        // Mutable copy of the local instance names. The async passes remove the names they
        // display, so the final LOCAL INSTANCES section lists only local instances no async
        // destination covered.
        List<String> locInameList = new ArrayList<String>();
        for (String instName : loc_iname_arr) {
            locInameList.add(instName);
        }

        // 先输出拆分实例
        for (int i = 0; i < n_split; i++) {
            // Labels and numbering appear only when there is more than one split part. For example
            // n_split = 2 gives a GROUP SPLIT heading and then "1: DATABASE(a):" and "2:
            // DATABASE(b):". A single split is shown unlabelled.
            if (n_split > 1) {
                if (!split_flag) {
                    split_flag = true;
                    message.append(String.format("GROUP SPLIT:<br/>"));
                }
                first_flag.set(false);
                message.append(String.format("%d: DATABASE(%s):<br/>", i + 1, escapeHtml(split_iname_arr[i])));
            }
            // check_ok_flag true makes instances in ERROR state return -1, which keeps their names
            // in err_iname_arr for the error section.
            code = show_site_info(message, grp_name, split_iname_arr[i], prt_global_flag, true, show_global_flag, false);
            // 剔除已显示的实例名
            if (code >= 0) {
                // The instance is fetched again only to read its EP names. Removing each one
                // covers every node of a multi-node instance, not just the name shown. The
                // contains test guards remove, and List.remove(Object) drops the first equal
                // entry.
                DwMonInst dwMonInst = monDll.dwmon_get_instance_info_by_name(grp_name, split_iname_arr[i]);
                for (int j = 0; j < dwMonInst.getEpNum(); j++) {
                    if (err_iname_arr.contains(dwMonInst.getEpName()[j])) {
                        err_iname_arr.remove(dwMonInst.getEpName()[j]);
                    }
                }
                // Members of the split part's sub-group are shown right after it and removed from
                // the error list the same way.
                DwMonInstNameArray splitInst = monDll.dwmon_get_split_sub_group_inst(grp_name, split_iname_arr[i]);
                if (splitInst.getReturnCode() >= 0) {
                    for (int j = 0; j < splitInst.getInstNum(); j++) {
                        code = show_site_info(message, grp_name, splitInst.getNameArray()[j], prt_global_flag, true, show_global_flag, false);
                        if (code >= 0) {
                            dwMonInst = monDll.dwmon_get_instance_info_by_name(grp_name, splitInst.getNameArray()[j]);
                            for (int k = 0; k < dwMonInst.getEpNum(); k++) {
                                if (err_iname_arr.contains(dwMonInst.getEpName()[k])) {
                                    err_iname_arr.remove(dwMonInst.getEpName()[k]);
                                }
                            }
                        }
                    }
                    // The footer is written after the last split part, and only when that part's
                    // sub-group lookup succeeded.
                    if (i == n_split - 1) {
                        createTableFooter(message);
                    } 
                }
            }
        }

        List<String> tmp_iname_arr = new ArrayList<String>();
        // 复制剩余实例名，遍历显示时会从err_iname_arr中剔除
        for (String iname : err_iname_arr) {
            tmp_iname_arr.add(iname);
        }
        // Renders the instances the split pass did not cover. The loop walks the copy in
        // tmp_iname_arr so removals from err_iname_arr do not shift its indices.
        for (int i = 0; i < tmp_iname_arr.size(); i++) {
            code = show_site_info(message, grp_name, tmp_iname_arr.get(i), prt_global_flag, true, show_global_flag, false);
            if (code >= 0) {
                // 剔除已显示的实例名
                DwMonInst dwMonInst = monDll.dwmon_get_instance_info_by_name(grp_name, tmp_iname_arr.get(i));
                for (int k = 0; k < dwMonInst.getEpNum(); k++) {
                    if (err_iname_arr.contains(dwMonInst.getEpName()[k])) {
                        err_iname_arr.remove(dwMonInst.getEpName()[k]);
                    }
                }
                // The footer is tied to the last entry, and only when that entry rendered.
                if (i == tmp_iname_arr.size() - 1) {
                    createTableFooter(message);
                }
            }
        }

        first_flag.set(false);
        // Remaining names are shown with check_ok_flag false, so ERROR-state instances do render
        // here. An instance whose lookup fails still produces nothing.
        if (err_iname_arr.size() > 0) {
            message.append(String.format("ERROR DATABASE:<br/>"));
        }
        for (int i = 0; i < err_iname_arr.size(); i++) {
            show_site_info(message, grp_name, err_iname_arr.get(i), prt_global_flag, false, show_global_flag, false);
            if (i == err_iname_arr.size() - 1) {
                createTableFooter(message);
            }
        }
        if (err_iname_arr.size() > 0) {
            message.append(String.format("<br/>"));
        }
        // ASYNC关系显示，源为组内实例
        for (int i = 0; i < n_inst; i++) {
            first_flag.set(false);
            boolean prt_flag = false;
            // Each async destination is a "/"-joined name list, for example "L1/L2" becomes
            // ["L1","L2"]. An empty entry is left as a zero-length array, so find stays false and
            // epNameArr[0] is never read.
            DwMonArch dwMonArch = monDll.dwmon_get_inst_arch_info(grp_name, inst_name_arr[i]);
            if (dwMonArch.getReturnCode() >= 0) {
                for (int j = 0; j < dwMonArch.getAsyncNum(); j++) {
                    String[] epNameArr = new String[0];
                    if (StringUtil.isNotEmpty(dwMonArch.getAsyncDest()[j])) {
                        epNameArr = dwMonArch.getAsyncDest()[j].split("/");
                    }
                    // 目标在本地实例中才打印
                    boolean find = false;
                    // A destination is printed only if at least one of its names is still a
                    // pending local instance. A destination already shown no longer matches once
                    // its names were removed.
                    for (String asyncDest : epNameArr) {
                        if (locInameList.contains(asyncDest)) {
                            find = true;
                            break;
                        }
                    }
                    // The source heading is written once per source instance, before its first
                    // printed destination.
                    if (find) {
                        if (!prt_flag) {
                            prt_flag = true;
                            message.append(String.format("ASYNC SOURCE INSTANCE: %s<br/>", escapeHtml(inst_name_arr[i])));
                        }
                        // Only the first name of the destination is rendered. On success every
                        // name of that destination is removed from locInameList. For "L1/L2", L1
                        // is shown and both L1 and L2 drop out of the later passes.
                        code = show_site_info(message, grp_name, epNameArr[0], prt_global_flag, false, show_global_flag, false);
                        // 剔除已显示的本地实例
                        if (code >= 0) {
                            for (String epName : epNameArr) {
                                if (locInameList.contains(epName)) {
                                    locInameList.remove(epName);
                                }
                            }
                        }
                    }
                }
                if (prt_flag) {
                    createTableFooter(message);
                }
            }
        }
        // ASYNC关系显示，源为本地实例
        for (int i = 0; i < n_local; i++) {
            first_flag.set(false);
            boolean prt_flag = false;
            DwMonArch dwMonArch = monDll.dwmon_get_inst_arch_info(grp_name, loc_iname_arr[i]);
            if (dwMonArch.getReturnCode() >= 0) {
                for (int j = 0; j < dwMonArch.getAsyncNum(); j++) {
                    String[] epNameArr = new String[0];
                    if (StringUtil.isNotEmpty(dwMonArch.getAsyncDest()[j])) {
                        epNameArr = dwMonArch.getAsyncDest()[j].split("/");
                    }
                    // 目标在本地实例中才打印
                    boolean find = false;
                    for (String asyncDest : epNameArr) {
                        if (locInameList.contains(asyncDest)) {
                            find = true;
                            break;
                        }
                    }
                    if (find) {
                        if (!prt_flag) {
                            prt_flag = true;
                            message.append(String.format("ASYNC SOURCE INSTANCE: %s<br/>", escapeHtml(loc_iname_arr[i])));
                        }
                        code = show_site_info(message, grp_name, epNameArr[0], prt_global_flag, false, show_global_flag, false);
                        // 剔除已显示的本地实例
                        if (code >= 0) {
                            for (String epName : epNameArr) {
                                if (locInameList.contains(epName)) {
                                    locInameList.remove(epName);
                                }
                            }
                        }
                    }
                }
                if (prt_flag) {
                    createTableFooter(message);
                }
            }
        }

        first_flag.set(false);
        // Whatever local instances remain are listed with check_ok_flag false, followed by one
        // footer for the whole section.
        if (locInameList.size() > 0) {
            message.append(String.format("LOCAL INSTANCES:<br/>"));
        }
        for (String locIname : locInameList) {
            show_site_info(message, grp_name, locIname, prt_global_flag, false, show_global_flag, false);
        }
        if (locInameList.size() > 0) {
            createTableFooter(message);
        }
    }

    /** 列出配置信息 */
    @Override
    protected void list_watch_config(String groupName, String instName) {
        // Returns silently when the instance's EP list cannot be read. In that case no message is
        // shown.
        DwDbInfo dwDbInfo = monDll.dwmon_get_instance_ep_info(groupName, instName);
        if (dwDbInfo.getReturnCode() < 0) {
            return;
        }
        StringBuffer message = new StringBuffer();
        for (int i = 0; i < dwDbInfo.getEpNum(); i++) {
            // One configuration block per EP. A failure flushes the blocks already built before
            // returning, so earlier EPs stay visible.
            DwConfigInfo dwConfigInfo = monDll.dwmon_get_watch_config_info(groupName, dwDbInfo.getEpName()[i]);
            if (dwConfigInfo.getReturnCode() < 0) {
                if (message.length() > 0) {
                    showMsg(message.toString());
                }
                return;
            }
            // The cluster-service configuration is looked up by instance, not by EP, and fetched
            // again on every iteration. A failure here returns without calling showMsg.
            DcrConfigInfo dcrConfigInfo = monDll.dwmon_get_css_config_info(groupName, instName);
            if (dcrConfigInfo.getReturnCode() < 0) {
                return;
            }
            message.append(String.format(
                    "#-------------------dmwatcher config of instance(%s)----------------------#<br/>",
                    dwDbInfo.getEpName()[i] == null ? "" : escapeHtml(dwDbInfo.getEpName()[i])));
            // groupName is overwritten with the value from the configuration. The lookups at 889
            // and 896 in later iterations use that value instead of the caller's argument.
            groupName = dwConfigInfo.getGroupName();
            message.append(String.format("[%s]<br/>", groupName == null ? "" : escapeHtml(groupName)));
            message.append(String.format("DW_TYPE                    = %s<br/>", escapeHtml(dwConfigInfo.getDwType())));
            message.append(String.format("DW_MODE                    = %s<br/>", escapeHtml(dwConfigInfo.getDwMode())));
            message.append(String.format("DW_ERROR_TIME              = %d<br/>", dwConfigInfo.getDwErrorTime()));
            message.append(String.format("INST_ERROR_TIME            = %d<br/>", dwConfigInfo.getInstErrorTime()));
            message.append(String.format("INST_RECOVER_TIME          = %d<br/>", dwConfigInfo.getInstRecoverTime()));
            message.append(String.format("INST_INI                   = %s<br/>", escapeHtml(dwConfigInfo.getInstIni())));
            message.append(String.format("DCR_INI                    = %s<br/>", escapeHtml(dwConfigInfo.getDcrIni())));
            message.append(String.format("INST_OGUID                 = %d<br/>", dwConfigInfo.getInstOguid()));
            message.append(String.format("INST_STARTUP_CMD           = %s<br/>", escapeHtml(dwConfigInfo.getInstStartupCmd())));
            message.append(String.format("INST_AUTO_RESTART          = %d<br/>", dwConfigInfo.getInstAutoRestart()));
            message.append(String.format("INST_SERVICE_IP_CHECK      = %d<br/>", dwConfigInfo.getInstHostCheck()));
            message.append(String.format("RLOG_SEND_THRESHOLD        = %d<br/>", dwConfigInfo.getRlogSendThreshold()));
            message.append(String.format("RLOG_APPLY_THRESHOLD       = %d<br/>", dwConfigInfo.getRlogApplyThreshold()));
            // The restart-interval lines appear only when the instance has more than one EP. A
            // single-EP instance just gets a blank line.
            if (dwDbInfo.getEpNum() > 1) {
                message.append(String.format("CSS_ASM_RESTART_INTERVAL   = %d<br/>", dcrConfigInfo.getAsmRestartItvl()));
                message.append(String.format("CSS_DB_RESTART_INTERVAL    = %d<br/><br/>", dcrConfigInfo.getDbRestartItvl()));
            } else {
                message.append(String.format("<br/>"));
            }
        }
        showMsg(message.toString());
    }

    /** 实例控制文件内容 */
    @Override
    protected void show_watch_ctl(String group_name, String inst_name) {
        DwCtlInfo dwCtl;
        dwCtl = monDll.dwmon_get_watch_ctl_info(group_name, inst_name);
        if (dwCtl.getReturnCode() < 0) {
            return;
        }
        StringBuffer message = new StringBuffer();
        // The timestamp and summary fields are written before items are read, so even an empty
        // control file shows its header.
        message.append(String.format("%s<br/>", DateUtil.getDateTime()));
        message.append(getSeperatorStr());
        message.append(String.format("INST_NAME  = %s<br/>", escapeHtml(inst_name)));
        message.append(String.format("N_ITEM     = %d<br/>", dwCtl.getCtlNum()));
        message.append(String.format("CTL_STATUS = %s<br/>", escapeHtml(dwCtl.getCtlStatus())));
        message.append(String.format("CUR_TGUID  = %s<br/><br/>", escapeHtml(dwCtl.getCurTguid())));
        // With zero items, the output is closed with a separator and no table is built.
        if (dwCtl.getCtlNum() == 0) {
            message.append(getSeperatorStr());
            showMsg(message.toString());
            return;
        }

        // The table header is written lazily at the first item that loads, so rows always follow a
        // header.
        boolean first_flag = true;
        int[] widths = new int[]{130, 130, 50, 130, 80, 80, 100};
        for (int i = 0; i < dwCtl.getCtlNum(); i++) {
            DwCtlItem item = monDll.dwmon_get_nth_watch_ctl_item(group_name, inst_name, i);
            if (item.getReturnCode() >= 0) {
                if (first_flag) {
                    first_flag = false;
                    createSimpleTableHeader(message);
                    create_first_tr(message,
                            new String[]{"TGUID_ORG", "TGUID_NEW",
                            "N_APPLY", "APPLY_LSN",
                            "DATETIME", "MID", "MON_IP", "DESC"},
                            widths);
                }
                // Apply LSNs are joined in brackets: an array [100, 250] becomes "(100,250)", and
                // an empty array becomes "()".
                String[] applyLsnStr = new String[item.getApplyLsn().length];
                for (int j = 0; j < item.getApplyLsn().length; j++) {
                    applyLsnStr[j] = String.valueOf(item.getApplyLsn()[j]);
                }
                create_tr(message,
                    new String[]{escapeHtml(item.getOrgTguid()), escapeHtml(item.getNewTguid()),
                        String.valueOf(item.getApplyNum()), "(" + StringUtil.join(applyLsnStr, ",") + ")", escapeHtml(item.getTime()),
                        String.valueOf(item.getMid()), escapeHtml(item.getMonIp()), escapeHtml(item.getDesc())},
                        widths);
            }
        }
        createTableFooter(message);
        message.append(getSeperatorStr());
        showMsg(message.toString());
    }

    @Override
    protected void show_arch_send_info(String grp_name, String inst_name) {
        // inst_name is the destination. Its source instance is resolved first, then the source's
        // EPs, and each EP's send record toward the destination is read.
        DwMonData dwMonData = monDll.dwmon_get_source_instance_name(grp_name, inst_name);
        if (dwMonData.getReturnCode() < 0) {
            return;
        }

        DwDbInfo dwDbInfo = monDll.dwmon_get_instance_ep_info(grp_name, dwMonData.getStringValue());
        if (dwDbInfo.getReturnCode() < 0) {
            return;
        }

        StringBuffer message = new StringBuffer();
        for (int i = 0; i < dwDbInfo.getEpNum(); i++) {
            ArchSendInfo archSendInfo = monDll.dwmon_get_ep_arch_send_info(grp_name, dwDbInfo.getEpName()[i], inst_name);
            // A failed EP record returns without showing anything, discarding what earlier EPs
            // produced.
            if (archSendInfo.getReturnCode() < 0) {
                return;
            }
            String source_name = escapeHtml(archSendInfo.getSourceName());
            String dest_name = escapeHtml(inst_name);
            // The recover section comes from the first EP's record only and appears once. The
            // per-EP send sections below repeat for each EP.
            if (i == 0) {
                message.append(String.format("%s<br/>", DateUtil.getDateTime()));
                message.append(getSeperatorStr());
                message.append(String.format("THE FOLLOWING INFO IS GET FROM SOURCE INSTANCE(%s):<br/><br/>",
                        source_name));
                message.append(String.format("#----DMWATCHER(%s) RECOVER INFO FOR (%s)----#<br/>",
                        source_name, dest_name));
                message.append(String.format("THE RECOVER INFO IS VALID FOR NON-LOCAL WATCH TYPE INSTANCE:<br/><br/>"));
                // An empty last-recover time prints NONE instead of a blank.
                message.append(String.format("LAST RECOVER TIME: %s<br/>",
                        StringUtil.isEmpty(archSendInfo.getLastRecoverTime()) ? "NONE" : escapeHtml(archSendInfo.getLastRecoverTime())));
                message.append(String.format("LAST RECOVER CODE: %d<br/><br/>", archSendInfo.getLastRecoverCode()));
                message
                        .append(String.format("INST_RECOVER_TIME(IN DMWATCHER.INI)    = %d(s)<br/>",
                                archSendInfo.getRecovTimeInIni()));
                message.append(String.format("INST_RECOVER_TIME(IN DMWATCHER MEMORY) = %d(s)<br/><br/>",
                        archSendInfo.getRecovTimeInMem()));
            }
            message.append(String.format("#----DMSERVER(%s) MAL/ARCH SEND INFO TO (%s)----#<br/>", 
                    source_name, dest_name));
            message.append(String.format("MPP_FLAG          = %s<br/>", dwmon_get_mpp_str()));
            message.append(String.format("ARCH TYPE          = %s<br/>", escapeHtml(archSendInfo.getArchType())));
            message.append(String.format("MAL STATUS         = %s<br/>", escapeHtml(archSendInfo.getMalSta())));
            message.append(String.format("ARCH STATUS        = %s<br/><br/>", escapeHtml(archSendInfo.getArchSta())));
            message.append(String.format("#----DMSERVER(%s) LAST ARCH SEND INFO TO (%s)----#<br/>", 
                    source_name, dest_name));
            message.append(String.format("SEND TYPE          = %s<br/>", escapeHtml(archSendInfo.getSendType())));
            message.append(String.format("SEND START TIME    = %s<br/>", escapeHtml(archSendInfo.getLastStartTime())));
            message.append(String.format("SEND END TIME      = %s<br/>", escapeHtml(archSendInfo.getLastEndTime())));
            message.append(String.format("SEND TIME USED         = %d(us)<br/>", archSendInfo.getLastSendTime()));
            message.append(String.format("SEND START LSN         = %s<br/>", escapeHtml(archSendInfo.getLastStartLsn())));
            message.append(String.format("SEND END LSN           = %s<br/>", escapeHtml(archSendInfo.getLastEndLsn())));
            message.append(String.format("SEND LOG LEN           = %d(bytes)<br/>", archSendInfo.getLastSendLen()));
            message.append(String.format("SEND PTX COUNT         = %d<br/>", archSendInfo.getLastSendPtx()));
            message.append(String.format("SEND CODE              = %d<br/>", archSendInfo.getCode()));
            message.append(String.format("SEND DESC INFO     = %s<br/><br/>",
                    StringUtil.isEmpty(archSendInfo.getDescInfo()) ? "NONE" : escapeHtml(archSendInfo.getDescInfo())));
            // The recent-window size is taken from the record and printed in the section title.
            // For example a count of 5 gives "RECENT 5 ARCH SEND INFO".
            int recent_cnt = archSendInfo.getRecntCnt();
            message.append(String.format("#----DMSERVER(%s) RECENT %d ARCH SEND INFO TO (%s)----#<br/>", 
                    source_name, recent_cnt, dest_name));
            message.append(String.format("SEND LOG LEN           = %d(bytes)<br/>", archSendInfo.getRecntSendLen()));
            message.append(String.format("SEND PTX COUNT         = %d<br/>", archSendInfo.getRecntPtxCnt()));
            message.append(String.format("SEND TIME USED         = %d(us)<br/><br/>", archSendInfo.getRecntSendTime()));
            message.append(String.format("#----DMSERVER(%s) MAX ARCH SEND INFO TO (%s)----#<br/>", 
                    source_name, dest_name));
            message.append(String.format("MAX SEND TIME USED     = %d(us)<br/>", archSendInfo.getMaxSendTime()));
            message.append(String.format("MAX END TIME           = %s<br/>", escapeHtml(archSendInfo.getMaxEndTime())));
            message.append(String.format("MAX PTX COUNT          = %d<br/>", archSendInfo.getMaxPtxCnt()));
            message.append(String.format("MAX SEND LOG LEN       = %d(bytes)<br/>", archSendInfo.getMaxSendLen()));
            message.append(String.format("MAX END LSN            = %d<br/><br/>", archSendInfo.getMaxSendLsn()));
            message.append(String.format("#----DMSERVER(%s) TOTAL ARCH SEND INFO TO (%s)----#<br/>", 
                    source_name, dest_name));
            message.append(String.format("TOTAL SEND COUNT       = %d<br/>", archSendInfo.getTotalSendCnt()));
            message.append(String.format("TOTAL SEND LOG LEN     = %d(bytes)<br/>", archSendInfo.getTotalSendLen()));
            message.append(String.format("TOTAL SEND PTX COUNT   = %d<br/>", archSendInfo.getTotalPtxCnt()));
            message.append(String.format("TOTAL SEND TIME USED   = %d(us)<br/><br/>", archSendInfo.getTotalSendTime()));
            message.append(getSeperatorStr());
        }

        showMsg(message.toString());
    }

    /** 日志重演信息 */
    @Override
    protected void dwmon_show_apply_info(String grp_name, String inst_name) {
        // The apply count is fetched first. A failed lookup returns silently, and a zero count
        // prints a not-found message instead of sections.
        ApplyNumInfo applyNumInfo = monDll.dwmon_get_n_apply(grp_name, inst_name);
        if (applyNumInfo.getReturnCode() < 0) {
            return;
        }
        if (applyNumInfo.getApplyNum() == 0) {
            showMsg(String.format("实例(%s)上没有找到重演信息!<br/><br/>", escapeHtml(inst_name)));
            return;
        }
        StringBuffer message = new StringBuffer();
        // Apply records are addressed by index from 0. A failed record returns without showing
        // anything, discarding earlier ones.
        for (int i = 0; i < applyNumInfo.getApplyNum(); i++) {
            ArchApplyInfo archApplyInfo = monDll.dwmon_get_ep_nth_apply_info(grp_name, inst_name, i);
            if (archApplyInfo.getReturnCode() < 0) {
                return;
            }
            int apply_cnt = archApplyInfo.getRecntApplyNum();
            String dest_name = escapeHtml(inst_name);
            String prim_name = escapeHtml(archApplyInfo.getPrimName());
            // The timestamp and source line are written once, before the first record.
            if (i == 0) {
                message.append(String.format("%s<br/>", DateUtil.getDateTime()));
                message.append(getSeperatorStr());
                message.append(String.format("THE FOLLOWING INFO IS GET FROM INSTANCE(%s):<br/><br/>", dest_name));
            }
            message.append(String.format("#------DMSERVER(%s) LAST ARCH APPLY INFO  FROM INSTANCE(%s)------#<br/>", dest_name,
                    prim_name));
            message.append(String.format("RECEIVED LOG LEN       = %d(bytes)<br/>", archApplyInfo.getLastRecvedLen()));
            message.append(String.format("RESPONSE TIME USED     = %d(us)<br/>", archApplyInfo.getLastResTime()));
            message.append(String.format("WAIT TIME USED         = %d(us)<br/>", archApplyInfo.getLastWaitTime()));
            message.append(String.format("APPLY LOG LEN          = %d(bytes)<br/>", archApplyInfo.getLastApplyLen()));
            message.append(String.format("APPLY TIME USED        = %d(us)<br/><br/>", archApplyInfo.getLastApplyTime()));
            message.append(String.format("#------DMSERVER(%s) RECENT %d ARCH APPLY INFO FROM INSTANCE(%s)------#<br/>", dest_name,
                    apply_cnt, prim_name));
            message.append(String.format("RECEIVED LOG LEN       = %d(bytes)<br/>", archApplyInfo.getRecntRecvedLen()));
            message.append(String.format("RESPONSE TIME USED     = %d(us)<br/>", archApplyInfo.getRecntResTime()));
            message.append(String.format("WAIT TIME USED         = %d(us)<br/>", archApplyInfo.getRecntWaitTime()));
            message.append(String.format("APPLY LOG LEN          = %d(bytes)<br/>", archApplyInfo.getRecntApplyLen()));
            message.append(String.format("APPLY TIME USED        = %d(us)<br/><br/>", archApplyInfo.getRecntApplyTime()));
            message.append(String.format("#------DMSERVER(%s) MAX ARCH APPLY INFO FROM INSTANCE(%s)------#<br/>", dest_name,
                    prim_name));
            message.append(String.format("MAX RESPONSE TIME      = %d(us)<br/>", archApplyInfo.getMaxResTime()));
            message.append(String.format("MAX WAIT TIME          = %d(us)<br/>", archApplyInfo.getMaxWaitTime()));
            message.append(String.format("MAX APPLY TIME         = %d(us)<br/>", archApplyInfo.getMaxApplyTime()));
            message.append(String.format("MAX APPLY LOG LEN      = %d(bytes)<br/><br/>", archApplyInfo.getMaxApplyLen()));
            message.append(String.format("#------DMSERVER(%s) TOTAL ARCH APPLY INFO FROM INSTANCE(%s)------#<br/>", dest_name,
                    prim_name));
            message.append(String.format("TOTAL RECEIVED NUM     = %d<br/>", archApplyInfo.getTotalRecvedNum()));
            message.append(String.format("TOTAL RECEIVED LOG LEN = %d(bytes)<br/>", archApplyInfo.getTotalRecvedLen()));
            message.append(String.format("TOTAL APPLY NUM        = %d<br/>", archApplyInfo.getTotalApplyNum()));
            message.append(String.format("TOTAL APPLY LOG LEN    = %d(bytes)<br/>", archApplyInfo.getTotalApplyLen()));
            message.append(String.format("TOTAL RESPONSE TIME    = %d(us)<br/>", archApplyInfo.getTotalResTime()));
            message.append(String.format("TOTAL WAIT TIME        = %d(us)<br/>", archApplyInfo.getTotalWaitTime()));
            message.append(String.format("TOTAL APPLY TIME       = %d(us)<br/>", archApplyInfo.getTotalApplyTime()));
            message.append(getSeperatorStr());
        }
        showMsg(message.toString());
    }

    /** DMWATCHER web端命令执行逻辑 */
    @Override
    protected void doExecuteCmd(int cmd_type, DmMonitorCmd cmd) {
        // Any recognised command stops auto display by setting the interval to 0 before dispatch.
        // The interval commands 4 and 5 then set a new one through set_auto_show_itvl.
        if (cmd_type != 0) {
            /* 非法命令不取消自动显示 */
            monDll.dwmon_set_show_interval(0);
        }

        String cmdStr = cmd.getCmd();
        switch (cmd_type) {
        case 0:
            // 非法命令，查找相近命令并显示其用法
            cmd_type = dwmon_get_console_similar_cmd(cmdStr);
            if (cmd_type != -1) {
                showMsg("输入命令非法，此命令正确用法说明如下（如果不符合预期，请再输入help查看其他命令用法）：<br/>");
                dwmon_show_help_info_by_cmd(cmd_type);
            } else {
                showMsg("输入命令非法!<br/><br/>");
            }
            break;
        case 1:
            cmd_help_info();
            break;
        case 2:
            // 命令'show group_name'
            showMsg(show_group(cmdStr.substring(4).trim(), false));
            break;
        case 3:
            // 命令'show'
            show_group_all();
            break;
        case 4:
            // 命令'show interval n'
            set_auto_show_itvl(cmdStr.substring(14).trim());
            break;
        case 5:
            // 命令'show i n'
            set_auto_show_itvl(cmdStr.substring(7).trim());
            break;
        case 6:
            // 命令'q'
        {
            monDll.dwmon_set_show_interval(0);
            showMsg("自动显示已取消<br/><br/>");
            break;
        }
        case 7:
            // 命令'list inst_name'
        {
            // list [[group_name.]inst_name]
            String[] grpInstNames = getGrpInstName(cmdStr.substring(5).trim(), false);
            if (grpInstNames == null) {
                return;
            }
            list_watch_config(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case 8:
            // 命令'list'
        {
            // Lists every group. A group-list failure and the zero-group case each print a
            // message. Within a group, both regular and local instances are listed, each with its
            // own showMsg. A failed group lookup stops the remaining groups.
            DwMonGrpNameArray grps = monDll.dwmon_get_n_group();
            if (grps.getReturnCode() < 0) {
                showMsg("获取组信息失败<br/><br/>");
                return;
            }
            if (grps.getGroupNum() == 0) {
                showMsg("监视器还未收到守护进程消息<br/><br/>");
                return;
            }
            for (int i = 0; i < grps.getGroupNum(); i++) {
                DwMonGroup group = monDll.dwmon_get_group_info(grps.getNameArray()[i]);
                if (group.getReturnCode() < 0) {
                    return;
                }
                for (int j = 0; j < group.getInstNum(); j++) {
                    list_watch_config(grps.getNameArray()[i], group.getInstNameArray()[j]);
                }
                // local dw
                for (int j = 0; j < group.getLocalNum(); j++) {
                    list_watch_config(grps.getNameArray()[i], group.getLocalNameArray()[j]);
                }
            }
            break;
        }
        case 9:
            // 命令'exit'
            close();
            break;
        case 10:
            // 命令'login'
            monDll.dwmon_login(cmd.getUserName(), cmd.getPassword());
            break;
        case 11:
            // 命令'logout'
            monDll.dwmon_logout();
            break;
        case 12:
            // 命令'startup dmwatcher group_name'
            monDll.dwmon_startup_watch(cmdStr.substring(17).trim());
            break;
        case 13:
            // 命令'stop dmwatcher group_name'
            monDll.dwmon_stop_watch(cmdStr.substring(14).trim());
            break;
        case DWMON_CMD_STARTUP_GROUP:
            // 命令'startup group group_name'
            monDll.dwmon_startup_group(cmdStr.substring(13).trim());
            break;
        case DWMON_CMD_STOP_GROUP:
            // 命令'stop group group_name'
            monDll.dwmon_stop_group(cmdStr.substring(10).trim());
            break;
        case 16:
            // 命令'open instance [group_name.]inst_name'
            monDll.dwmon_open_instance(cmd.getGroupName(), cmd.getInstName());
            break;
        case 17:
            // 命令'choose switchover group_name'
            choose_switchover(cmdStr.substring(17).trim());
            break;
        case 18:
            // 命令'switchover [group_name.] inst_name'
        {
            // switchover [group_name[.]] [inst_name]
            String[] grpInstNames = getGrpInstName(cmdStr.substring(10).trim(), false);
            if (grpInstNames == null) {
                return;
            }
            int code = monDll.dwmon_switchover(grpInstNames[0], grpInstNames[1]);
            if (code == EC_SUCCESS) {
                show_group_all();
            }
            break;
        }
        case 19:
            // 命令'choose takeover group_name'
            choose_takeover(cmdStr.substring(15).trim(), false);
            break;
        case 20:
            // 命令'takeover [group_name.] inst_name'
        {
            // takeover [group_name[.]] [inst_name]
            String[] grpInstNames = getGrpInstName(cmdStr.substring(8).trim(), false);
            if (grpInstNames == null) {
                return;
            }
            int code = monDll.dwmon_takeover(grpInstNames[0], grpInstNames[1]);
            if (code == EC_SUCCESS) {
                show_group_all();
            }
            break;
        }
        case 21:
            // 命令'choose takeover force group_name'
            choose_takeover(cmdStr.substring(21).trim(), true);
            break;
        case 22:
            // 命令'takeover force [group_name.] inst_name'
        {
            int code = monDll.dwmon_takeover_force(cmd.getGroupName(), cmd.getInstName());
            if (code == EC_SUCCESS) {
                show_group_all();
            }
            break;
        }
        case 24:
            // 命令'show mpp'
            show_mpp_info();
            break;
        case 25:
            // 命令'startup dmwatcher all'
            monDll.dwmon_startup_watch_all();
            break;
        case 26:
            // 命令'stop dmwatcher all'
            monDll.dwmon_stop_watch_all();
            break;
        case DWMON_CMD_STARTUP_GROUP_ALL:
            // 命令'startup group all'
            monDll.dwmon_startup_group_all();
            break;
        case DWMON_CMD_STOP_GROUP_ALL:
            // 命令'stop group all'
            monDll.dwmon_stop_group_all();
            break;
        case 30:
            // 命令'check mppctl'
            monDll.dwmon_check_mppctl();
            break;
        case 31:
            // 命令'recover mppctl'
            monDll.dwmon_recover_mppctl();
            break;
        case 32:
            // 命令'tip'
            monDll.dwmon_tip();
            break;
        case 33:
            // 命令'show dmwatcher ctl [group_name.]inst_name'
        {
            // show dmwatcher ctl [group_name.]inst_name
            String[] grpInstNames = getGrpInstName(cmdStr.substring(18).trim(), true);
            if (grpInstNames == null) {
                return;
            }
            show_watch_ctl(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case 34:
            // 命令'show monitor [group_name [.]] [inst_name]'
        {
            // show monitor [group_name[.]] [inst_name]
            String[] grpInstNames = getGrpInstName(cmdStr.substring(12), false);
            if (grpInstNames == null) {
                return;
            }
            show_all_monitor_info(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case 36:
            // 命令'set instance [group_name.] inst_name recover time time_value'
        {
            // set instance [group_name.]inst_name recover time time_value
            String[] paras = dwmon_set_instance_cmd_arg_get(cmdStr);
            if (paras == null) {
                return;
            }
            // Only digit strings are accepted. The 3–86400 range from the help text is not checked
            // here. A digit string beyond int range, for example 99999999999, makes
            // Integer.parseInt throw NumberFormatException.
            if (!StringUtil.isDigit(paras[2])) {
                showMsg("指定的参数值非法，必须是非负数值!<br/><br/>");
                return;
            }

            int recv_time = Integer.parseInt(paras[2]);
            monDll.dwmon_set_inst_recover_time(paras[0], paras[1], recv_time);
        }
            break;
        case 37:
            // 命令'set instance [group_name.]inst_name arch invalid'
        {
            // set instance [group_name.]inst_name arch invalid
            String[] paras = dwmon_set_instance_cmd_arg_get(cmdStr);
            if (paras == null) {
                return;
            }
            monDll.dwmon_set_inst_arch_invalid(paras[0], paras[1]);
        }
            break;
        case 38:
            // 命令'show arch send info [group_name.]inst_name'
        {
            // show arch send info [group_name.]inst_name
            String[] grpInstNames = getGrpInstName(cmdStr.substring(20).trim(), true);
            if (grpInstNames == null) {
                return;
            }
            show_arch_send_info(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case 40:
            // 命令'set group [group_name] arch invalid'
        {
            // set group [group_name] arch invalid
            String[] paras = dwmon_set_group_cmd_arg_get(cmdStr);
            if (paras == null) {
                return;
            }
            monDll.dwmon_set_group_arch_invalid(paras[0]);
        }
            break;
        case 41:
            // 命令'set group [group_name] recover time time_value'
        {
            // set group [group_name] recover time time_value
            String[] paras = dwmon_set_group_cmd_arg_get(cmdStr);
            if (paras == null) {
                return;
            }
            String para_value = paras[1];
            // paras[1] carries the value here, while paras[0] is the group. StringUtil.isInteger
            // decides what counts as valid before parseInt runs.
            if (!StringUtil.isInteger(para_value)) {
                showMsg("指定的参数值非法，必须是非负数值!");
                return;
            }
            int recv_time = Integer.parseInt(para_value);
            monDll.dwmon_set_group_recover_time(paras[0], recv_time);
        }
            break;
        case 42:
            // 命令'set group [group_name] \w \w'
        {
            // set group [group_name] para_name para_value
            String[] paras = dwmon_set_group_cmd_arg_get(cmdStr);
            if (paras == null) {
                return;
            }
            monDll.dwmon_set_group_para_value(paras[0], paras[1], paras[2]);
        }
            break;
        case 43:
            // 命令'detach instance [group_name.]inst_name'
        {
            // detach instance [group_name.]inst_name
            String[] grpInstNames = getGrpInstName(cmdStr.substring(16).trim(), true);
            if (grpInstNames == null) {
                return;
            }
            monDll.dwmon_detach_instance(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case 44:
            // 命令'attach instance [group_name.]inst_name'
        {
            // attach instance [group_name.]inst_name
            String[] grpInstNames = getGrpInstName(cmdStr.substring(16).trim(), true);
            if (grpInstNames == null) {
                return;
            }
            monDll.dwmon_attach_instance(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case 45:
            // 命令'show version'
        {
            DwMonData version = monDll.dwmon_get_version();
            if (version.getReturnCode() < 0) {
                showMsg("Get dmmonitor version failed<br/>");
                return;
            }
            // Version text is escaped because it comes back as a string from monDll.
            showMsg(escapeHtml(version.getStringValue()) + "<br/>");
        }
            break;
        case DWMON_CMD_KILL_GROUP:
            // 命令'kill group group_name'
            monDll.dwmon_kill_group(cmdStr.substring(10).trim());
            break;
        case DWMON_CMD_KILL_GROUP_ALL:
            // 命令'kill group all'
            monDll.dwmon_kill_group_all();
            break;
        case 48:
            // 命令'check recover [group_name.]inst_name'
        {
            // check recover [group_name.]inst_name
            String[] grpInstNames = getGrpInstName(cmdStr.substring(13).trim(), true);
            if (grpInstNames == null) {
                return;
            }
            monDll.dwmon_check_recover(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case 49:
            // 命令'check open [group_name.]inst_name'
        {
            // check open [group_name.]inst_name
            String[] grpInstNames = getGrpInstName(cmdStr.substring(10).trim(), true);
            if (grpInstNames == null) {
                return;
            }
            int code = monDll.dwmon_check_open(grpInstNames[0], grpInstNames[1]);
            // Only a -2 result gets a message here. Other results print nothing at this level.
            if (code == -2) {
                showMsg("Invalid dmmonitor handle!<br/>");
            }
        }
            break;
        case 50:
            // 命令'clear instance [group_name.]inst_name arch send info'
        {
            // clear instance [group_name.]inst_name arch send info
            String[] grpInstNames = dwmon_clear_instance_cmd_arg_get(cmdStr);
            if (grpInstNames == null) {
                return;
            }
            monDll.dwmon_clear_inst_arch_send_info(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case 51:
            // 命令'clear group [group_name] arch send info'
        {
            // The group-clear helper returns a single name rather than an array. Null aborts the
            // command.
            String grp_name = dwmon_clear_grp_cmd_arg_get(cmdStr);
            if (grp_name == null) {
                return;
            }
            monDll.dwmon_clear_group_arch_send_info(grp_name);
        }
            break;
        case 52:
            // 命令'clear instance [group_name.]inst_name apply info'
        {
            // clear instance [group_name.]inst_name apply info
            String[] grpInstNames = dwmon_clear_instance_cmd_arg_get(cmdStr);
            if (grpInstNames == null) {
                return;
            }
            monDll.dwmon_clear_inst_rapply_info(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case 53:
            // 命令'clear group [group_name] apply info'
        {
            String grp_name = dwmon_clear_grp_cmd_arg_get(cmdStr);
            if (grp_name == null) {
                return;
            }
            monDll.dwmon_clear_group_rapply_info(grp_name);
        }
            break;
        case 54:
            // 命令'show apply info [group_name.]inst_name'
        {
            // show apply info [group_name.]inst_name
            String[] grpInstNames = getGrpInstName(cmdStr.substring(16).trim(), false);
            if (grpInstNames == null) {
                return;
            }
            dwmon_show_apply_info(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case DWMON_CMD_STOP_INSTANCE:
            // 命令'stop instance [group_name.]inst_name'
        {
            // stop instance [group_name.]inst_name
            String[] grpInstNames = getGrpInstName(cmdStr.substring(14).trim(), false);
            if (grpInstNames == null) {
                return;
            }
            monDll.dwmon_stop_instance(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case DWMON_CMD_STARTUP_INSTANCE:
            // 命令'startup instance [group_name.]inst_name'
        {
            // startup instance [group_name.]inst_name
            String[] grpInstNames = getGrpInstName(cmdStr.substring(17).trim(), false);
            if (grpInstNames == null) {
                return;
            }
            monDll.dwmon_startup_instance(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case DWMON_CMD_KILL_INSTANCE:
            // 命令'kill instance [group_name.]inst_name'
        {
            // kill instance [group_name.]inst_name
            String[] grpInstNames = getGrpInstName(cmdStr.substring(14).trim(), false);
            if (grpInstNames == null) {
                return;
            }
            monDll.dwmon_kill_instance(grpInstNames[0], grpInstNames[1]);
        }
            break;
        case DWMON_CMD_SET_AUTO_RESTART_ON:
            // 命令'set group [group_name] auto restart on'
        {
            // set group [group_name] auto restart on
            String[] paras = dwmon_set_group_cmd_arg_get(cmdStr);
            if (paras == null) {
                return;
            }
            monDll.dwmon_set_group_auto_restart_on(paras[0]);
        }
            break;
        case DWMON_CMD_SET_AUTO_RESTART_OFF:
            // 命令'set group [group_name] auto restart off'
        {
            // set group [group_name] auto restart off
            String[] paras = dwmon_set_group_cmd_arg_get(cmdStr);
            if (paras == null) {
                return;
            }
            monDll.dwmon_set_group_auto_restart_off(paras[0]);
        }
            break;
        case DWMON_CMD_SHOW_GLOBAL_INFO:
            // 命令'show global info'
            show_group_all();
            break;
        case DWMON_CMD_SHOW_DATABASE_INFO:
            // 命令'show database [group_name.]inst_name'
        {
            // show database [group_name.]inst_name
            String[] grpInstNames = getGrpInstName(cmdStr.substring(14).trim(), true);
            if (grpInstNames == null) {
                return;
            }
            dwmon_show_database_info(grpInstNames[0], grpInstNames[1]);
        }
            break;
        }
    }

    /** 命令帮助信息 */
    private void cmd_help_info() {
        // Builds the full help as four HTML tables under group headings from getHelpGroupStr. The
        // rows come from this method's own literals, not from g_help_info_array, so text changes
        // must be made in both places.
        StringBuffer temp_msg = new StringBuffer();
        temp_msg.append("达梦守护监视器当前支持以下命令:<br/>");
        temp_msg.append("用法说明: <br/>");
        temp_msg.append("命令中的[group_name]和[inst_name]， <br/>在组名或实例名不唯一的情况下，需要指定名称，组名和实例名之间用'.'分隔. <br/>");
        temp_msg.append("对于show monitor命令， <br/>如果inst_name未指定，则按照监视器ini的配置顺序，使用组中第一个活动的守护进程获取连接信息. <br/>");

        temp_msg.append(getHelpGroupStr("系统全局命令"));
        temp_msg.append("<table>");
        temp_msg.append("<tbody>");
        // The first row uses i as is and every later row pre-increments it, so numbering runs on
        // across tables: 1–16 global, 17–31 group, 32–46 instance, 47–54 MPP.
        int i = 1;
        // Three columns: number, syntax, description. The same widths are used for every table.
        int[] widths = {10, 350, 400};
        create_tr(temp_msg, new String[] {i + ".", "help", "--显示帮助"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "exit", "--退出监视器"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "show version", "--显示监视器自身版本信息"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "show global info", "--显示所有组的全局信息"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "show database [group_name.]inst_name", "--显示指定库的详细信息"}, widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "show [group_name]", "--显示指定组的详细信息，如果未指定组名，则显示所有组的详细信息"}, widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "show i[nterval] n", "--每隔n秒自动显示所有组的详细信息"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "q", "--取消自动显示"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "list [[group_name.]inst_name]",
                "--列出指定组的实例对应的守护进程配置信息，如果都未指定，则列出所有守护进程配置信息"}, widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "show dmwatcher ctl [group_name.]inst_name", "--显示指定守护进程的控制文件内容"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "show arch send info [group_name.]inst_name ",
                        "--查看源实例到指定组的指定实例的归档同步信息(包含恢复间隔信息)"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "show apply info [group_name.]inst_name", "--查看指定组的指定实例的日志重演信息"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "show monitor [group_name[.]] [inst_name]", "--列出连接到指定守护进程的所有监视器信息"},
                widths);
        create_tr(temp_msg, new String[] {++i + ".", "tip", "--查看系统当前运行状态"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "login", "--登录监视器"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "logout", "--退出登录"}, widths);
        temp_msg.append("</tbody>");
        temp_msg.append("</table>");

        temp_msg.append(getHelpGroupStr("以组为单位执行的命令"));
        temp_msg.append("<table>");
        temp_msg.append("<tbody>");
        create_tr(temp_msg, new String[] {++i + ".", "startup dmwatcher [group_name]", "--启动指定组的守护进程监控功能"},
                widths);
        create_tr(temp_msg, new String[] {++i + ".", "stop dmwatcher [group_name]", "--关闭指定组的守护进程监控功能"},
                widths);
        create_tr(temp_msg, new String[] {++i + ".", "startup group [group_name]", "--启动指定组中的所有实例"},
                widths);
        create_tr(temp_msg, new String[] {++i + ".", "stop group [group_name]", "--关闭指定组中的所有实例"},
                widths);
        create_tr(temp_msg, new String[] {++i + ".", "kill group [group_name]", "--强制杀掉指定组中的所有活动实例"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "choose switchover [group_name]", "--选择可切换为PRIMARY实例的实例列表"}, widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "choose takeover [group_name]", "--选择可接管故障PRIMARY实例的实例列表"}, widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "choose takeover force [group_name]",
                        "--选择可强制接管故障PRIMARY实例的实例列表"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "set group [group_name] auto restart on",
                        "--打开指定组中所有RAC节点的自动拉起功能(只修改dmcss内存值)"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "set group [group_name] auto restart off",
                        "--关闭指定组中所有RAC节点的自动拉起功能(只修改dmcss内存值)"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "set group [group_name] para_name para_value",
                        "--修改指定组的所有守护进程的指定配置参数(同时修改ini文件和内存值)，如果未指定组名，则通知所有组执行。<br/>"
                                + "--para_name指定参数名称，para_value指定参数值<br/>"
                                + "--支持修改参数: --DW_ERROR_TIME/INST_RECOVER_TIME/INST_ERROR_TIME/INST_AUTO_RESTART/INST_SERVICE_IP_CHECK<br/>"
                                + "INST_SERVICE_IP_CHECK/RLOG_SEND_THRESHOLD/RLOG_APPLY_THRESHOLD"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "set group [group_name] recover time time_value",
                        "--修改指定组中所有备库的恢复间隔为time_value指定的整数值(time_value取值：3~86400，单位为秒)(只修改守护进程内存值)<br/>"
                                + "--如果未指定组名，则通知所有组执行"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "set group [group_name] arch invalid",
                        "--修改指定组中所有备库的归档为无效状态，如果未指定组名，则通知所有组执行"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "clear group [group_name] arch send info",
                        "--清理指定组中主库到所有备库实例的最近N次归档发送信息(通知主库执行)，没有指定组名则通知所有组执行<br/>"
                                + "--N值取主库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际归档发送次数中的较小值"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "clear group [group_name] apply info",
                        "--清理指定组中所有备库实例的最近N次重演信息(通知组中所有备库执行)，没有指定组名则通知所有组执行<br/>"
                                + "--N值取备库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际重演次数中的较小值"},
                widths);
        temp_msg.append("</tbody>");
        temp_msg.append("</table>");

        temp_msg.append(getHelpGroupStr("以实例为单位执行的命令"));
        temp_msg.append("<table>");
        temp_msg.append("<tbody>");
        create_tr(temp_msg, new String[] {++i + ".", "check recover [group_name.]inst_name",
                "--检查指定组的指定实例是否满足自动恢复条件"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "check open [group_name.]inst_name",
                "--检查指定组的指定实例是否满足自动OPEN条件"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "open instance [group_name.]inst_name",
                "--强制open指定组的指定实例"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "switchover [group_name[.]] [inst_name]",
                "--切换指定组的指定实例为PRIMARY实例"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "takeover [group_name[.]] [inst_name]",
                "--使用指定组的指定实例接管故障PRIMARY实例"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "takeover force [group_name[.]] [inst_name]",
                "--使用指定组的指定实例强制接管故障PRIMARY实例"}, widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "set instance [group_name.]inst_name recover time time_value",
                        "--修改指定组的指定实例的恢复间隔为time_value指定的整数值(time_value取值：3~86400，单位为秒)(只修改守护进程内存值)"},
                widths);
        create_tr(temp_msg, new String[] {++i + ".", "set instance [group_name.]inst_name arch invalid",
                "--修改指定组的指定实例的归档为无效状态"}, widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "detach instance [group_name.]inst_name",
                        " --将指定的备库实例分离出守护进程组"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "attach instance [group_name.]inst_name",
                        "--将分离出去的备库实例重新加回到守护进程组"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "startup instance [group_name.]inst_name",
                        "--启动指定组的指定实例"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "stop instance [group_name.]inst_name", 
                        "--关闭指定组的指定实例"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "kill instance [group_name.]inst_name", 
                        "--强杀指定组的指定实例"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "clear instance [group_name.]inst_name arch send info",
                        "--清理指定组中主库到指定备库实例的最近N次归档发送信息(通知主库执行)<br/>"
                                + "--N值取主库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际归档发送次数中的较小值"},
                widths);
        create_tr(temp_msg,
                new String[] {++i + ".", "clear instance [group_name.]inst_name apply info",
                        "--清理指定备库实例的最近N次重演信息(通知备库执行)<br/>"
                                + "--N值取备库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际重演次数中的较小值"},
                widths);
        temp_msg.append("</tbody>");
        temp_msg.append("</table>");

        // MPP相关
        temp_msg.append(getHelpGroupStr("只允许在MPP主备环境下使用的命令"));
        temp_msg.append("<table>");
        temp_msg.append("<tbody>");
        create_tr(temp_msg, new String[] {++i + ".", "show mpp", "--显示MPP节点信息"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "startup dmwatcher all", "--启动所有组的守护进程监控功能"},
                widths);
        create_tr(temp_msg, new String[] {++i + ".", "stop dmwatcher all", "--关闭所有组的守护进程监控功能"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "startup group all", "--启动所有组的实例"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "stop group all", "--关闭所有组的实例"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "kill group all", "--强制杀掉所有组中的活动实例"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "check mppctl", "--检查MPP控制文件是否处于一致状态"}, widths);
        create_tr(temp_msg, new String[] {++i + ".", "recover mppctl ", "--恢复MPP控制文件到一致状态"}, widths);
        temp_msg.append("</tbody>");
        temp_msg.append("</table>");
        temp_msg.append(getHelpGroupStr(null));

        // The whole help is sent as one showMsg call.
        showMsg(temp_msg.toString());
    }
}
