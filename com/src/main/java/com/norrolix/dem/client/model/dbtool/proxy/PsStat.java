/*
 * A serializable record of one SQL statement's execution statistics: run and error counts, usage
 * and error times, the slowest span, and the parameters of the last slow and failed runs. It has
 * no logic of its own. Every setter overwrites its value, and the fields are plain with no
 * synchronization, so counting, max tracking and any coordination between updaters happen in the
 * callers.
 */
package com.norrolix.dem.client.model.dbtool.proxy;

import java.io.Serializable;

public class PsStat implements Serializable{

	private static final long serialVersionUID = 42895871921546777L;
	
	/**
	 * 所属库名
	 */
	private String dbID;
	/**
	 * SQL语句（带？，适配）
	 */
	private String sql;
	/**
	 * 执行次数
	 */
	private long executeCount;
	
	/**
	 * 最后使用时间
	 */
	private long lastUsedTime;
	
	/**
	 * 最后执行时间
	 */
	private String lastExecuteTS;
	
	/**
	 * 执行最大跨度
	 */
	private long executeSpanMax;
	
	/**
	 *执行最大跨度发生的时间
	 */
	private String executeSpanMaxOccurTime;
	
	/**
	 * 最后一次慢执行的参数
	 */
	private String lastSlowParameters;
	
	/**
	 * 失败的执行次数
	 */
	private long executeErrorCount;
	
	/**
	 * 最后一次执行发生的异常
	 */
	private Throwable lastError;
	
	/**
	 * 最后一次错误发生的时间
	 */
	private long lastErrorOccurTime;
	
	/**
	 * 最后一个错误参数
	 */
	private String lastErrorParameters;

	public String getDbID() {
		return dbID;
	}

	public void setDbID(String dbID) {
		this.dbID = dbID;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public long getExecuteCount() {
		return executeCount;
	}

	/**
	 * Replaces the count rather than adding to it; a caller recording one more run reads 4 and
	 * sets 5.
	 */
	public void setExecuteCount(long executeCount) {
		this.executeCount = executeCount;
	}

	public long getLastUsedTime() {
		return lastUsedTime;
	}

	/**
	 * Stored as a long, unlike lastExecuteTS and executeSpanMaxOccurTime, which hold times as
	 * Strings.
	 */
	public void setLastUsedTime(long lastUsedTime) {
		this.lastUsedTime = lastUsedTime;
	}

	public String getLastExecuteTS() {
		return lastExecuteTS;
	}

	public void setLastExecuteTS(String lastExecuteTS) {
		this.lastExecuteTS = lastExecuteTS;
	}

	public long getExecuteSpanMax() {
		return executeSpanMax;
	}

	/**
	 * No comparison happens here. A caller keeping the maximum must set 120 after a 120 run only
	 * if the stored value is below 120, and should update executeSpanMaxOccurTime along with it.
	 */
	public void setExecuteSpanMax(long executeSpanMax) {
		this.executeSpanMax = executeSpanMax;
	}

	public String getExecuteSpanMaxOccurTime() {
		return executeSpanMaxOccurTime;
	}

	public void setExecuteSpanMaxOccurTime(String executeSpanMaxOccurTime) {
		this.executeSpanMaxOccurTime = executeSpanMaxOccurTime;
	}

	public String getLastSlowParameters() {
		return lastSlowParameters;
	}

	public void setLastSlowParameters(String lastSlowParameters) {
		this.lastSlowParameters = lastSlowParameters;
	}

	public long getExecuteErrorCount() {
		return executeErrorCount;
	}

	/**
	 * Overwrites the failure count, like setExecuteCount, so the caller does the increment.
	 */
	public void setExecuteErrorCount(long executeErrorCount) {
		this.executeErrorCount = executeErrorCount;
	}

	public Throwable getLastError() {
		return lastError;
	}

	/**
	 * The Throwable is held as a field, so it and its cause chain become part of this object's
	 * serialized form.
	 */
	public void setLastError(Throwable lastError) {
		this.lastError = lastError;
	}

	public long getLastErrorOccurTime() {
		return lastErrorOccurTime;
	}

	public void setLastErrorOccurTime(long lastErrorOccurTime) {
		this.lastErrorOccurTime = lastErrorOccurTime;
	}

	public String getLastErrorParameters() {
		return lastErrorParameters;
	}

	public void setLastErrorParameters(String lastErrorParameters) {
		this.lastErrorParameters = lastErrorParameters;
	}
}
