package com.norrolix.agent.plugin.batch.ssh.model;

import com.norrolix.agent.plugin.service.model.LogInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Log lines of one SSH batch task, pushed to the console with message type 900. A task id of -1
 * marks run-level lines.
 */
public class SshExecuteLog implements Serializable {

	private static final long serialVersionUID = 2219548076513247905L;

	private long executeId;
	private long taskId;
	private List<LogInfo> logInfoList = new ArrayList<LogInfo>();

	public SshExecuteLog() {
	}

	public long getExecuteId() {
		return executeId;
	}

	public void setExecuteId(long executeId) {
		this.executeId = executeId;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public List<LogInfo> getLogInfoList() {
		return logInfoList;
	}

	public void setLogInfoList(List<LogInfo> logInfoList) {
		this.logInfoList = logInfoList;
	}
}
