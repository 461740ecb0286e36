/*
 * Holds settings for initializing a database: name, file paths and sizes, control and log
 * settings, node identity and ports, plus per-instance log path lists. parse fills a subset of
 * these from key=value lines. Keys containing _LOG_PATHS feed customLogPaths through the private
 * getCustomLogPaths, which creates each list on first use so that repeated keys accumulate. All
 * other fields change only through their setters.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DmRacInitIni extends BaseIni {

	private static final long serialVersionUID = 5723035251815019767L;

	/** 数据库名 **/
	private String dbName = "NORROLIX";
	
	/** 数据库路径 **/
	private String systemPath;
	/** main文件路径 **/
	private String main;
	/** main文件大小 **/
	private int mainSize = 128;
	/** system文件路径 **/
	private String system;
	/** system文件大小 **/
	private int systemSize = 128;
	/** roll文件路径 **/
	private String roll;
	/** roll文件大小 **/
	private int rollSize = 128;
	/** 控制文件路径 **/
	private String ctlPath;
	/** 日志大小 **/
	private int logSize = 256;

	private String hugePath;
	/** 是否自动覆盖同名文件 **/
    private int autoOverwrite = 1;

    private String dcrPath;

    private int dcrSeqno;
    /**节点名称**/
	private String epName;
	/**配置文件路径**/
	private String configPath;
	/**端口号**/
	private int portNum;
	/**心跳节点ip**/
	private String malHost;
	/**心跳节点端口**/
	private int malPort;
	/**日志路径**/
	private List<String> logPaths;
	/**额外其他日志路径**/
	private Map<String, List<String>> customLogPaths = new HashMap<>();

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getSystemPath() {
		return systemPath;
	}

	public void setSystemPath(String systemPath) {
		this.systemPath = systemPath;
	}

	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}

	public int getMainSize() {
		return mainSize;
	}

	public void setMainSize(int mainSize) {
		this.mainSize = mainSize;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public int getSystemSize() {
		return systemSize;
	}

	public void setSystemSize(int systemSize) {
		this.systemSize = systemSize;
	}

	public String getRoll() {
		return roll;
	}

	public void setRoll(String roll) {
		this.roll = roll;
	}

	public int getRollSize() {
		return rollSize;
	}

	public void setRollSize(int rollSize) {
		this.rollSize = rollSize;
	}

	public String getCtlPath() {
		return ctlPath;
	}

	public void setCtlPath(String ctlPath) {
		this.ctlPath = ctlPath;
	}

	public int getLogSize() {
		return logSize;
	}

	public void setLogSize(int logSize) {
		this.logSize = logSize;
	}

	public String getHugePath() {
		return hugePath;
	}

	public void setHugePath(String hugePath) {
		this.hugePath = hugePath;
	}

	public int getAutoOverwrite() {
		return autoOverwrite;
	}

	public void setAutoOverwrite(int autoOverwrite) {
		this.autoOverwrite = autoOverwrite;
	}

	public String getDcrPath() {
		return dcrPath;
	}

	public void setDcrPath(String dcrPath) {
		this.dcrPath = dcrPath;
	}

	public int getDcrSeqno() {
		return dcrSeqno;
	}

	public void setDcrSeqno(int dcrSeqno) {
		this.dcrSeqno = dcrSeqno;
	}

	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	public String getConfigPath() {
		return configPath;
	}

	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}

	public int getPortNum() {
		return portNum;
	}

	public void setPortNum(int portNum) {
		this.portNum = portNum;
	}

	public String getMalHost() {
		return malHost;
	}

	public void setMalHost(String malHost) {
		this.malHost = malHost;
	}

	public int getMalPort() {
		return malPort;
	}

	public void setMalPort(int malPort) {
		this.malPort = malPort;
	}

	public List<String> getLogPaths() {
		return logPaths;
	}

	/**
	 * Separate from customLogPaths; parse never writes this list.
	 */
	public void setLogPaths(List<String> logPaths) {
		this.logPaths = logPaths;
	}

	/**
	 * Returns the live map rather than a copy; its entries come only from parse.
	 */
	public Map<String, List<String>> getCustomLogPaths() {
		return customLogPaths;
	}

	/**
	 * Unknown keys are ignored silently. Calling parse again overwrites the scalar fields but
	 * appends to the custom log lists.
	 */
	public void parse(String[] values) {
		for (String kvStr : values) {
			// Limit 2 keeps later '=' signs in the value; lines without '=' or with nothing after
			// it are skipped.
			String[] kv = kvStr.trim().split("=", 2);
			if (kv.length < 2 || CStringUtil.isEmpty(kv[1])) {
				continue;
			}
			String key = kv[0].trim();
			String value = kv[1].trim();
			switch (key) {
			case "DB_NAME":
				this.setDbName(value);
				break;
			case "SYSTEM_PATH":
				this.setSystemPath(value);
				break;
			case "SYSTEM":
				this.setSystem(value);
				break;
			case "SYSTEM_SIZE":
				// Integer.valueOf throws NumberFormatException on non-numeric sizes, and nothing
				// here catches it.
				this.setSystemSize(Integer.valueOf(value));
				break;
			case "ROLL":
				this.setRoll(value);
				break;
			case "ROLL_SIZE":
				this.setRollSize(Integer.valueOf(value));
				break;
			case "CTL_PATH":
				this.setCtlPath(value);
				break;
			case "MAIN":
				this.setMain(value);
				break;
			case "MAIN_SIZE":
				this.setMainSize(Integer.valueOf(value));
				break;
			default:
				// 形如 xNAME_LOG_PATHS 的配置项，值以分号分隔
				int index;
				// The name lies between the first character and the suffix: "XNODE0_LOG_PATHS"
				// gives index 6 and name "NODE0". "A_LOG_PATHS" gives the empty name, and a key
				// starting with "_LOG_PATHS" makes substring(1, 0) throw.
				if ((index = key.indexOf("_LOG_PATHS")) != -1) {
					String instName = key.substring(1, index);
					List<String> logPaths = getCustomLogPaths(instName);
					// split keeps interior empty pieces but drops trailing ones, so "/a;;/b;" adds
					// "/a", "" and "/b".
					logPaths.addAll(Arrays.asList(value.split(";")));
				}
				break;
			}
		}
	}

	/**
	 * Creates and registers the list on first lookup and otherwise returns the stored one, so two
	 * lines for the same instance append to a single list.
	 */
	private List<String> getCustomLogPaths(String instName) {
		List<String> logPaths = null;
		if (!customLogPaths.containsKey(instName)) {
			logPaths = new ArrayList<>();
			customLogPaths.put(instName, logPaths);
		} else {
			logPaths = customLogPaths.get(instName);
		}
		return logPaths;
	}

}
