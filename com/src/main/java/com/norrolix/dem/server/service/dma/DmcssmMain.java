/*
 * Lets a web console drive a cluster-service monitor through a native CssMonDLL handle, with
 * output rendered as HTML fragments passed to showMsg. initMon allocates the handle and
 * initialises its environment, and closeMon releases both, so every other method depends on a
 * successful initMon. parseCmd turns a typed command into one of the CSSM_CMD_* codes, and
 * doExecuteCmd switches on that code to call the library directly or to build a report from its
 * group, ep, monitor or config queries. Separately, doReciveMessage loops on the library's message
 * event and forwards each asynchronous execution message to showMsg.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.cssm.CssMonAutoInfo;
import com.norrolix.cssm.CssMonDLL;
import com.norrolix.cssm.CssMonEpConfigInfo;
import com.norrolix.cssm.CssMonEpInfo;
import com.norrolix.cssm.CssMonEpNameArray;
import com.norrolix.cssm.CssMonGroupConfigInfo;
import com.norrolix.cssm.CssMonGrpInfo;
import com.norrolix.cssm.CssMonGrpNameArray;
import com.norrolix.cssm.CssMonHeaderConfigInfo;
import com.norrolix.cssm.CssMonMsg;
import com.norrolix.cssm.CssMonitorInfo;
import com.norrolix.dem.client.model.dma.DmMonitorCmd;

/**
 * Command codes are final fields with constant initialisers, so they count as constant variables
 * and can be used as case labels in doExecuteCmd; parseCmd and that switch must agree on every
 * value.
 */
public class DmcssmMain extends DmMonitor {
	private final int CSSM_CMD_INV_CMD = 0;
	private final int CSSM_CMD_HELP = 1;
	private final int CSSM_CMD_SHOW = 2;
	private final int CSSM_CMD_OPEN_FORCE = 4;
	private final int CSSM_CMD_EXIT = 5;
	private final int CSSM_CMD_SHOW_CONFIG = 6;
	private final int CSSM_CMD_SHOW_MONITOR = 7;
	private final int CSSM_CMD_CSS_STOP = 8;
	private final int CSSM_CMD_CSS_STARTUP = 9;
	private final int CSSM_CMD_EP_STARTUP = 10;
	private final int CSSM_CMD_EP_STOP = 11;
	private final int CSSM_CMD_EP_BREAK = 12;
	private final int CSSM_CMD_EP_RECOVER = 13;
	private final int CSSM_CMD_EP_HALT = 14;
	private final int CSSM_CMD_SET_AUTO_RESTART_ON = 15;
	private final int CSSM_CMD_SET_AUTO_RESTART_OFF = 16;
	/**
	 * Owns the native handle; it is created in initMon and released in closeMon, and every query
	 * and command goes through it.
	 */
	private CssMonDLL cssMonDll;

	@Override
	public String getMonitorName() {
		return "dmcssm";
	}

	@Override
	protected void initMon(String ini_path, String log_path) throws Exception {
		// The handle must be allocated before the environment is initialised; if allocation fails
		// nothing else was acquired, so only an exception is thrown.
		cssMonDll = new CssMonDLL();
		if (cssMonDll.cssm_init_handle()) {
			int ret = cssMonDll.cssm_init_env(ini_path, log_path);
			// On a negative init result the partly set up environment and the handle are both
			// released before throwing, so a failed initMon leaves nothing for closeMon to free.
			if (ret < 0) {
				log.error("dmcssm init failed!");
				cssMonDll.cssm_deinit_env();
				cssMonDll.cssm_free_handle();
				throw new Exception(getErrorMessage(ret));
			}
		} else {
			log.error("dmcssm alloc handle failed!");
			throw new Exception("dmcssm alloc handle failed!");
		}
		
	}

	@Override
	protected void closeMon() {
		// Receiving is ended before the environment is torn down, because the receive loop keeps
		// calling into cssMonDll.
		endReceiveMessage();
		cssMonDll.cssm_deinit_env();
		cssMonDll.cssm_free_handle();

	}

	@Override
	protected String getErrorMessage(int errorCode) {
		// The library maps a numeric return code to its own message text, which initMon uses as
		// the exception message.
		CssMonMsg msg = cssMonDll.cssm_get_error_msg_by_code(errorCode);
		return msg.getMsg();
	}

