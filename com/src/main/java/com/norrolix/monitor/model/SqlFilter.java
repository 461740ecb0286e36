/*
 * Carries filter criteria for listing SQL statements: a start-time range, plus text values for
 * used time, SQL text, user, IP and application name. Each text value is paired with an int
 * operator. Six boolean flags, all false by default, pick which statement sources to show. The
 * class itself only stores these values and applies none of them.
 */
package com.norrolix.monitor.model;

import java.util.Date;

/**
 * Declared final, so no subclass can add fields or override these accessors.
 */
public final class SqlFilter extends MonitorObject {

	/**
	 * Start-time range bounds; either one may be null if never set, and nothing here keeps begin
	 * before end.
	 */
	private Date startTimeBegin;
	private Date startTimeEnd;
	/**
	 * Kept as a String, not a number; no parsing or range check happens here.
	 */
	private String usedTime;
	/**
	 * Each *Op field is meant to hold one of the operator constants below. An op that is never set
	 * stays 0, which means NO_EQUALS, not EQUALS.
	 */
	private int usedTimeOp;
	private String sql;
	private int sqlOp;
	private String userName;
	private int userOp;
	private String ip;
	private int ipOp;
	private String appName;
	private int appNameOp;
	/**
	 * 是否展示客户端SQL
	 */
	private boolean showClientSQL = false;
	/**
	 * 是否展示JDBC SQL
	 */
	private boolean showJDBCSQL = false;
	/**
	 * 是否展示管理工具SQL
	 */
	private boolean showManagerSQL = false;
	/**
	 * 是否展示监控工具SQL
	 */
	private boolean showMonitorSQL = false;
	/**
	 * 是否展示分析工具SQL
	 */
	private boolean showAnalyerSQL = false;
	/**
	 * 是否展示数据同步工具(DTS)SQL
	 */
	private boolean showDtsSQL = false;
	
	/**
	 * Operator codes run from 0 to 5. The setters accept any int, so a value outside this range is
	 * stored as is.
	 */
	public static final int NO_EQUALS = 0; //不等于
	public static final int EQUALS = 1; //等于
	public static final int CONTAINS = 2; //包含
	public static final int NO_CONTAINS = 3; //不包含
	public static final int THAN = 4; //大于
	public static final int LESS = 5; //小于
	
	public Date getStartTimeBegin() {
		return startTimeBegin;
	}
	public void setStartTimeBegin(Date startTimeBegin) {
		this.startTimeBegin = startTimeBegin;
	}
	public Date getStartTimeEnd() {
		return startTimeEnd;
	}
	public void setStartTimeEnd(Date startTimeEnd) {
		this.startTimeEnd = startTimeEnd;
	}
	public String getUsedTime() {
		return usedTime;
	}
	public void setUsedTime(String usedTime) {
		this.usedTime = usedTime;
	}
	public int getUsedTimeOp() {
		return usedTimeOp;
	}
	public void setUsedTimeOp(int usedTimeOp) {
		this.usedTimeOp = usedTimeOp;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public int getSqlOp() {
		return sqlOp;
	}
	public void setSqlOp(int sqlOp) {
		this.sqlOp = sqlOp;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getUserOp() {
		return userOp;
	}
	public void setUserOp(int userOp) {
		this.userOp = userOp;
	}
	public int getIpOp() {
		return ipOp;
	}
	public void setIpOp(int ipOp) {
		this.ipOp = ipOp;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public int getAppNameOp() {
		return appNameOp;
	}
	public void setAppNameOp(int appNameOp) {
		this.appNameOp = appNameOp;
	}
	/**
	 * Boolean getters use the is prefix, which follows JavaBeans naming for properties such as
	 * showClientSQL.
	 */
	public boolean isShowClientSQL() {
		return showClientSQL;
	}
	public void setShowClientSQL(boolean showClientSQL) {
		this.showClientSQL = showClientSQL;
	}
	public boolean isShowJDBCSQL() {
		return showJDBCSQL;
	}
	public void setShowJDBCSQL(boolean showJDBCSQL) {
		this.showJDBCSQL = showJDBCSQL;
	}
	public boolean isShowManagerSQL() {
		return showManagerSQL;
	}
	public void setShowManagerSQL(boolean showManagerSQL) {
		this.showManagerSQL = showManagerSQL;
	}
	public boolean isShowMonitorSQL() {
		return showMonitorSQL;
	}
	public void setShowMonitorSQL(boolean showMonitorSQL) {
		this.showMonitorSQL = showMonitorSQL;
	}
	public boolean isShowAnalyerSQL() {
		return showAnalyerSQL;
	}
	public void setShowAnalyerSQL(boolean showAnalyerSQL) {
		this.showAnalyerSQL = showAnalyerSQL;
	}
	public boolean isShowDtsSQL() {
		return showDtsSQL;
	}
	public void setShowDtsSQL(boolean showDtsSQL) {
		this.showDtsSQL = showDtsSQL;
	}
	
	
}
