/*
 * Drives a text console for a native monitoring library: initMon allocates the library handle and
 * environment, and doReciveMessage loops on a receive thread, pulling asynchronous messages from
 * the library and escaping them into HTML. Each typed line goes through parseCmd to a numeric
 * code, then doExecuteCmd switches on that code. Most cases either pass parsed group and database
 * names straight to a monDll call, or call a dwmon_show_* helper that reads structured results
 * from monDll, builds HTML tables and text in a StringBuffer and hands the finished text to
 * showMsg. The argument parsers, getGrpInstName and the dwmon_*_cmd_arg_get methods, return null
 * after showing their own message, so callers simply return. closeMon tears the session down in a
 * fixed order, and every method that touches monDll needs initMon to have run first.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.console.dwmon.ApplyInfo;
import com.norrolix.console.dwmon.ApplyNumInfo;
import com.norrolix.console.dwmon.ArchApplyStat;
import com.norrolix.console.dwmon.ArchSendInfo;
import com.norrolix.console.dwmon.DcrConfigInfo;
import com.norrolix.console.dwmon.DwConfigInfo;
import com.norrolix.console.dwmon.DwCtlInfo;
import com.norrolix.console.dwmon.DwDbInfo;
import com.norrolix.console.dwmon.DwEpInfo;
import com.norrolix.console.dwmon.DwMonArch;
import com.norrolix.console.dwmon.DwMonDLL;
import com.norrolix.console.dwmon.DwMonData;
import com.norrolix.console.dwmon.DwMonDatabase;
import com.norrolix.console.dwmon.DwMonDatabaseNameArray;
import com.norrolix.console.dwmon.DwMonGroup;
import com.norrolix.console.dwmon.DwMonGrpNameArray;
import com.norrolix.console.dwmon.DwMonInfo;
import com.norrolix.console.dwmon.DwMonMpp;
import com.norrolix.console.dwmon.DwMonMsg;
import com.norrolix.console.dwmon.DwMonState;
import com.norrolix.console.dwmon.DwMonTkovtime;
import com.norrolix.console.dwmon.DwOpenHistory;
import com.norrolix.dem.client.model.dma.DmMonitorCmd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Console front end for the dwmon monitor: maps typed commands to the native library held in
 * monDll and renders results as HTML fragments through showMsg.
 */
public class DwmonV4Main extends DmMonitor {

    /**
     * Command codes returned by parseCmd and used as switch labels in doExecuteCmd and as keys in
     * g_help_info_array. The numbers are not contiguous, so code should compare by constant and
     * never index by code.
     */
    protected final int DWMON_CMD_INV_CMD = 0;
    /**
     * Each code is an instance field, but because it is final and set from a literal it is still a
     * constant expression, and that is what lets doExecuteCmd use it as a case label. Initialising
     * one of these from a method call or any other non-constant value would stop the switch from
     * compiling. The values must also stay distinct, since two equal codes would give two equal
     * case labels, which the compiler rejects.
     */
    protected final int DWMON_CMD_HELP = 1;
    protected final int DWMON_CMD_SHOW = 2;
    /**
     * parseCmd picks DWMON_CMD_SHOW_ALL only for the bare word show, and it prints every group.
     * DWMON_CMD_SHOW carries a group name after the keyword. Both codes share one help text in
     * g_help_info_array.
     */
    protected final int DWMON_CMD_SHOW_ALL = 3;
    /**
     * There are two codes for one action so that doExecuteCmd knows which prefix to strip: "show
     * interval" is 13 characters and "show i" is 6, and the number follows either one.
     */
    protected final int DWMON_CMD_SHOW_INTERVAL = 4;
    protected final int DWMON_CMD_SHOW_I = 5;
    protected final int DWMON_CMD_SHOW_CANCEL = 6;
    /**
     * LIST_ALL is the bare word list and walks every group. LIST carries a [group.]database
     * argument, which getGrpInstName splits.
     */
    protected final int DWMON_CMD_LIST = 7;
    protected final int DWMON_CMD_LIST_ALL = 8;
    protected final int DWMON_CMD_EXIT = 9;
    protected final int DWMON_CMD_LOGIN = 10;
    protected final int DWMON_CMD_LOGOUT = 11;
    protected final int DWMON_CMD_STARTUP_DMWATCH = 12;
    protected final int DWMON_CMD_STOP_DMWATCH = 13;
    protected final int DWMON_CMD_STARTUP_GROUP = 14;
    protected final int DWMON_CMD_STOP_GROUP = 15;
    protected final int DWMON_CMD_OPEN_INST = 16;
    /**
     * Each choose code only prints candidates, and the code after it performs the action. The
     * force variants below form the same pair.
     */
    protected final int DWMON_CMD_CHOOSE_SWITCHOVER = 17;
    protected final int DWMON_CMD_SWITCHOVER = 18;
    protected final int DWMON_CMD_CHOOSE_TAKEOVER = 19;
    protected final int DWMON_CMD_TAKEOVER = 20;
    protected final int DWMON_CMD_CHOOSE_TAKEOVER_FORCE = 21;
    protected final int DWMON_CMD_TAKEOVER_FORCE = 22;
    protected final int DWMON_CMD_SHOW_MPP = 24;
    protected final int DWMON_CMD_STARTUP_WATCH_ALL = 25;
    protected final int DWMON_CMD_STOP_WATCH_ALL = 26;
    protected final int DWMON_CMD_STARTUP_GROUP_ALL = 27;
    protected final int DWMON_CMD_STOP_GROUP_ALL = 28;
    protected final int DWMON_CMD_CHECK_MPPCTL = 30;
    protected final int DWMON_CMD_RECOVER_MPPCTL = 31;
    protected final int DWMON_CMD_TIP = 32;
    protected final int DWMON_CMD_SHOW_OHIS = 33;
    protected final int DWMON_CMD_SHOW_ALL_MONITOR = 34;
    protected final int DWMON_CMD_SET_RECOVER_TIME = 36;
    protected final int DWMON_CMD_SET_ARCH_INVALID = 37;
    protected final int DWMON_CMD_SHOW_ARCH_INFO = 38;
    protected final int DWMON_CMD_SET_GRP_ARCH_INVALID = 40;
    protected final int DWMON_CMD_SET_GRP_RECOVER_TIME = 41;
    protected final int DWMON_CMD_SET_GRP_PARA_VALUE = 42;
    protected final int DWMON_CMD_DETACH_DATABASE = 43;
    protected final int DWMON_CMD_ATTACH_DATABASE = 44;
    protected final int DWMON_CMD_GET_VERSION = 45;
    protected final int DWMON_CMD_KILL_GROUP = 46;
    protected final int DWMON_CMD_KILL_GROUP_ALL = 47;
    protected final int DWMON_CMD_CHECK_RECOVER = 48;
    protected final int DWMON_CMD_CHECK_OPEN = 49;
    protected final int DWMON_CMD_CLEAR_ARCH_SEND_INFO = 50;
    protected final int DWMON_CMD_CLEAR_GRP_ARCH_SEND_INFO = 51;
    protected final int DWMON_CMD_CLEAR_INST_RAPPLY_STAT = 52;
    protected final int DWMON_CMD_CLEAR_GRP_RAPPLY_STAT = 53;
    protected final int DWMON_CMD_SHOW_APPLY_STAT = 54;
    protected final int DWMON_CMD_STOP_DATABASE = 55;
    protected final int DWMON_CMD_STARTUP_DATABASE = 56;
    protected final int DWMON_CMD_KILL_DATABASE = 57;
    protected final int DWMON_CMD_SET_AUTO_RESTART_ON = 58;
    protected final int DWMON_CMD_SET_AUTO_RESTART_OFF = 59;
    protected final int DWMON_CMD_SHOW_GLOBAL_INFO = 60;
    protected final int DWMON_CMD_SHOW_DATABASE_INFO = 61;
    protected final int DWMON_CMD_STARTUP_WATCH_DATABASE = 62;
    protected final int DWMON_CMD_STOP_WATCH_DATABASE = 63;
    /**
     * GET_TAKEOVER_TIME, SHOW_STATE and the two per-database watch codes just above have no entry
     * in g_help_info_array. A lookup by any of them in dwmon_show_help_info_by_cmd therefore lands
     * on the invalid-command text at index 0, while cmd_help_info lists them by hand.
     */
    protected final int DWMON_CMD_GET_TAKEOVER_TIME = 64;
    protected final int DWMON_CMD_SHOW_STATE = 65;

    /**
     * Per-command usage text looked up by cmd in dwmon_show_help_info_by_cmd. The first entry, the
     * invalid command, is also the fallback when no entry matches, so it must stay at index 0.
     */
    private final DwmonHelpInfo[] g_help_info_array = new DwmonHelpInfo[] {
            new DwmonHelpInfo(DWMON_CMD_INV_CMD, "", "输入命令非法，请输入help命令查看帮助信息！",
                    "Input command illegal, please input help to get the help information!"),
            new DwmonHelpInfo(DWMON_CMD_HELP, "help", "--显示帮助信息", "--show help information"),
            new DwmonHelpInfo(DWMON_CMD_EXIT, "exit", "--退出监视器", "--exit dmmonitor"),
            new DwmonHelpInfo(DWMON_CMD_GET_VERSION, "show version", "--显示监视器自身版本信息",
                    "--show self dmmonitor version"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_GLOBAL_INFO, "show global info", "--显示所有组的全局信息",
                    "--show global database information of all groups"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_DATABASE_INFO, "show database [group_name.]db_name",
                    "--显示指定库的详细信息", "--show detail database information of specified database"),
            new DwmonHelpInfo(DWMON_CMD_SHOW, "show [group_name]",
                    "--显示指定组的详细信息，如果未指定组名，则显示所有组的详细信息",
                    "--show detail database information of specified group, if not specified, it will show all groups"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_ALL, "show [group_name]",
                    "--显示指定组的详细信息，如果未指定组名，则显示所有组的详细信息",
                    "--show detail database information of specified group, if not specified, it will show all groups"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_INTERVAL, "show i[nterval] n", "--每隔n秒自动显示所有组的详细信息",
                    "--auto show database information in console every n seconds"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_I, "show i[nterval] n", "--每隔n秒自动显示所有组的详细信息",
                    "--auto show database information in console every n seconds"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_CANCEL, "q", "--取消自动显示", "--cancel 'auto show' in console"),
            new DwmonHelpInfo(DWMON_CMD_LIST, "list [[group_name.]db_name]",
                    "--列出指定组的库对应的守护进程配置信息，如果都未指定，则列出所有守护进程配置信息",
                    "--list configuration of specified dmwatcher, if not specified, it will show all dmwatchers"),
            new DwmonHelpInfo(DWMON_CMD_LIST_ALL, "list [[group_name.]db_name]",
                    "--列出指定组的库对应的守护进程配置信息，如果都未指定，则列出所有守护进程配置信息",
                    "--list configuration of specified dmwatcher, if not specified, it will show all dmwatchers"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_OHIS, "show open info [group_name.]db_name", "--显示指定库的OPEN历史信息",
                    "--show open history of specified database"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_ARCH_INFO, "show arch send info [group_name.]db_name",
                    "--查看源库到指定组的指定库的归档同步信息(包含恢复间隔信息)",
                    "--show source database arch send info to specified database(include recover time info)"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_APPLY_STAT, "show apply stat [group_name.]db_name",
                    "--查看指定组的指定库的日志重演信息", "--show specified database apply stat info"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_ALL_MONITOR, "show monitor [group_name[.]] [db_name]",
                    "--列出连接到指定守护进程的所有监视器信息",
                    "--show all dmmonitor connection info of specified dmwatcher"),
            new DwmonHelpInfo(DWMON_CMD_TIP, "tip", "--查看系统当前运行状态",
                    "--show system currently working status"),
            new DwmonHelpInfo(DWMON_CMD_LOGIN, "login", "--登录监视器", "--login dmmonitor"),
            new DwmonHelpInfo(DWMON_CMD_LOGOUT, "logout", "--退出登录", "--logout dmmonitor"),
            new DwmonHelpInfo(DWMON_CMD_STARTUP_DMWATCH, "startup dmwatcher [group_name]",
                    "--启动指定组的守护进程监控功能", "--startup watching specified group"),
            new DwmonHelpInfo(DWMON_CMD_STOP_DMWATCH, "stop dmwatcher [group_name]",
                    "--关闭指定组的守护进程监控功能", "--stop watching specified group"),
            new DwmonHelpInfo(DWMON_CMD_STARTUP_GROUP, "startup group [group_name]", "--启动指定组中的所有库",
                    "--startup all databases of specified group"),
            new DwmonHelpInfo(DWMON_CMD_STOP_GROUP, "stop group [group_name]", "--关闭指定组中的所有库",
                    "--exit all databases of specified group"),
            new DwmonHelpInfo(DWMON_CMD_KILL_GROUP, "kill group [group_name]", "--强制杀掉指定组中的所有活动库",
                    "--kill all active databases of specified group"),
            new DwmonHelpInfo(DWMON_CMD_CHOOSE_SWITCHOVER, "choose switchover [group_name]",
                    "--选择可切换为PRIMARY库的备库列表", "--choose databases which can do switchover"),
            new DwmonHelpInfo(DWMON_CMD_CHOOSE_TAKEOVER, "choose takeover [group_name]", "--选择可接管故障PRIMARY库的备库列表",
                    "--choose databases which can do takeover"),
            new DwmonHelpInfo(DWMON_CMD_CHOOSE_TAKEOVER_FORCE, "choose takeover force [group_name]",
                    "--选择可强制接管故障PRIMARY库的备库列表", "--choose databases which can do takeover force"),
            new DwmonHelpInfo(DWMON_CMD_SET_AUTO_RESTART_ON, "set group [group_name] auto restart on",
                    "--打开指定组中所有节点的自动拉起功能",
                    "--set all instances of specified group auto restart on"),
            new DwmonHelpInfo(DWMON_CMD_SET_AUTO_RESTART_OFF, "set group [group_name] auto restart off",
                    "--关闭指定组中所有节点的自动拉起功能",
                    "--set all instances of specified group auto restart off"),
            new DwmonHelpInfo(DWMON_CMD_SET_GRP_PARA_VALUE, "set group [group_name] para_name para_value",
                    "--修改指定组的所有守护进程的指定配置参数(同时修改ini文件和内存值)，如果未指定组名，则通知所有组执行\n"
                            + "--para_name指定参数名称，para_value指定参数值\n"
                            + "--支持修改参数: DW_ERROR_TIME/INST_RECOVER_TIME/INST_ERROR_TIME/INST_AUTO_RESTART/\n"
                            + "                INST_SERVICE_IP_CHECK/RLOG_SEND_THRESHOLD/RLOG_APPLY_THRESHOLD",
                    "--set all dmwatchers of specified group configuration(set both ini file and value in memory)\n"
                            + "--if group_name not specified, it will notify all groups to execute\n"
                            + "--para_name: specified parameter name, para_value: specified parameter value\n"
                            + "--can set parameters: DW_ERROR_TIME/INST_RECOVER_TIME/INST_ERROR_TIME/INST_AUTO_RESTART/\n"
                            + "                      INST_SERVICE_IP_CHECK/RLOG_SEND_THRESHOLD/RLOG_APPLY_THRESHOLD"),
            new DwmonHelpInfo(DWMON_CMD_SET_GRP_RECOVER_TIME, "set group [group_name] recover time time_value",
                    "--修改指定组中所有备库的恢复间隔为time_value指定的整数值(time_value取值：3~86400，单位为秒)(只修改守护进程内存值)\n"
                            + "--如果未指定组名，则通知所有组执行",
                    "--set all standby databases of specified group recover time with time_value(time_value is an integer: 3~86400(s))(only set value in dmwatcher memory)\n"
                            + "--if group_name not specified, it will notify all groups to execute"),
            new DwmonHelpInfo(DWMON_CMD_SET_GRP_ARCH_INVALID, "set group [group_name] arch invalid",
                    "--修改指定组中所有备库的归档为无效状态，如果未指定组名，则通知所有组执行",
                    "--set all standby databases of specified group arch status invalid, if group_name not specified, it will notify all groups to execute"),
            new DwmonHelpInfo(DWMON_CMD_CLEAR_GRP_ARCH_SEND_INFO, "clear group [group_name] arch send info",
                    "--清理指定组中主库到所有备库的最近N次归档发送信息(通知主库执行)，没有指定组名则通知所有组执行\n"
                            + "--N值取主库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际归档发送次数中的较小值",
                    "--clear primary database recent arch send info to all standby databases of specified group(notify primary database to execute)\n"
                            + "--if group_name not specified, it will notify all groups to execute"),
            new DwmonHelpInfo(DWMON_CMD_CLEAR_GRP_RAPPLY_STAT, "clear group [group_name] apply stat",
                    "--清理指定组中所有备库的最近N次重演信息(通知组中所有备库执行)，没有指定组名则通知所有组执行\n"
                            + "--N值取备库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际重演次数中的较小值",
                    "--clear all standby databases of specified group recent arch apply stat(notify all standby databases to execute)\n"
                            + "--if group_name not specified, it will notify all groups to execute"),
            new DwmonHelpInfo(DWMON_CMD_CHECK_RECOVER, "check recover [group_name.]db_name",
                    "--检查指定组的指定库是否满足自动恢复条件", "--check specified database of specified group can be auto recovered or not"),
            new DwmonHelpInfo(DWMON_CMD_CHECK_OPEN, "check open [group_name.]db_name",
                    "--检查指定组的指定库是否满足自动OPEN条件", "--check specified database of specified group can be auto opened or not"),
            new DwmonHelpInfo(DWMON_CMD_OPEN_INST, "open database [group_name.]db_name", "--强制OPEN指定组的指定库",
                    "--open specified database of specified group"),
            new DwmonHelpInfo(DWMON_CMD_SWITCHOVER, "switchover [group_name[.]] [db_name]",
                    "--切换指定组的指定库为PRIMARY库", "--switchover specified database of specified group as primary database"),
            new DwmonHelpInfo(DWMON_CMD_TAKEOVER, "takeover [group_name[.]] [db_name]",
                    "--使用指定组的指定库接管故障PRIMARY库", "--use specified database of specified group to takeover as primary database"),
            new DwmonHelpInfo(DWMON_CMD_TAKEOVER_FORCE, "takeover force [group_name[.]] [db_name]",
                    "--使用指定组的指定库强制接管故障PRIMARY库", "--use specified database of specified group to takeover as primary database forcefully"),
            new DwmonHelpInfo(DWMON_CMD_SET_RECOVER_TIME, "set database [group_name.]db_name recover time time_value",
                    "--修改指定组的指定库的恢复间隔为time_value指定的整数值(time_value取值：3~86400，单位为秒)(只修改守护进程内存值)",
                    "--set specified database of specified group recover time with time_value(time_value is an integer: 3~86400(s))(only set in dmwatcher memory)"),
            new DwmonHelpInfo(DWMON_CMD_SET_ARCH_INVALID, "set database [group_name.]db_name arch invalid",
                    "--修改指定组的指定库的归档为无效状态", "--set specified database of specified group arch status invalid"),
            new DwmonHelpInfo(DWMON_CMD_DETACH_DATABASE, "detach database [group_name.]db_name",
                    "--将指定的备库分离出守护进程组", "--detach specified standby database from specified group"),
            new DwmonHelpInfo(DWMON_CMD_ATTACH_DATABASE, "attach database [group_name.]db_name",
                    "--将分离出去的备库重新加回到守护进程组", "--attach specified standby database to specified group"),
            new DwmonHelpInfo(DWMON_CMD_STARTUP_DATABASE, "startup database [group_name.]db_name",
                    "--启动指定组的指定库", "--startup specified database of specified group"),
            new DwmonHelpInfo(DWMON_CMD_STOP_DATABASE, "stop database [group_name.]db_name",
                    "--关闭指定组的指定库", "--stop specified database of specified group"),
            new DwmonHelpInfo(DWMON_CMD_KILL_DATABASE, "kill database [group_name.]db_name",
                    "--强杀指定组的指定库", "--kill specified database of specified group"),
            new DwmonHelpInfo(DWMON_CMD_CLEAR_ARCH_SEND_INFO, "clear database [group_name.]db_name arch send info",
                    "--清理指定组中主库到指定备库的最近N次归档发送信息（通知主库执行）\n"
                            + "--N值取主库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际归档发送次数中的较小值",
                    "--clear primary database recent arch send info to specified standby database(notify primary database to execute)"),
            new DwmonHelpInfo(DWMON_CMD_CLEAR_INST_RAPPLY_STAT, "clear database [group_name.]db_name apply stat",
                    "--清理指定备库的最近N次重演信息（通知备库执行）\n" + "--N值取备库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际重演次数中的较小值",
                    "--clear specified standby database recent arch apply stat(notify standby database to execute)"),
            new DwmonHelpInfo(DWMON_CMD_SHOW_MPP, "show mpp", "--显示MPP节点信息", "--show mpp site info"),
            new DwmonHelpInfo(DWMON_CMD_STARTUP_WATCH_ALL, "startup dmwatcher all", "--启动所有组的守护进程监控功能",
                    "--startup watching all groups"),
            new DwmonHelpInfo(DWMON_CMD_STOP_WATCH_ALL, "stop dmwatcher all", "--关闭所有组的守护进程监控功能",
                    "--stop watching all groups"),
            new DwmonHelpInfo(DWMON_CMD_STARTUP_GROUP_ALL, "startup group all", "--启动所有组的库",
                    "--startup all databases of all groups"),
            new DwmonHelpInfo(DWMON_CMD_STOP_GROUP_ALL, "stop group all", "--关闭所有组的库",
                    "--exit all databases of all groups"),
            new DwmonHelpInfo(DWMON_CMD_KILL_GROUP_ALL, "kill group all", "--强制杀掉所有组中的活动库",
                    "--kill active databases of all groups"),
            new DwmonHelpInfo(DWMON_CMD_CHECK_MPPCTL, "check mppctl", "--检查MPP控制文件是否处于一致状态",
                    "--check all active primary databases' dmmpp.ctl files are same or not"),
            new DwmonHelpInfo(DWMON_CMD_RECOVER_MPPCTL, "recover mppctl", "--恢复MPP控制文件到一致状态",
                    "--recover all active primary databases' dmmpp.ctl files to be same"), };