	@Override
	protected void doReciveMessage(ReceiveMessageThread reciveMessageThread) {
		CssMonMsg monMsg = null;
		StringBuilder messageSb = null;
		// Each pass blocks on the library's message event; the exit flag is checked right after
		// waking so a shutdown signal ends the loop instead of reading messages.
		while (!reciveMessageThread.isStop()) {
			cssMonDll.cssm_msg_event_wait();
			if (cssMonDll.cssm_get_msg_exit_flag() == true) {
				break;
			} else {
				// Drains messages queued for one event: it keeps reading while the message flag is
				// 1 and stops at the first negative return code. An empty message still produces
				// an empty showMsg call.
				do {
					messageSb = new StringBuilder(100);
					monMsg = cssMonDll.cssm_get_exec_msg();
					if (monMsg.getReturnCode() >= 0) {
						if (monMsg.getMsg().length() > 0) {
							messageSb.append(monMsg.getMsg());
						}
						// Text is HTML-escaped first so the tags added next are not escaped
						// themselves. "\r\n" is replaced before the lone "\r" and "\n" so one line
						// break becomes one <br/>. Tabs become four &nbsp; before the general
						// whitespace rule, which would otherwise turn a tab into a single &nbsp;.
						showMsg(escapeHtml(messageSb.toString())
								.replaceAll("\r\n", "<br/>")
								.replaceAll("\r", "<br/>")
								.replaceAll("\n", "<br/>")
								.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
								.replaceAll("\\s", "&nbsp;"));
					} else {
						break;
					}

				} while (monMsg.getMsgFlag() == 1);
			}
		}
	}

	@Override
	protected String getReceiveMessageThreadName() {
		return "DMThread-DMCssm-Receive-Message";
	}

	@Override
	protected String getExecuteCmdThreadName() {
		return "DMThread-DMCssm-Execute-CMD";
	}

	@Override
	protected int parseCmd(String cmdStr) {
		//默认为无效命令
		if(StringUtil.equals(cmdStr,"help")) {
			return CSSM_CMD_HELP;
		}else if(StringUtil.equals(cmdStr,"exit")) {
			return CSSM_CMD_EXIT;
		}else if(StringUtil.equals(cmdStr,"show config")) {
			return CSSM_CMD_SHOW_CONFIG;
		}else if(StringUtil.equals(cmdStr,"show monitor")) {
			return CSSM_CMD_SHOW_MONITOR;
		}else if(StringUtil.equals(cmdStr,"show")
				||cmdStr.startsWith("show ")) {
			return CSSM_CMD_SHOW;
		}else if(cmdStr.startsWith("open force ")) {
			return CSSM_CMD_OPEN_FORCE;
		}else if(cmdStr.startsWith("ep startup ")) {
			return CSSM_CMD_EP_STARTUP;
		}else if(cmdStr.startsWith("ep stop ")) {
			return CSSM_CMD_EP_STOP;
		}else if(StringUtil.equals(cmdStr,"css stop")) {
			return CSSM_CMD_CSS_STOP;
		}else if(StringUtil.equals(cmdStr,"css startup")) {
			return CSSM_CMD_CSS_STARTUP;
		}else if(cmdStr.startsWith("ep break ")) {
			return CSSM_CMD_EP_BREAK;
		}else if(cmdStr.startsWith("ep recover ")) {
			return CSSM_CMD_EP_RECOVER;
		}else if(cmdStr.startsWith("ep halt ")) {
			return CSSM_CMD_EP_HALT;
		}else if(cmdStr.indexOf("auto restart on") != -1) {
			return CSSM_CMD_SET_AUTO_RESTART_ON;
		}else if(cmdStr.indexOf("auto restart off") != -1) {
			return CSSM_CMD_SET_AUTO_RESTART_OFF;
		}

		return CSSM_CMD_INV_CMD;
	}

