package com.norrolix.manager.model;

import java.io.Serializable;

public class AgentMail implements Serializable {
	private String email;
	private String loginName;
	private String loginPwd;
	private boolean smtpNeedAuth;
	private String smtpPwd;
	private String smtpServer;
	private String smtpUserName;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public boolean isSmtpNeedAuth() {
		return smtpNeedAuth;
	}

	public void setSmtpNeedAuth(boolean smtpNeedAuth) {
		this.smtpNeedAuth = smtpNeedAuth;
	}

	public String getSmtpPwd() {
		return smtpPwd;
	}

	public void setSmtpPwd(String smtpPwd) {
		this.smtpPwd = smtpPwd;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	public String getSmtpUserName() {
		return smtpUserName;
	}

	public void setSmtpUserName(String smtpUserName) {
		this.smtpUserName = smtpUserName;
	}
}