    /**
     * Return code that the library uses for success. Switchover and takeover refresh the group
     * display only when they get this value.
     */
    private final int EC_SUCCESS = 0;

    /**
     * In this class the field is assigned only in initMon, and nearly every other method reads it,
     * including getErrorMessage and closeMon. Until initMon runs it holds null, so those methods
     * must not be called earlier.
     */
    protected DwMonDLL monDll;

    /**
     * The name is a fixed literal and needs no library call, so it can be asked for before initMon
     * has run.
     */
    @Override
    public String getMonitorName() {
        return "dmmonitor";
    }

    /**
     * Allocates the native handle first, then initialises the environment. If the environment
     * fails, the handle is released before the exception is thrown, so nothing leaks.
     */
    @Override
    protected void initMon(String ini_path, String log_path) throws Exception {
        // A new binding object is made on each call. dwmon_init_handle must succeed before
        // dwmon_init_env is tried, and a false result is handled in the else branch as a failed
        // allocation.
        monDll = new DwMonDLL();
        if (monDll.dwmon_init_handle()) {
            // The ini and log paths are passed through unchanged. Only a negative ret counts as
            // failure; zero and positive values fall through, and initMon returns normally.
            int ret = monDll.dwmon_init_env(ini_path, log_path);
            if (ret < 0) {
                // A return of -15 returns quietly: no exception is thrown and no cleanup is done,
                // and the handle stays allocated.
                if (ret == -15) {
                    return;
                }
                // On the general failure path the environment is de-initialised before the handle
                // is freed, the same order closeMon uses for its last two steps.
                log.error("dwmon init failed!");
                monDll.dwmon_deinit_env();
                monDll.dwmon_free_handle();
                // The exception text is the library's message for ret, so the caller sees the
                // native reason instead of a generic one.
                throw new Exception(getErrorMessage(ret));
            }
        } else {
            log.error("dwmon alloc handle failed!");
            // No library teardown runs here because no handle was obtained. The same literal is
            // both logged and thrown.
            throw new Exception("dwmon alloc handle failed!");
        }
    }

    /**
     * Turns a negative library return code into its text through the native library, so monDll
     * must already be set.
     */
    @Override
    protected String getErrorMessage(int errorCode) {
        // For example, initMon hands the negative ret from dwmon_init_env to this method to build
        // its exception message.
        DwMonMsg msg = monDll.dwmon_get_error_msg_by_code(errorCode);
        return msg.getMsg();
    }

    /**
     * The order matters. The session logs out, the receive thread is stopped, and only then is the
     * environment torn down and the handle freed, so the receiver never waits on a freed handle.
     */
    @Override
    protected void closeMon() {
        monDll.dwmon_logout();
        endReceiveMessage();
        monDll.dwmon_deinit_env();
        monDll.dwmon_free_handle();
    }

    /**
     * Blocks on the native message event until the library's exit flag is set or the thread is
     * stopped. Each wake-up drains one message, which may arrive in several parts.
     */
    @Override
    protected void doReciveMessage(ReceiveMessageThread reciveMessageThread) {
        DwMonMsg monMsg = null;
        StringBuilder messageSb = null;
        while (!reciveMessageThread.isStop()) {
            // This call blocks until the library signals an event. The loop has no sleep of its
            // own, so this wait is what paces it. isStop is tested only before each wait, so a
            // stop request takes effect after the next wake-up.
            monDll.dwmon_msg_event_wait();
            // The exit flag is tested right after waking, so a wake-up raised for shutdown ends
            // the loop without reading any message.
            if (monDll.dwmon_get_msg_exit_flag()) {
                break;
            }
            // A negative return code ends the drain for this wake-up; the loop then waits for the
            // next event.
            do {
                // A fresh builder for every part means each part goes to showMsg on its own. The
                // parts of one message are never joined before they are displayed.
                messageSb = new StringBuilder(100);
                monMsg = monDll.dwmon_get_exec_msg();
                if (monMsg.getReturnCode() < 0) {
                    break;
                }
                // An empty part leaves the builder empty, and showMsg is still called with an
                // empty string.
                if (monMsg.getMsg().length() > 0) {
                    messageSb.append(monMsg.getMsg());
                }
                // Escapes for HTML display. The < and > characters are replaced first so the <br/>
                // tags added later are not escaped. \r\n is replaced before a lone \r or \n so one
                // line break gives one <br/>. Tabs become four &nbsp; before \s turns each
                // remaining whitespace character into one &nbsp;.
                showMsg(messageSb.toString().replace("<", "&lt;").replace(">", "&gt;").replaceAll("\r\n", "<br/>")
                        .replaceAll("\r", "<br/>").replaceAll("\n", "<br/>").replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
                        .replaceAll("\\s", "&nbsp;"));
                // a flag of 1 means more parts of the same message follow
            } while (monMsg.getMsgFlag() == 1);
        }
    }

    @Override
    protected String getReceiveMessageThreadName() {
        // Both names only label threads. Changing them does not change any behaviour in this
        // class.
        return "DMThread-DMMonitor-Receive-Message";
    }

    @Override
    protected String getExecuteCmdThreadName() {
        return "DMThread-DMMonitor-Execute-CMD";
    }

    /**
     * Maps a trimmed command line to a command code. The checks run in order and the first match
     * wins, so a specific form must be tested before any prefix that also covers it. Examples:
     * "show database " before "show ", "choose takeover force" before "choose takeover", "startup
     * dmwatcher all" and "startup dmwatcher database " before "startup dmwatcher ". Anything
     * unmatched returns DWMON_CMD_INV_CMD.
     */
    @Override
    protected int parseCmd(String cmdStr) {
        // The startsWith tests are case-sensitive, and every keyword is lower case with single
        // spaces. For example, "show  i 5" with two spaces misses "show i " and falls to the
        // generic "show " prefix, so doExecuteCmd tries to show a group named "i 5".
        if (StringUtil.equals(cmdStr, "help")) {
            return DWMON_CMD_HELP;
        } else if (StringUtil.equals(cmdStr, "exit")) {
            return DWMON_CMD_EXIT;
        } else if (StringUtil.equals(cmdStr, "tip")) {
            return DWMON_CMD_TIP;
        } else if (StringUtil.equals(cmdStr, "show version")) {
            return DWMON_CMD_GET_VERSION;
        } else if (StringUtil.equals(cmdStr, "show monitor") || cmdStr.startsWith("show monitor ")) {
            return DWMON_CMD_SHOW_ALL_MONITOR;
        } else if (StringUtil.equals(cmdStr, "show global info")) {
            return DWMON_CMD_SHOW_GLOBAL_INFO;
        } else if (cmdStr.startsWith("show database ")) {
            return DWMON_CMD_SHOW_DATABASE_INFO;
        } else if (StringUtil.equals(cmdStr, "show state")) {
            return DWMON_CMD_SHOW_STATE;
        } else if (StringUtil.equals(cmdStr, "show")) {
            return DWMON_CMD_SHOW_ALL;
        } else if (StringUtil.equals(cmdStr, "show mpp")) {
            return DWMON_CMD_SHOW_MPP;
        } else if (cmdStr.startsWith("show interval ")) {
            return DWMON_CMD_SHOW_INTERVAL;
        } else if (cmdStr.startsWith("show i ")) {
            return DWMON_CMD_SHOW_I;
        } else if (StringUtil.equals(cmdStr, "show open info") || cmdStr.startsWith("show open info ")) {
            return DWMON_CMD_SHOW_OHIS;
        } else if (cmdStr.startsWith("show arch send info ")) {
            return DWMON_CMD_SHOW_ARCH_INFO;
        } else if (cmdStr.startsWith("show apply stat ")) {
            return DWMON_CMD_SHOW_APPLY_STAT;
        } else if (cmdStr.startsWith("show ")) {
            return DWMON_CMD_SHOW;
        } else if (cmdStr.startsWith("set database ") && cmdStr.indexOf("recover time") != -1) {
            return DWMON_CMD_SET_RECOVER_TIME;
        } else if (cmdStr.startsWith("set database ") && cmdStr.indexOf("arch invalid") != -1) {
            return DWMON_CMD_SET_ARCH_INVALID;
        } else if (cmdStr.startsWith("set group ") && cmdStr.indexOf("arch invalid") != -1) {
            return DWMON_CMD_SET_GRP_ARCH_INVALID;
        } else if (cmdStr.startsWith("set group ") && cmdStr.indexOf("recover time") != -1) {
            return DWMON_CMD_SET_GRP_RECOVER_TIME;
        } else if (cmdStr.startsWith("set group ") && cmdStr.indexOf("auto restart on") != -1) {
            return DWMON_CMD_SET_AUTO_RESTART_ON;
        } else if (cmdStr.startsWith("set group ") && cmdStr.indexOf("auto restart off") != -1) {
            return DWMON_CMD_SET_AUTO_RESTART_OFF;
        } else if (cmdStr.startsWith("set group ")) {
            return DWMON_CMD_SET_GRP_PARA_VALUE;
        } else if (StringUtil.equals(cmdStr, "q")) {
            return DWMON_CMD_SHOW_CANCEL;
        } else if (StringUtil.equals(cmdStr, "list")) {
            return DWMON_CMD_LIST_ALL;
        } else if (cmdStr.startsWith("list ")) {
            return DWMON_CMD_LIST;
        } else if (StringUtil.equals(cmdStr, "login")) {
            return DWMON_CMD_LOGIN;
        } else if (StringUtil.equals(cmdStr, "logout")) {
            return DWMON_CMD_LOGOUT;
        } else if (cmdStr.startsWith("detach database ")) {
            return DWMON_CMD_DETACH_DATABASE;
        } else if (cmdStr.startsWith("attach database ")) {
            return DWMON_CMD_ATTACH_DATABASE;
        } else if (StringUtil.equals(cmdStr, "startup dmwatcher all")) {
            return DWMON_CMD_STARTUP_WATCH_ALL;
        } else if (cmdStr.startsWith("startup dmwatcher database ")) {
            return DWMON_CMD_STARTUP_WATCH_DATABASE;
        } else if (StringUtil.equals(cmdStr, "startup dmwatcher") || cmdStr.startsWith("startup dmwatcher ")) {
            return DWMON_CMD_STARTUP_DMWATCH;
        } else if (StringUtil.equals(cmdStr, "stop dmwatcher all")) {
            return DWMON_CMD_STOP_WATCH_ALL;
        } else if (cmdStr.startsWith("stop dmwatcher database ")) {
            return DWMON_CMD_STOP_WATCH_DATABASE;
        } else if (StringUtil.equals(cmdStr, "stop dmwatcher") || cmdStr.startsWith("stop dmwatcher ")) {
            return DWMON_CMD_STOP_DMWATCH;
        } else if (StringUtil.equals(cmdStr, "startup group all")) {
            return DWMON_CMD_STARTUP_GROUP_ALL;
        } else if (StringUtil.equals(cmdStr, "startup group") || cmdStr.startsWith("startup group ")) {
            return DWMON_CMD_STARTUP_GROUP;
        } else if (StringUtil.equals(cmdStr, "stop group all")) {
            return DWMON_CMD_STOP_GROUP_ALL;
        } else if (StringUtil.equals(cmdStr, "stop group") || cmdStr.startsWith("stop group ")) {
            return DWMON_CMD_STOP_GROUP;
        } else if (cmdStr.startsWith("stop database ")) {
            return DWMON_CMD_STOP_DATABASE;
        } else if (cmdStr.startsWith("startup database ")) {
            return DWMON_CMD_STARTUP_DATABASE;
        } else if (cmdStr.startsWith("kill database ")) {
            return DWMON_CMD_KILL_DATABASE;
        } else if (cmdStr.startsWith("open database ")) {
            return DWMON_CMD_OPEN_INST;
        } else if (StringUtil.equals(cmdStr, "choose switchover") || cmdStr.startsWith("choose switchover ")) {
            return DWMON_CMD_CHOOSE_SWITCHOVER;
        } else if (StringUtil.equals(cmdStr, "switchover") || cmdStr.startsWith("switchover ")) {
            return DWMON_CMD_SWITCHOVER;
        } else if (StringUtil.equals(cmdStr, "choose takeover force")
                || cmdStr.startsWith("choose takeover force ")) {
            return DWMON_CMD_CHOOSE_TAKEOVER_FORCE;
        } else if (StringUtil.equals(cmdStr, "takeover force") || cmdStr.startsWith("takeover force ")) {
            return DWMON_CMD_TAKEOVER_FORCE;
        } else if (StringUtil.equals(cmdStr, "choose takeover") || cmdStr.startsWith("choose takeover ")) {
            return DWMON_CMD_CHOOSE_TAKEOVER;
        } else if (StringUtil.equals(cmdStr, "takeover") || cmdStr.startsWith("takeover ")) {
            return DWMON_CMD_TAKEOVER;
        } else if (StringUtil.equals(cmdStr, "check mppctl")) {
            return DWMON_CMD_CHECK_MPPCTL;
        } else if (StringUtil.equals(cmdStr, "recover mppctl")) {
            return DWMON_CMD_RECOVER_MPPCTL;
        } else if (StringUtil.equals(cmdStr, "kill group all")) {
            return DWMON_CMD_KILL_GROUP_ALL;
        } else if (StringUtil.equals(cmdStr, "kill group") || cmdStr.startsWith("kill group ")) {
            return DWMON_CMD_KILL_GROUP;
        } else if (cmdStr.startsWith("check recover ")) {
            return DWMON_CMD_CHECK_RECOVER;
        } else if (cmdStr.startsWith("check open ")) {
            return DWMON_CMD_CHECK_OPEN;
        } else if (cmdStr.startsWith("clear database ")) {
            if (cmdStr.indexOf("arch send info") != -1) {
                return DWMON_CMD_CLEAR_ARCH_SEND_INFO;
            } else if (cmdStr.indexOf("apply stat") != -1) {
                return DWMON_CMD_CLEAR_INST_RAPPLY_STAT;
            }
        } else if (cmdStr.startsWith("clear group ")) {
            if (cmdStr.indexOf("arch send info") != -1) {
                return DWMON_CMD_CLEAR_GRP_ARCH_SEND_INFO;
            } else if (cmdStr.indexOf("apply stat") != -1) {
                return DWMON_CMD_CLEAR_GRP_RAPPLY_STAT;
            }
        } else if (StringUtil.equals(cmdStr, "get takeover time")) {
            return DWMON_CMD_GET_TAKEOVER_TIME;
        }
        return DWMON_CMD_INV_CMD;
    }

