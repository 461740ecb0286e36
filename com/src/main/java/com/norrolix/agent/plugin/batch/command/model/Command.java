package com.norrolix.agent.plugin.batch.command.model;

import java.io.Serializable;
import java.util.List;

/**
 * One command item of a command batch as edited in the console: the target agent, the OS user
 * that runs the commands, and the commands themselves.
 */
public class Command implements Serializable {

	private static final long serialVersionUID = -2418925086129385211L;

	private String id;
	private String resId;
	private String resName;
	private String[] dependencyIds;
	private String user;
	private String password;
	private String agentServiceUrl;
	private String workingDirectory;
	private long timeout;
	private List<String> commands;

	public Command() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String[] getDependencyIds() {
		return dependencyIds;
	}

	public void setDependencyIds(String[] dependencyIds) {
		this.dependencyIds = dependencyIds;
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

	public String getAgentServiceUrl() {
		return agentServiceUrl;
	}

	public void setAgentServiceUrl(String agentServiceUrl) {
		this.agentServiceUrl = agentServiceUrl;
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
}
