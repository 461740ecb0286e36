/*
 * Models a dmmonitor.ini file as global monitor settings with defaults, the file's own path, and a
 * list of per-node entries. The node list is created empty and offered only through a getter, with
 * no setter. Callers therefore fill it by changing the list they get back.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：dmmonitor.ini配置文件模型
 */
public class DmMonitorIni extends BaseModel {
	private static final long serialVersionUID = 8398316995922302717L;

	/**
	 * Codes for monDwConfirm, which starts at MON_DW_CONFIRM_YES, i.e. 1.
	 */
	public final static int MON_DW_CONFIRM_NO = 0;
	public final static int MON_DW_CONFIRM_YES = 1;
	/**
	 * A marker string for a default log path. logPath itself starts as an empty string, not as
	 * this marker.
	 */
	public final static String LOG_PATH_DEFAULT = "<-DEFAULT->";

	/** 确认监视器功能参数:0-不启用监视器确认，1-启用监视器确认,默认1 */
	private int monDwConfirm = MON_DW_CONFIRM_YES;
	/** 存放监视器日志信息的路径 */
	private String logPath = "";
	/** 监视器日志写入频率,默认1 */
	private int logInterval = 1;
	/** 监视器日志文件大小,默认64 */
	private int logFileSize = 64;
	/** 监视器日志空间上限,默认0 */
	private int logSpaceLimit = 0;
	/** 各节点的具体配置 */
	private List<DmMonitorIniNode> monNodeList = new ArrayList<>();

	private String monitorIniPath;

	public int getMonDwConfirm() {
		return monDwConfirm;
	}

	public void setMonDwConfirm(int monDwConfirm) {
		this.monDwConfirm = monDwConfirm;
	}

	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public int getLogInterval() {
		return logInterval;
	}

	public void setLogInterval(int logInterval) {
		this.logInterval = logInterval;
	}

	public int getLogFileSize() {
		return logFileSize;
	}

	public void setLogFileSize(int logFileSize) {
		this.logFileSize = logFileSize;
	}

	public int getLogSpaceLimit() {
		return logSpaceLimit;
	}

	public void setLogSpaceLimit(int logSpaceLimit) {
		this.logSpaceLimit = logSpaceLimit;
	}

    /**
     * Returns the live list created with the object. With no setter, that list can be changed but
     * never replaced.
     */
    public List<DmMonitorIniNode> getMonNodeList() {
        return monNodeList;
    }

	public String getMonitorIniPath() {
		return monitorIniPath;
	}

	public void setMonitorIniPath(String monitorIniPath) {
		this.monitorIniPath = monitorIniPath;
	}
}
