package com.norrolix.common.util.task;

import com.norrolix.common.util.LogLevel;

import java.io.Serializable;

/**
 * 任务进度信息：级别和内容。
 */
public class TaskProgress implements Serializable {

	private static final long serialVersionUID = 1L;

	public LogLevel level = LogLevel.INFO;

	public String info;

	public TaskProgress(String info) {
		this.info = info;
	}

	public TaskProgress(LogLevel level, String info) {
		this.level = level;
		this.info = info;
	}

	/** 内容为异常的消息（没有消息时为异常本身的文本） */
	public TaskProgress(LogLevel level, Throwable t) {
		this(level, t.getMessage() != null ? t.getMessage() : t.toString());
	}
}
