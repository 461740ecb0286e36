package com.norrolix.agent.plugin.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * Commands for an agent to run as a shell script, with the OS user, the working directory and
 * where to send the output lines (logUrl; logHandleUrl is passed on to the receiver).
 */
public class ShellData implements Serializable {

	private static final long serialVersionUID = 1549876306126950027L;

	private String id;
	private String prefix;
	private String user;
	private String password;
	private String workingDirectory;
	private long timeout;
	private List<String> commands;
	private String type;
	private String logUrl;
	private String logHandleUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getWorkingDirectory() {
		return workingDirectory;
	}

	public void setWorkingDirectory(String workingDirectory) {
		this.workingDirectory = workingDirectory;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public List<String> getCommands() {
		return commands;
	}

	public void setCommands(List<String> commands) {
		this.commands = commands;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public String getLogHandleUrl() {
		return logHandleUrl;
	}

	public void setLogHandleUrl(String logHandleUrl) {
		this.logHandleUrl = logHandleUrl;
	}
}
