package com.norrolix.agent.plugin.service.model;

import com.norrolix.common.util.LogLevel;

import java.io.Serializable;

/**
 * One log entry of a replace run, pushed to the console with message type 601. A task id of -1
 * marks a run-level entry.
 */
public class ReplaceExecuteLog implements Serializable {

	private static final long serialVersionUID = 8031263319476271550L;

	private long id;
	private long executeId;
	private long taskId;
	private LogLevel level;
	private String content;

	public ReplaceExecuteLog() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public LogLevel getLevel() {
		return level;
	}

	public void setLevel(LogLevel level) {
		this.level = level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
