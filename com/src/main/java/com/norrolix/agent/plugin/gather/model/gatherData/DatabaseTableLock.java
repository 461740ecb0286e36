/*
 * Plain serializable holder for one table-lock record. It stores the instance or database name,
 * the locked table, and the client IP, host, application name and session id of the connection.
 * Every field is a String that stays null until set.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

public class DatabaseTableLock implements Serializable {
	private static final long serialVersionUID = -8042076931532054203L;
	private String dbInstanceName; // 连接的实例或者数据库名
	private String fullTableName; // 表
	private String clntIp; //客户端IP地址
	private String clntHost; //客户端主机名
	private String appName; //客户端程序名
	private String sessionId; //连接会话ID

	public String getClntIp() {
		return clntIp;
	}

	public void setClntIp(String clntIp) {
		this.clntIp = clntIp;
	}

	public String getClntHost() {
		return clntHost;
	}

	public void setClntHost(String clntHost) {
		this.clntHost = clntHost;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setFullTableName(String fullTableName) {
		this.fullTableName = fullTableName;
	}

	public String getFullTableName() {
		return fullTableName;
	}

	public void setDbInstanceName(String dbInstanceName) {
		this.dbInstanceName = dbInstanceName;
	}

	public String getDbInstanceName() {
		return dbInstanceName;
	}
}
