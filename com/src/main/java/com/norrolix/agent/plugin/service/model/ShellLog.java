package com.norrolix.agent.plugin.service.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Output lines of a shell run on their way to the console (message type 500). The id ends with
 * "-executeId"; the prefix is the task id.
 */
public class ShellLog implements Serializable {

	private static final long serialVersionUID = -3905150418330876142L;

	private String id;
	private String prefix;
	private String handleUrl;
	private List<LogInfo> sendList = new ArrayList<LogInfo>();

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

	public String getHandleUrl() {
		return handleUrl;
	}

	public void setHandleUrl(String handleUrl) {
		this.handleUrl = handleUrl;
	}

	public List<LogInfo> getSendList() {
		return sendList;
	}

	public void setSendList(List<LogInfo> sendList) {
		this.sendList = sendList;
	}
}