    /**
     * Appends the global row, and unless show_global_flag is set, the EP table and standby apply
     * info, for one database. Returns -1 when the library lookup fails, or when check_ok_flag is
     * set and the watcher or instance state is "ERROR"; in that case nothing is appended.
     */
    protected int show_site_info(StringBuffer message, String grp_name, String inst_name,
            AtomicBoolean prt_global_flag, boolean check_ok_flag, boolean show_global_flag, boolean show_db_flag) {
        // Every value in the summary row comes from this one lookup. EP details are fetched by EP
        // name further down.
        DwMonDatabase dwMonInst = monDll.dwmon_get_database_info_by_name(grp_name, inst_name);
        if (dwMonInst.getReturnCode() < 0) {
            return -1;
        }
        // Both comparisons must equal "ERROR" exactly. Any other state, including an empty one,
        // passes the filter.
        if (check_ok_flag && (StringUtil.equals(dwMonInst.getDwSta(), "ERROR")
                || StringUtil.equals(dwMonInst.getInstOkStr(), "ERROR"))) {
            return -1;
        }
        // In this class show_db_flag is true only when called from dwmon_show_database_info;
        // dwmon_show_group_low always passes false.
        if (show_db_flag) {
            message.append(String.format("%s<br/>", DateUtil.getDateTime()));
            message.append(getSeperatorStr());
        }
        // prt_global_flag is shared across the calls for a group, so the "DATABASE GLOBAL INFO"
        // heading is printed once per group. A caller that does not ask for global-only output
        // always gets the heading.
        if (!show_global_flag || (prt_global_flag.get())) {
            prt_global_flag.set(false);
            message.append("<br/>&lt;&lt;DATABASE GLOBAL INFO:&gt;&gt;<br/>");
        }
        // There is one width per column, 15 here. create_first_tr and create_tr receive the same
        // array, so a new column needs a width, a header and a value at the same index in all
        // three arrays.
        int[] widths = { 100, 100, 150, 80, 80, 85, 60, 60, 40, 40, 60, 70, 85, 90, 90 };
        createSimpleTableHeader(message);
        create_first_tr(message, new String[] { "IP", "MAL_DW_PORT", "WTIME", "WTYPE", "WCTLSTAT", "WSTATUS", "INAME",
                "INST_OK", "N_EP", "N_OK", "ISTATUS", "IMODE", "DSC_STATUS", "RTYPE", "RSTAT" }, widths);
        // INAME shows the inst_name argument rather than a field from the lookup, and the INST_OK
        // column shows getDbOkStr.
        create_tr(message,
                new String[] { dwMonInst.getDwIp(), String.valueOf(dwMonInst.getDwPort()), dwMonInst.getDwTime(),
                        dwMonInst.getDwType(), dwMonInst.getDwCtlSta(), dwMonInst.getDwSta(), inst_name,
                        dwMonInst.getDbOkStr(), String.valueOf(dwMonInst.getEpNum()),
                        String.valueOf(dwMonInst.getOkEpNum()), dwMonInst.getSvrStatus(), dwMonInst.getSvrMode(),
                        dwMonInst.getDscStatus(), dwMonInst.getArchType(), dwMonInst.getArchStatus() },
                widths);
        createTableFooter(message);
        // Global-only mode stops after the summary row.
        if (show_global_flag) {
            return 0;
        }
        // The first pass over the EPs only measures the widest CLSN to size four LSN/SEQ columns.
        // EPs whose lookup fails are skipped in both passes.
        int max_clsn_len = 0;
        DwEpInfo dwEpInfo = null;
        // Both EP loops index getEpName() up to getEpNum(), so the library's name array must hold
        // at least that many entries.
        for (int i = 0; i < dwMonInst.getEpNum(); i++) {
            dwEpInfo = monDll.dwmon_get_ep_info_by_name(grp_name, dwMonInst.getEpName()[i]);
            if (dwEpInfo.getReturnCode() >= 0) {
                // String.valueOf gives the digit count plus one for a minus sign. For example, a
                // CLSN of 123456 has length 6.
                int clsnLen = String.valueOf(dwEpInfo.getClsn()).length();
                if (clsnLen > max_clsn_len) {
                    max_clsn_len = clsnLen;
                }
            }
        }
        // The width floor is 16 characters, otherwise the widest value plus 2. For example, a
        // 10-digit CLSN gives 16, so the columns are 48 wide; an 18-digit CLSN gives 20, so 60
        // wide.
        if (max_clsn_len < 15) {
            max_clsn_len = 16;
        } else {
            max_clsn_len += 2;
        }
        createSimpleTableHeader(message);
        // The 14 widths match the 14 headers below. The four entries using max_clsn_len are the
        // FSEQ, FLSN, CSEQ and CLSN columns at indexes 9 to 12.
        widths = new int[] { 80, 70, 100, 70, 70, 80, 100, 90, 70, max_clsn_len * 3, max_clsn_len * 3,
                max_clsn_len * 3, max_clsn_len * 3, 60 };
        message.append("EP INFO:<br/>");
        create_first_tr(message, new String[] { "INST_PORT", "INST_OK", "INAME", "ISTATUS", "IMODE", "DSC_SEQNO",
                "DSC_CTL_MODE", "RTYPE", "RSTAT", "FSEQ", "FLSN", "CSEQ", "CLSN", "DW_STAT_FLAG" }, widths);
        for (int i = 0; i < dwMonInst.getEpNum(); i++) {
            dwEpInfo = monDll.dwmon_get_ep_info_by_name(grp_name, dwMonInst.getEpName()[i]);
            if (dwEpInfo.getReturnCode() >= 0) {
                create_tr(message,
                        new String[] { String.valueOf(dwEpInfo.getEpPort()), dwEpInfo.getEpOkStr(), dwEpInfo.getEpName(),
                                dwEpInfo.getSvrStatus(), dwEpInfo.getSvrMode(), String.valueOf(dwEpInfo.getDscSeqno()),
                                String.valueOf(dwMonInst.getDscCtlNode()), dwEpInfo.getArchType(),
                                dwEpInfo.getPrimArchSta(), String.valueOf(dwEpInfo.getFseq()),
                                String.valueOf(dwEpInfo.getFlsn()), String.valueOf(dwEpInfo.getCseq()),
                                String.valueOf(dwEpInfo.getClsn()), dwEpInfo.getgDwStatus() },
                        widths);
            }
        }
        createTableFooter(message);
        // Apply info is fetched only for a STANDBY with at least one EP. A failed count lookup
        // aborts with -1 after the tables have already been appended.
        if (dwMonInst.getEpNum() > 0 && StringUtil.equals(dwMonInst.getSvrMode(), "STANDBY")) {
            ApplyNumInfo applyNumInfo = monDll.dwmon_get_n_apply(grp_name, inst_name);
            if (applyNumInfo.getReturnCode() < 0) {
                return -1;
            }
            boolean print_flag = true;
            // An entry whose read fails is skipped without a message. The heading may therefore
            // appear only after some indexes have already been passed over.
            for (int i = 0; i < applyNumInfo.getApplyNum(); i++) {
                ApplyInfo applyInfo = monDll.dwmon_get_ep_nth_apply_info(grp_name, inst_name, i);
                if (applyInfo.getReturnCode() >= 0) {
                    // The "APPLY INFO FROM" heading is written once, before the first apply entry
                    // that is read successfully.
                    if (print_flag) {
                        print_flag = false;
                        // The names in the heading come from the count lookup, not from the
                        // individual entries.
                        message.append(String.format("<br/>DATABASE(%s) APPLY INFO FROM (%s):<br/>",
                                applyNumInfo.getEpName(), applyNumInfo.getPrimName()));
                    }
                    // %d is used for the sequence number and the task count, so those getters must
                    // return integral values. The other fields use %s and accept any type.
                    message.append(String.format(
                            "DESC_DEQNO[%d], (ASEQ, SSEQ, KSEQ)[%s,%s,%s],(ALSN, SLSN, KLSN)[%s,%s,%s] , N_TSK[%d],  TSK_MEM_USE = %s<br/>",
                            applyInfo.getDscSeqno(), applyInfo.getApplyPkgSeq(), applyInfo.getStdbyPkgSeq(),
                            applyInfo.getRapplyLsn(), applyInfo.getSlsn(), applyInfo.getKlsn(),
                            applyInfo.getTskNum(), applyInfo.getTskMemUsed()));
                    message.append("REDO_LSN_ARR:(");
                    // For n_pll 3 with values 10, 20 and 30, this writes
                    // "REDO_LSN_ARR:(10,20,30)". The array must have at least getN_pll() elements.
                    for (int pll = 0; pll < applyInfo.getN_pll(); pll++) {
                        message.append(applyInfo.getRedoLsnArr()[pll]);
                        // Commas go between entries only, so n_pll values give n_pll-1 separators.
                        // An empty array prints "()".
                        if (pll != applyInfo.getN_pll() - 1) {
                            message.append(",");
                        }
                    }
                    message.append(")<br/>");
                    // The extra blank line follows the last index even when earlier entries
                    // failed.
                    if (i == applyNumInfo.getApplyNum() - 1) {
                        message.append("<br/>");
                    }
                }
            }
        } else {
            // Outside the standby path, a lone break is added only for the single-database view.
            if (show_db_flag) {
                message.append("<br/>");
            }
        }
        if (show_db_flag) {
            message.append(getSeperatorStr());
            message.append("<br/><br/>");
        }
        // Zero is also returned for a standby whose apply entries all failed, because failed
        // entries are skipped, not reported.
        return 0;
    }

    /**
     * Shows the state of every monitor known to this monitor. The library reports its own entry
     * first. Returns the library code on failure and -1 when no monitors are reported.
     */
    private int dmwon_show_monitor_state() {
        // The result holds parallel arrays indexed 0 to getMonNum()-1: names, states, IDs, roles,
        // IPs and ports.
        DwMonState dwMonState = this.monDll.dwmon_get_monitor_state();
        if (dwMonState.getReturnCode() < 0) {
            return dwMonState.getReturnCode();
        }
        // Zero monitors print a notice and return -1. doExecuteCmd ignores this return value, as
        // it ignores the failure code.
        if (dwMonState.getMonNum() == 0) {
            showMsg("没有活动的监视器状态信息<br/>");
            return -1;
        }
        StringBuffer message = new StringBuffer();
        message.append(String.format("%s<br/>", DateUtil.getDateTime()));
        message.append(getSeperatorStr());
        message.append("GET MONITOR STATE FROM MONITOR SYSTEM, THE FIRST LINE IS SELF INFO.<br/>");
        // Both timeouts go through %s, so they print whatever their getters return, followed by
        // the ms label.
        message.append(String.format("MON_BRO_INTERVAL: %s ms, MON_VOTE_INTERVAL: %s ms<br/><br/>",
                dwMonState.getBroTimeout(), dwMonState.getVoteTimeout()));
        int[] widths = new int[] { 100, 100, 100, 100, 150, 150 };
        createSimpleTableHeader(message);
        create_first_tr(message, new String[] { "MON_NAME", "MON_STATE", "ID", "MON_ROLE", "MON_IP", "MON_PORT" },
                widths);
        for (int i = 0; i < dwMonState.getMonNum(); i++) {
            // A state of 1 prints Active and any other value Inactive. A port of 0 prints NOT
            // CONFIGURED. ID and role are printed as raw numbers.
            create_tr(message,
                    new String[] { dwMonState.getMonNameArray()[i],
                            dwMonState.getMonStateArray()[i] == 1 ? "Active" : "Inactive",
                            String.valueOf(dwMonState.getMonIDArray()[i]), String.valueOf(dwMonState.getMonRoleArray()[i]),
                            dwMonState.getMonIpArray()[i],
                            dwMonState.getMonPortArray()[i] == 0 ? "NOT CONFIGURED"
                                    : String.valueOf(dwMonState.getMonPortArray()[i]) },
                    widths);
        }
        createTableFooter(message);
        this.showMsg(message.toString());
        return 0;
    }

