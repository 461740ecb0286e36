/*
 * Describes one waiting transaction through public fields with no accessors. It holds the time,
 * database id, wait time, transaction and session ids, client IP, application name and SQL. The
 * same set is repeated with a waitFor prefix for the other side of the wait, plus that side's
 * session state.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import java.io.Serializable;

public class DatabaseTrxWait implements Serializable{

	public final static String HELP_CONTENT_TRX_WAIT = "显示数据库等待事务的历史数据，数据由查询v$trxwait计算获取";
	/**
	 * Display title for this record kind, kept with the help text as user-facing strings.
	 */
	public final static String TITLE = "等待事务";
	private static final long serialVersionUID = 8438819186316058513L;
	public long ts;
	public String dbId;
	public long waitTime;
	public long trxId;
	public long sessId;
	public String clntIp;
	public String appname;
	public String sql;
	
	/**
	 * The waitFor fields are filled independently of the fields above; nothing here ties the two
	 * sides together.
	 */
	public long waitForWaitTime;
	public String waitForSessState;
	public long waitForTrxId;
	public long waitForSessId;
	public String waitForClntIp;
	public String waitForAppname;
	public String waitForSql;
}
