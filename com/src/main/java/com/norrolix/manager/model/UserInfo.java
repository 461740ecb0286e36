package com.norrolix.manager.model;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
	private List<String[]> allowDtList;
	private List<String> allowIpList;
	private int authType;
	private String connectIdleTime;
	private String connectTime;
	private String cpuPerCall;
	private String cpuPerSession;
	private String failedLoginAttemps;
	private String hashAlgorithm;
	private String indexTableSpace;
	private String memSpace;
	private String password;
	private boolean passwordExpire;
	private String passwordGraceTime;
	private String passwordLifeTime;
	private String passwordLockTime;
	private int passwordPolicy;
	private String passwordReuseMax;
	private String passwordReuseTime;
	private String profileName;
	private boolean readOnly;
	private String readPerCall;
	private String readPerSession;
	private String sessionPerUser;
	private String spaceLimit = "";
	private String tableSpace;
	private List<String[]> unAllowDtList;
	private List<String> unAllowIpList;
	private String userEncryptPassword = "";

	public List<String[]> getAllowDtList() {
		return allowDtList;
	}

	public void setAllowDtList(List<String[]> allowDtList) {
		this.allowDtList = allowDtList;
	}

	public List<String> getAllowIpList() {
		return allowIpList;
	}

	public void setAllowIpList(List<String> allowIpList) {
		this.allowIpList = allowIpList;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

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

	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	public String getIndexTableSpace() {
		return indexTableSpace;
	}

	public void setIndexTableSpace(String indexTableSpace) {
		this.indexTableSpace = indexTableSpace;
	}

	public String getMemSpace() {
		return memSpace;
	}

	public void setMemSpace(String memSpace) {
		this.memSpace = memSpace;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isPasswordExpire() {
		return passwordExpire;
	}

	public void setPasswordExpire(boolean passwordExpire) {
		this.passwordExpire = passwordExpire;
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

	public int getPasswordPolicy() {
		return passwordPolicy;
	}

	public void setPasswordPolicy(int passwordPolicy) {
		this.passwordPolicy = passwordPolicy;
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

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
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

	public String getSpaceLimit() {
		return spaceLimit;
	}

	public void setSpaceLimit(String spaceLimit) {
		this.spaceLimit = spaceLimit;
	}

	public String getTableSpace() {
		return tableSpace;
	}

	public void setTableSpace(String tableSpace) {
		this.tableSpace = tableSpace;
	}

	public List<String[]> getUnAllowDtList() {
		return unAllowDtList;
	}

	public void setUnAllowDtList(List<String[]> unAllowDtList) {
		this.unAllowDtList = unAllowDtList;
	}

	public List<String> getUnAllowIpList() {
		return unAllowIpList;
	}

	public void setUnAllowIpList(List<String> unAllowIpList) {
		this.unAllowIpList = unAllowIpList;
	}

	public String getUserEncryptPassword() {
		return userEncryptPassword;
	}

	public void setUserEncryptPassword(String userEncryptPassword) {
		this.userEncryptPassword = userEncryptPassword;
	}

	public UserInfo clone() {
		UserInfo obj = new UserInfo();
		obj.allowDtList = allowDtList;
		obj.allowIpList = allowIpList;
		obj.authType = authType;
		obj.connectIdleTime = connectIdleTime;
		obj.connectTime = connectTime;
		obj.cpuPerCall = cpuPerCall;
		obj.cpuPerSession = cpuPerSession;
		obj.failedLoginAttemps = failedLoginAttemps;
		obj.hashAlgorithm = hashAlgorithm;
		obj.indexTableSpace = indexTableSpace;
		obj.memSpace = memSpace;
		obj.password = password;
		obj.passwordExpire = passwordExpire;
		obj.passwordGraceTime = passwordGraceTime;
		obj.passwordLifeTime = passwordLifeTime;
		obj.passwordLockTime = passwordLockTime;
		obj.passwordPolicy = passwordPolicy;
		obj.passwordReuseMax = passwordReuseMax;
		obj.passwordReuseTime = passwordReuseTime;
		obj.profileName = profileName;
		obj.readOnly = readOnly;
		obj.readPerCall = readPerCall;
		obj.readPerSession = readPerSession;
		obj.sessionPerUser = sessionPerUser;
		obj.spaceLimit = spaceLimit;
		obj.tableSpace = tableSpace;
		obj.unAllowDtList = unAllowDtList;
		obj.unAllowIpList = unAllowIpList;
		obj.userEncryptPassword = userEncryptPassword;
		return obj;
	}
}