    /**
     * Guesses the intended command for an invalid line by keyword search, so help can be shown for
     * it. The checks are ordered and the first hit wins. Any line containing "show" checks for "i"
     * before "open", "arch" and "apply", so most show-like lines end at the interval command.
     * Returns -1 when nothing is close.
     */
    private int dwmon_get_console_similar_cmd(String cmd_str) {
        // Every test is a plain substring search, so a keyword inside a longer word also matches.
        // For example, "set group multiple x" contains "tip" and returns DWMON_CMD_TIP before the
        // group branch is reached, and "show listing" contains "list" and returns
        // DWMON_CMD_LIST_ALL before the show branch.
        if (cmd_str.indexOf("help") != -1) {
            return DWMON_CMD_HELP;
        }
        if (cmd_str.indexOf("exit") != -1) {
            return DWMON_CMD_EXIT;
        }
        if (cmd_str.indexOf("tip") != -1) {
            return DWMON_CMD_TIP;
        }
        if (cmd_str.indexOf("list") != -1) {
            return DWMON_CMD_LIST_ALL;
        }
        // "logout" does not contain "login", so these two tests do not hide each other.
        if (cmd_str.indexOf("login") != -1) {
            return DWMON_CMD_LOGIN;
        }
        if (cmd_str.indexOf("logout") != -1) {
            return DWMON_CMD_LOGOUT;
        }
        // The top-level branches from here on form an else-if chain. A line containing show never
        // reaches the database, group or later branches, even if it also contains those words.
        if (cmd_str.indexOf("show") != -1) {
            // An exact "show" is handled here only because parseCmd also maps it; the keyword
            // branches below handle longer lines.
            if (StringUtil.equals(cmd_str, "show")) {
                return DWMON_CMD_SHOW_ALL;
            }
            if (cmd_str.indexOf("version") != -1) {
                return DWMON_CMD_GET_VERSION;
            }
            if (cmd_str.indexOf("monitor") != -1) {
                return DWMON_CMD_SHOW_ALL_MONITOR;
            }
            if (cmd_str.indexOf("global") != -1) {
                return DWMON_CMD_SHOW_GLOBAL_INFO;
            }
            if (cmd_str.indexOf("database") != -1) {
                return DWMON_CMD_SHOW_DATABASE_INFO;
            }
            if (cmd_str.indexOf("mpp") != -1) {
                return DWMON_CMD_SHOW_MPP;
            }
            if (cmd_str.indexOf("interval") != -1 || cmd_str.indexOf("i") != -1) {
                return DWMON_CMD_SHOW_INTERVAL;
            } else if (cmd_str.indexOf("open") != -1 || cmd_str.indexOf("info") != -1) {
                return DWMON_CMD_SHOW_OHIS;
            } else if (cmd_str.indexOf("arch") != -1 || cmd_str.indexOf("send") != -1) {
                return DWMON_CMD_SHOW_ARCH_INFO;
            } else if (cmd_str.indexOf("apply") != -1) {
                return DWMON_CMD_SHOW_APPLY_STAT;
            }
        } else if (cmd_str.indexOf("database") != -1) {
            if (cmd_str.indexOf("recov") != -1) {
                return DWMON_CMD_SET_RECOVER_TIME;
            }
            if (cmd_str.indexOf("arch") != -1 || cmd_str.indexOf("invalid") != -1) {
                return DWMON_CMD_SET_ARCH_INVALID;
            }
            if (cmd_str.indexOf("detach") != -1) {
                return DWMON_CMD_DETACH_DATABASE;
            }
            if (cmd_str.indexOf("attach") != -1) {
                return DWMON_CMD_ATTACH_DATABASE;
            }
            if (cmd_str.indexOf("stop") != -1) {
                return DWMON_CMD_STOP_DATABASE;
            }
            // "startup" does not contain "stop", so a start line passes the stop test and lands
            // here. A line with both words returns the stop code.
            if (cmd_str.indexOf("start") != -1) {
                return DWMON_CMD_STARTUP_DATABASE;
            }
            if (cmd_str.indexOf("kill") != -1) {
                return DWMON_CMD_KILL_DATABASE;
            }
            if (cmd_str.indexOf("open") != -1) {
                return DWMON_CMD_OPEN_INST;
            }
            if (cmd_str.indexOf("clear") != -1 && cmd_str.indexOf("apply") != -1) {
                return DWMON_CMD_CLEAR_INST_RAPPLY_STAT;
            }
            if (cmd_str.indexOf("clear") != -1 && (cmd_str.indexOf("arch") != -1 || cmd_str.indexOf("send") != -1)) {
                return DWMON_CMD_CLEAR_ARCH_SEND_INFO;
            }
        } else if (cmd_str.indexOf("group") != -1) {
            if (cmd_str.indexOf("arch") != -1 || cmd_str.indexOf("invalid") != -1) {
                return DWMON_CMD_SET_GRP_ARCH_INVALID;
            } else if (cmd_str.indexOf("recov") != -1) {
                return DWMON_CMD_SET_GRP_RECOVER_TIME;
            } else if (cmd_str.indexOf("auto") != -1 || cmd_str.indexOf("restart") != -1) {
                // "on" is searched as a substring, so any line in this branch containing those two
                // letters picks the on variant.
                if (cmd_str.indexOf("on") != -1) {
                    return DWMON_CMD_SET_AUTO_RESTART_ON;
                } else {
                    return DWMON_CMD_SET_AUTO_RESTART_OFF;
                }
            } else if (cmd_str.indexOf("set") != -1) {
                return DWMON_CMD_SET_GRP_PARA_VALUE;
            } else if (cmd_str.indexOf("start") != -1) {
                // In the start, stop and kill branches, the word all selects the all-groups code,
                // matching the exact all forms that parseCmd accepts.
                if (cmd_str.indexOf("all") != -1) {
                    return DWMON_CMD_STARTUP_GROUP_ALL;
                }
                return DWMON_CMD_STARTUP_GROUP;
            } else if (cmd_str.indexOf("stop") != -1) {
                if (cmd_str.indexOf("all") != -1) {
                    return DWMON_CMD_STOP_GROUP_ALL;
                }
                return DWMON_CMD_STOP_GROUP;
            } else if (cmd_str.indexOf("kill") != -1) {
                if (cmd_str.indexOf("all") != -1) {
                    return DWMON_CMD_KILL_GROUP_ALL;
                }
                return DWMON_CMD_KILL_GROUP;
            } else if (cmd_str.indexOf("clear") != -1) {
                if (cmd_str.indexOf("apply") != -1) {
                    return DWMON_CMD_CLEAR_GRP_RAPPLY_STAT;
                }
                return DWMON_CMD_CLEAR_GRP_ARCH_SEND_INFO;
            }
        } else if (cmd_str.indexOf("watch") != -1) {
            if (cmd_str.indexOf("start") != -1) {
                if (cmd_str.indexOf("all") != -1) {
                    return DWMON_CMD_STARTUP_WATCH_ALL;
                }
                return DWMON_CMD_STARTUP_DMWATCH;
            } else if (cmd_str.indexOf("stop") != -1) {
                if (cmd_str.indexOf("all") != -1) {
                    return DWMON_CMD_STOP_WATCH_ALL;
                }
                return DWMON_CMD_STOP_DMWATCH;
            }
        } else if (cmd_str.indexOf("switchover") != -1) {
            if (cmd_str.indexOf("choose") != -1) {
                return DWMON_CMD_CHOOSE_SWITCHOVER;
            }
            return DWMON_CMD_SWITCHOVER;
        } else if (cmd_str.indexOf("takeover") != -1) {
            if (cmd_str.indexOf("force") != -1) {
                if (cmd_str.indexOf("choose") != -1) {
                    return DWMON_CMD_CHOOSE_TAKEOVER_FORCE;
                }
                return DWMON_CMD_TAKEOVER_FORCE;
            }
            if (cmd_str.indexOf("choose") != -1) {
                return DWMON_CMD_CHOOSE_TAKEOVER;
            }
            return DWMON_CMD_TAKEOVER;
        } else if (cmd_str.indexOf("check") != -1) {
            if (cmd_str.indexOf("mppctl") != -1) {
                return DWMON_CMD_CHECK_MPPCTL;
            } else if (cmd_str.indexOf("recov") != -1) {
                return DWMON_CMD_CHECK_RECOVER;
            } else if (cmd_str.indexOf("open") != -1) {
                return DWMON_CMD_CHECK_OPEN;
            }
        } else if (cmd_str.indexOf("mppctl") != -1) {
            return DWMON_CMD_RECOVER_MPPCTL;
        }
        // "q" is checked only after every keyword branch has missed.
        if (StringUtil.equals(cmd_str, "q")) {
            return DWMON_CMD_SHOW_CANCEL;
        }
        // no similar command found
        return -1;
    }

    /**
     * Prints the help entry whose cmd equals the given code. When no entry matches, index 0, the
     * invalid-command text, is shown. Only the Chinese text is printed.
     */
    private void dwmon_show_help_info_by_cmd(int cmd) {
        int array_size = g_help_info_array.length, i = 0;
        // This linear search stops at the first entry with the same code. SHOW and SHOW_ALL have
        // separate entries with identical text, so either code finds help.
        for (; i < array_size && g_help_info_array[i].getCmd() != cmd; i++) {
        }
        // i equals array_size only when no entry matched. Resetting it to 0 shows the
        // invalid-command entry instead of indexing past the end.
        if (i == array_size) {
            i = 0;
        }
        StringBuffer temp_msg = new StringBuffer();
        temp_msg.append("#----------------------------------------------------------------------------------#<br/>");
        // The name and text are joined with "\n" rather than "<br/>", unlike the separator lines
        // around them; how the newline renders is up to showMsg.
        temp_msg.append(String.format("%s\n%s\n", g_help_info_array[i].getCmdName(),
                g_help_info_array[i].getCnHelpInfo()));
        temp_msg.append("<br/>");
        temp_msg.append("#----------------------------------------------------------------------------------#<br/><br/>");
        showMsg(temp_msg.toString());
    }

    /**
     * Shows every group with show_global_flag true, so only the summary rows are printed for each
     * database. The group-level failure and empty cases print a message and nothing else.
     */
    protected void dwmon_show_group_all() {
        // Group names are read once here. Each dwmon_show_group call then fetches that group's
        // details again by name.
        DwMonGrpNameArray grps = this.monDll.dwmon_get_n_group();
        if (grps.getReturnCode() < 0) {
            showMsg("获取组信息失败<br/><br/>");
            return;
        }
        if (grps.getGroupNum() == 0) {
            showMsg("监视器还未收到守护进程消息<br/><br/>");
            return;
        }
        StringBuffer message = new StringBuffer();
        // A group whose lookup fails contributes an empty string and is skipped silently, and the
        // other groups are still shown.
        for (int i = 0; i < grps.getGroupNum(); i++) {
            message.append(this.dwmon_show_group(grps.getNameArray()[i], true));
        }
        // The output for all groups is gathered first and then sent in one showMsg call.
        showMsg(message.toString());
    }

    /**
     * Builds the display for one group and returns it as a string; the caller must pass it to
     * showMsg. Returns "" when the group lookup fails, and a notice when the group has neither
     * databases nor local instances yet.
     */
    protected String dwmon_show_group(String groupName, boolean show_global_flag) {
        // The name is passed as given, and any negative code from the library makes this method
        // return an empty string.
        DwMonGroup group = this.monDll.dwmon_get_group_info(groupName);
        if (group.getReturnCode() < 0) {
            return "";
        }
        StringBuffer message = new StringBuffer();
        // A group with only local instances and no databases still gets the full display.
        if (group.getDbNum() > 0 || group.getLocalNum() > 0) {
            message.append(String.format("%s<br/>", DateUtil.getDateTime()));
            message.append(getSeperatorStr());
            int[] groupWidths = new int[] { 60, 80, 110, 70, 100 };
            createSimpleTableHeader(message);
            create_first_tr(message, new String[] { "GROUP", "OGUID", "MON_CONFIRM", "MODE", "MPP_FLAG" }, groupWidths);
            // The confirm lookup takes no group argument, so every group shown in one refresh gets
            // the same MON_CONFIRM value. dwmon_get_mpp_str likewise reads one flag for all
            // groups.
            DwMonData confirm = this.monDll.dwmon_get_dw_confirm();
            String confirmStr = "";
            // If the confirm lookup fails, the column shows "UNKNOWN" instead of aborting the
            // whole group.
            if (confirm.getReturnCode() < 0) {
                confirmStr = "UNKNOWN";
            } else {
                confirmStr = confirm.getDataValue() == 1 ? "TRUE" : "FALSE";
            }
            String mppFlagStr = dwmon_get_mpp_str();
            create_tr(message, new String[] { groupName, String.valueOf(group.getOguid()), confirmStr,
                    group.getDwMode(), mppFlagStr }, groupWidths);
            createTableFooter(message);
            // The split, database and local name arrays come straight from the group object, each
            // with its count. show_global_flag is forwarded so that one mode applies to every
            // database row.
            this.dwmon_show_group_low(message, groupName, group.getSplitNum(), group.getSplitNameArray(),
                    group.getDbNum(), group.getDbNameArray(), group.getLocalNum(), group.getLocalNameArray(),
                    show_global_flag);
            message.append(getSeperatorStr());
        } else {
            message.append(String.format("监视器还未收到组(%s)的守护进程消息<br/><br/>", groupName));
        }
        return message.toString();
    }

    /**
     * Renders a group section by section: split sub-groups, then leftover databases, then ERROR
     * databases, then async targets, then LOCAL INSTANCES. err_iname_arr starts as every database
     * name, and each EP shown in an earlier section is removed, so whatever remains is listed as
     * ERROR. locInameList is narrowed the same way by the async sections.
     */
    protected void dwmon_show_group_low(StringBuffer message, String grp_name, int n_split, String[] split_iname_arr,
            int n_inst, String[] inst_name_arr, int n_local, String[] loc_iname_arr, boolean show_global_flag) {
        int code;
        boolean split_flag = false;
        AtomicBoolean first_flag = new AtomicBoolean();
        first_flag.set(false);
        // This flag starts true and is shared by every show_site_info call in this method. In
        // global-only mode the heading is therefore printed once, before whichever database is
        // shown first.
        AtomicBoolean prt_global_flag = new AtomicBoolean();
        prt_global_flag.set(true);

        // The arrays are copied into lists so that names can be removed. err_iname_arr begins with
        // every database name, and locInameList with every local name.
        List<String> err_iname_arr = new ArrayList<>();
        for (String instName : inst_name_arr) {
            err_iname_arr.add(instName);
        }
        List<String> locInameList = new ArrayList<>();
        for (String instName : loc_iname_arr) {
            locInameList.add(instName);
        }
        // "GROUP SPLIT" numbering is printed only when there is more than one split; with one
        // split, its databases are shown without a heading.
        for (int i = 0; i < n_split; i++) {
            DwMonDatabaseNameArray splitInst;
            DwMonDatabase dwMonInst;
            // For n_split 3, the sections read "1: DATABASE(a)", "2: DATABASE(b)" and "3:
            // DATABASE(c)" under a single GROUP SPLIT heading.
            if (n_split > 1) {
                if (!split_flag) {
                    split_flag = true;
                    message.append("GROUP SPLIT:<br/>");
                }
                first_flag.set(false);
                message.append(String.format("%d: DATABASE(%s):<br/>", i + 1, split_iname_arr[i]));
            }
            // check_ok is true here, so databases in ERROR state are skipped and stay in
            // err_iname_arr for the ERROR section.
            code = show_site_info(message, grp_name, split_iname_arr[i], prt_global_flag, true, show_global_flag,
                    false);
            if (code < 0) {
                continue;
            }
            // The database is fetched again to read its EP names, because show_site_info does not
            // return them.
            dwMonInst = monDll.dwmon_get_database_info_by_name(grp_name, split_iname_arr[i]);
            // contains is checked before remove, and List.remove(Object) drops only the first
            // equal name, so a name listed twice keeps one copy for the ERROR section.
            for (int j = 0; j < dwMonInst.getEpNum(); j++) {
                if (err_iname_arr.contains(dwMonInst.getEpName()[j])) {
                    err_iname_arr.remove(dwMonInst.getEpName()[j]);
                }
            }
            // The members of this split sub-group are shown next with the same ERROR filter, and
            // their EP names are removed from the ERROR list as well.
            splitInst = this.monDll.dwmon_get_split_sub_group_database(grp_name, split_iname_arr[i]);
            if (splitInst.getReturnCode() < 0) {
                continue;
            }
            for (int j = 0; j < splitInst.getDbNum(); j++) {
                code = show_site_info(message, grp_name, splitInst.getNameArray()[j], prt_global_flag, true,
                        show_global_flag, false);
                if (code < 0) {
                    continue;
                }
                dwMonInst = monDll.dwmon_get_database_info_by_name(grp_name, splitInst.getNameArray()[j]);
                for (int k = 0; k < dwMonInst.getEpNum(); k++) {
                    if (err_iname_arr.contains(dwMonInst.getEpName()[k])) {
                        err_iname_arr.remove(dwMonInst.getEpName()[k]);
                    }
                }
            }
            // One table footer is written after the last split, even if it was skipped by a
            // continue.
            if (i == n_split - 1) {
                createTableFooter(message);
            }
        }
        // The list is copied because the loop below removes from err_iname_arr while iterating
        // over the same names.
        List<String> tmp_iname_arr = new ArrayList<>();
        for (String iname : err_iname_arr) {
            tmp_iname_arr.add(iname);
        }
        // This is a second pass over the names not yet accounted for. Healthy databases that
        // belong to no split are shown here; ERROR ones return -1 and stay in err_iname_arr.
        for (int i = 0; i < tmp_iname_arr.size(); i++) {
            code = show_site_info(message, grp_name, tmp_iname_arr.get(i), prt_global_flag, true, show_global_flag,
                    false);
            if (code < 0) {
                continue;
            }
            DwMonDatabase dwMonInst = monDll.dwmon_get_database_info_by_name(grp_name, tmp_iname_arr.get(i));
            for (int k = 0; k < dwMonInst.getEpNum(); k++) {
                if (err_iname_arr.contains(dwMonInst.getEpName()[k])) {
                    err_iname_arr.remove(dwMonInst.getEpName()[k]);
                }
            }
            // The footer is written only if the last name is shown successfully, because a failure
            // on it jumps past this check with continue.
            if (i == tmp_iname_arr.size() - 1) {
                createTableFooter(message);
            }
        }
        first_flag.set(false);
        // The heading is written only when names remain after both passes above.
        if (err_iname_arr.size() > 0) {
            message.append("ERROR DATABASE:<br/>");
        }
        // check_ok is false here, so ERROR databases are shown; their return codes are ignored.
        for (int i = 0; i < err_iname_arr.size(); i++) {
            // With check_ok false, every remaining name is shown whatever its state.
            // show_site_info can still return -1 when the lookup itself fails.
            code = show_site_info(message, grp_name, err_iname_arr.get(i), prt_global_flag, false, show_global_flag,
                    false);
            if (i == err_iname_arr.size() - 1) {
                // As in the passes above, the footer follows the last name only. This loop has no
                // continue, so here the footer is always written when the list is not empty.
                createTableFooter(message);
            }
        }
        if (err_iname_arr.size() > 0) {
            message.append("<br/>");
        }
        // The async destinations of each database are examined. prt_flag makes the ASYNC SOURCE
        // INSTANCE heading appear once per source, and only if at least one destination names a
        // local instance.
        for (int i = 0; i < n_inst; i++) {
            first_flag.set(false);
            boolean prt_flag = false;
            DwMonArch dwMonArch = monDll.dwmon_get_database_arch_info(grp_name, inst_name_arr[i]);
            if (dwMonArch.getReturnCode() < 0) {
                continue;
            }
            // Each async destination is a '/'-separated list of EP names. Only destinations that
            // name at least one local instance are shown, and the row is drawn for the first name
            // in the list.
            for (int j = 0; j < dwMonArch.getAsyncNum(); j++) {
                // An empty destination string gives an empty array, so the search below finds
                // nothing and the destination is skipped. For example, "db2/db3" with db3 local is
                // shown as a row for db2, and both names are then removed from locInameList if
                // present.
                String[] epNameArr = new String[0];
                if (StringUtil.isNotEmpty(dwMonArch.getAsyncDest()[j])) {
                    epNameArr = dwMonArch.getAsyncDest()[j].split("/");
                }
                boolean find = false;
                for (String asyncDest : epNameArr) {
                    if (locInameList.contains(asyncDest)) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    continue;
                }
                if (!prt_flag) {
                    prt_flag = true;
                    message.append(String.format("ASYNC SOURCE INSTANCE: %s<br/>", inst_name_arr[i]));
                }
                // The EP names are removed from locInameList only after a successful display, so
                // failed ones still appear under LOCAL INSTANCES.
                code = show_site_info(message, grp_name, epNameArr[0], prt_global_flag, false, show_global_flag, false);
                if (code < 0) {
                    continue;
                }
                for (String epName : epNameArr) {
                    if (locInameList.contains(epName)) {
                        locInameList.remove(epName);
                    }
                }
            }
            if (prt_flag) {
                // The footer closes the block only when a heading was written for this source.
                createTableFooter(message);
            }
        }
        // Same as the loop above, but with local instances as the async sources.
        for (int i = 0; i < n_local; i++) {
            first_flag.set(false);
            boolean prt_flag = false;
            DwMonArch dwMonArch = monDll.dwmon_get_database_arch_info(grp_name, loc_iname_arr[i]);
            if (dwMonArch.getReturnCode() < 0) {
                continue;
            }
            for (int j = 0; j < dwMonArch.getAsyncNum(); j++) {
                String[] epNameArr = new String[0];
                if (StringUtil.isNotEmpty(dwMonArch.getAsyncDest()[j])) {
                    epNameArr = dwMonArch.getAsyncDest()[j].split("/");
                }
                boolean find = false;
                for (String asyncDest : epNameArr) {
                    if (locInameList.contains(asyncDest)) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    continue;
                }
                if (!prt_flag) {
                    prt_flag = true;
                    message.append(String.format("ASYNC SOURCE INSTANCE: %s<br/>", loc_iname_arr[i]));
                }
                code = show_site_info(message, grp_name, epNameArr[0], prt_global_flag, false, show_global_flag, false);
                if (code < 0) {
                    continue;
                }
                for (String epName : epNameArr) {
                    if (locInameList.contains(epName)) {
                        locInameList.remove(epName);
                    }
                }
            }
            if (prt_flag) {
                createTableFooter(message);
            }
        }
        first_flag.set(false);
        // What remains here are the names that no successful async row removed.
        if (locInameList.size() > 0) {
            message.append("LOCAL INSTANCES:<br/>");
        }
        // What remains here are local instances that no async source reached.
        for (String locIname : locInameList) {
            // The return code is ignored; a failed lookup just adds nothing for that name.
            show_site_info(message, grp_name, locIname, prt_global_flag, false, show_global_flag, false);
        }
        if (locInameList.size() > 0) {
            createTableFooter(message);
        }
    }

