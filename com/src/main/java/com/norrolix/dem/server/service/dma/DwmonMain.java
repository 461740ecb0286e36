/*
 * Runs a text-command console for the watcher monitor through a DwMonV3DLL handle and renders
 * every reply as HTML fragments passed to showMsg. parseCmd maps a command line to one of the
 * DWMON_CMD_* codes using exact-match and prefix tests. doExecuteCmd switches on that code, cuts
 * arguments out of the raw string, and calls the handle directly or through a show_*, list_* or
 * choose_* helper. A separate receive thread runs doReciveMessage, which drains pushed messages
 * from the same handle until its exit flag is set. initMon must succeed before anything else runs,
 * because every method reads monDll.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.console.dwmon.ArchApplyInfo;
import com.norrolix.console.dwmon.ArchSendInfo;
import com.norrolix.console.dwmon.DwConfigInfo;
import com.norrolix.console.dwmon.DwCtlInfo;
import com.norrolix.console.dwmon.DwCtlItem;
import com.norrolix.console.dwmon.DwMonArch;
import com.norrolix.console.dwmon.DwMonData;
import com.norrolix.console.dwmon.DwMonGroup;
import com.norrolix.console.dwmon.DwMonGrpNameArray;
import com.norrolix.console.dwmon.DwMonInfo;
import com.norrolix.console.dwmon.DwMonInst;
import com.norrolix.console.dwmon.DwMonInstNameArray;
import com.norrolix.console.dwmon.DwMonMpp;
import com.norrolix.console.dwmon.DwMonMsg;
import com.norrolix.console.dwmon.DwMonV3DLL;
import com.norrolix.dem.client.model.dma.DmMonitorCmd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DwmonMain extends DmMonitor {

	/**
	 * Command codes returned by parseCmd and switched on in doExecuteCmd. 0 marks an unrecognised
	 * line and is the only code that leaves automatic display running. The values are not
	 * contiguous (23, 29, 35 and 39 are unused), so a new code must be picked by value rather than
	 * by position.
	 */
	protected final int DWMON_CMD_INV_CMD = 0;
	protected final int DWMON_CMD_HELP = 1;
	protected final int DWMON_CMD_SHOW = 2;//show group
	protected final int DWMON_CMD_SHOW_ALL = 3;//show
	protected final int DWMON_CMD_SHOW_INTERVAL = 4;//show interval 
	protected final int DWMON_CMD_SHOW_I = 5;//show i 
	protected final int DWMON_CMD_SHOW_CANCEL = 6;//q
	protected final int DWMON_CMD_LIST = 7;
	protected final int DWMON_CMD_LIST_ALL = 8;
	protected final int DWMON_CMD_EXIT = 9;//exit;
	protected final int DWMON_CMD_LOGIN = 10;//login
	protected final int DWMON_CMD_LOGOUT = 11;//logout
	protected final int DWMON_CMD_STARTUP_DMWATCH = 12;//startup dmwatcher
	protected final int DWMON_CMD_STOP_DMWATCH = 13;//stop dmwatcher
	/**
	 * Although deprecated, these codes are still produced by parseCmd and still dispatched by
	 * doExecuteCmd, so the matching commands keep working.
	 */
	@Deprecated
	protected final int DWMON_CMD_STARTUP_INST = 14;//startup instance
	@Deprecated
	protected final int DWMON_CMD_STOP_INST = 15;//stop instance
	protected final int DWMON_CMD_OPEN_INST = 16;//open instance
	protected final int DWMON_CMD_CHOOSE_SWITCHOVER = 17;//choose switchover
	protected final int DWMON_CMD_SWITCHOVER = 18;//switchover
	protected final int DWMON_CMD_CHOOSE_TAKEOVER = 19;//choose takeover
	protected final int DWMON_CMD_TAKEOVER = 20;//takeover
	protected final int DWMON_CMD_CHOOSE_TAKEOVER_FORCE = 21;//choose takeover force
	protected final int DWMON_CMD_TAKEOVER_FORCE = 22;//takeover force
	protected final int DWMON_CMD_SHOW_MPP = 24;//show mpp
	protected final int DWMON_CMD_STARTUP_WATCH_ALL = 25;//startup dmwatcher all
	protected final int DWMON_CMD_STOP_WATCH_ALL = 26;//stop dmwatcher all
	@Deprecated
	protected final int DWMON_CMD_STARTUP_INST_ALL = 27;//startup instance all
	@Deprecated
	protected final int DWMON_CMD_STOP_INST_ALL = 28;//stop instance all
	protected final int DWMON_CMD_CHECK_MPPCTL = 30;//check mppctl
	protected final int DWMON_CMD_RECOVER_MPPCTL = 31;//recover mppctl
	protected final int DWMON_CMD_TIP = 32;//tip
	protected final int DWMON_CMD_SHOW_WATCH_CTL = 33;//show dmwatcher ctl
	protected final int DWMON_CMD_SHOW_ALL_MONITOR = 34;//show monitor
	protected final int DWMON_CMD_SET_RECOVER_TIME = 36;//set instance recover time
	protected final int DWMON_CMD_SET_ARCH_INVALID = 37;//set instance arch invalid
	protected final int DWMON_CMD_SHOW_ARCH_INFO = 38;//show arch send info
	protected final int DWMON_CMD_SET_GRP_ARCH_INVALID = 40;//set group arch invalid
	protected final int DWMON_CMD_SET_GRP_RECOVER_TIME = 41;//set group recover time
	protected final int DWMON_CMD_SET_GRP_PARA_VALUE = 42;//set group para value
	protected final int DWMON_CMD_DETACH_INSTANCE = 43;//detach instance
	protected final int DWMON_CMD_ATTACH_INSTANCE = 44;//attach instance
	protected final int DWMON_CMD_GET_VERSION = 45;
	@Deprecated
	protected final int DWMON_CMD_KILL_INSTANCE = 46;//kill instance
	@Deprecated
	protected final int DWMON_CMD_KILL_INSTANCE_ALL = 47;//kill instance all
	protected final int DWMON_CMD_CHECK_RECOVER = 48;  //check recover
	protected final int DWMON_CMD_CHECK_OPEN = 49;     //check open
	protected final int DWMON_CMD_CLEAR_ARCH_SEND_INFO = 50;     //clear arch send info
	protected final int DWMON_CMD_CLEAR_GRP_ARCH_SEND_INFO = 51;  //clear group arch send info
	protected final int DWMON_CMD_CLEAR_INST_RAPPLY_INFO = 52;    //clear instance apply info
	protected final int DWMON_CMD_CLEAR_GRP_RAPPLY_INFO = 53;     //clear group apply info
	protected final int DWMON_CMD_SHOW_APPLY_INFO = 54;//show apply info

	/**
	 * Handle created in initMon and used by every other method; it is null until initMon runs, and
	 * closeMon frees it.
	 */
	protected DwMonV3DLL monDll;
	
	@Override
	public String getMonitorName() {
		return "dmmonitor";
	}
	
	@Override
	protected void initMon(String ini_path, String log_path) throws Exception {
		// Setup has two steps: allocate the handle, then initialise the environment from the ini
		// and log paths. When init returns a negative code, both steps are torn down before
		// throwing, so no half-initialised handle is left behind.
		monDll = new DwMonV3DLL();
		
		if (monDll.dwmon_init_handle()) {
			int ret = monDll.dwmon_init_env(ini_path, log_path);
			if (ret < 0) {
				log.error("dwmon init failed!");
				monDll.dwmon_deinit_env();
				monDll.dwmon_free_handle();
				// -15 gets its own message, which says connecting to every watcher process failed
				// and they may all be down; any other negative code is described through
				// getErrorMessage.
				if(ret == -15)throw new Exception("建立到所有守护进程的连接失败,可能守护进程都未启动!\r\n");
				throw new Exception(getErrorMessage(ret));
			}
		} else {
			log.error("dwmon alloc handle failed!");
			throw new Exception("dwmon alloc handle failed!");
		}
	}
	@Override
	protected String getErrorMessage(int errorCode) {
		// Asks the handle to turn a return code into message text.
		DwMonMsg msg = monDll.dwmon_get_error_msg_by_code(errorCode);
		return msg.getMsg();
	}

	@Override
	protected void closeMon() {
		// Order matters: log out while the environment is still up, stop the receive thread that
		// waits on the handle, then deinit the environment and free the handle last.
		monDll.dwmon_logout();
		endReceiveMessage();
		monDll.dwmon_deinit_env();
		monDll.dwmon_free_handle();
	}
	
	@Override
	protected void doReciveMessage(ReceiveMessageThread reciveMessageThread) {
		// Runs on the receive thread. One wake-up from dwmon_msg_event_wait can carry several
		// messages. The inner do-while keeps fetching while the message flag is 1 and stops on a
		// negative return code. The outer loop ends when the thread is stopped or the handle
		// reports its exit flag.
		DwMonMsg monMsg = null;
		StringBuilder messageSb = null;
		while (!reciveMessageThread.isStop()) {
			monDll.dwmon_msg_event_wait();
			if (monDll.dwmon_get_msg_exit_flag()) {//接收消息退出
				break;
			}
			do{
				// A new builder for each message, so text from an earlier message is never sent
				// again with the next one.
				messageSb = new StringBuilder(100);
				monMsg = monDll.dwmon_get_exec_msg();
				if (monMsg.getReturnCode() < 0) {
					break;
				}
				
				// An empty message still reaches showMsg as an empty string.
				if(monMsg.getMsg().length() > 0)
					messageSb.append(monMsg.getMsg());
				
				// HTML-escape first, then convert line breaks, then tabs, then remaining
				// whitespace. Escaping later would mangle the inserted <br/> tags, and replacing
				// \s earlier would turn CR/LF into &nbsp; instead of line breaks.
				showMsg(escapeHtml(messageSb.toString()).replaceAll("\r\n", "<br/>")
						.replaceAll("\r", "<br/>")
						.replaceAll("\n", "<br/>")
						.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
						.replaceAll("\\s", "&nbsp;"));
			}while(monMsg.getMsgFlag() == 1);
		}
	}
	
	@Override
	protected String getReceiveMessageThreadName() {
		return "DMThread-DMMonitor-Receive-Message";
	}
	
	@Override
	protected String getExecuteCmdThreadName() {
		return "DMThread-DMMonitor-Execute-CMD";
	}

	@Override
	protected int parseCmd(String cmdStr) {
		// The order of the tests matters because commands share prefixes. "show monitor", "show
		// mpp", "show interval ", "show i ", "show dmwatcher ctl", "show arch send info " and
		// "show apply info " must all be tried before the catch-all "show " prefix, which treats
		// the rest of the line as a group name. Bare "show" selects all groups.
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
		} else if (StringUtil.equals(cmdStr, "show")) {
			return DWMON_CMD_SHOW_ALL;
		} else if (StringUtil.equals(cmdStr, "show mpp")) {
			return DWMON_CMD_SHOW_MPP;
		} else if (cmdStr.startsWith("show interval ")) {
			return DWMON_CMD_SHOW_INTERVAL;
		} else if (cmdStr.startsWith("show i ")) {
			return DWMON_CMD_SHOW_I;
		} else if (StringUtil.equals(cmdStr,"show dmwatcher ctl") || cmdStr.startsWith("show dmwatcher ctl ")) {
			return DWMON_CMD_SHOW_WATCH_CTL;
		} else if (cmdStr.startsWith("show arch send info ")) {
			return DWMON_CMD_SHOW_ARCH_INFO;
		} else if (cmdStr.startsWith("show apply info ")) {
			return DWMON_CMD_SHOW_APPLY_INFO;
		} else if (cmdStr.startsWith("show ")) {
			return DWMON_CMD_SHOW;
		} else if (cmdStr.startsWith("set instance ") && cmdStr.indexOf("recover time") != -1) {
			return DWMON_CMD_SET_RECOVER_TIME;
		} else if (cmdStr.startsWith("set instance ") && cmdStr.indexOf("arch invalid") != -1) {
			return DWMON_CMD_SET_ARCH_INVALID;
		} else if (cmdStr.startsWith("set group ") && cmdStr.indexOf("arch invalid") != -1) {
			return DWMON_CMD_SET_GRP_ARCH_INVALID;
		} else if (cmdStr.startsWith("set group ") && cmdStr.indexOf("recover time") != -1) {
			return DWMON_CMD_SET_GRP_RECOVER_TIME;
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
		} else if (cmdStr.startsWith("detach instance ")) {
			return DWMON_CMD_DETACH_INSTANCE;
		} else if (cmdStr.startsWith("attach instance ")) {
			return DWMON_CMD_ATTACH_INSTANCE;
		} else if (StringUtil.equals(cmdStr, "startup dmwatcher all")) {
			return DWMON_CMD_STARTUP_WATCH_ALL;
		} else if (StringUtil.equals(cmdStr, "startup dmwatcher") || cmdStr.startsWith("startup dmwatcher ")) {
			return DWMON_CMD_STARTUP_DMWATCH;
		} else if (StringUtil.equals(cmdStr, "stop dmwatcher all")) {
			return DWMON_CMD_STOP_WATCH_ALL;
		} else if (StringUtil.equals(cmdStr, "stop dmwatcher") || cmdStr.startsWith("stop dmwatcher ")) {
			return DWMON_CMD_STOP_DMWATCH;
		} else if (StringUtil.equals(cmdStr, "startup instance all")) {
			return DWMON_CMD_STARTUP_INST_ALL;
		} else if (StringUtil.equals(cmdStr, "startup instance") || cmdStr.startsWith("startup instance ")) {
			return DWMON_CMD_STARTUP_INST;
		} else if (StringUtil.equals(cmdStr, "stop instance all")) {
			return DWMON_CMD_STOP_INST_ALL;
		} else if (StringUtil.equals(cmdStr, "stop instance") || cmdStr.startsWith("stop instance ")) {
			return DWMON_CMD_STOP_INST;
		} else if (cmdStr.startsWith("open instance ")) {
			return DWMON_CMD_OPEN_INST;
		} else if (StringUtil.equals(cmdStr, "choose switchover") || cmdStr.startsWith("choose switchover ")) {
			return DWMON_CMD_CHOOSE_SWITCHOVER;
		} else if (StringUtil.equals(cmdStr, "switchover") || cmdStr.startsWith("switchover ")) {
			return DWMON_CMD_SWITCHOVER;
		} else if (StringUtil.equals(cmdStr, "choose takeover force") || cmdStr.startsWith("choose takeover force ")) {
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
		}else if(StringUtil.equals(cmdStr, "kill instance all")){
			return DWMON_CMD_KILL_INSTANCE_ALL;
		}else if(StringUtil.equals(cmdStr, "kill instance") || cmdStr.startsWith("kill instance ")){
			return DWMON_CMD_KILL_INSTANCE;
		}
		else if(cmdStr.startsWith("check recover ")) {
			return DWMON_CMD_CHECK_RECOVER;
		}else if(cmdStr.startsWith("check open ")) {      //check open 命令
			return DWMON_CMD_CHECK_OPEN;
		}else if(cmdStr.startsWith("clear instance ")){
			if(cmdStr.indexOf("arch send info") != -1){
				return DWMON_CMD_CLEAR_ARCH_SEND_INFO;
			}else if(cmdStr.indexOf("apply info") != -1){
				return DWMON_CMD_CLEAR_INST_RAPPLY_INFO;
			}
		}else if(cmdStr.startsWith("clear group ")){
			if(cmdStr.indexOf("arch send info") != -1){
				return DWMON_CMD_CLEAR_GRP_ARCH_SEND_INFO;
			}else if(cmdStr.indexOf("apply info") != -1){
				return DWMON_CMD_CLEAR_GRP_RAPPLY_INFO;
			}
		}
		return DWMON_CMD_INV_CMD;
	}

	@Override
	protected void doExecuteCmd(int cmd_type, DmMonitorCmd cmd) {
		// Any recognised command first cancels periodic automatic display by setting the interval
		// to 0. Only an invalid line leaves it running, so "show i n" must be issued again after
		// any other command.
		if (cmd_type != DWMON_CMD_INV_CMD) {
			monDll.dwmon_set_show_interval(0);
		}
		
		String cmdStr = cmd.getCmd();
		switch (cmd_type) {
		case DWMON_CMD_INV_CMD:
			showMsg("输入命令非法!<br/><br/>");
			break;
		case DWMON_CMD_HELP:
			cmd_help_info();
			break;
		case DWMON_CMD_SHOW:
			// Each substring offset equals the length of the keyword matched in parseCmd; for
			// example, "show g1" -> substring(4) = " g1" -> "g1". If a keyword in parseCmd
			// changes, its offset here must change with it.
			showMsg(show_group(cmdStr.substring(4).trim(),false));
			break;
		case DWMON_CMD_SHOW_ALL:
			show_group_all();
			break;
		case DWMON_CMD_SHOW_INTERVAL:
			// "show interval 10" -> substring(14) = "10"; the shorter form below gives "show i 10"
			// -> substring(7) = "10".
			set_auto_show_itvl(cmdStr.substring(14).trim());
			break;
		case DWMON_CMD_SHOW_I:
			set_auto_show_itvl(cmdStr.substring(7).trim());
			break;
		case DWMON_CMD_SHOW_CANCEL:{
			monDll.dwmon_set_show_interval(0);
			showMsg("自动显示已取消<br/><br/>");
			break;
		}
		case DWMON_CMD_SHOW_MPP:
			show_mpp_info();
			break;
		case DWMON_CMD_LIST_ALL:
		{//list 列出所有组中所有实例的守护进程配置
			// Walks every group and prints the watcher config of its instances, then of its local
			// instances. A failed group lookup ends the walk, so any later groups are not listed.
			DwMonGrpNameArray grps = monDll.dwmon_get_n_group();
			if (grps.getReturnCode() < 0) {
				showMsg("获取组信息失败<br/><br/>");
				break;
			} else if (grps.getGroupNum() == 0) {
				showMsg("监视器还未收到守护进程消息<br/><br/>");
				break;
			} else {
				for (int i = 0; i < grps.getGroupNum(); i++) {
					DwMonGroup group = 
						monDll.dwmon_get_group_info(grps.getNameArray()[i]);
					if (group.getReturnCode() < 0) {
						break;
					} else {
						for (int j = 0; j < group.getInstNum(); j++) {
							list_watch_config(grps.getNameArray()[i],group.getInstNameArray()[j]);
						}
						for (int j = 0; j < group.getLocalNum(); j++) {
							list_watch_config(grps.getNameArray()[i],group.getLocalNameArray()[j]);
						}						
					}
				}
			}
			break;
		}
		case DWMON_CMD_LIST:
		{
			// "list g1.i1" -> {"g1","i1"}. A null result means getGrpInstName has already shown
			// why, so nothing more is printed.
			String[] grpInstNames = getGrpInstName(cmdStr.substring(5).trim(), false);
			if(grpInstNames == null)break;
			else
				list_watch_config(grpInstNames[0], grpInstNames[1]);
			break;
		}
		case DWMON_CMD_LOGIN:{
			// The login credentials come from fields of the command object, not from the typed
			// line.
			monDll.dwmon_login(cmd.getUserName(), cmd.getPassword());
			break;
		}
		case DWMON_CMD_LOGOUT:{
			monDll.dwmon_logout();
			break;
		}
		case DWMON_CMD_STARTUP_DMWATCH:{
			// "startup dmwatcher g1" passes "g1"; a bare "startup dmwatcher" passes an empty
			// string.
			monDll.dwmon_startup_watch(cmdStr.substring(17).trim());
			break;
		}
		case DWMON_CMD_STOP_DMWATCH:{
			monDll.dwmon_stop_watch(cmdStr.substring(14).trim());
			break;
		}
		case DWMON_CMD_STARTUP_INST:{
			monDll.dwmon_startup_instance(cmdStr.substring(16).trim());
			break;
		}
		case DWMON_CMD_STOP_INST:{
			monDll.dwmon_stop_instance(cmdStr.substring(13).trim());
			break;
		}
		case DWMON_CMD_OPEN_INST:{
			// open instance and takeover force take the group and instance from command-object
			// fields, not from the text after the keyword.
			monDll.dwmon_open_instance(cmd.getGroupName(), cmd.getInstName());
			break;
		}
		case DWMON_CMD_CHOOSE_SWITCHOVER:
			choose_switchover(cmdStr.substring(17).trim());
			break;
		case DWMON_CMD_SWITCHOVER:{
			String[] grpInstNames = getGrpInstName(cmdStr.substring(10).trim(),false);
			if(grpInstNames == null)break;
			// On a zero return the full group table is redrawn; any other code prints nothing
			// here.
			int code = monDll.dwmon_switchover(grpInstNames[0], grpInstNames[1]);
			if (code == 0) {
				show_group_all();
			} 
			break;
		}
		case DWMON_CMD_CHOOSE_TAKEOVER:
			choose_takeover(cmdStr.substring(15).trim(), false);
			break;
		case DWMON_CMD_TAKEOVER:{
			// "takeover g1.i1" -> substring(8) = " g1.i1" -> {"g1","i1"}. instFlag is false, so a
			// lone name counts as a group when several groups exist.
			String[] grpInstNames = getGrpInstName(cmdStr.substring(8).trim(),false);
			if(grpInstNames == null)break;
			int code = monDll.dwmon_takeover(grpInstNames[0], grpInstNames[1]);
			if (code == 0) {
				show_group_all();
			} 
			break;
		}
		case DWMON_CMD_CHOOSE_TAKEOVER_FORCE:
			choose_takeover(cmdStr.substring(21).trim(), true);
			break;
		case DWMON_CMD_TAKEOVER_FORCE:{
			int code = monDll.dwmon_takeover_force(cmd.getGroupName(), cmd.getInstName());
			if (code == 0) {
				show_group_all();
			}
			break;
		}
		case DWMON_CMD_STARTUP_WATCH_ALL:{
			monDll.dwmon_startup_watch_all();
			break;
		}
		case DWMON_CMD_STOP_WATCH_ALL:{
			monDll.dwmon_stop_watch_all();
			break;
		}
		case DWMON_CMD_STARTUP_INST_ALL:{
			monDll.dwmon_startup_instance_all();
			break;
		}
		case DWMON_CMD_STOP_INST_ALL:{
			monDll.dwmon_stop_instance_all();
			break;
		}
		case DWMON_CMD_CHECK_MPPCTL:{
			monDll.dwmon_check_mppctl();
			break;
		}
		case DWMON_CMD_RECOVER_MPPCTL:{
			monDll.dwmon_recover_mppctl();
			break;
		}
		case DWMON_CMD_TIP:{
			monDll.dwmon_tip();
			break;
		}
		case DWMON_CMD_SHOW_WATCH_CTL:{
			// instFlag true makes a name without a dot always an instance name, whatever the group
			// count.
			String[] grpInstNames = getGrpInstName(cmdStr.substring(18).trim(), true);
			if(grpInstNames == null)break;
			show_watch_ctl(grpInstNames[0],grpInstNames[1]);
			break;
		}
		case DWMON_CMD_SHOW_ALL_MONITOR:{
			// Whatever follows "show monitor" may be empty. getGrpInstName then turns the blank
			// name into null, giving {null, null}.
			String cmd_str = cmdStr.substring("show monitor".length());
			String[] grpInstNames = getGrpInstName(cmd_str,false);
			if(grpInstNames == null)break;
			show_all_monitor_info(grpInstNames[0],grpInstNames[1]);
			break;
		}
		case DWMON_CMD_SET_RECOVER_TIME:{
			// paras is {group, instance, value}; for example, "set instance g1.i1 recover time 60"
			// gives {"g1","i1","60"}. The value must pass isDigit before it is parsed and sent.
			String[] paras = dwmon_set_instance_cmd_arg_get(cmdStr);
			if(paras == null)break;
			if(!StringUtil.isDigit(paras[2]))
				showMsg("指定的参数值非法，必须是非负数值!<br/><br/>");
			else{
				int recv_time = Integer.parseInt(paras[2]);
				monDll.dwmon_set_inst_recover_time(paras[0],paras[1],recv_time);
			}
			break;
		}
		case DWMON_CMD_SET_ARCH_INVALID:{
			// For arch invalid the parser returns only {group, instance}, with the group null when
			// no dot was given.
			String[] paras = dwmon_set_instance_cmd_arg_get(cmdStr);
			if(paras == null)break;
			monDll.dwmon_set_inst_arch_invalid(paras[0],paras[1]);
			break;
		}
		case DWMON_CMD_SHOW_ARCH_INFO:{
			// The +1 skips the space that parseCmd required after the keyword, so the offset
			// always lies inside the string.
			String cmdstr = cmdStr.substring("show arch send info".length() + 1).trim();
			String[] grpInstNames = getGrpInstName(cmdstr, true);
			if(grpInstNames == null)break;
			show_arch_send_info(grpInstNames[0],grpInstNames[1]);
			break;
		}
		case DWMON_CMD_SET_GRP_ARCH_INVALID:{
			// For an arch invalid line this parser returns a single element, {group}.
			String[] paras = dwmon_set_group_cmd_arg_get(cmdStr);
			if(paras == null)break;
			monDll.dwmon_set_group_arch_invalid(paras[0]);
			break;
		}				
		case DWMON_CMD_SET_GRP_RECOVER_TIME:{
			// On the recover time path paras is {group, value}, so the value is at index 1 rather
			// than 2.
			String[] paras = dwmon_set_group_cmd_arg_get(cmdStr);
			if(paras == null)break;
			String para_value = paras[1];
			if(!StringUtil.isInteger(para_value)){
				showMsg("指定的参数值非法，必须是非负数值!");
				break;
			}
			int recv_time = Integer.parseInt(para_value);
			monDll.dwmon_set_group_recover_time(paras[0],recv_time);
			break;
		}
		case DWMON_CMD_SET_GRP_PARA_VALUE:{
			// Here paras is {group, name, value}; the group is null when only a name and a value
			// were given.
			String[] paras = dwmon_set_group_cmd_arg_get(cmdStr);
			if(paras == null)break;
			monDll.dwmon_set_group_para_value(paras[0],paras[1],paras[2]);
			break;
		}
		case DWMON_CMD_DETACH_INSTANCE:{
			String cmdstr = cmdStr.substring("detach instance".length() + 1).trim();
			String[] grpInstNames = getGrpInstName(cmdstr, true);
			if(grpInstNames == null)break;
			monDll.dwmon_detach_instance(grpInstNames[0],grpInstNames[1]);
			break;
		}
		case DWMON_CMD_ATTACH_INSTANCE:{
			String cmdstr = cmdStr.substring("attach instance".length() + 1).trim();
			String[] grpInstNames = getGrpInstName(cmdstr, true);
			if(grpInstNames == null)break;
			monDll.dwmon_attach_instance(grpInstNames[0],grpInstNames[1]);
			break;
		}
		case DWMON_CMD_EXIT:{
			// Returns at once, since close() ends the monitor and nothing after the switch is
			// needed.
			close();
			return;
		}
		case DWMON_CMD_GET_VERSION:{
			DwMonData version = monDll.dwmon_get_version();
			if (version.getReturnCode() < 0)
				showMsg("Get dmmonitor version failed<br/>");
			else
				showMsg(escapeHtml(version.getStringValue())+"<br/>");
			break;
		}
		case DWMON_CMD_KILL_INSTANCE:{
			// Unlike the other handlers, the remainder is passed untrimmed: "kill instance g1"
			// passes " g1", and bare "kill instance" passes "".
			String cmdstr = cmdStr.substring("kill instance".length());
			monDll.dwmon_kill_instance(cmdstr);
			break;
		}
		case DWMON_CMD_KILL_INSTANCE_ALL:{
			monDll.dwmon_kill_instance_all();
			break;
		}
		case DWMON_CMD_CHECK_RECOVER:{
			String cmdstr = cmdStr.substring("check recover".length()).trim();
			String[] grpInstNames = getGrpInstName(cmdstr, true);
			if(grpInstNames == null)break;
			monDll.dwmon_check_recover(grpInstNames[0],grpInstNames[1]);
			break;
		}
		case DWMON_CMD_CHECK_OPEN:{ 		// check open 命令
			String cmdstr = cmdStr.substring("check open".length()).trim();
			String[] grpInstNames = getGrpInstName(cmdstr, true);
			if(grpInstNames == null)break;
			int code = monDll.dwmon_check_open(grpInstNames[0], grpInstNames[1]);
			// Only -2 is reported here, as an invalid handle; other codes print nothing.
			if (code == -2)
				showMsg("Invalid dmmonitor handle!<br/>");
			break;
		}
		case DWMON_CMD_CLEAR_ARCH_SEND_INFO:{
			String[] grpInstNames = dwmon_clear_instance_cmd_arg_get(cmdStr);
			if(grpInstNames == null)break;
			monDll.dwmon_clear_inst_arch_send_info(grpInstNames[0], grpInstNames[1]);
			break;
		}
		case DWMON_CMD_CLEAR_GRP_ARCH_SEND_INFO:{
			// An omitted group arrives as an empty string, not null, so the handle is still
			// called.
			String grp_name = dwmon_clear_grp_cmd_arg_get(cmdStr);
			if(grp_name == null)break;
			monDll.dwmon_clear_group_arch_send_info(grp_name);
			break;
		}
		case DWMON_CMD_CLEAR_INST_RAPPLY_INFO:{
			String[] grpInstNames = dwmon_clear_instance_cmd_arg_get(cmdStr);
			if(grpInstNames == null)break;
			monDll.dwmon_clear_inst_rapply_info(grpInstNames[0], grpInstNames[1]);
			break;
		}
		case DWMON_CMD_CLEAR_GRP_RAPPLY_INFO:{
			String grp_name = dwmon_clear_grp_cmd_arg_get(cmdStr);
			if(grp_name == null)break;
			monDll.dwmon_clear_group_rapply_info(grp_name);
			break;		
		}
		case DWMON_CMD_SHOW_APPLY_INFO:{
			// Requires a non-blank argument; parseCmd only matches "show apply info " with its
			// trailing space, so the +1 offset stays valid.
			String cmdstr = cmdStr.substring("show apply info".length() + 1).trim();
			String[] grpInstNames = getGrpInstName(cmdstr, false);
			if(grpInstNames == null)break;
			dwmon_show_apply_info(grpInstNames[0],grpInstNames[1]);
			break;
		}
		}		
	}
	
	/**
	 * 从命令参数中获取组名和实例名，组名和实例名之间用'.'分隔.
	 * 没有分隔符时，如果不要求实例名且存在多个组，则参数视为组名，否则视为实例名.
	 * 空名称返回null.
	 */
	public String[] getGrpInstName(String cmd_str, boolean instFlag){
		String cmd = null, instName = null, groupName = null;
		cmd = cmd_str.trim();
		
		// The group count decides how a bare name is read, so the group list is fetched before
		// parsing. With no groups known, the command is refused with a message.
		DwMonGrpNameArray dwMonGrp = monDll.dwmon_get_n_group();
		if (dwMonGrp.getReturnCode() < 0) {
			showMsg("获取组信息失败<br/><br/>");
			return null;
		}else if (dwMonGrp.getGroupNum() == 0){
			showMsg("监视器还未收到守护进程消息<br/><br/>");
			return null;
		}
		// The split is at the first dot. Examples: "g1.i1" -> {"g1","i1"}; "i1" with one group ->
		// {null,"i1"}; "g1" with two groups and instFlag false -> {"g1",null}; "g.a.b" ->
		// {"g","a.b"}.
		int p = cmd.indexOf(".");
		if(p == -1){//没有分隔符
			if(!instFlag){
				if(dwMonGrp.getGroupNum() == 1){//只有一个组，视为实例名
					instName = cmd;
				}else{//多个组，视为组名
					groupName = cmd;
				}
			}else{
				instName = cmd;
			}
		}else{//组名和实例名都存在
			instName = cmd.substring(p + 1, cmd.length());
			groupName = cmd.substring(0, p);
		}
		if (groupName != null && groupName.trim().length() == 0)
			groupName = null;
		if (instName != null && instName.trim().length() == 0)
			instName = null;
		return new String[]{groupName,instName};
	}

	/**
	 * Reads "clear instance [g.]i arch send info" or "... apply info". The text between the prefix
	 * and the matched keyword is split at its first dot, so "clear instance g1.i1 apply info" ->
	 * {"g1","i1"}. Blank parts become null. A null result only follows an error message.
	 */
	protected String[] dwmon_clear_instance_cmd_arg_get(String cmd_str_org){
		String cmd_str = null, str = null, group_name = null, inst_name = null;
		int p;
	
		if(StringUtil.isEmpty(cmd_str_org)){showMsg("输入命令非法!");return null;}
		
		cmd_str = cmd_str_org.trim();
		if (!cmd_str.startsWith("clear instance ")){
			showMsg("输入命令非法!");return null;
		}
		
		str = "";
		// "arch send info" is searched first, so its position decides the cut when a line contains
		// both keywords.
		p = cmd_str.indexOf("arch send info");
		if (p != -1) {
			String tmp_str = cmd_str.substring(p).trim();
			if(!tmp_str.startsWith("arch send info")){showMsg("输入命令非法!");return null;}
			str = cmd_str.substring("clear instance ".length(),p);
		}else{
			p = cmd_str.indexOf("apply info");
			if(p != -1){
				String tmp_str = cmd_str.substring(p).trim();
				if(!tmp_str.startsWith("apply info")){showMsg("输入命令非法!");return null;}
				str = cmd_str.substring("clear instance ".length(),p);
			}
		}
		
		p = str.indexOf('.');
		if (p == -1) {
			inst_name = str.trim();
		} else {
			inst_name= str.substring(p+1).trim();
			group_name = str.substring(0, p);
		}

		if (group_name != null && group_name.trim().length() == 0)
			group_name = null;
		if (inst_name != null && inst_name.trim().length() == 0)
			inst_name = null;	
		return new String[]{group_name,inst_name};
	}
	
	/**
	 * Returns the text between "clear group " and the keyword, trimmed. "clear group g1 arch send
	 * info" -> "g1" and "clear group apply info" -> "". null is returned only after an error
	 * message has been shown.
	 */
	protected String dwmon_clear_grp_cmd_arg_get(String cmd_str_org){
		String cmd_str=null,group_name=null,str=null;
		int p;
		
		if(StringUtil.isEmpty(cmd_str_org)){showMsg("输入命令非法!");return null;}
		
		cmd_str = cmd_str_org.trim();
		if (!cmd_str.startsWith("clear group ")){showMsg("输入命令非法!");return null;}
	
		p = cmd_str.indexOf("arch send info");
		if (p != -1){
			String tmp_str = cmd_str.substring(p).trim();
			if(!tmp_str.startsWith("arch send info"))
			{
				showMsg("输入命令非法!");
				return null;
			}
			str = cmd_str.substring("clear group ".length(),p);
		}else{
			p = cmd_str.indexOf("apply info");
			if(p != -1){
				String tmp_str = cmd_str.substring(p).trim();
				if(!tmp_str.startsWith("apply info"))
				{
					showMsg("输入命令非法!");
					return null;
				}
				str = cmd_str.substring("clear group ".length(),p);
			}
		}
		
		if (StringUtil.isEmpty(str))
			group_name = "";
		else {
			group_name = str.trim();
		}
		
		return group_name;
	}
	
	/**
	 * Accepts whole seconds from 5 to 3600. Empty, non-numeric (parseInt throws) and out-of-range
	 * values all get the same message; the interval then stays at the 0 that doExecuteCmd already
	 * set. For example, "show i 3" is rejected and "show i 10" is sent.
	 */
	protected void set_auto_show_itvl (String itvl){
		itvl = itvl.trim();
		if (StringUtil.isEmpty(itvl)){
			showMsg("设置自动显示失败，时间间隔必须在5~3600(s)之间<br/><br/>");
			return;
		}
		
		int interval = 0;
		try {
			interval = Integer.parseInt(itvl);
		} catch (Exception e) {
			showMsg("设置自动显示失败，时间间隔必须在5~3600(s)之间<br/><br/>");
			return;
		}
		
		if (interval < 5 || interval > 3600) {
			showMsg("设置自动显示失败，时间间隔必须在5~3600(s)之间<br/><br/>");
			return;
		}
		
		int code = monDll.dwmon_set_show_interval(interval);
		if (code < 0) 
			showMsg("设置自动显示失败<br/><br/>");
		else 
			showMsg("设置自动显示成功<br/><br/>");
	}
	
	
	/** Display configuration information for DmWatcher of the specified instance 
	 *  @param groupName group name
	 *  @param instName instance name 
	 */
	protected void list_watch_config(String groupName,String instName)
	{
		// A failed config lookup prints nothing, so LIST_ALL simply skips that instance.
		DwConfigInfo dwConfigInfo = monDll.dwmon_get_watch_config_info(groupName,  instName);
		if(dwConfigInfo.getReturnCode() < 0)return;
		
		StringBuffer message = new StringBuffer();
		message.append(String.format("#-------------------dmwatcher config of instance(%s)----------------------#<br/>",(instName==null)?"":escapeHtml(instName)));
		// The bracketed group header uses the group name returned with the config, escaped, rather
		// than the caller's argument, which may be null.
		groupName = escapeHtml(dwConfigInfo.getGroupName());
		message.append(String.format("[%s]<br/>",(groupName==null)?"":groupName));
		message.append(String.format("DW_TYPE            = %s<br/>", dwConfigInfo.getDwType()));		
		message.append(String.format("DW_MODE            = %s<br/>", dwConfigInfo.getDwMode()));
		message.append(String.format("DW_ERROR_TIME      = %d<br/>", dwConfigInfo.getDwErrorTime()));
		message.append(String.format("INST_ERROR_TIME    = %d<br/>", dwConfigInfo.getInstErrorTime()));
		message.append(String.format("INST_RECOVER_TIME  = %d<br/>", dwConfigInfo.getInstRecoverTime()));
		message.append(String.format("INST_INI           = %s<br/>", dwConfigInfo.getInstIni()));
		message.append(String.format("INST_OGUID         = %d<br/>", dwConfigInfo.getInstOguid()));
		message.append(String.format("INST_STARTUP_CMD   = %s<br/>", dwConfigInfo.getInstStartupCmd()));
		message.append(String.format("INST_AUTO_RESTART  = %d<br/>", dwConfigInfo.getInstAutoRestart()));
		message.append(String.format("RLOG_SEND_THRESHOLD  = %d<br/>", dwConfigInfo.getRlogSendThreshold()));
		message.append(String.format("RLOG_APPLY_THRESHOLD  = %d<br/><br/>", dwConfigInfo.getRlogApplyThreshold()));
		showMsg(message.toString());
	}
	
	protected void choose_switchover(String grp){
		// A negative return prints nothing here. An empty list gets its own message, and
		// candidates are numbered from 1.
		DwMonInstNameArray instNameArray = monDll.dwmon_get_switchover_standby(grp);
		if (instNameArray.getReturnCode() < 0)
			return;
		if (instNameArray.getInstNum() == 0) {
			showMsg("no instance can do switchover!<br/><br/>");
			return;
		}
		StringBuffer message = new StringBuffer();
		message.append("Can choose one of the following instances to do switchover:<br/>");
		for (int i = 0; i < instNameArray.getInstNum(); i ++) {
			message.append(String.format("%d: %s<br/>", i + 1, escapeHtml(instNameArray.getNameArray()[i])));
		}
		message.append("<br/>");
		showMsg(message.toString());
	}
	
	protected void show_group_all(){
		// Joins the show_group output of every group into a single showMsg call, so the groups
		// appear as one block.
		DwMonGrpNameArray grps = monDll.dwmon_get_n_group();
		if (grps.getReturnCode() < 0) {
			showMsg("获取组信息失败<br/><br/>");
			return;
		}else if (grps.getGroupNum() == 0)
			showMsg("监视器还未收到守护进程消息<br/><br/>");
		StringBuffer message = new StringBuffer();
		for (int i = 0; i < grps.getGroupNum(); i++) {
			message.append(show_group(grps.getNameArray()[i],true));
		}
		showMsg(message.toString());
	}
	
	protected String show_group(String groupName,boolean show_global_flag){
		// Returns HTML instead of printing it, so show_group_all can join several groups; a failed
		// lookup yields "". The output is a one-row group table (name, OGUID, monitor confirm,
		// mode, MPP flag) followed by the instance tables from show_group_low.
		DwMonGroup group = 
			monDll.dwmon_get_group_info(groupName);
		if (group.getReturnCode() < 0) {
			return "";
		}
		else {
			StringBuffer message = new StringBuffer();
			// A group with neither instances nor local instances gets only a message saying no
			// watcher messages have arrived for it yet.
			if(group.getInstNum() <= 0 && group.getLocalNum() <= 0){
				message.append(String.format("监视器还未收到组(%s)的守护进程消息<br/><br/>", escapeHtml(groupName)));
				return message.toString();
			}
			else{
				message.append(String.format("%s<br/>", DateUtil.getDateTime()));
				message.append(getSeperatorStr());
				// These five widths must line up with the five header names and the five row
				// values below.
				int groupWidths[] = {60, 80, 110, 70,100};
				createSimpleTableHeader(message);
				create_first_tr(message, 
						new String[]{"GROUP","OGUID","MON_CONFIRM","MODE","MPP_FLAG"},
						groupWidths);//打印表头
				
				// Data value 1 means TRUE, any other value FALSE, and a failed lookup UNKNOWN,
				// matching dwmon_get_mpp_str.
				DwMonData confirm = monDll.dwmon_get_dw_confirm();
				String confirmStr = "";
				if (confirm.getReturnCode() < 0)
					confirmStr = "UNKNOWN";
				else
					confirmStr = (confirm.getDataValue() == 1) ? "TRUE" : "FALSE";
				String mppFlagStr = dwmon_get_mpp_str();
				create_tr(message, 
						escapeHtml(new String[]{groupName,String.valueOf(group.getOguid()),confirmStr,group.getDwMode(),mppFlagStr}),
						groupWidths);
				createTableFooter(message);	
				show_group_low(message, groupName, group.getSplitNum(), group.getSplitNameArray(),
						group.getInstNum(), group.getInstNameArray(), group.getLocalNum(), 
						group.getLocalNameArray(),show_global_flag);
				message.append(getSeperatorStr());
				return message.toString();
			}
		} 
	}

	protected void show_group_low(StringBuffer message,String grp_name, int n_split, String[] split_iname_arr, 
			int n_inst,String[] inst_name_arr,int n_local, String[] loc_iname_arr, boolean show_global_flag){
		// err_iname_arr starts as every group instance and shrinks as instances print
		// successfully; whatever remains at the end is listed under ERROR INSTANCES. locInameList
		// does the same for local instances: those reached as async destinations are removed, and
		// the rest print under LOCAL INSTANCES.
		boolean split_flag=false;
		DwMonInstNameArray splitInst = null;
		// first_flag is shared with show_site_info as a mutable holder, so the column header is
		// emitted once per section; each section resets it to false.
		AtomicBoolean first_flag = new AtomicBoolean();
		first_flag.set(false);
		List<String> err_iname_arr = new ArrayList<String>();
		List<String> locInameList = null, tmp_iname_arr = null;
		
		for (String instName : inst_name_arr) {
			err_iname_arr.add(instName);
		}
		locInameList = new ArrayList<String>();
		for (String instName : loc_iname_arr) {
			locInameList.add(instName);
		}
		//show split
		for (int i = 0; i < n_split; i++) {
			// 如果组中有多个分割，才显示GROUP SPLIT: 和 1:, 2:
			if (n_split > 1) {
				// With several splits, one GROUP SPLIT heading is printed and each split gets a
				// numbered line and a new header. With a single split, its rows join one table
				// with no heading.
				if (!split_flag) {
					split_flag = true;
					message.append("GROUP SPLIT:<br/>");
				}
				first_flag.set(false);
				message.append(String.format("%d: INSTANCE(%s):<br/>", 
						i + 1, escapeHtml(split_iname_arr[i])));
			}

			// Split instances are drawn with check_ok_flag true, so one whose watcher or instance
			// reports ERROR is skipped here and stays in err_iname_arr for the error section.
			int code = show_site_info(message, grp_name,
					split_iname_arr[i], first_flag, true);
			if (code < 0)
				continue;
			else {
				if (err_iname_arr.contains(split_iname_arr[i]))
					err_iname_arr.remove(split_iname_arr[i]);
			}
			//显示split实例下挂的实例状态
			splitInst = monDll.dwmon_get_split_sub_group_inst(grp_name,split_iname_arr[i]);
			// The sub-group instances of a split are appended to the same table. The footer is
			// added only after the last split and only when that split's sub-group lookup
			// succeeded.
			if(splitInst.getReturnCode() < 0 )continue;
			else{
				for (int j = 0; j <  splitInst.getInstNum(); j++) {
					code = show_site_info(message, grp_name, splitInst.getNameArray()[j], first_flag, true);
					if(code < 0)
						continue;
					else{
						if(err_iname_arr.contains(splitInst.getNameArray()[j]))
							err_iname_arr.remove(splitInst.getNameArray()[j]);
					}
				}
				if(i == n_split-1)
					createTableFooter(message);
			}
		}		
		//show others
		tmp_iname_arr = new ArrayList<String>();
		// The loop iterates over a copy because entries are removed from err_iname_arr inside it.
		// Removing from the list being indexed would shift the remaining entries and skip some of
		// them.
		for (String iname : err_iname_arr) {
			tmp_iname_arr.add(iname);
		}
		for (int i = 0; i < tmp_iname_arr.size(); i++) {
			int code = show_site_info(message, grp_name,
					tmp_iname_arr.get(i), first_flag,true);
			if(code < 0)
				continue;
			else {
				if (err_iname_arr.contains(tmp_iname_arr.get(i)))
					err_iname_arr.remove(tmp_iname_arr.get(i));
				if(i == tmp_iname_arr.size() - 1)
					createTableFooter(message);
			}
		}		
		//show error
		first_flag.set(false);
		// Anything still in err_iname_arr either could not be looked up or reported ERROR above.
		// It is drawn with check_ok_flag false, so ERROR rows are shown instead of filtered out.
		if(err_iname_arr.size() > 0)
			message.append("ERROR INSTANCES:<br/>");
		for (int i = 0; i < err_iname_arr.size(); i++) {
			show_site_info(message, grp_name,
					err_iname_arr.get(i),first_flag,false);
			if(i == err_iname_arr.size()-1)
				createTableFooter(message);
		}		
		if(err_iname_arr.size() > 0)
			message.append("<br/>");
		//show async
		for (int i = 0; i < n_inst; i++) {
			// For each instance, then each local instance, the async destinations still in
			// locInameList print under one ASYNC SOURCE INSTANCE heading, which prt_flag limits to
			// once per source. A destination shown here is removed, so it does not repeat under
			// another source or appear again under LOCAL INSTANCES.
			first_flag.set(false);
			boolean prt_flag=false;
			DwMonArch dwMonArch = 
				monDll.dwmon_get_inst_arch_info(grp_name,inst_name_arr[i]);
			if(dwMonArch.getReturnCode() < 0)continue;						
			else{
				for(int j = 0; j < dwMonArch.getAsyncNum(); j++){
					if(!locInameList.contains(dwMonArch.getAsyncDest()[j]))continue;
					if(!prt_flag){
						prt_flag=true;
						message.append(String.format("ASYNC SOURCE INSTANCE: %s<br/>", escapeHtml(inst_name_arr[i])));
					}					
					int code = show_site_info(message, grp_name, dwMonArch.getAsyncDest()[j],first_flag,false);
					if(code < 0) continue;
					else{
						if(locInameList.contains(dwMonArch.getAsyncDest()[j])){
							locInameList.remove(dwMonArch.getAsyncDest()[j]);
						}
					}
				}
				if(prt_flag)
					createTableFooter(message);
			}
		}
		for (int i = 0; i < n_local; i++) {
			first_flag.set(false);
			boolean prt_flag=false;
			DwMonArch archInfo =
				monDll.dwmon_get_inst_arch_info(grp_name,loc_iname_arr[i]);
			if(archInfo.getReturnCode() < 0) continue;
			else{							
				for(int j=0;j<archInfo.getAsyncNum();j++){
					if(!locInameList.contains(archInfo.getAsyncDest()[j]))continue;
					else{
						if(!prt_flag){
							prt_flag=true;
							message.append(String.format("ASYNC SOURCE INSTANCE: %s<br/>", escapeHtml(loc_iname_arr[i])));
						}
						int code = show_site_info(message, grp_name,archInfo.getAsyncDest()[j], first_flag, false);
						if(code < 0) continue;
						else{
							if(locInameList.contains(archInfo.getAsyncDest()[j])){
								locInameList.remove(archInfo.getAsyncDest()[j]);
							}
						}
					}
				}
				if(prt_flag)
					createTableFooter(message);
			}			
		}		

		//show local
		first_flag.set(false);
		// Only local instances never reached as an async destination are left at this point.
		if(locInameList.size() > 0)
			message.append("LOCAL INSTANCES:<br/>");
		for (String locIname : locInameList) {
			show_site_info(message, grp_name, locIname, first_flag, false);
		}
		if(locInameList.size() > 0)
			createTableFooter(message);
	}

	/**
	 * Returns -1 and appends nothing when the lookup fails or, with check_ok_flag set, when the
	 * watcher or instance status is "ERROR". Otherwise it adds the header first if first_flag is
	 * false, appends one 20-column row, and returns 0.
	 */
	private int show_site_info(StringBuffer message, String grp_name, String inst_name,
			 AtomicBoolean first_flag, boolean check_ok_flag){
		DwMonInst dwMonInst = 
			monDll.dwmon_get_instance_info_by_name(grp_name,  inst_name);
		if(dwMonInst.getReturnCode() < 0)return -1;
		if(check_ok_flag == true){
			if(StringUtil.equals(dwMonInst.getDwSta(), "ERROR") ||
			   StringUtil.equals(dwMonInst.getInstOkStr(),"ERROR"))
				return -1;
		}
		// The widths must keep the same 20 entries, in the same order, as the header names and row
		// values below.
		int widths[] = {16, 11, 13, 42, 10,10, 20, 20, 17, 12, 10, 9, 9, 9,9,15,15,15,15,15};
		if (!first_flag.get()) {//第一次打印实例标题信息
			first_flag.set(true);
			createSimpleTableHeader(message);
			create_first_tr(message,
					new String[]{"IP","INST_PORT","MAL_DW_PORT","WTIME","WTYPE","WCTLSTAT","WSTATUS","INST_OK","INAME",
					"ISTATUS","IMODE","RTYPE","RSTAT","N_OPEN","N_TASK","TASK_MEM_USED","FLSN","CLSN","SSLSN","SLSN"},
					widths);
		}
		create_tr(message,
				escapeHtml(new String[]{dwMonInst.getDwIp(),String.valueOf(dwMonInst.getInstPort()),String.valueOf(dwMonInst.getDwPort()),
				dwMonInst.getDwTime(),dwMonInst.getDwType(),dwMonInst.getDwCtlSta(),dwMonInst.getDwSta(),
				dwMonInst.getInstOkStr(),inst_name,dwMonInst.getSvrStatus(),
				dwMonInst.getSvrMode(),dwMonInst.getArchType(),dwMonInst.getPrimArchSta(),String.valueOf(dwMonInst.getOpenCnt()),
				String.valueOf(dwMonInst.getApplyTskNum()),String.valueOf(dwMonInst.getApplyTskMem()),String.valueOf(dwMonInst.getFlsn()),
				String.valueOf(dwMonInst.getClsn()),String.valueOf(dwMonInst.getSslsn()),String.valueOf(dwMonInst.getSlsn())}),
				widths);
		return 0;
	}
	
	/**
	 * Lists numbered candidates for takeover, or for takeover force when force_flag is set. The
	 * flag is passed to the handle and also chooses the wording of each message.
	 */
	protected void choose_takeover(String grp_name, boolean force_flag){
		DwMonInstNameArray insts = monDll.dwmon_get_takeover_standby(grp_name, force_flag);
		if (insts.getReturnCode() < 0)
			return;
		
		// Return code 100 gets the message that the group still has an active PRIMARY instance, so
		// no candidate list is shown. When no group was named, the name is filled in only if
		// exactly one group exists; otherwise the message shows an empty name.
		if(insts.getReturnCode() == 100){
			String groupName = "";
			if(StringUtil.isEmpty(grp_name)){
				//未指定组名时，只有唯一组则取该组名
				DwMonGrpNameArray groups = monDll.dwmon_get_n_group();
				if(groups.getGroupNum() == 1){
					groupName = groups.getNameArray()[0];
				}
			}else{
				groupName = grp_name;
			}		
			showMsg(String.format("组(%s)中有活动PRIMARY实例，不再查找可接管实例列表!<br/><br/>", escapeHtml(groupName)));
			return;
		}
		
		if (insts.getInstNum() == 0) {
			if(!force_flag)
				showMsg("no instance can do takeover!<br/><br/>");
			else
				showMsg("no instance can do takeover force!<br/><br/>");
			return;
		}
		StringBuffer message = new StringBuffer();
		if (!force_flag)
			message.append("Can choose one of the following instances to do takeover:<br/>");
		else	
			message.append("Can choose one of the following instances to do takeover force:<br/>");
		for (int i = 0; i < insts.getInstNum(); i ++) {
			message.append(String.format("%d: %s<br/>", i + 1, escapeHtml(insts.getNameArray()[i])));
		}
		message.append("<br/>");
		showMsg(message.toString());
	}

	/**
	 * A negative return prints nothing. Rows are numbered from 0 and padded with %-4d, %-16s and
	 * %-10d to line up under the INST_NAME/EP_SEQNO heading, which starts with four spaces.
	 */
	protected void show_mpp_info(){
		DwMonMpp mpp = monDll.dwmon_get_mpp_site_info();
		if (mpp.getReturnCode() < 0) 
			return;
		else if (mpp.getSiteNum() == 0)
			showMsg("监视器还未收到MPP控制文件消息<br/><br/>");
		else {
			StringBuffer message = new StringBuffer();
			message.append(String.format("%s<br/>", DateUtil.getDateTime()));
			message.append(getSeperatorStr());
			message.append(String.format("    %-16s%-10s<br/>", "INST_NAME", "EP_SEQNO"));
			for (int i = 0; i < mpp.getSiteNum(); i++) {
				message.append(String.format("%-4d%-16s%-10d<br/>", i, escapeHtml(mpp.getInstName()[i]), mpp.getEpSeqno()[i]));
			}
			message.append(getSeperatorStr());
			showMsg(message.toString());
		}
	}
	
	/**
	 * Prints the control summary, then fetches items by index from 0 to N_ITEM-1. An item whose
	 * fetch fails is skipped, and the header is drawn just before the first item that succeeds.
	 * With N_ITEM 0, only the summary and the separator are shown.
	 */
	protected void show_watch_ctl(String group_name,String inst_name){
		DwCtlInfo dwCtl = 
			monDll.dwmon_get_watch_ctl_info(group_name, inst_name);
		if (dwCtl.getReturnCode() < 0) 
			return;
		StringBuffer message = new StringBuffer();
		message.append(String.format("%s<br/>", DateUtil.getDateTime()));			
		message.append(getSeperatorStr());
		message.append(String.format("INST_NAME  = %s<br/>",escapeHtml(inst_name)));
		message.append(String.format("N_ITEM     = %d<br/>", dwCtl.getCtlNum()));
		message.append(String.format("CTL_STATUS = %s<br/>", dwCtl.getCtlStatus()));
		message.append(String.format("CUR_TGUID  = %s<br/><br/>", dwCtl.getCurTguid()));
			
		if (dwCtl.getCtlNum() == 0) {
			message.append(getSeperatorStr());
			showMsg(message.toString());
			return;
		}
		
		boolean first_flag = true;
		int widths[] = {130,130, 50, 130, 80, 80, 100};
		for (int i = 0; i < dwCtl.getCtlNum(); i++) {
			DwCtlItem item = 
				monDll.dwmon_get_nth_watch_ctl_item(group_name, inst_name, i);
			if (item.getReturnCode() < 0) 
				continue;
			else {
				if (first_flag) {
					first_flag=false;
					createSimpleTableHeader(message);
					create_first_tr(message,
							new String[]{"TGUID_ORG","TGUID_NEW","SLSN","DATETIME","MID","MON_IP","DESC"},
							widths);
				}
				create_tr(message,
						escapeHtml(new String[]{item.getOrgTguid(),item.getNewTguid(),String.valueOf(item.getLsn()),
						item.getTime(),String.valueOf(item.getMid()),item.getMonIp(),item.getDesc()}),
						widths);
			}
		}
		createTableFooter(message);	
		message.append(getSeperatorStr());
		showMsg(message.toString());
		
	}
	
	/** Display Archive Send Information
	 *  @param grp_name group name
	 *  @param inst_name instance name
	 */
	protected void show_arch_send_info(String grp_name, String inst_name){
		// A failed lookup prints nothing. The source name comes from the reply and is escaped
		// once, then reused in every section heading. An empty last recover time or description
		// prints NONE.
		ArchSendInfo archSendInfo = 
			monDll.dwmon_get_inst_arch_send_info(grp_name,inst_name);
		if (archSendInfo.getReturnCode() < 0) 
			return;
		
		String source_name = escapeHtml(archSendInfo.getSourceName());
		inst_name = escapeHtml(inst_name);
		StringBuffer message = new StringBuffer();
		
		message.append(String.format("%s<br/>", DateUtil.getDateTime()));
		message.append(getSeperatorStr());
		
		message.append(String.format("THE FOLLOWING INFO IS GET FROM SOURCE INSTANCE(%s):<br/><br/>",source_name));
		
		message.append(String.format("#----DMWATCHER(%s) RECOVER INFO FOR (%s)----#<br/>",source_name,inst_name));		
		message.append(String.format("THE RECOVER INFO IS VALID FOR NON-LOCAL WATCH TYPE INSTANCE:<br/><br/>"));
		message.append(String.format("LAST RECOVER TIME: %s<br/>",(StringUtil.isEmpty(archSendInfo.getLastRecoverTime()))?"NONE":escapeHtml(archSendInfo.getLastRecoverTime())));
		message.append(String.format("LAST RECOVER CODE: %d<br/><br/>",archSendInfo.getLastRecoverCode()));
		message.append(String.format("INST_RECOVER_TIME(IN DMWATCHER.INI)    = %d(s)<br/>", archSendInfo.getRecovTimeInIni()));	
		message.append(String.format("INST_RECOVER_TIME(IN DMWATCHER MEMORY) = %d(s)<br/><br/>", archSendInfo.getRecovTimeInMem()));	
		message.append(String.format("#----DMSERVER(%s) MAL/ARCH SEND INFO TO (%s)----#<br/>",source_name,inst_name));
		message.append(String.format("MPP_FLAG          = %s<br/>", dwmon_get_mpp_str()));
		message.append(String.format("ARCH TYPE          = %s<br/>", archSendInfo.getArchType()));
		message.append(String.format("MAL STATUS         = %s<br/>", archSendInfo.getMalSta()));
		message.append(String.format("ARCH STATUS        = %s<br/><br/>", archSendInfo.getArchSta()));
		message.append(String.format("#----DMSERVER(%s) LAST ARCH SEND INFO TO (%s)----#<br/>",source_name,inst_name));
		message.append(String.format("SEND TYPE          = %s<br/>", archSendInfo.getSendType()));
		message.append(String.format("SEND START TIME    = %s<br/>", archSendInfo.getLastStartTime()));
		message.append(String.format("SEND END TIME      = %s<br/>", archSendInfo.getLastEndTime()));
		message.append(String.format("SEND TIME USED         = %d(us)<br/>", archSendInfo.getLastSendTime()));
		message.append(String.format("SEND START LSN         = %s<br/>", archSendInfo.getLastStartLsn()));
		message.append(String.format("SEND END LSN           = %s<br/>", archSendInfo.getLastEndLsn()));
		message.append(String.format("SEND LOG LEN           = %d(bytes)<br/>", archSendInfo.getLastSendLen()));
		message.append(String.format("SEND PTX COUNT         = %d<br/>", archSendInfo.getLastSendPtx()));
		message.append(String.format("SEND CODE              = %d<br/>", archSendInfo.getCode()));
		message.append(String.format("SEND DESC INFO     = %s<br/><br/>", StringUtil.isEmpty(archSendInfo.getDescInfo())?"NONE":escapeHtml(archSendInfo.getDescInfo())));
		// The RECENT count in the heading comes from the reply, so it reflects how many sends
		// those totals cover.
		int recent_cnt = archSendInfo.getRecntCnt();
		message.append(String.format("#----DMSERVER(%s) RECENT %d ARCH SEND INFO TO (%s)----#<br/>", source_name,recent_cnt,inst_name));
		message.append(String.format("SEND LOG LEN           = %d(bytes)<br/>", archSendInfo.getRecntSendLen()));
		message.append(String.format("SEND PTX COUNT         = %d<br/>", archSendInfo.getRecntPtxCnt()));
		message.append(String.format("SEND TIME USED         = %d(us)<br/><br/>", archSendInfo.getRecntSendTime()));
		message.append(String.format("#----DMSERVER(%s) MAX ARCH SEND INFO TO (%s)----#<br/>",source_name,inst_name));
		message.append(String.format("MAX SEND TIME USED     = %d(us)<br/>", archSendInfo.getMaxSendTime()));
		message.append(String.format("MAX END TIME           = %s<br/>", archSendInfo.getMaxEndTime()));
		message.append(String.format("MAX PTX COUNT          = %d<br/>", archSendInfo.getMaxPtxCnt()));
		message.append(String.format("MAX SEND LOG LEN       = %d(bytes)<br/>", archSendInfo.getMaxSendLen()));
		message.append(String.format("MAX END LSN            = %d<br/><br/>", archSendInfo.getMaxSendLsn()));
		message.append(String.format("#----DMSERVER(%s) TOTAL ARCH SEND INFO TO (%s)----#<br/>",source_name,inst_name));
		message.append(String.format("TOTAL SEND COUNT       = %d<br/>", archSendInfo.getTotalSendCnt()));
		message.append(String.format("TOTAL SEND LOG LEN     = %d(bytes)<br/>", archSendInfo.getTotalSendLen()));
		message.append(String.format("TOTAL SEND PTX COUNT   = %d<br/>", archSendInfo.getTotalPtxCnt()));
		message.append(String.format("TOTAL SEND TIME USED   = %d(us)<br/><br/>", archSendInfo.getTotalSendTime()));
		message.append(getSeperatorStr());
		showMsg(message.toString());
	}
	
	protected void dwmon_show_apply_info(String grp_name, String inst_name){
		// A failed lookup prints nothing. The instance name is escaped once and reused in every
		// heading; the RECENT count comes from the reply.
		ArchApplyInfo archApplyInfo = monDll.dwmon_get_inst_apply_info(grp_name, inst_name);
		
		if(archApplyInfo.getReturnCode() < 0)return;
		inst_name = escapeHtml(inst_name);
		
		int apply_cnt = archApplyInfo.getRecntApplyNum();
		StringBuffer message = new StringBuffer();
		message.append(String.format("%s<br/>", DateUtil.getDateTime()));
		message.append(getSeperatorStr());
		message.append(String.format("THE FOLLOWING INFO IS GET FROM INSTANCE(%s):<br/><br/>", inst_name));
		message.append(String.format("#------DMSERVER(%s) LAST ARCH APPLY INFO------#<br/>", inst_name));
		message.append(String.format("RECEIVED LOG LEN       = %d(bytes)<br/>", archApplyInfo.getLastRecvedLen()));
		message.append(String.format("RESPONSE TIME USED     = %d(us)<br/>", archApplyInfo.getLastResTime()));
		message.append(String.format("WAIT TIME USED         = %d(us)<br/>", archApplyInfo.getLastWaitTime()));
		message.append(String.format("APPLY LOG LEN          = %d(bytes)<br/>", archApplyInfo.getLastApplyLen()));
		message.append(String.format("APPLY TIME USED        = %d(us)<br/><br/>", archApplyInfo.getLastApplyTime()));
		message.append(String.format("#------DMSERVER(%s) RECENT %d ARCH APPLY INFO------#<br/>", inst_name, apply_cnt));
		message.append(String.format("RECEIVED LOG LEN       = %d(bytes)<br/>", archApplyInfo.getRecntRecvedLen()));
		message.append(String.format("RESPONSE TIME USED     = %d(us)<br/>", archApplyInfo.getRecntResTime()));
		message.append(String.format("WAIT TIME USED         = %d(us)<br/>", archApplyInfo.getRecntWaitTime()));
		message.append(String.format("APPLY LOG LEN          = %d(bytes)<br/>", archApplyInfo.getRecntApplyLen()));
		message.append(String.format("APPLY TIME USED        = %d(us)<br/><br/>", archApplyInfo.getRecntApplyTime()));
		message.append(String.format("#------DMSERVER(%s) MAX ARCH APPLY INFO------#<br/>", inst_name));
		message.append(String.format("MAX RESPONSE TIME      = %d(us)<br/>", archApplyInfo.getMaxResTime()));
		message.append(String.format("MAX WAIT TIME          = %d(us)<br/>", archApplyInfo.getMaxWaitTime()));
		message.append(String.format("MAX APPLY TIME         = %d(us)<br/>", archApplyInfo.getMaxApplyTime()));
		message.append(String.format("MAX APPLY LOG LEN      = %d(bytes)<br/><br/>", archApplyInfo.getMaxApplyLen()));
		message.append(String.format("#------DMSERVER(%s) TOTAL ARCH APPLY INFO------#<br/>", inst_name));
		message.append(String.format("TOTAL RECEIVED NUM     = %d<br/>", archApplyInfo.getTotalRecvedNum()));
		message.append(String.format("TOTAL RECEIVED LOG LEN = %d(bytes)<br/>", archApplyInfo.getTotalRecvedLen()));
		message.append(String.format("TOTAL APPLY NUM        = %d<br/>", archApplyInfo.getTotalApplyNum()));
		message.append(String.format("TOTAL APPLY LOG LEN    = %d(bytes)<br/>", archApplyInfo.getTotalApplyLen()));
		message.append(String.format("TOTAL RESPONSE TIME    = %d(us)<br/>", archApplyInfo.getTotalResTime()));
		message.append(String.format("TOTAL WAIT TIME        = %d(us)<br/>", archApplyInfo.getTotalWaitTime()));
		message.append(String.format("TOTAL APPLY TIME       = %d(us)<br/>", archApplyInfo.getTotalApplyTime()));
		message.append(getSeperatorStr());
		showMsg(message.toString());
	}
	
	
	/**
	 * 1 maps to TRUE, any other value to FALSE, and a negative return code to UNKNOWN.
	 */
	protected String dwmon_get_mpp_str(){
		DwMonData mppFlag = monDll.dwmon_get_mpp_flag();
		if (mppFlag.getReturnCode() < 0)
			return "UNKNOWN";
		else
			return (mppFlag.getDataValue() == 1) ? "TRUE" : "FALSE";
	}
	
	/**
	 * Returns {group} for "arch invalid", {group, INST_AUTO_RESTART, 1/0} for "auto restart on/off",
	 * or {group, value} for "recover time". Other lines go to dwmon_set_para_arg_get for {group,
	 * name, value}. Null means an error was reported.
	 */
	protected String[] dwmon_set_group_cmd_arg_get(String cmd_str_org){//group_name, para_name, para_value
		String cmd_str = cmd_str_org.trim();
		String group_name=null, str=null, para_value=null;
		int p;
		
		if(StringUtil.isEmpty(cmd_str)){showMsg("输入命令非法!");return null;}
		
		if (!cmd_str.startsWith("set group ")) {showMsg("输入命令非法!");return null;}

		// "arch invalid" must end the line exactly. "set group g1 arch invalid" -> {"g1"} and "set
		// group arch invalid" -> {""}, because the text between the prefix and the keyword is
		// empty.
		p = cmd_str.indexOf("arch invalid");
		if (p != -1) {
			String tmp_str = cmd_str.substring(p);
			if(!StringUtil.equals(tmp_str,"arch invalid")){showMsg("输入命令非法!");return null;}
			str = cmd_str.substring("set group ".length(),p);
			group_name = str.trim();
			return new String[]{group_name};
		}
		
		// "auto restart on/off" is rewritten as a generic parameter change; for example, "set
		// group g1 auto restart off" -> {"g1","INST_AUTO_RESTART","0"}.
		p = cmd_str.indexOf("auto restart on");
		if(p == -1){
		   	p = cmd_str.indexOf("auto restart off");
		}
		if(p != -1){
			String tmp_str = cmd_str.substring(p);
			if(!StringUtil.equals(tmp_str,"auto restart on") && 
					!StringUtil.equals(tmp_str,"auto restart off")){
				showMsg("输入命令非法!");
				return null;
		    }
			str = cmd_str.substring("set group ".length(),p);
		    group_name = str.trim();
		    return new String[]{group_name, "INST_AUTO_RESTART", StringUtil.equals(tmp_str,"auto restart on") ? "1" : "0"};
		}
		
		// The value is kept as text after passing isInteger, so "set group g1 recover time 30" ->
		// {"g1","30"}, with a two-element shape that the SET_GRP_RECOVER_TIME caller expects.
		p = cmd_str.indexOf("recover time");
		if (p != -1) {
			str = cmd_str.substring("set group ".length(),p);
			group_name = str.trim();
			p += "recover time".length();
			if(!StringUtil.isInteger(cmd_str.substring(p).trim())){
				showMsg("指定的参数值非法，必须是非负数值!");
				return null;
			}
			para_value = cmd_str.substring(p).trim();
			return new String[]{group_name,para_value};
		}
		// Any other "set group" line is split into space-separated tokens by
		// dwmon_set_para_arg_get.
		return dwmon_set_para_arg_get(cmd_str);
	}
	
	protected String[] dwmon_set_instance_cmd_arg_get(String cmd_str_org) {//group_name, inst_name, para_value
		String str,time_value,cmd_str;
		int p;
		cmd_str = cmd_str_org.trim();
		if(StringUtil.isEmpty(cmd_str)){showMsg("输入命令非法!");return null;}
		
		String group_name = null, inst_name = null, para_value = null;
		
		if (!cmd_str.startsWith("set instance ")) {showMsg("输入命令非法!");return null;}

		// The text before the keyword is split at its first dot, with both parts trimmed; "set
		// instance g1.i1 arch invalid" -> {"g1","i1"} and "set instance i1 arch invalid" ->
		// {null,"i1"}.
		p = cmd_str.indexOf("arch invalid");
		if (p != -1) {
			String tmp_str = cmd_str.substring(p).trim();
			if(!StringUtil.equals(tmp_str,"arch invalid")){
				showMsg("输入命令非法!");
			    return null;
			}
		    
		    str = cmd_str.substring("set instance ".length(),p);
		    
		    //拆分可能的组名
			p = str.indexOf(".");
			if (p == -1)
				inst_name = str.trim();
			else {
				inst_name = str.substring(p+1).trim();
				group_name = str.substring(0,p).trim();
			}
			
			return new String[]{group_name,inst_name};
		}
		
		p = cmd_str.indexOf("recover time");
		if (p != -1) {
			str = cmd_str.substring("set instance ".length(),p);
			
			// 12 is the length of "recover time", so p now points just past the keyword and the
			// rest of the line is the time value.
			p+=12;
			time_value = cmd_str.substring(p).trim();
			if(!StringUtil.isInteger(time_value)){
				showMsg("指定的参数值非法，必须是非负数值!");
				return null;
			}
			para_value = time_value;
			
			//拆分可能的组名
			p = str.indexOf(".");
			if (p == -1)
				inst_name = str.trim();
			else {
				inst_name = str.substring(p+1).trim();
				group_name = str.substring(0,p).trim();
			}
			
			return new String[]{group_name,inst_name,para_value};
		}
		// Any other "set instance" line goes to the generic token splitter.
		return dwmon_set_para_arg_get(cmd_str_org);		
	}
	
	private String[] dwmon_set_para_arg_get(String cmd_str_org){
		String cmd_str = cmd_str_org.trim();
		String group_name=null,str=null,para_name=null,para_value=null;
		int p,p1,i;
		String[] arg_str = new String[3];
		// 10 is the length of "set group ", so tokenising starts just after that prefix.
		p = p1 = 10;//跳过"set group "
	    i=0;
		// Each pass moves p1 to the next space (or to the last character), takes the substring
		// from p up to and including that position, trims it, and stores it. For "set group g1
		// DW_ERROR_TIME 30" the passes yield "g1", "DW_ERROR_TIME" and "30", then stop once the
		// rest is empty. A fourth token is rejected.
		while(true) {
	        String str1 = cmd_str.substring(p1).trim();
		    if(str1.length()==0) break;
		    
		    if(i==3){
		    	showMsg("输入命令非法!");
		    	return null;
		    }
		    
		    while(cmd_str.charAt(p1) != ' ' && p1<cmd_str.length()-1) p1++;
		    str = cmd_str.substring(p, ++p1);
		    
		    arg_str[i++] = str.trim();
		    p = p1;
		}

		// Two tokens mean {null, name, value}, with no group; three mean {group, name, value}. In
		// both cases the last token must pass isInteger, and fewer than two tokens is an error.
		if(i<2){
			showMsg("输入命令非法!");return null;
		}
		else if(i==2){
			para_name = arg_str[0];
			if(!StringUtil.isInteger(arg_str[1])){
				showMsg("指定的参数值非法，必须是非负数值!");return null;
			}
			para_value = arg_str[1];
		}
		else{
			group_name = arg_str[0];
			para_name = arg_str[1];
			if(!StringUtil.isInteger(arg_str[2])){
				showMsg("指定的参数值非法，必须是非负数值!");
				return null;
			}
			para_value = arg_str[2];
		}
		return new String[]{group_name,para_name,para_value};
	}
	
	
	/**
	 * 显示连接到某个守护进程的所有监视器连接信息，每个监视器一行信息：
	 * DW_CONN_TIME   MON_CONFIRM    MID           MON_IP           MON_VERSION
	 */
	protected void show_all_monitor_info(String grp_name, String inst_name){
		// A null instance is sent to the handle as "". inst_name is then replaced by the escaped
		// instance name from the reply, so the headings show the name the reply carries.
		DwMonInfo monInfo = 
			monDll.dwmon_get_monitor_info_with_version(grp_name, (inst_name==null)?"":inst_name);
		
			inst_name = escapeHtml(monInfo.getInstName());
			
		if (monInfo.getReturnCode() < 0) {
			return;
		}else if (monInfo.getMonNum() == 0) {
			showMsg(String.format("实例(%s)的守护进程当前没有活动的监视器连接信息<br/><br/>", inst_name));
			return;
		}else{
			StringBuffer message = new StringBuffer();
			message.append(String.format("%s<br/>", DateUtil.getDateTime()));
			message.append(getSeperatorStr());
			message.append(String.format("GET MONITOR CONNECT INFO FROM DMWATCHER(%s), THE FIRST LINE IS SELF INFO.<br/><br/>",inst_name));
			
			int widths[] = {130, 110, 80, 80, 180};
			
			createSimpleTableHeader(message);
			create_first_tr(message,
					new String[]{"DW_CONN_TIME","MON_CONFIRM","MID","MON_IP","MON_VERSION"},
					widths);
			
			// Each row reads the parallel arrays at the same index. Confirm value 1 shows TRUE,
			// and a null version array leaves that column empty.
			for (int i = 0; i < monInfo.getMonNum(); i++) {
				create_tr(message,
						escapeHtml(new String[]{monInfo.getConnTimeArray()[i],(monInfo.getConfirmArray()[i] == 1) ? "TRUE" : "FALSE",
						String.valueOf(monInfo.getMidArray()[i]),monInfo.getMonIpArray()[i],(monInfo.getMonVersionArray()!=null)?monInfo.getMonVersionArray()[i]:""}),
						widths);
			}
			createTableFooter(message);
			message.append(getSeperatorStr());
			showMsg(message.toString());
		}
	}

	/**
	 * Replaces the five HTML-significant characters with entities, so names and messages are shown
	 * literally and not read as markup; for example, "a<b" -> "a&lt;b". null passes through as
	 * null, and callers such as list_watch_config test for it.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a new array, escaping each element and leaving null elements null; the input array is
	 * not modified.
	 */
	private static String[] escapeHtml(String[] values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = escapeHtml(values[i]);
		}
		return result;
	}

	/**
	 * A single counter i runs through all four tables, so numbering continues across sections.
	 * Each row holds the number, the syntax and the description, in the three widths given.
	 */
	private void cmd_help_info() {
		StringBuffer temp_msg = new StringBuffer();
		temp_msg.append("达梦守护监视器当前支持以下命令:<br/>");
		temp_msg.append("用法说明: <br/>");
		temp_msg.append("命令中的[group_name]和[inst_name]， <br/>");
		temp_msg.append("在组名或实例名不唯一的情况下，需要指定名称，组名和实例名之间用'.'分隔. <br/>"); 
		temp_msg.append("组名和实例名都不唯一的情况下，需要全部指定，组名和实例名用'.'分隔.<br/>"); 
		temp_msg.append("对于show monitor命令， <br/>");
		temp_msg.append("如果inst_name未指定，则按照监视器ini的配置顺序，使用组中第一个活动的守护进程获取连接信息. <br/>"); 
		
		temp_msg.append(getHelpGroupStr("系统全局命令"));
		
		temp_msg.append("<table>");
		temp_msg.append("<tbody>");
		int i = 1;
		int widths[] = {10, 350, 400};
		
		// i is incremented after every row, so adding or removing a row renumbers everything after
		// it.
		create_tr(temp_msg, new String[]{i + ".", "help", "--显示帮助"}, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "exit", "--退出监视器"}, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "show version", "--显示监视器自身版本信息"}, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "show [group_name]", "--显示指定组的实例信息，如果未指定组名，则显示所有组信息"}, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "show i[nterval] n", "--每隔n秒自动显示所有组的实例信息" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "q", "--取消自动显示" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "list [group_name.]inst_name", "--列出指定组的实例对应的守护进程配置信息，如果都未指定，则列出所有守护进程配置信息" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "show dmwatcher ctl [group_name.]inst_name", "--显示指定守护进程的控制文件内容" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "show arch send info [group_name.]inst_name", "--查看源实例到指定组的指定实例的归档同步信息" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "show apply info [group_name.]inst_name", "--查看指定组的指定实例的日志重演信息" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "show monitor [group_name[.]] [inst_name]", "--列出连接到指定守护进程的所有监视器信息" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "tip", "--查看系统当前运行状态" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "login", "--登录监视器" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "logout", "--退出登录" }, widths);
		i++;
		
		temp_msg.append("</tbody>");
		temp_msg.append("</table>");
		temp_msg.append(getHelpGroupStr("以组为单位执行的命令"));
		temp_msg.append("<table>");
		temp_msg.append("<tbody>");
		
		create_tr(temp_msg, new String[]{i + ".", "startup dmwatcher [group_name]", "--启动指定组的守护进程监控功能" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "stop dmwatcher [group_name]", "--关闭指定组的守护进程监控功能" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "startup instance [group_name]", "--启动指定组的实例" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "stop instance [group_name]", "--关闭指定组的实例" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "kill instance [group_name]", "--强制杀掉指定组中的活动实例"}, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "kill instance all", "--强制杀掉所有组中的活动实例"}, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "choose switchover [group_name]", "--选择可切换为PRIMARY实例的实例列表" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "choose takeover [group_name]", "--选择可接管故障PRIMARY实例的实例列表" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "choose takeover force [group_name]", "--选择可强制接管故障PRIMARY实例的实例列表" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "set group [group_name] para_name para_value", "--修改指定组的所有守护进程的指定配置参数(同时修改ini文件和内存值)，如果未指定组名，则通知所有组执行。<br/>--para_name指定参数名称，para_value指定参数值<br/>--支持修改参数: --DW_ERROR_TIME/INST_RECOVER_TIME/INST_ERROR_TIME/INST_AUTO_RESTART/INST_SERVICE_IP_CHECK"},widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "set group [group_name] recover time time_value", "--修改指定组中所有备库的恢复间隔为time_value指定的整数值(time_value取值：0~86400，单位为秒)(只修改守护进程内存值)<br/>--如果未指定组名，则通知所有组执行"},widths);    
		i++;
		create_tr(temp_msg, new String[]{i + ".", "set group [group_name] arch invalid", "--修改指定组中所有备库的归档为无效状态，如果未指定组名，则通知所有组执行"},widths);
		i++ ;
		create_tr(temp_msg, new String[]{i + ".", "clear group [group_name] arch send info", "--清理指定组中主库到所有备库实例的最近N次归档发送信息(通知主库执行)，没有指定组名则通知所有组执行<br/>--N值取主库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际归档发送次数中的较小值"},widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "clear group [group_name] apply info", "--清理指定组中所有备库实例的最近N次重演信息(通知组中所有备库执行)，没有指定组名则通知所有组执行<br/>--N值取备库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际重演次数中的较小值"},widths);
		i++;
		temp_msg.append("</tbody>");
		temp_msg.append("</table>");
		temp_msg.append(getHelpGroupStr("以实例为单位执行的命令"));
		temp_msg.append("<table>");
		temp_msg.append("<tbody>");
		
		create_tr(temp_msg, new String[]{i + ".", "check recover [group_name.]inst_name", "--检查指定组的指定实例是否满足自动恢复条件" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "check open [group_name.]inst_name", "--检查指定组的指定实例是否满足自动OPEN条件" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "open instance [group_name.]inst_name", "--强制open指定组的指定实例" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "switchover [group_name[.]] [inst_name]", "--切换指定组的指定实例为PRIMARY实例" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "takeover [group_name[.]] [inst_name]", "--使用指定组的指定实例接管故障PRIMARY实例" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "takeover force [group_name[.]] [inst_name]", "--使用指定组的指定实例强制接管故障PRIMARY实例" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "set instance [group_name.]inst_name recover time time_value", "--修改指定组的指定实例的恢复间隔为time_value指定的整数值(time_value取值：0~86400，单位为秒)(只修改守护进程内存值)" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "set instance [group_name.]inst_name arch invalid", "--修改指定组的指定实例的归档为无效状态" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "detach instance [group_name.]inst_name", " --将指定的备库实例或本地守护类型的实例分离出守护进程组"},widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "attach instance [group_name.]inst_name", "--将分离出去的备库实例或本地守护类型的实例重新加回到守护进程组"},widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "clear instance [group_name.]inst_name arch send info", "--清理指定组中主库到指定备库实例的最近N次归档发送信息(通知主库执行)<br/>--N值取主库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际归档发送次数中的较小值"},widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "clear instance [group_name.]inst_name apply info", "--清理指定备库实例的最近N次重演信息(通知备库执行)<br/>--N值取备库dm.ini中配置的RLOG_SEND_APPLY_MON值和实际重演次数中的较小值"},widths);
		i++;
		temp_msg.append("</tbody>");
		temp_msg.append("</table>");
		temp_msg.append(getHelpGroupStr("只允许在MPP主备环境下使用的命令"));
		temp_msg.append("<table>");
		temp_msg.append("<tbody>");
		
		create_tr(temp_msg, new String[]{i + ".", "show mpp", "--显示MPP节点信息"}, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "startup dmwatcher all", "--启动所有组的守护进程监控功能" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "stop dmwatcher all", "--关闭所有组的守护进程监控功能" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "startup instance all", "--启动所有组的实例" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "stop instance all", "--关闭所有组的实例" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "check mppctl", "--检查MPP控制文件是否处于一致状态" }, widths);
		i++;
		create_tr(temp_msg, new String[]{i + ".", "recover mppctl ", "--恢复MPP控制文件到一致状态" }, widths);
		i++;
		temp_msg.append("</tbody>");
		temp_msg.append("</table>");
		
		// Appended after the last table, with null in place of a section title.
		temp_msg.append(getHelpGroupStr(null));
		
		showMsg(temp_msg.toString());
	}
}
