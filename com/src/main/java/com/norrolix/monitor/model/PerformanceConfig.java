/*
 * Holds the settings for periodic performance polling: the polling interval, an optional stop
 * time, the indexes to watch and how alerts are sent. The alert choice is an int built from three
 * single-bit constants. The email server and sender details and the message target fields sit
 * alongside it. Every method is a plain getter or setter, so values are stored as given with no
 * checks. The only defaults are an interval of 5 and popup alerts.
 */
package com.norrolix.monitor.model;

import java.util.Date;

public class PerformanceConfig extends MonitorObject {

	/*轮询间隔*/
	private long interval = 5;
	/*轮询将在某一时间段结束*/
	private Date stopTime;
	/*要监控的指标*/
	private Index[] indexes;
	/*三种告警方式*/
	public static final int ALERT_TYPE_POPUP = 1 << 0;
	/**
	 * The three alert constants are separate bits (1, 2 and 4), so OR-ing them gives a unique
	 * value for each mix. For example, POPUP|EMAIL is 3 and all three together is 7.
	 */
	public static final int ALERT_TYPE_EMAIL = 1 << 1;
	public static final int ALERT_TYPE_MESSAGE = 1 << 2;
	/**
	 * Starts as popup only; setAlertType stores any int without checking that it is made of these
	 * bits.
	 */
	private int alertType = ALERT_TYPE_POPUP;
	/*------EMAIL--------*/
	private String smtpServer;
	private String senderEmail;
	private String senderAccount;
	private boolean isSmtpAuth;
	private String smtpUser;
	private String smtpPassword;
	private String receiverEmail;
	/*------MESSAGE--------*/
	private String ipAddress;
	private String monitorDb;
	
	public PerformanceConfig() {
		super();
	}
	public long getInterval() {
		return interval;
	}
	public void setInterval(long interval) {
		this.interval = interval;
	}
	public Date getStopTime() {
		return stopTime;
	}
	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}
	/**
	 * Keeps the caller's array itself rather than a copy, so later edits to that array show
	 * through getIndexes.
	 */
	public void setIndexes(Index[] indexes) {
		this.indexes = indexes;
	}
	public int getAlertType() {
		return alertType;
	}
	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}
	public String getSmtpServer() {
		return smtpServer;
	}
	public void setSmtpServer(String server) {
		this.smtpServer = server;
	}
	public String getSenderEmail() {
		return senderEmail;
	}
	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}
	public boolean isSmtpAuth() {
		return isSmtpAuth;
	}
	public void setSmtpAuth(boolean isSmtpAuth) {
		this.isSmtpAuth = isSmtpAuth;
	}
	public String getSmtpUser() {
		return smtpUser;
	}
	public void setSmtpUser(String smtpUser) {
		this.smtpUser = smtpUser;
	}
	public String getSmtpPassword() {
		return smtpPassword;
	}
	public void setSmtpPassword(String smtpPassword) {
		this.smtpPassword = smtpPassword;
	}
	public String getReceiverEmail() {
		return receiverEmail;
	}
	public void setReceiverEmail(String receiverEmail) {
		this.receiverEmail = receiverEmail;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	/**
	 * Static accessors that return the same values as the public constants above.
	 */
	public static int getAlertTypePopup() {
		return ALERT_TYPE_POPUP;
	}
	public static int getAlertTypeEmail() {
		return ALERT_TYPE_EMAIL;
	}
	public static int getAlertTypeMessage() {
		return ALERT_TYPE_MESSAGE;
	}
	public Index[] getIndexes() {
		return indexes;
	}
	public String getMonitorDb() {
		return monitorDb;
	}
	public void setMonitorDb(String monitorDb) {
		this.monitorDb = monitorDb;
	}
	public String getSenderAccount() {
		return senderAccount;
	}
	public void setSenderAccount(String senderAccount) {
		this.senderAccount = senderAccount;
	}
}
