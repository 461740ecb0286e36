package com.norrolix.agent.plugin.batch.ssh.model;

import java.io.Serializable;
import java.util.List;

/**
 * One SSH item of an SSH batch as edited in the console: the host, the login and the commands to
 * run there.
 */
public class Ssh implements Serializable {

	private static final long serialVersionUID = 7261830937415528093L;

	private String id;
	private String resId;
	private String resName;
	private String[] dependencyIds;
	private String user;
	private String password;
	private String ip;
	private long timeout;
	private List<String> commandList;

	public Ssh() {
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

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public List<String> getCommandList() {
		return commandList;
	}

	public void setCommandList(List<String> commandList) {
		this.commandList = commandList;
	}
}
