package com.norrolix.tool.dao;

import com.norrolix.common.persistence.transaction.TransactionType;

/**
 * 该接口定义了Auto Trace相关功能的接口
 */
public interface IAutoTraceDao {

	/**
	 * Marked NO_TRANSACTION because the trace is only read from the current connection and no work
	 * is committed.
	 */
	@TransactionType("NO_TRANSACTION")
	/**
	 * 得到SQL语句执行的跟踪信息
	 * @param sql SQL语句
	 */
	String getAutoTrace(String sql);
}
