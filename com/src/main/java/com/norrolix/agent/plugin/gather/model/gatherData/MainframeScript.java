package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

/**
 * A custom script bound to a mainframe: what to run, how often, and the OS user that runs it.
 */
public class MainframeScript implements Serializable {
	private static final long serialVersionUID = 5194170830226473685L;

	private long id;
	private String name;
	private String frequence;
	private int timeout;
	private String content;
	private String mfId;
	private String mfName;
	private String username;
	private String password;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFrequence() {
		return frequence;
	}

	public void setFrequence(String frequence) {
		this.frequence = frequence;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMfId() {
		return mfId;
	}

	public void setMfId(String mfId) {
		this.mfId = mfId;
	}

	public String getMfName() {
		return mfName;
	}

	public void setMfName(String mfName) {
		this.mfName = mfName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
