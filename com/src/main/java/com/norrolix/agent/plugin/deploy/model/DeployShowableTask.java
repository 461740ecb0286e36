package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.common.task.BaseShowableTask;

import java.io.Serializable;

/**
 * A deploy task as shown in the console. {@link Extra} carries what start/stop and ini-modify
 * tasks add: the database they act on, the ini file and whether the change is online.
 */
public class DeployShowableTask extends BaseShowableTask {

	private static final long serialVersionUID = -1931563014716358062L;

	private Extra extra;
	private String gmtCreate;

	public DeployShowableTask() {
		super();
	}

	public Extra getExtra() {
		return extra;
	}

	public void setExtra(Extra extra) {
		this.extra = extra;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public static class Extra implements Serializable {

		private static final long serialVersionUID = 4586223781909657327L;

		private String dbId;
		private boolean logAppend;
		private String iniPath;
		private boolean online;

		public Extra() {
		}

		public String getDbId() {
			return dbId;
		}

		public void setDbId(String dbId) {
			this.dbId = dbId;
		}

		public boolean isLogAppend() {
			return logAppend;
		}

		public void setLogAppend(boolean logAppend) {
			this.logAppend = logAppend;
		}

		public String getIniPath() {
			return iniPath;
		}

		public void setIniPath(String iniPath) {
			this.iniPath = iniPath;
		}

		public boolean isOnline() {
			return online;
		}

		public void setOnline(boolean online) {
			this.online = online;
		}
	}
}
