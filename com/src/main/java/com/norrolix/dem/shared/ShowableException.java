/*
 * Extends the shared displayable exception with a numeric error code, a flag marking SQL-related
 * errors and an optional attached HttpSession. Three shared constants carry fixed codes and
 * messages for a lost monitor connection and custom-SQL failures.
 */
package com.norrolix.dem.shared;

import com.norrolix.dem.client.model.HttpSession;

public class ShowableException extends com.norrolix.common.gwt.gui.ShowableException {
	/**
	 * Each of these is a single static instance. Calling a setter on one changes it for every
	 * later use.
	 */
	public static final ShowableException DMA_MONITOR_DISCONNECTION = new ShowableException(10001, "监视器连接失效!");
	public static final ShowableException UDSQL_PARSE_ERROR = new ShowableException(11001, "自定义SQL语法解析错误!");
	public static final ShowableException UDSQL_COLUMN_UNMATCH = new ShowableException(11002, "自定义SQL的结果集信息(列个数/名称)不一致!");

	/**
	 * Starts true, so every instance counts as SQL-related until setSqlException(false) is called.
	 */
	private boolean sqlException = true;
	/**
	 * Constructors that take no code leave the code at 0.
	 */
	private int errorCode = 0;
	private HttpSession httpSession = null;

	public ShowableException() {
		super();
	}

	public ShowableException(String message) {
		super(message);
	}

	public ShowableException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * Delegates with a null cause.
	 */
	public ShowableException(int errorCode, String msg) {
		this(errorCode, msg, null);
	}

	public ShowableException(int errorCode, String msg, Throwable cause) {
		super(msg, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isSqlException() {
		return sqlException;
	}

	public void setSqlException(boolean sqlException) {
		this.sqlException = sqlException;
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}

	public void setHttpSession(HttpSession httpSession) {
		this.httpSession = httpSession;
	}
}
