package com.norrolix.manager.model;

import java.io.Serializable;

public class AlertNotify implements Serializable {
	private boolean enableEmail;
	private boolean enableNetSend;
	private String optName;

	public AlertNotify() {
	}

	public AlertNotify(String optName) {
		this.optName = optName;
	}

	public boolean isEnableEmail() {
		return enableEmail;
	}

	public void setEnableEmail(boolean enableEmail) {
		this.enableEmail = enableEmail;
	}

	public boolean isEnableNetSend() {
		return enableNetSend;
	}

	public void setEnableNetSend(boolean enableNetSend) {
		this.enableNetSend = enableNetSend;
	}

	public String getOptName() {
		return optName;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}
}
