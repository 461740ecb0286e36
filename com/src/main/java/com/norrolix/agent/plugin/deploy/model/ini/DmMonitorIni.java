/*
 * Models the monitor ini file. It holds monitor and logging settings, a list of DB groups and an
 * optional list of monitor nodes. getKeyValues turns these into ordered rows: either key, value
 * and description arrays, or one-element bracketed section names. parse reads key=value lines back
 * in, consuming five numeric keys and handing every other key to setModifyIniValueMap.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DmMonitorIni extends BaseIni {

	private static final long serialVersionUID = 8398316995922302717L;
	/**
	 * 是否配置为确认模式，取值：0：关，1：打开（配置文件项名称：MON_DW_CONFIRM）
	 */
	private int monDwConfirm = MON_DW_CONFIRM_YES;
	public static final int MON_DW_CONFIRM_NO = 0;
	public static final int MON_DW_CONFIRM_YES = 1;

	/**
	 * 日志文件路径，为空或为默认标记时不写入（配置文件项名称：MON_LOG_PATH）
	 */
	private String logPath = "";
	/**
	 * Compared case-insensitively in getKeyValues; a logPath equal to this marker omits
	 * MON_LOG_PATH, just as an empty one does.
	 */
	public static final String LOG_PATH_DEFAULT = "<-DEFAULT->";

	/**
	 * 自动记录系统状态信息到日志文件的时间间隔（配置文件项名称：MON_LOG_INTERVAL）
	 */
	private int logInterval = 1;

	/**
	 * 单个日志文件大小（配置文件项名称：MON_LOG_FILE_SIZE）
	 */
	private int logFileSize = 64;

	/**
	 * 日志总空间大小（配置文件项名称：MON_LOG_SPACE_LIMIT）
	 */
	private int logSpaceLimit = 0;

	/**
	 * int 配置监视器实例的总个数，仅为3或5时写入多监视器配置
	 */
	private int monInstNum = MON_INST_NUM_ONE;
	/**
	 * Only THREE and FIVE change the output; ZERO, ONE or any other count writes no multi-monitor
	 * keys and no monitor sections.
	 */
	public static final int MON_INST_NUM_ZERO = 0;
	public static final int MON_INST_NUM_ONE = 1;
	public static final int MON_INST_NUM_THREE = 3;
	public static final int MON_INST_NUM_FIVE = 5;

	/**
	 * int 各监视器之间的通信心跳校验间隔
	 */
	private int hbInterval = 60;
	/**
	 * int 各监视器之间的通信心跳间隔
	 */
	private int broInteval = 100;
	/**
	 * int 监视器的基础投票间隔
	 */
	private int voteInterval = 100;
	/**
	 * int 当前监视器在监视器系统中的ID
	 */
	private int monId;
	/**
	 * int 当前监视器系统的唯一标识
	 */
	private int monMid;

	/**
	 * Created empty in the constructor and has no setter, so callers fill it through
	 * getDBNodeList.
	 */
	private List<DmMonitorIniDBNode> dbNodeList;

	/**
	 * Stays null until setMonNodeList is called, yet getKeyValues iterates it when monInstNum is 3
	 * or 5, so it must be set first in that case.
	 */
	private List<DmMonitorIniMonNode> monNodeList;

	private String monitorIniPath;

	public DmMonitorIni() {
		this.dbNodeList = new ArrayList<DmMonitorIniDBNode>();
	}

	public int getMonDwConfirm() {
		return monDwConfirm;
	}

	@XmlSet("dwConfirm")
	public void setMonDwConfirm(int monDwConfirm) {
		this.monDwConfirm = monDwConfirm;
	}

	public String getLogPath() {
		return logPath;
	}

	@XmlSet("logPath")
	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public int getLogInterval() {
		return logInterval;
	}

	@XmlSet("logInterval")
	public void setLogInterval(int logInterval) {
		this.logInterval = logInterval;
	}

	public int getLogFileSize() {
		return logFileSize;
	}

	@XmlSet("logFileSize")
	public void setLogFileSize(int logFileSize) {
		this.logFileSize = logFileSize;
	}

	public int getLogSpaceLimit() {
		return logSpaceLimit;
	}

	@XmlSet("logSpaceLimit")
	public void setLogSpaceLimit(int logSpaceLimit) {
		this.logSpaceLimit = logSpaceLimit;
	}

	public List<DmMonitorIniDBNode> getDBNodeList() {
		return dbNodeList;
	}


	public int getMonInstNum() {
		return monInstNum;
	}

	public void setMonInstNum(int monInstNum) {
		this.monInstNum = monInstNum;
	}

	public int getHbInterval() {
		return hbInterval;
	}

	public void setHbInterval(int hbInterval) {
		this.hbInterval = hbInterval;
	}

	public int getBroInteval() {
		return broInteval;
	}

	public void setBroInteval(int broInteval) {
		this.broInteval = broInteval;
	}

	public int getVoteInterval() {
		return voteInterval;
	}

	public void setVoteInterval(int voteInterval) {
		this.voteInterval = voteInterval;
	}

	public int getMonId() {
		return monId;
	}

	public void setMonId(int monId) {
		this.monId = monId;
	}

	public int getMonMid() {
		return monMid;
	}

	public void setMonMid(int monMid) {
		this.monMid = monMid;
	}

	public List<DmMonitorIniMonNode> getMonNodeList() {
		return monNodeList;
	}

	public void setMonNodeList(List<DmMonitorIniMonNode> monNodeList) {
		this.monNodeList = monNodeList;
	}

	public String getMonitorIniPath() {
		return monitorIniPath;
	}

	public void setMonitorIniPath(String monitorIniPath) {
		this.monitorIniPath = monitorIniPath;
	}

	@Override
	public String getIniName() {
		return "dmmonitor.ini";
	}

	/**
	 * Row order is: global keys, then the base class rows, then one section per DB node, then the
	 * monitor sections. The base rows therefore come before the first bracketed row.
	 */
	@Override
	public List<String[]> getKeyValues(DeployEp ep, DeployMetaData metaData, boolean containCustom) {
		List<String[]> iniValues = new ArrayList<String[]>();

		iniValues.add(new String[] { "MON_DW_CONFIRM", getMonDwConfirm() + "", "是否配置为确认模式" });
		// An unset, empty or marker path writes no MON_LOG_PATH row at all, so the key is absent
		// rather than empty.
		if (CStringUtil.isNotEmpty(getLogPath()) && !LOG_PATH_DEFAULT.equalsIgnoreCase(getLogPath())) {
			iniValues.add(new String[] { "MON_LOG_PATH", getLogPath(), "日志文件路径" });
		}
		iniValues.add(
				new String[] { "MON_LOG_INTERVAL", getLogInterval() + "", "自动记录系统状态信息到日志文件的时间间隔" });
		iniValues.add(new String[] { "MON_LOG_FILE_SIZE", getLogFileSize() + "", "单个日志文件大小" });
		iniValues.add(new String[] { "MON_LOG_SPACE_LIMIT", getLogSpaceLimit() + "", "日志总空间大小" });

		// With 3 or 5 monitors, the interval, MON_ID and MON_MID keys are added; with 1 monitor
		// they are left out even if set.
		if (getMonInstNum() == MON_INST_NUM_THREE || getMonInstNum() == MON_INST_NUM_FIVE) {
			iniValues.add(new String[] { "MON_INST_NUM", getMonInstNum() + "", "配置监视器实例的总个数" });
			iniValues.add(new String[] { "MON_HB_INTERVAL", getHbInterval() + "", "各监视器之间的通信心跳校验间隔" });
			iniValues.add(new String[] { "MON_BRO_INTERVAL", getBroInteval() + "", "各监视器之间的通信心跳间隔" });
			iniValues.add(new String[] { "MON_VOTE_INTERVAL", getVoteInterval() + "", "监视器的基础投票间隔" });

			iniValues.add(new String[] { "MON_ID", getMonId() + "", "当前监视器在监视器系统中的ID" });
			iniValues.add(new String[] { "MON_MID", getMonMid() + "", "当前监视器系统的唯一标识" });
		}

		iniValues.addAll(super.getKeyValues(ep, metaData, containCustom));

		List<DmMonitorIniDBNode> nodes = getDBNodeList();
		for (DmMonitorIniDBNode node : nodes) {
			// Section headers are one-element arrays, with no value or description.
			iniValues.add(new String[] { "[" + node.getGroupName() + "]" });
			iniValues.add(new String[] { "MON_INST_OGUID", node.getMonInstOguid() + "", "数据守护唯一标识码" });
			// One MON_DW_IP row is written per address, so a group with two addresses repeats the
			// key twice.
			for (String monDwIp : node.getMonDwIps()) {
				iniValues.add(new String[] { "MON_DW_IP", monDwIp, "守护进程IP地址和监听端口" });
			}
		}

		if (getMonInstNum() == MON_INST_NUM_THREE || getMonInstNum() == MON_INST_NUM_FIVE) {
			List<DmMonitorIniMonNode> monNodes = getMonNodeList();
			for (DmMonitorIniMonNode monNode : monNodes) {
				iniValues.add(new String[] { "[" + monNode.getMonName() + "]" });

				// Concatenating with "" turns a null host into the text "null".
				iniValues.add(new String[] { "MON_HOST", monNode.getMonHost() + "", "监视器实例在监视器系统中通信的IP" });
				iniValues.add(new String[] { "MON_PORT", monNode.getMonPort() + "", "监视器实例在监视器系统中通信的PORT" });
				iniValues.add(new String[] { "MON_INST_ID", monNode.getMonInstId() + "", "监视器实例在监视器系统中的ID" });
			}
		}

		return iniValues;
	}

	/**
	 * Lines without '=' or with nothing after it are skipped, including bracketed section headers.
	 */
	public void parse(String[] values) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String kvStr : values) {
			// Limit 2 keeps later '=' signs in the value, so "A=b=c" yields key A and value "b=c".
			String[] kv = kvStr.trim().split("=", 2);
			if (kv.length < 2 || CStringUtil.isEmpty(kv[1])) {
				continue;
			}
			String key = kv[0].trim();
			String value = kv[1].trim();
			switch (key) {
			case "MON_ID":
				// Integer.valueOf throws NumberFormatException on non-numeric text; " " passes the
				// emptiness check above, then trims to "" and also throws.
				this.setMonId(Integer.valueOf(value));
				break;
			case "MON_MID":
				this.setMonMid(Integer.valueOf(value));
				break;
			case "MON_BRO_INTERVAL":
				this.setBroInteval(Integer.valueOf(value));
				break;
			case "MON_HB_INTERVAL":
				this.setHbInterval(Integer.valueOf(value));
				break;
			case "MON_VOTE_INTERVAL":
				this.setVoteInterval(Integer.valueOf(value));
				break;
			default:
				// 其余配置项原样保留
				map.put(key, value);
				break;
			}
		}
		// Replaces the map on each call. A repeated key keeps only its last value, so repeated
		// MON_DW_IP lines collapse into a single entry.
		this.setModifyIniValueMap(map);
	}

}