	@Override
	protected void doExecuteCmd(int cmd_type, DmMonitorCmd cmd) {
		// Argument offsets below equal the keyword length of each prefix checked in parseCmd. For
		// example, "ep stop g1" is cut at 7 to give " g1", and trimming then gives "g1".
		String cmdStr = cmd.getCmd();
		switch (cmd_type) {
		case CSSM_CMD_INV_CMD:
			showMsg("输入命令非法!<br/><br/>");
			break;
		case CSSM_CMD_HELP:
			cssm_cmd_help();
			break;
		case CSSM_CMD_SHOW:
			// For a bare "show" this yields an empty string, which cssm_show_sys_info treats as a
			// request for all groups.
			cssm_show_sys_info(cmdStr.trim().substring(4).trim());
			break;
		case CSSM_CMD_OPEN_FORCE:
			cssMonDll.cssm_open_force(cmdStr.trim().substring(10).trim());
			break;
		case CSSM_CMD_EXIT:
			showMsg("不支持的命令!<br/><br/>");
			// exit is recognised but refused here; the method returns before the switch ends.
			return;
		case CSSM_CMD_SHOW_CONFIG:
			cssm_show_config();
			break;
		case CSSM_CMD_SHOW_MONITOR:
			cssm_show_monitor();
			break;
		case CSSM_CMD_CSS_STOP:
			cssMonDll.cssm_css_stop();
			break;
		case CSSM_CMD_CSS_STARTUP:
			cssMonDll.cssm_css_startup();
			break;
		case CSSM_CMD_EP_STARTUP:
			cssMonDll.cssm_ep_startup((cmdStr.trim().substring(10)).trim());
			break;
		case CSSM_CMD_EP_STOP:
			cssMonDll.cssm_ep_stop(cmdStr.trim().substring(7).trim());
			break;
		case CSSM_CMD_EP_BREAK:
			cssMonDll.cssm_ep_break(cmdStr.trim().substring(9).trim());
			break;
		case CSSM_CMD_EP_RECOVER:
			cssMonDll.cssm_ep_recover(cmdStr.trim().substring(11).trim());
			break;
		case CSSM_CMD_EP_HALT:
			// halt takes a "group.ep" argument; when splitting fails the helper has already shown
			// a message, so only a null check is needed.
			String[] grp_ep_name = css_get_grp_ep_name(cmdStr.trim().substring(8));
			if(grp_ep_name == null) {
				break;
			}
			cssMonDll.cssm_ep_halt(grp_ep_name[0], grp_ep_name[1]);
			break;
		case CSSM_CMD_SET_AUTO_RESTART_ON:
			// The group name is the text between "set" and the keyword. For example, in "set
			// GRP_DB auto restart on", p1=0 and p2=11, so substring(3,11) gives " GRP_DB " and
			// trimming gives "GRP_DB". The searches run on a lowercased copy, but the cut is taken
			// from the original string.
			int p1 = cmdStr.toLowerCase().indexOf("set");
			int p2 = cmdStr.toLowerCase().indexOf("auto restart on");
			if(p1 == -1 || p2 == -1) {
				showMsg("输入命令非法!<br/><br/>");
			}else {
				String grp_name = cmdStr.substring(p1+3, p2);
				cssMonDll.cssm_set_group_auto_restart(grp_name.trim(), (byte)1);
			}

			break;
		case CSSM_CMD_SET_AUTO_RESTART_OFF:
			// Same extraction as the "on" case, but the flag byte passed to the library is 0.
			p1 = cmdStr.toLowerCase().indexOf("set");
			p2 = cmdStr.toLowerCase().indexOf("auto restart off");
			if(p1 == -1 || p2 == -1) {
				showMsg("输入命令非法!<br/><br/>");
			}else {
				String grp_name = cmdStr.substring(p1+3, p2);
				cssMonDll.cssm_set_group_auto_restart(grp_name.trim(), (byte)0);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the five HTML-significant characters with entities and copies everything else
	 * unchanged; a null input returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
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

	/**
	 * Splits at the first '.', so "g1.ep1" gives {"g1","ep1"} and "a.b.c" gives {"a","b.c"}. A
	 * missing dot or an empty side, as in "g1." or ".ep1", shows a message and returns null.
	 */
	private String[] css_get_grp_ep_name(String cmd_str_org) {
		if(cmd_str_org == null) {
			return null;
		}
		// 如果有前空格，去除前空格
		String cmd_str = cmd_str_org.trim();
		
		int p = cmd_str.indexOf('.');
		if(p == -1) {
			showMsg("未指定参数名或参数值!<br/><br/>");
			return null;
		}else {
			String ep_name = cmd_str.substring(p+1);
			String grp_name = cmd_str.substring(0, p);
			if(StringUtil.isEmpty(ep_name) || StringUtil.isEmpty(grp_name)) {
				showMsg("未指定参数名或参数值!<br/><br/>");
				return null;
			}else {
				return new String[]{grp_name, ep_name};
			}
		}
	}

	/**
	 * A negative return code ends the method without output. When N_mon is 0, only a one-line
	 * notice is shown. Otherwise the connect-time, mid and IP arrays are read in parallel up to
	 * N_mon, and row 0 is this monitor's own connection.
	 */
	private void cssm_show_monitor() {
		CssMonitorInfo monitorInfo = cssMonDll.cssm_get_monitor_info();
		if(monitorInfo.getReturnCode() < 0) {
			return;
		}
		if(monitorInfo.getN_mon() == 0) {
			showMsg(String.format("Get no monitor connect info from css(seqno:%d, name:%s)<br/><br/>", monitorInfo.getCss_seqno(), monitorInfo.getCss_name()));
			return;
		}
		
		StringBuffer message = new StringBuffer();
		message.append(getSeperatorStr());
		message.append(String.format("Get monitor connect info from css(seqno:%d, name:%s).<br/>", monitorInfo.getCss_seqno(), monitorInfo.getCss_name()));
		message.append("The first line is self connect info.<br/><br/>");
		createTableHeader(message, true, false);
		int[] widths = new int[]{130,100,100};
		create_tr(message, new String[]{"CONN_TIME","MID","MON_IP"}, widths);
		for(int i=0; i<monitorInfo.getN_mon(); i++) {
			create_tr(message, new String[]{monitorInfo.getConn_time_arr()[i],monitorInfo.getMid_arr()[i] + "",monitorInfo.getMon_ip_arr()[i]}, widths);
		}
		
		createTableFooter(message);
		message.append(getSeperatorStr());
		showMsg(message.toString());
	}

	/**
	 * Builds the whole report in a buffer and shows it only at the end. Any negative return code,
	 * or a mismatch between the header's group count and the group list, or between a group's
	 * configured ep count and its ep list, returns silently and discards everything built so far.
	 */
	private void cssm_show_config() {
		StringBuffer message = new StringBuffer();
		CssMonHeaderConfigInfo heardInfo = cssMonDll.cssm_get_header_config_info();
		if(heardInfo.getReturnCode() < 0) {
			return;
		}
		message.append(String.format("<br/>monitor current time:%s<br/>", DateUtil.getDateTime()));
		message.append(getSeperatorStr());
		message.append(String.format(CStringUtil.getHtmlBlankSpace(4) + "DCR_N_GRP            = %d", heardInfo.getDcr_n_group()));
		message.append(String.format(CStringUtil.getHtmlBlankSpace(4) + "DCR_VTD_PATH         = %s", heardInfo.getDcr_vtd_path()));
		message.append(String.format(CStringUtil.getHtmlBlankSpace(4) + "DCR_OGUID        = %d", heardInfo.getDcr_oguid()));
		message.append("<br/>");
		CssMonGrpNameArray grp = cssMonDll.cssm_get_n_group();
		if(grp.getReturnCode() < 0) {
			return;
		}
		if(heardInfo.getDcr_n_group() != grp.getN_group()) {
			return;
		}
		for(int i=0; i<grp.getN_group(); i++) {
			CssMonGroupConfigInfo grpConfigInfo = cssMonDll.cssm_get_group_config_info(grp.getGroup_name()[i]);
			if(grpConfigInfo.getReturnCode() < 0) {
				return;
			}
			message.append("[GRP]<br/>");
			message.append(String.format(CStringUtil.getHtmlBlankSpace(4) + "DCR_GRP_TYPE         = %s",grpConfigInfo.getDcr_grp_type()));
			message.append(String.format(CStringUtil.getHtmlBlankSpace(4) + "DCR_GRP_NAME         = %s",grp.getGroup_name()[i]));
			message.append(String.format(CStringUtil.getHtmlBlankSpace(4) + "DCR_GRP_N_EP         = %d",grpConfigInfo.getDcr_grp_n_ep()));
			message.append(String.format(CStringUtil.getHtmlBlankSpace(4) + "DCR_GRP_DSKCHK_CNT   = %d",grpConfigInfo.getDcr_grp_dskchk_cnt()));
			message.append("<br/>");
			CssMonEpNameArray epNameArray = cssMonDll.cssm_get_n_ep(grp.getGroup_name()[i]);
			if(epNameArray.getReturnCode() < 0) {
				return;
			}
			if(epNameArray.getN_ep() != grpConfigInfo.getDcr_grp_n_ep()) {
				return;
			}
			for(int j=0;j<epNameArray.getN_ep();j++) {
				CssMonEpConfigInfo epConfigInfo = cssMonDll.cssm_get_ep_config_info(grp.getGroup_name()[i], epNameArray.getEp_name()[j]);
				if(epConfigInfo.getReturnCode() < 0) {
					return;
				}
				// For each group, the table header is opened on the first ep and the footer closed
				// on the last, so a group with no eps gets no table.
				if(j==0) {
					message.append(String.format("[%s]",grp.getGroup_name()[i]));
					createTableHeader(message, true, true);
				}
				// The group type picks the column set (DB, CSS or ASM, compared ignoring case);
				// the column headings are written only for j==0. For any other type no rows are
				// added, though the table is still opened and closed.
				if(StringUtil.equalsIgnoreCase(grpConfigInfo.getDcr_grp_type(), "DB")) {
					if(j == 0) {
						create_tr(message, new String[]{"DCR_EP_SEQNO ","DCR_EP_NAME","DCR_CHECK_PORT"," DCR_EP_PORT","DCR_EP_HOST","DCR_VIP"},
								new int[]{100,100,100,100,100,100});
					}
					create_tr(message, new String[]{epConfigInfo.getDcr_ep_seqno()+"",epNameArray.getEp_name()[j],epConfigInfo.getDcr_check_port()+"",epConfigInfo.getDcr_ep_port()+"", epConfigInfo.getDcr_ep_host() == null ? "" :epConfigInfo.getDcr_ep_host() , epConfigInfo.getDcr_vip() == null ? "" : epConfigInfo.getDcr_vip()},
							new int[]{100,100,100,100,100,100});
				}else if(StringUtil.equalsIgnoreCase(grpConfigInfo.getDcr_grp_type(), "CSS")){
					if(j == 0) {
						create_tr(message, new String[]{"DCR_EP_NAME","DCR_EP_PORT","DCR_EP_HOST"},
								new int[]{100,100,100});
					}
					create_tr(message, new String[]{epNameArray.getEp_name()[j],epConfigInfo.getDcr_ep_port()+"",epConfigInfo.getDcr_ep_host() == null ? "" : epConfigInfo.getDcr_ep_host()},
							new int[]{100,100,100});
				}else if(StringUtil.equalsIgnoreCase(grpConfigInfo.getDcr_grp_type(), "ASM")){
					if(j == 0) {
						create_tr(message, new String[]{"DCR_EP_NAME","DCR_EP_HOST","DCR_EP_PORT","DCR_EP_SHM_KEY","DCR_EP_SHM_SIZE","DCR_EP_ASM_LOAD_PATH"},
								new int[]{100,100,100,120,120,200});
					}
					create_tr(message, new String[]{epNameArray.getEp_name()[j], epConfigInfo.getDcr_ep_host() ,epConfigInfo.getDcr_ep_port()+"",epConfigInfo.getDcr_ep_shm_key()+"",epConfigInfo.getDcr_ep_shm_size()+"",epConfigInfo.getDcr_ep_asm_load_path()},
							new int[]{100,100,100,120,120,200});
				}
				if(j==epNameArray.getN_ep()-1) {
					createTableFooter(message);
				}
			}
		}
		message.append(getSeperatorStr());
		showMsg(message.toString());
	}

	private void cssm_show_sys_info(String group_name) {
		if(group_name == null) {
			return;
		}
		StringBuffer message = new StringBuffer();
		// An empty name adds the all-groups report. The single-group call that follows then
		// returns "" for an empty name, so only one report is produced either way.
		if(group_name.length() == 0) {
			message.append(cssm_show_group_all());
		}
		
		message.append(cssm_show_group(group_name, false));
		showMsg(message.toString());
	}

	private String cssm_show_group_all() {
		// Both indices default to 0, and a later match overrides an earlier one, so the last CSS
		// group and the last ASM group are printed first, followed by every other index.
		int css_idx = 0;
		int asm_idx = 0;
		CssMonGrpNameArray grpNameArray = cssMonDll.cssm_get_n_group();
		if(grpNameArray.getReturnCode() < 0) {
			return "";
		}
		
		// A group count of zero is shown as a notice that no CSS message has been received yet; a
		// negative return code gives an empty string instead.
		if(grpNameArray.getN_group() == 0) {
			return "监视器还未收到CSS消息<br/>";
		}
		StringBuffer message = new StringBuffer();
		message.append(String.format("<br/>monitor current time:%s, n_group:%d", DateUtil.getDateTime(), grpNameArray.getN_group()));
		for(int i=0; i<grpNameArray.getN_group(); i++) {
			if(StringUtil.equalsIgnoreCase(grpNameArray.getGroup_type()[i], "CSS")) {
				css_idx = i;
			}
			if(StringUtil.equalsIgnoreCase(grpNameArray.getGroup_type()[i], "ASM")) {
				asm_idx = i;
			}
		}
		message.append(cssm_show_group(grpNameArray.getGroup_name()[css_idx], true));
		message.append(cssm_show_group(grpNameArray.getGroup_name()[asm_idx], true));
		for(int i=0; i<grpNameArray.getN_group(); i++) {
			if(i!=css_idx && i!=asm_idx) {
				message.append(cssm_show_group(grpNameArray.getGroup_name()[i], true));
			}
		}
		message.append(getSeperatorStr());
		return message.toString();
	}

	/**
	 * Returns "" for an empty name, a failed lookup or a group with no eps. When all_flag is true,
	 * the timestamp and the closing separator are left to cssm_show_group_all, so they appear once
	 * for the whole listing.
	 */
	private String cssm_show_group(String grp_name, boolean all_flag) {
		StringBuffer message = new StringBuffer();
		if(StringUtil.isEmpty(grp_name)) {
			return "";
		}
		//获取组信息
		CssMonGrpInfo grpInfo = cssMonDll.cssm_get_group_info_by_name(grp_name);
		if(grpInfo.getReturnCode() < 0 || grpInfo.getN_ep() == 0) {
			return "";
		}
		
		if(all_flag == false) {
			message.append(String.format("<br/>monitor current time:%s", DateUtil.getDateTime()));
		}
		
		message.append(String.format("<br/>=================== group[name = %s, seq = %d, type = %s, master_ep = %d] ========================================<br/><br/>",
				escapeHtml(grp_name), grpInfo.getGroup_seqno(), grpInfo.getGroup_type(), grpInfo.getMaster_ep()));
		// CSS groups show each ep's auto-restart state as one cell in a single table row. The row
		// is opened at i==0 and closed at the last ep. An auto flag of -1 prints every value as
		// UNKNOWN, and the ASM line appears only when an ASM name is set.
		if(StringUtil.equalsIgnoreCase(grpInfo.getGroup_type(), "CSS")) {
			for(int i=0; i<grpInfo.getN_ep(); i++) {
				CssMonAutoInfo monAutoInfo = cssMonDll.cssm_get_css_auto_info(grpInfo.getEp_name_arr()[i]);
				if(i==0) {
					createSimpleTableHeader(message);
					message.append("<tr>");
				}
				
				message.append("<td  valign=\"top\" align=\"left\" width=\"200\">");
				message.append(String.format("[%s] global info:<br/>",grpInfo.getEp_name_arr()[i]));
				if(monAutoInfo.getAuto_flag() == -1) {
					message.append("css auto flag = UNKNOWN<br/>");
					message.append("asm auto restart = UNKNOWN<br/>");
					message.append("db auto restart = UNKNOWN<br/><br/>");
				}else {
					message.append(String.format("[%s] auto flag = %s<br/>", grpInfo.getEp_name_arr()[i], monAutoInfo.getAuto_flag() == 1 ? "TRUE" : "FALSE"));
					if(StringUtil.isNotEmpty(monAutoInfo.getAsm_name())) {
						message.append(String.format("[%s] auto restart = %s<br/>", monAutoInfo.getAsm_name(), monAutoInfo.getAsm_auto_restart() == 1 ? "TRUE" : "FALSE"));
					}
					message.append(String.format("[%s] auto restart = %s<br/><br/>", monAutoInfo.getDb_name(), monAutoInfo.getDb_auto_restart() == 1 ? "TRUE" : "FALSE"));
				}
				message.append("</td>");
				
				if(i==grpInfo.getN_ep()-1) {
					message.append("</tr>");
					createTableFooter(message);
				}
				
			}
			
		}else {
			message.append(String.format("status = %s, sub_status = %s<br/>", grpInfo.getSta(), grpInfo.getSub_sta()));
			//break ep				
			if(grpInfo.getBreak_ep() == 255) {
				message.append("break ep = NULL<br/>");
			}else {
				message.append(String.format("break ep = %d<br/>", grpInfo.getBreak_ep()));
			}
			//recover ep
			if(grpInfo.getRecover_ep() == 255) {
				message.append("recover ep = NULL<br/><br/>");
			}else {
				message.append(String.format("recover ep = %d<br/><br/>", grpInfo.getRecover_ep()));
			}
			message.append(String.format("crash process over flag is %s<br/>", grpInfo.getCrash_over() == 1 ? "TRUE" : "FALSE"));
		}
		
		message.append("ep:");
		createTableHeader(message, true, true);
		int[] widths=new int[]{130,70,50,60,70,70,40,50,80,16};
		create_tr(message, new String[]{"css_time","inst_name","seqno","mode","inst_status","vtd_status","is_ok","active","guid","ts"},
				widths);
		// Sequence numbers come from the group info arrays, and the other columns come from a
		// per-ep query; an ep whose query returns a negative code is skipped rather than ending
		// the table.
		for(int i=0; i<grpInfo.getN_ep(); i++) {
			CssMonEpInfo monEpInfo = cssMonDll.cssm_get_ep_info_by_name(grp_name, grpInfo.getEp_name_arr()[i]);
			if(monEpInfo.getReturnCode() < 0) {
				continue;
			}
			
			create_tr(message, new String[]{monEpInfo.getCss_time(),grpInfo.getEp_name_arr()[i],grpInfo.getEp_seqno_arr()[i]+"",
					monEpInfo.getWork_mode(),monEpInfo.getInst_stat(),monEpInfo.getVtd_stat(),monEpInfo.getOk_stat(),monEpInfo.getIs_active(),monEpInfo.getEp_guid(),monEpInfo.getEp_ts()
					},widths);
		}
		
		createTableFooter(message);
		if(all_flag == false) {
			message.append(getSeperatorStr());
		}
		return message.toString();
	}
	
	private void cssm_cmd_help() {
		StringBuffer temp_msg = new StringBuffer();
		temp_msg.append("DMCSSM使用说明:<br/>");
		temp_msg.append("SHOW命令中可以通过指定group_name获取指定组的信息，如果没有指定，则显示所有组的信息<br/>");
		temp_msg.append(getHelpGroupStr(null));
		// The counter supplies the numbering in the first column and is incremented after each
		// row, giving entries 1 to 15 in the order shown.
		int i =1 ;
		int[] widths = new int[] {10,350,400};
		createSimpleTableHeader(temp_msg);
		create_tr(temp_msg,new String[]{i+".","help","--显示帮助"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","show [group_name]","--显示指定的组信息"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","show config","--显示配置文件信息"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","show monitor","--显示当前连接的监视器信息"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","css startup","--打开CSS监控"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","css stop","--关闭CSS监控"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","set group_name auto restart on","--打开指定组的自动拉起功能"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","set group_name auto restart off","--关闭指定组的自动拉起功能"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","open force group_name","--强制OPEN指定的ASM或DB组"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","ep startup group_name","--启动指定的ASM或DB组"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","ep stop group_name","--停止指定的ASM或DB组"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","ep break group_name","--主CSS监控关闭的情况下，对指定的组做故障处理"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","ep recover group_name","--主CSS监控关闭的情况下，对指定的组做故障恢复"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","ep halt group_name.ep_name","--强制退出指定组的指定节点"}, widths);
		i++;
		create_tr(temp_msg,new String[]{i+".","exit","--退出监视器"}, widths);
		i++;
		createTableFooter(temp_msg);
		temp_msg.append(getHelpGroupStr(null));
		showMsg(temp_msg.toString());
	}
}
