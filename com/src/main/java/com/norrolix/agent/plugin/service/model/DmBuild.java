/*
 * Serializable record of one build job: the target ip and directory, branch, svn source
 * coordinates, build mode, and the resulting status and error. Paths are derived in a chain:
 * getDmProgDir joins dir and branch, getBuildPath appends a fixed build subpath, and getBinPath
 * and getBinZipName append the binary name chosen by the mode. The mode also maps to the make
 * flag.
 */
package com.norrolix.agent.plugin.service.model;

import java.io.Serializable;

public class DmBuild implements Serializable {

	private static final long serialVersionUID = 7721826724683016382L;

	// 错误码
	// 远程客户机没有建立连接
	public static final int ERR_AGENT_NOT_CONNECT = 2;
	// 编译源码出错
	public static final int ERR_BUILD_DM_SRC = 3;

	public static final String DEBUG = "debug";
	public static final String TRUEDEBUG = "truedebug";
	public static final String RELEASE = "release";

	protected long id;

	// ip
	private String ip;
	// 平台所在的路径
	private String dir;

	private String modules;

	// svn的源码url
	private String svnUrl;
	private String svnUser;
	private String svnPwd;
	/**
	 * Zero until set explicitly.
	 */
	private long svnNumber = 0;
	private String brancheName;
	// debug, truedebug or release
	private String debugRelease;

	private int status;
	private int errCode;
	private String errMsg;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Plain string concatenation: dir "/opt/src" with branch "trunk" gives "/opt/src/trunk", and a
	 * null part becomes the text "null".
	 */
	public String getDmProgDir() {
		return getDir() + "/" + brancheName;
	}

	public String getBuildPath() {
		// Continuing the example gives "/opt/src/trunk/build/linux/linux_build".
		return getDmProgDir() + "/build/linux/linux_build";
	}

	/**
	 * In release mode this gives ".../linux_build/release.zip".
	 */
	public String getBinZipName() {
		return getBuildPath() + "/" + getBinName() + ".zip";
	}

	public String getBinPath() {
		return getBuildPath() + "/" + getBinName();
	}

	public void setSvnUrl(String svnUrl) {
		this.svnUrl = svnUrl;
	}

	public String getSvnUrl() {
		return svnUrl;
	}

	public void setSvnUser(String svnUser) {
		this.svnUser = svnUser;
	}

	public String getSvnUser() {
		return svnUser;
	}

	public void setSvnPwd(String svnPwd) {
		this.svnPwd = svnPwd;
	}

	public String getSvnPwd() {
		return svnPwd;
	}

	public void setSvnNumber(long svnNumber) {
		this.svnNumber = svnNumber;
	}

	public long getSvnNumber() {
		return svnNumber;
	}

	public void setBrancheName(String brancheName) {
		this.brancheName = brancheName;
	}

	public String getBrancheName() {
		return brancheName;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Exact, case-sensitive match: release gives NODEBUG, debug gives DEBUG, truedebug gives
	 * TRUEDEBUG. A null or any other value gives null.
	 */
	public String getMakeFlag() {
		if (debugRelease != null) {
			if (RELEASE.equals(debugRelease)) {
				return "NODEBUG";
			} else if (DEBUG.equals(debugRelease)) {
				return "DEBUG";
			} else if (TRUEDEBUG.equals(debugRelease)) {
				return "TRUEDEBUG";
			}
		}
		return null;
	}

	/**
	 * debug and truedebug share the "debug" binary name. Anything else, including null or an
	 * unknown mode, falls back to "release", even though getMakeFlag returns null for those.
	 */
	public String getBinName() {
		if (DEBUG.equals(debugRelease) || TRUEDEBUG.equals(debugRelease)) {
			return DEBUG;
		}

		return RELEASE;
	}

	public void setDebugRelease(String debugRelease) {
		this.debugRelease = debugRelease;
	}

	public String getDebugRelease() {
		return debugRelease;
	}

	public void setModules(String modules) {
		this.modules = modules;
	}

	public String getModules() {
		return modules;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getDir() {
		return dir;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}

	@Override
	public String toString() {
		return "DmBuild [id=" + id + ", ip=" + ip + ", dir=" + dir + ", modules=" + modules + ", svnUrl=" + svnUrl
				+ ", svnUser=" + svnUser + ", svnPwd=" + svnPwd + ", svnNumber=" + svnNumber + ", brancheName="
				+ brancheName + ", debugRelease=" + debugRelease + ", status=" + status + ", errCode=" + errCode
				+ ", errMsg=" + errMsg + "]";
	}
}
