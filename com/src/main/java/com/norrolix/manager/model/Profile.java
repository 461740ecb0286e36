package com.norrolix.manager.model;

public class Profile extends DatabaseObject {
	private String connectIdleTime;
	private String connectTime;
	private String cpuPerCall;
	private String cpuPerSession;
	private String failedLoginAttemps;
	private String memSpace;
	private String passwordGraceTime;
	private String passwordLifeTime;
	private String passwordLockTime;
	private String passwordReuseMax;
	private String passwordReuseTime;
	private String readPerCall;
	private String readPerSession;
	private String sessionPerUser;

	public String getConnectIdleTime() {
		return connectIdleTime;
	}

	public void setConnectIdleTime(String connectIdleTime) {
		this.connectIdleTime = connectIdleTime;
	}

	public String getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(String connectTime) {
		this.connectTime = connectTime;
	}

	public String getCpuPerCall() {
		return cpuPerCall;
	}

	public void setCpuPerCall(String cpuPerCall) {
		this.cpuPerCall = cpuPerCall;
	}

	public String getCpuPerSession() {
		return cpuPerSession;
	}

	public void setCpuPerSession(String cpuPerSession) {
		this.cpuPerSession = cpuPerSession;
	}

	public String getFailedLoginAttemps() {
		return failedLoginAttemps;
	}

	public void setFailedLoginAttemps(String failedLoginAttemps) {
		this.failedLoginAttemps = failedLoginAttemps;
	}

	public String getMemSpace() {
		return memSpace;
	}

	public void setMemSpace(String memSpace) {
		this.memSpace = memSpace;
	}

	public String getPasswordGraceTime() {
		return passwordGraceTime;
	}

	public void setPasswordGraceTime(String passwordGraceTime) {
		this.passwordGraceTime = passwordGraceTime;
	}

	public String getPasswordLifeTime() {
		return passwordLifeTime;
	}

	public void setPasswordLifeTime(String passwordLifeTime) {
		this.passwordLifeTime = passwordLifeTime;
	}

	public String getPasswordLockTime() {
		return passwordLockTime;
	}

	public void setPasswordLockTime(String passwordLockTime) {
		this.passwordLockTime = passwordLockTime;
	}

	public String getPasswordReuseMax() {
		return passwordReuseMax;
	}

	public void setPasswordReuseMax(String passwordReuseMax) {
		this.passwordReuseMax = passwordReuseMax;
	}

	public String getPasswordReuseTime() {
		return passwordReuseTime;
	}

	public void setPasswordReuseTime(String passwordReuseTime) {
		this.passwordReuseTime = passwordReuseTime;
	}

	public String getReadPerCall() {
		return readPerCall;
	}

	public void setReadPerCall(String readPerCall) {
		this.readPerCall = readPerCall;
	}

	public String getReadPerSession() {
		return readPerSession;
	}

	public void setReadPerSession(String readPerSession) {
		this.readPerSession = readPerSession;
	}

	public String getSessionPerUser() {
		return sessionPerUser;
	}

	public void setSessionPerUser(String sessionPerUser) {
		this.sessionPerUser = sessionPerUser;
	}

	@Override
	public void reset(DatabaseObject dbobj) {
		super.reset(dbobj);
		Profile profile = (Profile) dbobj;
		connectIdleTime = profile.connectIdleTime;
		connectTime = profile.connectTime;
		cpuPerCall = profile.cpuPerCall;
		cpuPerSession = profile.cpuPerSession;
		failedLoginAttemps = profile.failedLoginAttemps;
		memSpace = profile.memSpace;
		passwordGraceTime = profile.passwordGraceTime;
		passwordLifeTime = profile.passwordLifeTime;
		passwordLockTime = profile.passwordLockTime;
		passwordReuseMax = profile.passwordReuseMax;
		passwordReuseTime = profile.passwordReuseTime;
		readPerCall = profile.readPerCall;
		readPerSession = profile.readPerSession;
		sessionPerUser = profile.sessionPerUser;
	}
}
