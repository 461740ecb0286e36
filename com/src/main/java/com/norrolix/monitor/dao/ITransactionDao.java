package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Transaction, lock, purge and wait queries; owner is boxed and may be null in each detail lookup.
 */
public interface ITransactionDao {
	/**
	 * 查询事务信息
	 * @param filterConds
	 * @param orderBy
	 * @param offset 
	 * @param limit 
	 * @return
	 */
	public List<SQLRow> getTrxs(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 查询会话ID获取锁信息
	 * @param transId
	 * @param owner 可能为null
	 * @return
	 */
	public List<SQLRow> getLock(long transId, Long owner);

	/**
	 * 查询当前事务清除操作
	 * @param owner 可能为null
	 * @return
	 */
	public SQLRow getCurPurge(Long owner);

	/**
	 *
	 * @param owner 可能為空
	 * @param sessionId
	 * @param tranId 可能為空
	 * @return
	 */
	public List<SQLRow> getWaitHistory(Long owner, Long sessionId, Long tranId);

	/**
	 * 
	 * @param owner 可能為空
	 * @param sessionId
	 * @param tranId 可能為空
	 * @param timeUsed 可能為空
	 * @return
	 */
	public List<SQLRow> getCMDHistory(Long owner, Long sessionId, Long tranId, Long timeUsed);

	/**
	 * 查询等待指定事务
	 * @param transId
	 * @param owner 可能为null
	 * @return
	 */
	public List<SQLRow> getWaitTrx(long transId, Long owner);

	/**
	 * 查询事务条数
	 * @param filterConds
	 * @return
	 */
	public long getTransactionsCount(List<FilterCond> filterConds);
}
