/*
 * Pairs one SQL text with its execution time, a long that reads 0 until it is set.
 */
package com.norrolix.dem.client.model.dma;

public class UDPDatabaseSlowSql {

	private String sql;
	private long execTime;

	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public long getExecTime() {
		return execTime;
	}
	public void setExecTime(long execTime) {
		this.execTime = execTime;
	}


}
