package com.norrolix.monitor.model;

/**
 * One SQL text from a SQL log table with the figures of its runs: the slowest run's details and
 * the max, min and average execution time and the run count of the group.
 */
public class SQLFile extends MonitorObject {
	private String startTime;
	private String sess;
	private String trxid;
	private String stmt;
	private String appname;
	private String ip;
	private String sqlStr;
	private float maxTime;
	private float minTime;
	private float avgTime;
	private int count;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getSess() {
		return sess;
	}

	public void setSess(String sess) {
		this.sess = sess;
	}

	public String getTrxid() {
		return trxid;
	}

	public void setTrxid(String trxid) {
		this.trxid = trxid;
	}

	public String getStmt() {
		return stmt;
	}

	public void setStmt(String stmt) {
		this.stmt = stmt;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSqlStr() {
		return sqlStr;
	}

	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}

	public float getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(float maxTime) {
		this.maxTime = maxTime;
	}

	public float getMinTime() {
		return minTime;
	}

	public void setMinTime(float minTime) {
		this.minTime = minTime;
	}

	public float getAvgTime() {
		return avgTime;
	}

	public void setAvgTime(float avgTime) {
		this.avgTime = avgTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