    /**
     * Returns "TRUE" or "FALSE" from the library's MPP flag, and "UNKNOWN" if the lookup fails.
     */
    protected String dwmon_get_mpp_str() {
        // The flag is read again on each call, so callers that use this per EP or per group make
        // one library call every time.
        DwMonData mppFlag = this.monDll.dwmon_get_mpp_flag();
        if (mppFlag.getReturnCode() < 0) {
            return "UNKNOWN";
        }
        return mppFlag.getDataValue() == 1 ? "TRUE" : "FALSE";
    }

    /**
     * Splits "[group.]name" into {group, inst}; blank parts become null. With no dot, the text is
     * a group name only when instFlag is false and more than one group exists; otherwise it is an
     * instance name. For example, "g1.db1" gives {g1, db1} and "g1." gives {g1, null}. Returns
     * null, after showing a message, when group info cannot be read or no group is known yet.
     */
    public String[] getGrpInstName(String cmd_str, boolean instFlag) {
        String cmd = cmd_str.trim();
        // The group count is read on every call, so the same text can parse differently once
        // groups appear or disappear.
        DwMonGrpNameArray dwMonGrp = this.monDll.dwmon_get_n_group();
        if (dwMonGrp.getReturnCode() < 0) {
            showMsg("获取组信息失败<br/><br/>\"");
            return null;
        }
        if (dwMonGrp.getGroupNum() == 0) {
            showMsg("监视器还未收到守护进程消息<br/><br/>");
            return null;
        }
        String instName = null, groupName = null;
        int p = cmd.indexOf(".");
        if (p == -1) {
            // Some examples without a dot: with instFlag false and two groups, "g1" gives {g1,
            // null}; with one group, "db1" gives {null, db1}; with instFlag true, "db1" always
            // gives {null, db1}. Zero groups never reach this point because of the check above.
            if (!instFlag && dwMonGrp.getGroupNum() != 1) {
                groupName = cmd;
            } else {
                instName = cmd;
            }
        } else {
            // The split is at the first dot, so "g1.a.b" gives {g1, a.b}, and ".db1" gives {null,
            // db1} after the blank check below.
            instName = cmd.substring(p + 1, cmd.length());
            groupName = cmd.substring(0, p);
        }
        // Only blank parts are cleared; non-blank parts are not trimmed, so "g1 . db1" gives "g1 "
        // and " db1". An empty input gives {null, null}.
        if (groupName != null && groupName.trim().length() == 0) {
            groupName = null;
        }
        if (instName != null && instName.trim().length() == 0) {
            instName = null;
        }
        return new String[] { groupName, instName };
    }

    /**
     * A fresh flag set to true forces the global heading; show_db_flag adds the timestamp and
     * separators around the single database.
     */
    private int dwmon_show_database_info(String grp_name, String inst_name) {
        AtomicBoolean first_flag = new AtomicBoolean();
        first_flag.set(true);
        StringBuffer message = new StringBuffer();
        // The return of show_site_info is ignored. If the lookup fails, message stays empty but
        // showMsg is still called with it, and this method returns 0 in either case.
        this.show_site_info(message, grp_name, inst_name, first_flag, false, false, true);
        showMsg(message.toString());
        return 0;
    }

    /**
     * Parses "set database [group.]db arch invalid" into {group, inst}, or "set database
     * [group.]db recover time N" into {group, inst, N}. Any other form is passed to
     * dwmon_set_para_arg_get. Shows a message and returns null on error.
     */
    protected String[] dwmon_set_database_cmd_arg_get(String cmd_str_org) {
        String cmd_str = cmd_str_org.trim();
        // Emptiness is tested after trimming, so a line of spaces is rejected with the same
        // message as an empty one.
        if (StringUtil.isEmpty(cmd_str)) {
            showMsg("输入命令非法!");
            return null;
        }

        String group_name = null;
        String inst_name = null;
        String para_value = null;

        if (!cmd_str.startsWith("set database ")) {
            showMsg("输入命令非法!");
            return null;
        }
        // "arch invalid" is searched for first, wherever it occurs in the line, before the recover
        // time form.
        int p = cmd_str.indexOf("arch invalid");
        if (p != -1) {
            String tmp_str = cmd_str.substring(p).trim();
            // "arch invalid" must end the line; trailing text makes the command invalid.
            if (!StringUtil.equals(tmp_str, "arch invalid")) {
                showMsg("输入命令非法!");
                return null;
            }
            // 13 is the length of "set database ", so str is the name part between the prefix and
            // the keyword.
            String str = cmd_str.substring(13, p);
            // A worked example: "set database g1.db1 arch invalid" gives str "g1.db1 ", which
            // becomes {g1, db1}. Both parts are trimmed, but a blank part is not turned into null,
            // so a missing name comes back as an empty string.
            p = str.indexOf(".");
            if (p == -1) {
                inst_name = str.trim();
            } else {
                inst_name = str.substring(p + 1).trim();
                group_name = str.substring(0, p).trim();
            }
            return new String[] { group_name, inst_name };
        } else {
            p = cmd_str.indexOf("recover time");
            if (p != -1) {
                // A worked example: "set database db1 recover time 30" gives str "db1 " and
                // time_value "30", so the result is {null, db1, 30}. Any text between the name and
                // "recover time" becomes part of the name.
                String str = cmd_str.substring(13, p);
                p += "recover time".length();
                String time_value = cmd_str.substring(p).trim();
                // Only the integer format is checked here. The 3~86400 range in the help text is
                // not enforced on this side.
                if (!StringUtil.isInteger(time_value)) {
                    showMsg("指定的参数值非法，必须是非负数值!");
                    return null;
                }
                para_value = time_value;
                p = str.indexOf(".");
                if (p == -1) {
                    inst_name = str.trim();
                } else {
                    inst_name = str.substring(p + 1).trim();
                    group_name = str.substring(0, p).trim();
                }
                return new String[] { group_name, inst_name, para_value };
            }
        }
        return dwmon_set_para_arg_get(cmd_str_org);
    }

    /**
     * Splits the text after "set group " on spaces into at most 3 tokens. Two tokens give {null,
     * name, value}; three give {group, name, value}. Fewer than two, or more than three, is
     * invalid. For example, "set group g1 DW_ERROR_TIME 10" gives {g1, DW_ERROR_TIME, 10}.
     */
    private String[] dwmon_set_para_arg_get(String cmd_str_org) {
        String cmd_str = cmd_str_org.trim();
        String group_name = null;
        String para_name = null;
        String para_value = null;
        String str = null;
        // p marks the start of the current token and p1 scans forward. Both begin at 10, the
        // length of "set group ".
        int p = "set group ".length(), p1 = p, i = 0;
        String str1 = null;
        String[] arg_str = new String[3];
        while (true) {
            // Each round first trims what is left, and the loop ends when only spaces remain, so
            // trailing spaces never create a token.
            str1 = cmd_str.substring(p1).trim();
            if (str1.length() == 0) {
                break;
            }
            // A fourth non-empty token is rejected before it is scanned, so arg_str never
            // overflows.
            if (i == 3) {
                showMsg("输入命令非法!");
                return null;
            }
            // Advances to the next space. It stops at the last character so that the substring
            // below still includes the final token.
            while (cmd_str.charAt(p1) != ' ' && p1 < cmd_str.length() - 1) {
                p1++;
            }
            // p1 now points one past the space, or one past the last character, so the substring
            // ends at the token's end. Tokens must be separated by single spaces: a second space
            // is read as a token of its own, which trims to an empty string and still counts.
            p1++;
            str = cmd_str.substring(p, p1);
            arg_str[i++] = str.trim();
            p = p1;
        }
        // For "set group g1 DW_ERROR_TIME 10", the tokens start at offsets 10, 13 and 27, and i
        // ends at 3. For "set group DW_ERROR_TIME 10", i is 2 and the group stays null.
        if (i < 2) {
            showMsg("输入命令非法!");
            return null;
        } else if (i == 2) {
            para_name = arg_str[0];
            // Only the value is checked as an integer. The parameter name is passed on unchecked,
            // so the library decides whether it is supported.
            if (!StringUtil.isInteger(arg_str[1])) {
                showMsg("指定的参数值非法，必须是非负数值!");
                return null;
            }
            para_value = arg_str[1];
        } else {
            group_name = arg_str[0];
            para_name = arg_str[1];
            if (!StringUtil.isInteger(arg_str[2])) {
                showMsg("指定的参数值非法，必须是非负数值!");
                return null;
            }
            para_value = arg_str[2];
        }
        return new String[] { group_name, para_name, para_value };
    }

