/*
 * Declares lookups for a SQL statement's plan text and for all plan node names mapped to their
 * descriptions.
 */
package com.norrolix.tool.dao;

import com.norrolix.common.persistence.transaction.TransactionType;

import java.util.Map;

public interface IExplainPlanDao {

	@TransactionType("NO_TRANSACTION")
	/**
	 * 得到SQL语句执行的计划信息
	 * @param sql SQL语句
	 */
	String getExplainPlan(String sql);
	
	@TransactionType("NO_TRANSACTION")
	/**
	 * 得到所有执行计划节点
	 */
	Map<String, String> getNodeMap();
}
