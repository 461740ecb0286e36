/*
 * Collects the settings for initializing a database as mutable fields, each reached through a
 * getter and setter pair. The name and the size fields start with fixed defaults, while the paths,
 * hosts, ports and log list start unset. Nothing here checks a field or relates one field to
 * another, so keeping them consistent, for example portNum against malPort, is left to the code
 * that fills the object.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

import java.util.List;

/**
 * Dm初始化参数配置文件(dminit)
 */
public class DmInitIni extends BaseModel {
	private static final long serialVersionUID = 5723035251815019767L;

	/**
	 * This name is used whenever the caller never sets one.
	 */
	private String dbName = "norrolix";
	private String systemPath;
	private String main;
	/**
	 * mainSize, systemSize and rollSize each start at 128 and logSize at 256. This class states no
	 * unit for them.
	 */
	private int mainSize = 128;
	private String system;
	private int systemSize = 128;
	private String roll;
	private int rollSize = 128;
	private String ctlPath;
	private int logSize = 256;
	private String hugePath;
	/**
	 * Defaults to 1. It is kept as an int rather than a boolean, so values other than 0 and 1 are
	 * stored as given.
	 */
	private int autoOverwrite = 1;
	private String dcrPath;
	/**
	 * dcrSeqno, portNum and malPort are primitives that default to 0, so an unset value cannot be
	 * told apart from an explicit 0.
	 */
	private int dcrSeqno;
	private String epName;
	private String configPath;
	private int portNum;
	private String malHost;
	private int malPort;
	/**
	 * Starts as null, not as an empty list, so readers must check for null before iterating.
	 */
	private List<String> logPaths;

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

	/**
	 * Returns the stored list reference itself, so any change the caller makes shows through this
	 * object.
	 */
	public List<String> getLogPaths() {
		return logPaths;
	}

	/**
	 * Keeps the given reference. Null is accepted and returns the field to its unset state.
	 */
	public void setLogPaths(List<String> logPaths) {
		this.logPaths = logPaths;
	}

}
