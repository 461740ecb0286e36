package com.norrolix.agent.plugin.batch.sql.model;

import java.io.Serializable;
import java.util.List;

/**
 * One SQL item of a SQL batch as edited in the console: the database to connect to and the
 * statements to run there.
 */
public class Sql implements Serializable {

	private static final long serialVersionUID = 3905726317542018474L;

	private String id;
	private String resId;
	private String resName;
	private String[] dependencyIds;
	private String user;
	private String password;
	private String url;
	private boolean continueWhenError;
	private int timeout;
	private List<String> sqls;

	public Sql() {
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isContinueWhenError() {
		return continueWhenError;
	}

	public void setContinueWhenError(boolean continueWhenError) {
		this.continueWhenError = continueWhenError;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public List<String> getSqls() {
		return sqls;
	}

	public void setSqls(List<String> sqls) {
		this.sqls = sqls;
	}
}
