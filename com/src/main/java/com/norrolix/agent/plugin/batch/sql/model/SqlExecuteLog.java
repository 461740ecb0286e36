package com.norrolix.agent.plugin.batch.sql.model;

import com.norrolix.common.util.LogLevel;

import java.io.Serializable;

/**
 * One log entry of a SQL batch run, pushed to the console with message type 400. A task id of -1
 * marks a run-level entry.
 */
public class SqlExecuteLog implements Serializable {

	private static final long serialVersionUID = -5528419203715986204L;

	private long executeId;
	private long taskId;
	private LogLevel logLevel;
	private String content;

	public SqlExecuteLog() {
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

	public LogLevel getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