    /**
     * Prints the last, recent, max and total apply statistics for each apply source of a standby.
     * Any failed entry ends the method without printing anything gathered so far.
     */
    protected void dwmon_show_apply_stat(String grp_name, String inst_name) {
        ApplyNumInfo applyNumInfo = this.monDll.dwmon_get_n_apply(grp_name, inst_name);
        // A failed count lookup returns without any message from this method.
        if (applyNumInfo.getReturnCode() < 0) {
            return;
        }
        if (applyNumInfo.getApplyNum() == 0) {
            showMsg(String.format("实例(%s)上没有找到重演信息!<br/><br/>", inst_name));
            return;
        }
        StringBuffer message = new StringBuffer();
        for (int i = 0; i < applyNumInfo.getApplyNum(); i++) {
            ArchApplyStat archApplyInfo = this.monDll.dwmon_get_ep_nth_apply_stat(grp_name, inst_name, i);
            if (archApplyInfo.getReturnCode() < 0) {
                return;
            }
            // apply_cnt is the N used in the "RECENT N" heading.
            int apply_cnt = archApplyInfo.getRecntApplyNum();
            // The timestamp and source heading are written once, with the first entry. Each entry
            // then adds four blocks: last, recent, max and total.
            if (i == 0) {
                message.append(String.format("%s<br/>", DateUtil.getDateTime()));
                message.append(getSeperatorStr());
                message.append(String.format("THE FOLLOWING INFO IS GET FROM INSTANCE(%s):<br/><br/>", inst_name));
            }
            message.append(String.format(
                    "#------DMSERVER(%s) LAST ARCH APPLY INFO  FROM INSTANCE(%s)------#<br/>", inst_name,
                    archApplyInfo.getPrimName()));
            // All numeric fields here use %d, so their getters must return integral types. Lengths
            // are labelled in bytes and times in microseconds.
            message.append(String.format("RECEIVED LOG LEN       = %d(bytes)<br/>", archApplyInfo.getLastRecvedLen()));
            message.append(
                    String.format("RESPONSE TIME USED     = %d(us)<br/>", archApplyInfo.getLastResTime()));
            message.append(String.format("WAIT TIME USED         = %d(us)<br/>", archApplyInfo.getLastWaitTime()));
            message.append(String.format("APPLY LOG LEN          = %d(bytes)<br/>", archApplyInfo.getLastApplyLen()));
            message.append(String.format("APPLY TIME USED        = %d(us)<br/><br/>", archApplyInfo.getLastApplyTime()));
            message.append(String.format(
                    "#------DMSERVER(%s) RECENT %d ARCH APPLY INFO FROM INSTANCE(%s)------#<br/>", inst_name, apply_cnt,
                    archApplyInfo.getPrimName()));
            message.append(String.format("RECEIVED LOG LEN       = %d(bytes)<br/>", archApplyInfo.getRecntRecvedLen()));
            message.append(
                    String.format("RESPONSE TIME USED     = %d(us)<br/>", archApplyInfo.getRecntResTime()));
            message.append(String.format("WAIT TIME USED         = %d(us)<br/>", archApplyInfo.getRecntWaitTime()));
            message.append(String.format("APPLY LOG LEN          = %d(bytes)<br/>", archApplyInfo.getRecntApplyLen()));
            message.append(String.format("APPLY TIME USED        = %d(us)<br/><br/>", archApplyInfo.getRecntApplyTime()));
            message.append(String.format("#------DMSERVER(%s) MAX ARCH APPLY INFO FROM INSTANCE(%s)------#<br/>",
                    inst_name, archApplyInfo.getPrimName()));
            message.append(String.format("MAX RESPONSE TIME      = %d(us)<br/>", archApplyInfo.getMaxResTime()));
            message.append(String.format("MAX WAIT TIME          = %d(us)<br/>", archApplyInfo.getMaxWaitTime()));
            message.append(String.format("MAX APPLY TIME         = %d(us)<br/>", archApplyInfo.getMaxApplyTime()));
            message.append(String.format("MAX APPLY LOG LEN      = %d(bytes)<br/><br/>", archApplyInfo.getMaxApplyLen()));
            message.append(String.format("#------DMSERVER(%s) TOTAL ARCH APPLY INFO FROM INSTANCE(%s)------#<br/>",
                    inst_name, archApplyInfo.getPrimName()));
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

    /**
     * An unspecified instance is sent as "", and the instance name is then replaced by whatever
     * database the library reports using. This happens before the return-code check.
     */
    protected void dwmon_show_all_monitor_info(String grp_name, String inst_name) {
        DwMonInfo monInfo = this.monDll.dwmon_get_monitor_info(grp_name, inst_name == null ? "" : inst_name);
        inst_name = monInfo.getDbName();
        if (monInfo.getReturnCode() < 0) {
            return;
        }
        // inst_name was replaced above, so the notice names the database the library reported,
        // which may differ from what the user typed.
        if (monInfo.getMonNum() == 0) {
            showMsg(String.format("实例(%s)的守护进程当前没有活动的监视器连接信息<br/><br/>", inst_name));
            return;
        }
        StringBuffer message = new StringBuffer();
        message.append(String.format("%s<br/>", DateUtil.getDateTime()));
        message.append(getSeperatorStr());
        message.append(
                String.format("GET MONITOR CONNECT INFO FROM DMWATCHER(%s), THE FIRST LINE IS SELF INFO.<br/><br/>",
                        inst_name));
        int[] widths = new int[] { 130, 110, 80, 80, 180 };
        createSimpleTableHeader(message);
        create_first_tr(message, new String[] { "DW_CONN_TIME", "MON_CONFIRM", "MID", "MON_IP", "MON_VERSION" },
                widths);
        for (int i = 0; i < monInfo.getMonNum(); i++) {
            create_tr(message,
                    new String[] { monInfo.getConnTimeArray()[i],
                            monInfo.getConfirmArray()[i] == 1 ? "TRUE" : "FALSE", String.valueOf(monInfo.getMidArray()[i]),
                            monInfo.getMonIpArray()[i],
                            monInfo.getMonVersionArray() != null ? monInfo.getMonVersionArray()[i] : "" },
                    widths);
        }
        createTableFooter(message);
        message.append(getSeperatorStr());
        showMsg(message.toString());
    }

    /**
     * Accepts 5 to 3600 seconds only. Blank, non-numeric and out-of-range values all give the same
     * message, and the library is not called.
     */
    protected void dwmon_set_auto_show_itvl(String itvl) {
        // Callers pass the substring after the keyword, which is never null. For example, "show i
        // 4" is rejected as below 5, and "show interval 3600" is accepted.
        itvl = itvl.trim();
        if (StringUtil.isEmpty(itvl)) {
            showMsg("设置自动显示失败，时间间隔必须在5~3600(s)之间<br/><br/>");
            return;
        }
        int interval = 0;
        try {
            // parseInt accepts a leading sign, so "+10" passes and "-5" fails the range test. Text
            // such as "10s" throws and is caught as invalid.
            interval = Integer.parseInt(itvl);
        } catch (Exception e) {
            showMsg("设置自动显示失败，时间间隔必须在5~3600(s)之间<br/><br/>");
            return;
        }
        if (interval < 5 || interval > 3600) {
            showMsg("设置自动显示失败，时间间隔必须在5~3600(s)之间<br/><br/>");
            return;
        }
        // doExecuteCmd has already set the interval to 0 before calling this, so this call
        // replaces that zero with the new value.
        int code = this.monDll.dwmon_set_show_interval(interval);
        if (code < 0) {
            showMsg("设置自动显示失败<br/><br/>");
            return;
        }
        showMsg("设置自动显示成功<br/><br/>");
    }

    /**
     * Prints the watcher config for each EP of the database. If an EP's config lookup fails, the
     * EPs gathered so far are still shown; a DCR config failure returns without showing anything.
     */
    protected void dwmon_list_watch_config(String groupName, String instName) {
        DwDbInfo dwDbInfo = this.monDll.dwmon_get_database_info(groupName, instName);
        if (dwDbInfo.getReturnCode() < 0) {
            return;
        }
        StringBuffer message = new StringBuffer();
        // One block is built per EP, and the whole output is shown in one showMsg call at the end.
        for (int i = 0; i < dwDbInfo.getEpNum(); i++) {
            DwConfigInfo dwConfigInfo = this.monDll.dwmon_get_watch_config_info(groupName, dwDbInfo.getEpName()[i]);
            if (dwConfigInfo.getReturnCode() < 0) {
                if (message.length() > 0) {
                    showMsg(message.toString());
                }
                return;
            }
            // The DCR lookup uses instName rather than the EP name, so every round asks for the
            // same database's values.
            DcrConfigInfo dcrConfigInfo = this.monDll.dwmon_get_css_config_info(groupName, instName);
            if (dcrConfigInfo.getReturnCode() < 0) {
                return;
            }
            message.append(String.format("#-------------------dmwatcher config of instance(%s)----------------------#<br/>",
                    dwDbInfo.getEpName()[i] == null ? "" : dwDbInfo.getEpName()[i]));
            // groupName is overwritten with the configured group name, so later iterations look up
            // config under the name reported by the library.
            groupName = dwConfigInfo.getGroupName();
            // The name is printed in square brackets; a null name prints as empty brackets.
            message.append(String.format("[%s]<br/>", groupName == null ? "" : groupName));
            message.append(String.format("DW_TYPE                    = %s<br/>", dwConfigInfo.getDwType()));
            message.append(String.format("DW_MODE                    = %s<br/>", dwConfigInfo.getDwMode()));
            message.append(String.format("DW_ERROR_TIME              = %d<br/>", dwConfigInfo.getDwErrorTime()));
            message.append(String.format("INST_ERROR_TIME            = %d<br/>", dwConfigInfo.getInstErrorTime()));
            message.append(String.format("INST_RECOVER_TIME          = %d<br/>", dwConfigInfo.getInstRecoverTime()));
            message.append(String.format("INST_INI                   = %s<br/>", dwConfigInfo.getInstIni()));
            message.append(String.format("DCR_INI                    = %s<br/>", dwConfigInfo.getDcrIni()));
            message.append(String.format("INST_OGUID                 = %d<br/>", dwConfigInfo.getInstOguid()));
            message.append(String.format("INST_STARTUP_CMD           = %s<br/>", dwConfigInfo.getInstStartupCmd()));
            message.append(String.format("INST_AUTO_RESTART          = %d<br/>", dwConfigInfo.getInstAutoRestart()));
            message.append(String.format("INST_SERVICE_IP_CHECK      = %d<br/>", dwConfigInfo.getInstHostCheck()));
            message.append(String.format("RLOG_SEND_THRESHOLD        = %d<br/>", dwConfigInfo.getRlogSendThreshold()));
            message.append(
                    String.format("RLOG_APPLY_THRESHOLD       = %d<br/>", dwConfigInfo.getRlogApplyThreshold()));
            // The DCS lines appear only when a DCS port is configured.
            if (dwConfigInfo.getDcsPort() > 0) {
                // %S upper-cases its argument, so the DCS startup command and ini path appear in
                // capitals. For the port, the digits are unchanged.
                message.append(String.format("DCS_STARTUP                = %S<br/>", dwConfigInfo.getDcsStartupCmd()));
                message.append(String.format("DCS_INI                    = %S<br/>", dwConfigInfo.getDcsIni()));
                message.append(String.format("DCS_PORT                   = %S<br/>", dwConfigInfo.getDcsPort()));
            }
            // The CSS restart intervals are printed only for multi-EP databases.
            if (dwDbInfo.getEpNum() > 1) {
                message.append(String.format("CSS_ASM_RESTART_INTERVAL   = %d<br/>", dcrConfigInfo.getAsmRestartItvl()));
                message.append(String.format("CSS_DB_RESTART_INTERVAL    = %d<br/><br/>", dcrConfigInfo.getDbRestartItvl()));
            } else {
                message.append("<br/>");
            }
        }
        showMsg(message.toString());
    }

    /**
     * Prints the candidate standby names numbered from 1. A failed lookup returns without output,
     * and an empty list prints a fixed notice.
     */
    protected void dwmon_choose_switchover(String grp) {
        DwMonDatabaseNameArray instNameArray = this.monDll.dwmon_get_switchover_standby(grp);
        if (instNameArray.getReturnCode() < 0) {
            return;
        }
        if (instNameArray.getDbNum() == 0) {
            showMsg("no instance can do switchover!<br/><br/>");
            return;
        }
        StringBuffer message = new StringBuffer();
        message.append("Can choose one of the following instances to do switchover:<br/>");
        for (int i = 0; i < instNameArray.getDbNum(); i++) {
            message.append(String.format("%d: %s<br/>", i + 1, instNameArray.getNameArray()[i]));
        }
        message.append("<br/>");
        showMsg(message.toString());
    }

    /**
     * The force flag is passed to the library and otherwise changes only the wording of the
     * output.
     */
    protected void dwmon_choose_takeover(String grp_name, boolean force_flag) {
        DwMonDatabaseNameArray insts = this.monDll.dwmon_get_takeover_standby(grp_name, force_flag);
        if (insts.getReturnCode() < 0) {
            return;
        }
        // A return of 100 means the group has an active PRIMARY, so no candidate list is built.
        // With no group given, the name is filled in only when exactly one group exists; otherwise
        // it is left blank.
        if (insts.getReturnCode() == 100) {
            String groupName = "";
            if (StringUtil.isEmpty(grp_name)) {
                DwMonGrpNameArray groups = this.monDll.dwmon_get_n_group();
                // Only a group count of exactly one fills in the name; zero or several groups
                // leave it empty in the message.
                if (groups.getGroupNum() == 1) {
                    groupName = groups.getNameArray()[0];
                }
            } else {
                groupName = grp_name;
            }
            showMsg(String.format("组(%s)中有活动PRIMARY库，不再查找可接管实例列表!<br/><br/>", groupName));
            return;
        }
        // An empty candidate list prints a notice whose wording depends on force_flag, and no
        // numbered list is built.
        if (insts.getDbNum() == 0) {
            if (!force_flag) {
                showMsg("no database can do takeover!<br/><br/>");
            } else {
                showMsg("no database can do takeover force!<br/><br/>");
            }
            return;
        }
        StringBuffer message = new StringBuffer();
        if (!force_flag) {
            message.append("Can choose one of the following instances to do takeover:<br/>");
        } else {
            message.append("Can choose one of the following instances to do takeover force:<br/>");
        }
        for (int i = 0; i < insts.getDbNum(); i++) {
            message.append(String.format("%d: %s<br/>", i + 1, insts.getNameArray()[i]));
        }
        message.append("<br/>");
        showMsg(message.toString());
    }

    /**
     * Rows are numbered from 0 here, unlike the choose lists, which start at 1.
     */
    protected void dwmon_show_mpp_info() {
        DwMonMpp mpp = this.monDll.dwmon_get_mpp_site_info();
        if (mpp.getReturnCode() < 0) {
            return;
        }
        if (mpp.getSiteNum() == 0) {
            showMsg("监视器还未收到MPP控制文件消息<br/><br/>");
            return;
        }
        StringBuffer message = new StringBuffer();
        message.append(String.format("%s<br/>", DateUtil.getDateTime()));
        message.append(getSeperatorStr());
        message.append(String.format("    %-16s%-10s%-20s%-12s<br/>", "INST_NAME", "EP_SEQNO", "EP_IP", "EP_PORT"));
        for (int i = 0; i < mpp.getSiteNum(); i++) {
            // The columns have fixed widths: 4 characters for the index, 16 for the name, 10 for
            // the sequence, 20 for the IP and 12 for the port. %-20S upper-cases the IP text, and
            // %d needs integral sequence and port values.
            message.append(
                    String.format("%-4d%-16s%-10d%-20S%-12d<br/>", i, mpp.getDbName()[i], mpp.getEpSeqno()[i],
                            mpp.getDbIp()[i], mpp.getDbPort()[i]));
        }
        message.append(getSeperatorStr());
        showMsg(message.toString());
    }

    /**
     * Joins the numbers with separator, for example {1,2,3} with "," gives "1,2,3". A null array
     * gives null and an empty array gives "".
     */
    public String join(long[] array, String separator) {
        if (array == null) {
            return null;
        }
        int arraySize = array.length;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < arraySize; i++) {
            if (i > 0) {
                buf.append(separator);
            }
            buf.append(String.valueOf(array[i]));
        }
        return buf.toString();
    }

    /**
     * Prints the control status header, then one row for each open-history item. If the count is
     * 0, only the header is printed. If any item lookup fails, nothing is shown.
     */
    private void dwmon_show_open_info(String group_name, String inst_name) {
        DwOpenHistory dwOpenHistory = this.monDll.dwmon_get_database_open_history(group_name, inst_name);
        if (dwOpenHistory.getReturnCode() < 0) {
            return;
        }
        // The control status is needed for the header, so a failure here also ends the method with
        // no output.
        DwCtlInfo dwCtlInfo = this.monDll.dwmon_get_watch_ctl_info(group_name, inst_name);
        if (dwCtlInfo.getReturnCode() < 0) {
            return;
        }
        StringBuffer message = new StringBuffer();
        message.append(String.format("%s<br/>", DateUtil.getDateTime()));
        message.append(String.format("%s<br/>", "#--------------------------------------------------------------------------------#"));
        message.append(String.format("INST_NAME  = %s<br/>", inst_name));
        // N_ITEM is the count from the first lookup, and the loop below fetches items by index
        // from 0 to N_ITEM-1.
        message.append(String.format("N_ITEM     = %d<br/>", dwOpenHistory.getCtlNum()));
        message.append(String.format("CTL_STATUS = %s<br/>", dwCtlInfo.getCtlStatus()));
        message.append(String.format("DESC       = %s<br/>", dwCtlInfo.getDesc()));
        // With zero items the header is closed with a separator line and shown, and no table is
        // started.
        if (dwOpenHistory.getCtlNum() == 0) {
            message.append(String.format("%s<br/><br/>", "#--------------------------------------------------------------------------------#"));
            showMsg(message.toString());
            return;
        }
        int[] widths = new int[] { 100, 70, 150, 80, 100, 110, 100, 100, 50, 80, 80 };
        createSimpleTableHeader(message);
        create_first_tr(message,
                new String[] { "TGUID", "ROWID", "OPEN_TIME", "SYS_MODE", "PRI_INST_NAME", "CUR_INST_NAME",
                        "PRI_DB_MAGIC", "CUR_DB_MAGIC", "N_EP", "ASEQ_ARR", "ALSN_ARR" },
                widths);
        for (int i = 0; i < dwOpenHistory.getCtlNum(); i++) {
            DwOpenHistory dwOpenHistory1 = this.monDll.dwmon_get_nth_open_history(group_name, inst_name, i);
            if (dwOpenHistory1.getReturnCode() < 0) {
                return;
            }
            // The ASEQ and ALSN arrays are rendered by join with commas, so an array {5,7} prints
            // as 5,7.
            create_tr(message,
                    new String[] { dwOpenHistory1.gettGuid(), String.valueOf(dwOpenHistory1.getRowid()),
                            dwOpenHistory1.getTime(), dwOpenHistory1.getSysMode(), dwOpenHistory1.getpDbName(),
                            dwOpenHistory1.getcDbName(), String.valueOf(dwOpenHistory1.getpDbMagic()),
                            String.valueOf(dwOpenHistory1.getcDbMagic()), String.valueOf(dwOpenHistory1.getEpNum()),
                            join(dwOpenHistory1.getAseqArr(), ","), join(dwOpenHistory1.getAlsnArr(), ",") },
                    widths);
        }
        createTableFooter(message);
        message.append(getSeperatorStr());
        showMsg(message.toString());
    }

    /**
     * Looks up the source database of inst_name, then reports the send info from each of the
     * source's EPs to inst_name. The recover header is written only with the first EP. Any failed
     * lookup returns without showing partial output.
     */
    protected void dwmon_show_arch_send_info(String grp_name, String inst_name) {
        // inst_name is the receiving database. Its source database name is looked up first, and
        // that source's EPs are the senders reported below.
        DwMonData dwMonData = this.monDll.dwmon_get_source_database_name(grp_name, inst_name);
        if (dwMonData.getReturnCode() < 0) {
            return;
        }
        DwDbInfo dwDbInfo = this.monDll.dwmon_get_database_info(grp_name, dwMonData.getStringValue());
        if (dwDbInfo.getReturnCode() < 0) {
            return;
        }
        StringBuffer message = new StringBuffer();
        for (int i = 0; i < dwDbInfo.getEpNum(); i++) {
            // Each call asks for send info from one source EP to inst_name.
            ArchSendInfo archSendInfo = this.monDll.dwmon_get_ep_arch_send_info(grp_name, dwDbInfo.getEpName()[i],
                    inst_name);
            if (archSendInfo.getReturnCode() < 0) {
                return;
            }
            // The recover values printed are those in the first EP's result only.
            if (i == 0) {
                message.append(String.format("%s<br/>", DateUtil.getDateTime()));
                message.append(getSeperatorStr());
                message.append(String.format("THE FOLLOWING INFO IS GET FROM SOURCE INSTANCE(%s):<br/><br/>",
                        archSendInfo.getSourceName()));
                message.append(String.format("#----DMWATCHER(%s) RECOVER INFO FOR (%s)----#<br/>",
                        archSendInfo.getSourceName(), inst_name));
                message.append(
                        String.format("THE RECOVER INFO IS VALID FOR NON-LOCAL WATCH TYPE INSTANCE:<br/><br/>"));
                message.append(
                        String.format("LAST RECOVER TIME: %s<br/>",
                                StringUtil.isEmpty(archSendInfo.getLastRecoverTime()) ? "NONE"
                                        : archSendInfo.getLastRecoverTime()));
                message.append(
                        String.format("LAST RECOVER CODE: %d<br/><br/>", archSendInfo.getLastRecoverCode()));
                message.append(String.format("INST_RECOVER_TIME(IN DMWATCHER.INI)    = %d(s)<br/>",
                        archSendInfo.getRecovTimeInIni()));
                message.append(String.format("INST_RECOVER_TIME(IN DMWATCHER MEMORY) = %d(s)<br/><br/>",
                        archSendInfo.getRecovTimeInMem()));
            }
            message.append(String.format("#----DMSERVER(%s) MAL/ARCH SEND INFO TO (%s)----#<br/>",
                    archSendInfo.getSourceName(), inst_name));
            // dwmon_get_mpp_str is called once per EP, so the MPP flag is read again for every
            // block.
            message.append(String.format("MPP_FLAG          = %s<br/>", dwmon_get_mpp_str()));
            message.append(String.format("ARCH TYPE          = %s<br/>", archSendInfo.getArchType()));
            message.append(String.format("MAL STATUS         = %s<br/>", archSendInfo.getMalSta()));
            message.append(String.format("ARCH STATUS        = %s<br/><br/>", archSendInfo.getArchSta()));
            message.append(String.format("#----DMSERVER(%s) LAST ARCH SEND INFO TO (%s)----#<br/>",
                    archSendInfo.getSourceName(), inst_name));
            message.append(String.format("SEND TYPE          = %s<br/>", archSendInfo.getSendType()));
            message.append(
                    String.format("SEND START TIME    = %s<br/>", archSendInfo.getLastStartTime()));
            message.append(String.format("SEND END TIME      = %s<br/>", archSendInfo.getLastEndTime()));
            message.append(String.format("SEND TIME USED         = %d(us)<br/>", archSendInfo.getLastSendTime()));
            message.append(String.format("SEND START LSN         = %s<br/>", archSendInfo.getLastStartLsn()));
            message.append(String.format("SEND END LSN           = %s<br/>", archSendInfo.getLastEndLsn()));
            message.append(String.format("SEND LOG LEN           = %d(bytes)<br/>", archSendInfo.getLastSendLen()));
            message.append(String.format("SEND PTX COUNT         = %d<br/>", archSendInfo.getLastSendPtx()));
            message.append(String.format("SEND CODE              = %d<br/>", archSendInfo.getCode()));
            message.append(String.format("SEND DESC INFO     = %s<br/><br/>",
                    StringUtil.isEmpty(archSendInfo.getDescInfo()) ? "NONE" : archSendInfo.getDescInfo()));
            // recent_cnt is the N shown in the RECENT heading.
            int recent_cnt = archSendInfo.getRecntCnt();
            message.append(String.format("#----DMSERVER(%s) RECENT %d ARCH SEND INFO TO (%s)----#<br/>",
                    archSendInfo.getSourceName(), recent_cnt, inst_name));
            message.append(String.format("SEND LOG LEN           = %d(bytes)<br/>", archSendInfo.getRecntSendLen()));
            message.append(String.format("SEND PTX COUNT         = %d<br/>", archSendInfo.getRecntPtxCnt()));
            message.append(String.format("SEND TIME USED         = %d(us)<br/><br/>", archSendInfo.getRecntSendTime()));
            message.append(String.format("#----DMSERVER(%s) MAX ARCH SEND INFO TO (%s)----#<br/>",
                    archSendInfo.getSourceName(), inst_name));
            message.append(String.format("MAX SEND TIME USED     = %d(us)<br/>", archSendInfo.getMaxSendTime()));
            message.append(String.format("MAX END TIME           = %s<br/>", archSendInfo.getMaxEndTime()));
            message.append(String.format("MAX PTX COUNT          = %d<br/>", archSendInfo.getMaxPtxCnt()));
            message.append(String.format("MAX SEND LOG LEN       = %d(bytes)<br/>", archSendInfo.getMaxSendLen()));
            message.append(String.format("MAX END LSN            = %d<br/><br/>", archSendInfo.getMaxSendLsn()));
            message.append(String.format("#----DMSERVER(%s) TOTAL ARCH SEND INFO TO (%s)----#<br/>",
                    archSendInfo.getSourceName(), inst_name));
            message.append(String.format("TOTAL SEND COUNT       = %d<br/>", archSendInfo.getTotalSendCnt()));
            message.append(String.format("TOTAL SEND LOG LEN     = %d(bytes)<br/>", archSendInfo.getTotalSendLen()));
            message.append(String.format("TOTAL SEND PTX COUNT   = %d<br/>", archSendInfo.getTotalPtxCnt()));
            message.append(String.format("TOTAL SEND TIME USED   = %d(us)<br/><br/>", archSendInfo.getTotalSendTime()));
            message.append(getSeperatorStr());
        }
        showMsg(message.toString());
    }

    /**
     * Returns {group} for the arch invalid and auto restart forms, {group, N} for recover time,
     * and otherwise the 3-element result of dwmon_set_para_arg_get. Callers rely on the array
     * length matching the command code chosen by parseCmd.
     */
    protected String[] dwmon_set_group_cmd_arg_get(String cmd_str_org) {
        String cmd_str = cmd_str_org.trim();
        if (StringUtil.isEmpty(cmd_str)) {
            showMsg("输入命令非法!");
            return null;
        }

        String group_name = null;
        String para_value = null;
        String str = null;

        if (!cmd_str.startsWith("set group ")) {
            showMsg("输入命令非法!");
            return null;
        }
        int p = cmd_str.indexOf("arch invalid");
        if (p != -1) {
            // Unlike the database variant, the text is not trimmed here; cmd_str is already
            // trimmed, so "arch invalid" must be exactly the end of the line.
            String tmp_str = cmd_str.substring(p);
            if (!StringUtil.equals(tmp_str, "arch invalid")) {
                showMsg("输入命令非法!");
                return null;
            }
            // 10 is the length of "set group ". An omitted group gives "", not null.
            str = cmd_str.substring(10, p);
            group_name = str.trim();
            return new String[] { group_name };
        } else {
            // A worked example: "set group g1 auto restart on" gives {g1}, and "set group auto
            // restart off" gives {""}, because the name part between offset 10 and the phrase is
            // empty.
            p = cmd_str.indexOf("auto restart on");
            if (p == -1) {
                p = cmd_str.indexOf("auto restart off");
            }
            if (p != -1) {
                String tmp_str = cmd_str.substring(p);
                // Since "on" is searched first, "auto restart off" is found only when "auto
                // restart on" is absent; either phrase must end the line.
                if (!StringUtil.equals(tmp_str, "auto restart on") && !StringUtil.equals(tmp_str, "auto restart off")) {
                    showMsg("输入命令非法!");
                    return null;
                }
                str = cmd_str.substring("set group ".length(), p);
                group_name = str.trim();
                return new String[] { group_name };
            } else {
                p = cmd_str.indexOf("recover time");
                if (p != -1) {
                    // A worked example: "set group g1 recover time 60" gives {g1, 60}, and "set
                    // group recover time 60" gives {"", 60}.
                    str = cmd_str.substring("set group ".length(), p);
                    group_name = str.trim();
                    p += "recover time".length();
                    if (!StringUtil.isInteger(cmd_str.substring(p).trim())) {
                        showMsg("指定的参数值非法，必须是非负数值!");
                        return null;
                    }
                    para_value = cmd_str.substring(p).trim();
                    return new String[] { group_name, para_value };
                }
            }
        }
        // The remaining lines are parameter assignments, and they yield a 3-element array {group
        // or null, name, value}.
        return dwmon_set_para_arg_get(cmd_str);
    }

    /**
     * Returns the group name between "clear group " and the keyword. It returns "" when no group
     * is given, which callers pass on to mean all groups, and null after showing a message on
     * error.
     */
    protected String dwmon_clear_grp_cmd_arg_get(String cmd_str_org) {
        if (StringUtil.isEmpty(cmd_str_org)) {
            showMsg("输入命令非法!");
            return null;
        }
        String group_name = null;
        String str = null;
        String cmd_str = cmd_str_org.trim();
        if (!cmd_str.startsWith("clear group ")) {
            showMsg("输入命令非法!");
            return null;
        }
        int p = cmd_str.indexOf("arch send info");
        if (p != -1) {
            String tmp_str = cmd_str.substring(p).trim();
            // startsWith is used rather than equals, so text after the keyword is accepted and
            // ignored: "clear group g1 arch send info x" still gives g1.
            if (!tmp_str.startsWith("arch send info")) {
                showMsg("输入命令非法!");
                return null;
            }
            str = cmd_str.substring("clear group ".length(), p);
        } else {
            p = cmd_str.indexOf("apply stat");
            if (p != -1) {
                String tmp_str = cmd_str.substring(p).trim();
                if (!tmp_str.startsWith("apply stat")) {
                    showMsg("输入命令非法!");
                    return null;
                }
                str = cmd_str.substring("clear group ".length(), p);
            }
        }
        // With no group, as in "clear group apply stat", str is empty and "" is returned.
        if (StringUtil.isEmpty(str)) {
            group_name = "";
        } else {
            group_name = str.trim();
        }
        return group_name;
    }

    /**
     * Accepts the bare command or the prefix followed by a space, and returns everything after it,
     * trimmed, as the group name.
     */
    protected String dwmon_get_take_over_grp_cmd_arg_get(String cmd_str_org) {
        if (StringUtil.isEmpty(cmd_str_org)) {
            showMsg("输入命令非法!");
            return null;
        }
        String cmd_str = cmd_str_org.trim();
        if (!StringUtil.equals(cmd_str, "get takeover time") && !cmd_str.startsWith("get takeover time ")) {
            showMsg("输入命令非法!");
            return null;
        }
        // Everything after the phrase is the group. Through parseCmd only the exact phrase arrives
        // here, so the result is then "".
        return cmd_str.substring("get takeover time".length()).trim();
    }

    protected int dwmon_get_takeover_time_with_printf(String group_name) {
        DwMonTkovtime dwmonTkovtime = this.monDll.dwmon_get_group_takeover_time(group_name);
        if (dwmonTkovtime.getReturnCode() < 0) {
            showMsg("获取组信息失败!");
            return -1;
        }
        if (StringUtil.isEmpty(dwmonTkovtime.getInstName())) {
            // An empty instance name is reported as no pending takeover; otherwise the remaining
            // seconds are printed with %d. Both messages end in "\n" rather than "<br/>".
            this.showMsg(String.format("no instance will do takeover in %s\n", group_name));
        } else {
            this.showMsg(String.format("instance %s will takeover in %d second in group %s!\n",
                    dwmonTkovtime.getInstName(), dwmonTkovtime.getRemainTime(), group_name));
        }
        return 0;
    }

    /**
     * Returns {group, inst} from "clear database [group.]db <keyword>", with blank parts as null.
     * If neither keyword is present, str stays "" and both come back null.
     */
    protected String[] dwmon_clear_instance_cmd_arg_get(String cmd_str_org) {
        if (StringUtil.isEmpty(cmd_str_org)) {
            showMsg("输入命令非法!");
            return null;
        }
        String cmd_str = cmd_str_org.trim();
        if (!cmd_str.startsWith("clear database ")) {
            showMsg("输入命令非法!");
            return null;
        }
        // str starts as "" so that the split below still works when neither keyword was found.
        String str = "";
        int p = cmd_str.indexOf("arch send info");
        if (p != -1) {
            String tmp_str = cmd_str.substring(p).trim();
            if (!tmp_str.startsWith("arch send info")) {
                showMsg("输入命令非法!");
                return null;
            }
            str = cmd_str.substring("clear database ".length(), p);
        } else {
            p = cmd_str.indexOf("apply stat");
            if (p != -1) {
                String tmp_str = cmd_str.substring(p).trim();
                if (!tmp_str.startsWith("apply stat")) {
                    showMsg("输入命令非法!");
                    return null;
                }
                str = cmd_str.substring("clear database ".length(), p);
            }
        }
        String inst_name = null;
        String group_name = null;
        // A worked example: "clear database g1.db1 apply stat" gives str "g1.db1 " and {g1, db1}.
        // The instance part is trimmed but the group part is not, so spaces before the dot stay in
        // the group name.
        p = str.indexOf('.');
        if (p == -1) {
            inst_name = str.trim();
        } else {
            inst_name = str.substring(p + 1).trim();
            group_name = str.substring(0, p);
        }
        if (group_name != null && group_name.trim().length() == 0) {
            group_name = null;
        }
        if (inst_name != null && inst_name.trim().length() == 0) {
            inst_name = null;
        }
        return new String[] { group_name, inst_name };
    }

    /**
     * Runs one parsed command. Every valid command first turns auto-show off by setting the
     * interval to 0, so periodic output does not interleave with the command's output.
     */
    @Override
    protected void doExecuteCmd(int cmd_type, DmMonitorCmd cmd) {
        if (cmd_type != DWMON_CMD_INV_CMD) {
            // SHOW_INTERVAL and SHOW_I are included in this reset, and their own call then sets
            // the new interval. An invalid line leaves the interval as it was.
            this.monDll.dwmon_set_show_interval(0);
        }
        // The substring offsets below assume cmdStr begins exactly with the keyword parseCmd
        // matched, with no leading spaces.
        String cmdStr = cmd.getCmd();
        switch (cmd_type) {
            case DWMON_CMD_INV_CMD:
                // An invalid command is reinterpreted by keyword so that help can be shown for the
                // likely intent.
                cmd_type = dwmon_get_console_similar_cmd(cmdStr);
                if (cmd_type != -1) {
                    showMsg(
                            "输入命令非法，此命令正确用法说明如下(如果不符合预期，请再输入help查看其他命令用法)：<br/>");
                    dwmon_show_help_info_by_cmd(cmd_type);
                } else {
                    showMsg("输入命令非法!<br/><br/>");
                }
                break;
            case DWMON_CMD_HELP:
                // The full help page is built by cmd_help_info, separately from g_help_info_array,
                // so a command added to one must be added to the other by hand.
                cmd_help_info();
                break;
            case DWMON_CMD_SHOW:
                // The group name is taken as everything after the keyword; a blank one is passed
                // through as "".
                String groupName = cmdStr.substring("show".length()).trim();
                showMsg(dwmon_show_group(groupName, false));
                break;
            case DWMON_CMD_SHOW_ALL:
                dwmon_show_group_all();
                break;
            case DWMON_CMD_SHOW_INTERVAL:
                // "show interval" is 13 characters, so "show interval 10" leaves "10".
                String itvl = cmdStr.substring("show interval".length()).trim();
                dwmon_set_auto_show_itvl(itvl);
                break;
            case DWMON_CMD_SHOW_I:
                // "show i" is 6 characters, so "show i 10" leaves "10".
                itvl = cmdStr.substring("show i".length()).trim();
                dwmon_set_auto_show_itvl(itvl);
                break;
            case DWMON_CMD_SHOW_CANCEL:
                // Setting 0 here repeats the reset done at the top of the method; what this case
                // adds is the confirmation message.
                this.monDll.dwmon_set_show_interval(0);
                showMsg("自动显示已取消<br/><br/>");
                break;
            case DWMON_CMD_LIST:
                // For example, "list g1.db1" passes "g1.db1" and gets {g1, db1}. Without a dot,
                // the split follows the group-count rules in getGrpInstName.
                groupName = cmdStr.substring("list".length()).trim();
                String[] grpInstNames = getGrpInstName(groupName, false);
                if (grpInstNames == null) {
                    // A null result means getGrpInstName has already shown the reason.
                    return;
                }
                dwmon_list_watch_config(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_LIST_ALL:
                // Lists every database and then every local instance of each group. A failed group
                // lookup ends the whole command, so groups after it are not listed.
                DwMonGrpNameArray grps = this.monDll.dwmon_get_n_group();
                if (grps.getReturnCode() < 0) {
                    showMsg("获取组信息失败<br/><br/>");
                    return;
                }
                if (grps.getGroupNum() == 0) {
                    showMsg("监视器还未收到守护进程消息<br/><br/>");
                    return;
                }
                for (int i = 0; i < grps.getGroupNum(); i++) {
                    DwMonGroup group = this.monDll.dwmon_get_group_info(grps.getNameArray()[i]);
                    if (group.getReturnCode() < 0) {
                        return;
                    }
                    for (int j = 0; j < group.getDbNum(); j++) {
                        dwmon_list_watch_config(grps.getNameArray()[i], group.getDbNameArray()[j]);
                    }
                    for (int j = 0; j < group.getLocalNum(); j++) {
                        dwmon_list_watch_config(grps.getNameArray()[i], group.getLocalNameArray()[j]);
                    }
                }
                break;
            case DWMON_CMD_EXIT:
                this.close();
                break;
            case DWMON_CMD_LOGIN:
                // Credentials come from the command object, not from the typed text.
                this.monDll.dwmon_login(cmd.getUserName(), cmd.getPassword());
                break;
            case DWMON_CMD_LOGOUT:
                this.monDll.dwmon_logout();
                break;
            case DWMON_CMD_STARTUP_DMWATCH:
                groupName = cmdStr.substring("startup dmwatcher".length()).trim();
                // A bare "startup dmwatcher" passes an empty group name, and the other group
                // commands below do the same when no name follows.
                this.monDll.dwmon_startup_watch(groupName);
                break;
            case DWMON_CMD_STOP_DMWATCH:
                groupName = cmdStr.substring("stop dmwatcher".length()).trim();
                this.monDll.dwmon_stop_watch(groupName);
                break;
            case DWMON_CMD_STARTUP_GROUP:
                groupName = cmdStr.substring("startup group".length()).trim();
                this.monDll.dwmon_startup_group(groupName);
                break;
            case DWMON_CMD_STOP_GROUP:
                groupName = cmdStr.substring("stop group".length()).trim();
                this.monDll.dwmon_stop_group(groupName);
                break;
            case DWMON_CMD_OPEN_INST:
                // Group and instance come from the command object's fields, not parsed from
                // cmdStr, as with takeover force below.
                this.monDll.dwmon_open_database(cmd.getGroupName(), cmd.getInstName());
                break;
            case DWMON_CMD_CHOOSE_SWITCHOVER:
                groupName = cmdStr.substring("choose switchover".length()).trim();
                dwmon_choose_switchover(groupName);
                break;
            case DWMON_CMD_SWITCHOVER:
                // switchover and takeover parse [group.]db with instFlag false, so with several
                // groups a bare name is read as a group and the database is left null.
                grpInstNames = getGrpInstName(cmdStr.substring("switchover".length()).trim(), false);
                if (grpInstNames == null) {
                    return;
                }
                int code = this.monDll.dwmon_switchover(grpInstNames[0], grpInstNames[1]);
                // The group display is refreshed only on EC_SUCCESS; any other code adds no output
                // here.
                if (code == EC_SUCCESS) {
                    this.dwmon_show_group_all();
                }
                break;
            case DWMON_CMD_CHOOSE_TAKEOVER:
                String grp = cmdStr.substring("choose takeover".length()).trim();
                dwmon_choose_takeover(grp, false);
                break;
            case DWMON_CMD_TAKEOVER:
                grpInstNames = getGrpInstName(cmdStr.substring("takeover".length()).trim(), false);
                if (grpInstNames == null) {
                    return;
                }
                code = this.monDll.dwmon_takeover(grpInstNames[0], grpInstNames[1]);
                if (code == EC_SUCCESS) {
                    this.dwmon_show_group_all();
                }
                break;
            case DWMON_CMD_CHOOSE_TAKEOVER_FORCE:
                grp = cmdStr.substring("choose takeover force".length()).trim();
                dwmon_choose_takeover(grp, true);
                break;
            case DWMON_CMD_TAKEOVER_FORCE:
                code = this.monDll.dwmon_takeover_force(cmd.getGroupName(), cmd.getInstName());
                if (code == EC_SUCCESS) {
                    this.dwmon_show_group_all();
                }
                break;
            case DWMON_CMD_SHOW_MPP:
                dwmon_show_mpp_info();
                break;
            case DWMON_CMD_STARTUP_WATCH_ALL:
                // These commands take no argument, and their return values are not used here.
                this.monDll.dwmon_startup_watch_all();
                break;
            case DWMON_CMD_STOP_WATCH_ALL:
                this.monDll.dwmon_stop_watch_all();
                break;
            case DWMON_CMD_STARTUP_GROUP_ALL:
                this.monDll.dwmon_startup_group_all();
                break;
            case DWMON_CMD_STOP_GROUP_ALL:
                this.monDll.dwmon_stop_group_all();
                break;
            case DWMON_CMD_CHECK_MPPCTL:
                this.monDll.dwmon_check_mppctl();
                break;
            case DWMON_CMD_RECOVER_MPPCTL:
                this.monDll.dwmon_recover_mppctl();
                break;
            case DWMON_CMD_TIP:
                this.monDll.dwmon_tip();
                break;
            case DWMON_CMD_SHOW_OHIS:
                // instFlag true makes a bare name always a database name, whatever the group
                // count.
                grpInstNames = getGrpInstName(cmdStr.substring("show open info".length()).trim(), true);
                if (grpInstNames == null) {
                    return;
                }
                dwmon_show_open_info(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_SHOW_ALL_MONITOR:
                // The remainder is not trimmed here; getGrpInstName trims it.
                grpInstNames = getGrpInstName(cmdStr.substring("show monitor".length()), false);
                if (grpInstNames == null) {
                    return;
                }
                dwmon_show_all_monitor_info(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_SET_RECOVER_TIME:
                String[] paras = dwmon_set_database_cmd_arg_get(cmdStr);
                if (paras == null) {
                    return;
                }
                // paras[2] was already checked as an integer; isDigit is checked again before
                // parseInt.
                if (!StringUtil.isDigit(paras[2])) {
                    showMsg("指定的参数值非法，必须是非负数值!<br/><br/>");
                    return;
                }
                int recv_time = Integer.parseInt(paras[2]);
                // paras[0] is null when the line had no dot. paras[1] is trimmed but may be empty.
                this.monDll.dwmon_set_database_recover_time(paras[0], paras[1], recv_time);
                break;
            case DWMON_CMD_SET_ARCH_INVALID:
                paras = dwmon_set_database_cmd_arg_get(cmdStr);
                if (paras == null) {
                    return;
                }
                this.monDll.dwmon_set_database_arch_invalid(paras[0], paras[1]);
                break;
            case DWMON_CMD_SHOW_ARCH_INFO:
                grpInstNames = getGrpInstName(cmdStr.substring("show arch send info".length()).trim(), true);
                if (grpInstNames == null) {
                    return;
                }
                dwmon_show_arch_send_info(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_SET_GRP_ARCH_INVALID:
                paras = dwmon_set_group_cmd_arg_get(cmdStr);
                if (paras == null) {
                    return;
                }
                // paras[0] is the trimmed group text, which is "" when no group was given.
                this.monDll.dwmon_set_group_arch_invalid(paras[0]);
                break;
            case DWMON_CMD_SET_GRP_RECOVER_TIME:
                paras = dwmon_set_group_cmd_arg_get(cmdStr);
                if (paras == null) {
                    return;
                }
                // Index 1 holds the time only on the recover time path, which parseCmd guarantees
                // for this code.
                String para_value = paras[1];
                if (!StringUtil.isInteger(para_value)) {
                    showMsg("指定的参数值非法，必须是非负数值!");
                    return;
                }
                recv_time = Integer.parseInt(para_value);
                this.monDll.dwmon_set_group_recover_time(paras[0], recv_time);
                break;
            case DWMON_CMD_SET_GRP_PARA_VALUE:
                paras = dwmon_set_group_cmd_arg_get(cmdStr);
                if (paras == null) {
                    return;
                }
                // paras[0] is null when only the parameter name and value were given.
                this.monDll.dwmon_set_group_para_value(paras[0], paras[1], paras[2]);
                break;
            case DWMON_CMD_DETACH_DATABASE:
                grpInstNames = getGrpInstName(cmdStr.substring("detach database".length()).trim(), true);
                if (grpInstNames == null) {
                    return;
                }
                this.monDll.dwmon_detach_database(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_ATTACH_DATABASE:
                grpInstNames = getGrpInstName(cmdStr.substring("attach database".length()).trim(), true);
                if (grpInstNames == null) {
                    return;
                }
                this.monDll.dwmon_attach_database(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_GET_VERSION:
                DwMonData version = this.monDll.dwmon_get_version();
                if (version.getReturnCode() < 0) {
                    showMsg("Get dmmonitor version failed<br/>");
                    return;
                }
                // The version text is shown as returned, followed by a break.
                showMsg(version.getStringValue() + "<br/>");
                break;
            case DWMON_CMD_KILL_GROUP:
                groupName = cmdStr.substring("kill group".length()).trim();
                this.monDll.dwmon_kill_group(groupName);
                break;
            case DWMON_CMD_KILL_GROUP_ALL:
                this.monDll.dwmon_kill_group_all();
                break;
            case DWMON_CMD_CHECK_RECOVER:
                grpInstNames = getGrpInstName(cmdStr.substring("check recover".length()).trim(), true);
                if (grpInstNames == null) {
                    return;
                }
                this.monDll.dwmon_check_recover(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_CHECK_OPEN:
                grpInstNames = getGrpInstName(cmdStr.substring("check open".length()).trim(), true);
                if (grpInstNames == null) {
                    return;
                }
                code = this.monDll.dwmon_check_open(grpInstNames[0], grpInstNames[1]);
                // -2 is returned for an invalid monitor handle
                if (code == -2) {
                    showMsg("Invalid dmmonitor handle!<br/>");
                }
                break;
            case DWMON_CMD_CLEAR_ARCH_SEND_INFO:
                grpInstNames = dwmon_clear_instance_cmd_arg_get(cmdStr);
                if (grpInstNames == null) {
                    return;
                }
                this.monDll.dwmon_clear_database_arch_send_info(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_CLEAR_GRP_ARCH_SEND_INFO:
                // The "" that the parser returns when no group was given is passed on as is.
                String grp_name = dwmon_clear_grp_cmd_arg_get(cmdStr);
                if (grp_name == null) {
                    return;
                }
                this.monDll.dwmon_clear_group_arch_send_info(grp_name);
                break;
            case DWMON_CMD_CLEAR_INST_RAPPLY_STAT:
                grpInstNames = dwmon_clear_instance_cmd_arg_get(cmdStr);
                if (grpInstNames == null) {
                    return;
                }
                this.monDll.dwmon_clear_database_rapply_stat(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_CLEAR_GRP_RAPPLY_STAT:
                grp_name = dwmon_clear_grp_cmd_arg_get(cmdStr);
                if (grp_name == null) {
                    return;
                }
                this.monDll.dwmon_clear_group_rapply_stat(grp_name);
                break;
            case DWMON_CMD_SHOW_APPLY_STAT:
                // This case, and stop, startup and kill database below, use instFlag false. With
                // more than one group, "show apply stat db1" becomes {db1, null}.
                grpInstNames = getGrpInstName(cmdStr.substring("show apply stat".length()).trim(), false);
                if (grpInstNames == null) {
                    return;
                }
                dwmon_show_apply_stat(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_STOP_DATABASE:
                grpInstNames = getGrpInstName(cmdStr.substring("stop database".length()).trim(), false);
                if (grpInstNames == null) {
                    return;
                }
                this.monDll.dwmon_stop_database(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_STARTUP_DATABASE:
                grpInstNames = getGrpInstName(cmdStr.substring("startup database".length()).trim(), false);
                if (grpInstNames == null) {
                    return;
                }
                this.monDll.dwmon_startup_database(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_KILL_DATABASE:
                grpInstNames = getGrpInstName(cmdStr.substring("kill database".length()).trim(), false);
                if (grpInstNames == null) {
                    return;
                }
                this.monDll.dwmon_kill_database(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_SET_AUTO_RESTART_ON:
                paras = dwmon_set_group_cmd_arg_get(cmdStr);
                if (paras == null) {
                    return;
                }
                this.monDll.dwmon_set_group_auto_restart_on(paras[0]);
                break;
            case DWMON_CMD_SET_AUTO_RESTART_OFF:
                paras = dwmon_set_group_cmd_arg_get(cmdStr);
                if (paras == null) {
                    return;
                }
                this.monDll.dwmon_set_group_auto_restart_off(paras[0]);
                break;
            case DWMON_CMD_SHOW_GLOBAL_INFO:
                // This is the same call as for DWMON_CMD_SHOW_ALL, so "show global info" and bare
                // "show" produce the same output.
                dwmon_show_group_all();
                break;
            case DWMON_CMD_SHOW_DATABASE_INFO:
                grpInstNames = getGrpInstName(cmdStr.substring("show database".length()).trim(), true);
                if (grpInstNames == null) {
                    return;
                }
                dwmon_show_database_info(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_STARTUP_WATCH_DATABASE:
                // The prefix length includes its trailing space, and getGrpInstName trims what
                // remains.
                grpInstNames = getGrpInstName(cmdStr.substring("startup dmwatcher database ".length()), false);
                if (grpInstNames == null) {
                    return;
                }
                this.monDll.dwmon_startup_database_watch(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_STOP_WATCH_DATABASE:
                grpInstNames = getGrpInstName(cmdStr.substring("stop dmwatcher database ".length()), false);
                if (grpInstNames == null) {
                    return;
                }
                this.monDll.dwmon_stop_database_watch(grpInstNames[0], grpInstNames[1]);
                break;
            case DWMON_CMD_GET_TAKEOVER_TIME:
                grp_name = dwmon_get_take_over_grp_cmd_arg_get(cmdStr);
                if (grp_name == null) {
                    return;
                }
                this.dwmon_get_takeover_time_with_printf(grp_name);
                break;
            case DWMON_CMD_SHOW_STATE:
                // The return value is not used; the method shows its own messages.
                this.dmwon_show_monitor_state();
                break;
            // A code without a case here does nothing, so any new constant returned by parseCmd
            // needs a case as well.
            default:
                break;
        }
    }

    /**
     * Builds the full help page. The counter i runs on across all four tables, so the numbering
     * continues between sections; a row added in one section renumbers every later row.
     */
    private void cmd_help_info() {
        StringBuffer temp_msg = new StringBuffer();
        int[] widths;
        temp_msg.append("达梦守护监视器当前支持以下命令:<br/>");
        temp_msg.append("用法说明: <br/>");
        temp_msg.append("命令中的[group_name]和[db_name]，"
                + " <br/>在组名或库名不唯一的情况下，需要指定名称，组名和库名之间用'.'分隔."
                + "<br/>");
        temp_msg.append("对于show monitor命令，如果db_name未指定，"
                + "则按照监视器ini的配置顺序，使用组中第一个活动的守护进程获取连接信息,. <br/>");
        // getHelpGroupStr writes a section title, and each section then wraps its rows in its own
        // table and tbody.
        temp_msg.append(getHelpGroupStr("系统全局命令"));
        temp_msg.append("<table>");
        temp_msg.append("<tbody>");
        // The numbering runs 1 to 18 for the 18 global rows, 19 to 33 for the 15 group rows, 34 to
        // 50 for the 17 database rows and 51 to 58 for the 8 MPP rows.
        int i = 1;
        /* 系统全局各命令详细描述 */
        widths = new int[] { 10, 350, 400 };
        create_tr(temp_msg, new String[] { i + ".", "help", "--显示帮助信息" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "exit", "--退出监视器" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "show version", "--显示监视器自身版本信息" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "show global info", "--显示所有组的全局信息" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "show database [group_name.]db_name", "--显示指定库的详细信息" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "show [group_name]",
                "--显示指定组的详细信息，如果未指定组名，则显示所有组的详细信息" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "show i[nterval] n", "--每隔n秒自动显示所有组的详细信息" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "q", "--取消自动显示" }, widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "list [[group_name.]db_name]",
                        "--列出指定组的库对应的守护进程配置信息，如果都未指定，则列出所有守护进程配置信息" },
                widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "show open info [group_name.]db_name", "--显示指定库的OPEN历史信息" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "show arch send info [group_name.]db_name ",
                        "--查看源库到指定组的指定库的归档同步信息(包含恢复间隔信息)" },
                widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "show apply stat [group_name.]db_name", "--查看指定组的指定库的日志重演信息" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "show monitor [group_name[.]] [db_name]", "--列出连接到指定守护进程的所有监视器信息" },
                widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "show state", "--显示当前监视器所在监视器配置组的所有监视器的状态信息" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "tip", "--查看系统当前运行状态" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "login", "--登录监视器" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "logout", "--退出登录" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "get takeover time", "--获取备库开始自动接管需要延迟等待的时间" }, widths);
        i++;
        temp_msg.append("</tbody>");
        temp_msg.append("</table>");
        temp_msg.append(getHelpGroupStr("以组为单位执行的命令"));
        /* 以组为单位执行的命令 */
        temp_msg.append("<table>");
        temp_msg.append("<tbody>");
        create_tr(temp_msg,
                new String[] { i + ".", "startup dmwatcher [group_name]", "--启动指定组的守护进程监控功能" }, widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "stop dmwatcher [group_name]", "--关闭指定组的守护进程监控功能" }, widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "startup group [group_name]", "--启动指定组中的所有库" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "stop group [group_name]", "--关闭指定组中的所有库" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "kill group [group_name]", "--强制杀掉指定组中的所有活动库" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "choose switchover [group_name]", "--选择可切换为PRIMARY库的备库列表" },
                widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "choose takeover [group_name]", "--选择可接管故障PRIMARY库的备库列表" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "choose takeover force [group_name]", "--选择可强制接管故障PRIMARY库的备库列表" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "set group [group_name] auto restart on", "--打开指定组中所有节点的自动拉起功能" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "set group [group_name] auto restart off", "--关闭指定组中所有节点的自动拉起功能" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "set group [group_name] para_name para_value",
                        "--修改指定组的所有守护进程的指定配置参数(同时修改ini文件和内存值)，如果未指定组名，则通知所有组执行。<br/>--para_name指定参数名称，para_value指定参数值<br/>"
                                + "--支持修改参数: --DW_ERROR_TIME/INST_RECOVER_TIME/INST_ERROR_TIME/INST_AUTO_RESTART/INST_SERVICE_IP_CHECK<br/>"
                                + "RLOG_SEND_THRESHOLD/RLOG_APPLY_THRESHOLD" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "set group [group_name] recover time time_value",
                        "--修改指定组中所有备库的恢复间隔为time_value指定的整数值(time_value取值：3~86400，单位为秒)(只修改守护进程内存值)<br/>"
                                + "--如果未指定组名，则通知所有组执行" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "set group [group_name] arch invalid",
                        "--修改指定组中所有备库的归档为无效状态，如果未指定组名，则通知所有组执行" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "clear group [group_name] arch send info",
                        "--清理指定组中源库到所有备库（包括异步备库）的最近N次归档发送信息(通知源库执行)，没有指定组名则通知所有组执行<br/>"
                                + "--N值取主库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际归档发送次数中的较小值" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "clear group [group_name] apply stat",
                        "--清理指定组中所有备库实例的最近N次重演信息(通知组中所有备库执行)，没有指定组名则通知所有组执行<br/>"
                                + "--N值取备库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际重演次数中的较小值" },
                widths);
        i++;
        temp_msg.append("</tbody>");
        temp_msg.append("</table>");
        temp_msg.append(getHelpGroupStr("以库为单位执行的命令"));
        /* 以库为单位执行的命令 */
        temp_msg.append("<table>");
        temp_msg.append("<tbody>");
        create_tr(temp_msg,
                new String[] { i + ".", "check recover [group_name.]db_name", "--检查指定组的指定库是否满足自动恢复条件" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "check open [group_name.]db_name", "--检查指定组的指定库是否满足自动OPEN条件" },
                widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "open database [group_name.]db_name", "--强制open指定组的指定库" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "switchover [group_name[.]] [db_name]", "--切换指定组的指定库为PRIMARY库" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "takeover [group_name[.]] [db_name]", "--使用指定组的指定库接管故障PRIMARY库" },
                widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "takeover force [group_name[.]] [db_name]",
                "--使用指定组的指定库强制接管故障PRIMARY库" }, widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "set database [group_name.]db_name recover time time_value",
                        "--修改指定组的指定库的恢复间隔为time_value指定的整数值(time_value取值：3~86400，单位为秒)(只修改守护进程内存值)" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "set database [group_name.]db_name arch invalid",
                        "--修改指定组的指定库的归档为无效状态" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "detach database [group_name.]db_name",
                        " --将指定的备库分离出守护进程组" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "attach database [group_name.]db_name",
                        "--将分离出去的备库重新加回到守护进程组" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "startup dmwatcher database [group_name.]db_name",
                        "--启动指定库的守护进程监控功能" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "stop dmwatcher database [group_name.]db_name",
                        "--关闭指定库的守护进程监控功能" },
                widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "startup database [group_name.]db_name", "--启动指定组的指定库" },
                widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "stop database [group_name.]db_name", "--关闭指定组的指定库" },
                widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "kill database [group_name.]db_name", "--强杀指定组的指定库" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "clear database [group_name.]db_name arch send info",
                        "--清理指定组中主库到指定备库的最近N次归档发送信息(通知主库执行)<br/>--N值取主库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际归档发送次数中的较小值" },
                widths);
        i++;
        create_tr(temp_msg,
                new String[] { i + ".", "clear database [group_name.]db_name apply stat",
                        "--清理指定备库的最近N次重演信息(通知备库执行)<br/>--N值取备库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际重演次数中的较小值" },
                widths);
        i++;
        temp_msg.append("</tbody>");
        temp_msg.append("</table>");
        /* '只允许在MPP主备环境下使用的命令' */
        temp_msg.append(getHelpGroupStr("只允许在MPP主备环境下使用的命令"));
        temp_msg.append("<table>");
        temp_msg.append("<tbody>");
        create_tr(temp_msg, new String[] { i + ".", "show mpp", "--显示MPP节点信息" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "startup dmwatcher all", "--启动所有组的守护进程监控功能" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "stop dmwatcher all", "--关闭所有组的守护进程监控功能" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "startup group all", "--启动所有组的库" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "stop group all", "--关闭所有组的库" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "kill group all", "--强制杀掉所有组中的活动库" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "check mppctl", "--检查MPP控制文件是否处于一致状态" }, widths);
        i++;
        create_tr(temp_msg, new String[] { i + ".", "recover mppctl ", "--恢复MPP控制文件到一致状态" }, widths);
        i++;
        temp_msg.append("</tbody>");
        temp_msg.append("</table>");
        // A null group title closes the help section.
        temp_msg.append(getHelpGroupStr(null));
        // The whole help page is sent in one showMsg call.
        showMsg(temp_msg.toString());
    }
}
