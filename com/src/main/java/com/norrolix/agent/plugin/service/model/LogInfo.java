/*
 * Serializable log entry holding a LogLevel, a long time value and the message text. It has only
 * unchecked getters and setters, and toString prints all three fields.
 */
package com.norrolix.agent.plugin.service.model;

import com.norrolix.common.util.LogLevel;

import java.io.Serializable;

public class LogInfo implements Serializable  {

	private static final long serialVersionUID = 3836605563268941552L;

	private LogLevel logLevel;

    private long timeFlag;
    
    private String content;

	public LogLevel getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	public long getTimeFlag() {
		return timeFlag;
	}

	public void setTimeFlag(long timeFlag) {
		this.timeFlag = timeFlag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "LogInfo [logLevel=" + logLevel + ", timeFlag=" + timeFlag + ", content=" + content + "]";
	}

	
}
