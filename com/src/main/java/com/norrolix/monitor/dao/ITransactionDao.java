package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Transaction, lock, purge and wait queries; siteId is boxed and may be null in each detail lookup.
 */
public interface ITransactionDao {
	/**
	 * 查询事务信息
	 * @param filterCondList
	 * @param obj
	 * @param pageSize 
	 * @param pageNum 
	 * @return
	 */
	public List<SQLRow> getTrxs(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 查询会话ID获取锁信息
	 * @param trxID
	 * @param siteId 可能为null
	 * @return
	 */
	public List<SQLRow> getLock(long trxID, Long siteId);

	/**
	 * 查询当前事务清除操作
	 * @param siteId 可能为null
	 * @return
	 */
	public SQLRow getCurPurge(Long siteId);

	/**
	 *
	 * @param trxID 可能為空
	 * @param threadID
	 * @param siteId 可能為空
	 * @return
	 */
	public List<SQLRow> getWaitHistory(Long trxID, Long threadID, Long siteId);

	/**
	 * 
	 * @param trxID 可能為空
	 * @param threadID
	 * @param sessionID 可能為空
	 * @param siteId 可能為空
	 * @return
	 */
	public List<SQLRow> getCMDHistory(Long trxID, Long threadID, Long sessionID, Long siteId);

	/**
	 * 查询等待指定事务
	 * @param trxID
	 * @param siteId 可能为null
	 * @return
	 */
	public List<SQLRow> getWaitTrx(long trxID, Long siteId);

	/**
	 * 查询事务条数
	 * @param rowFilterCondList
	 * @return
	 */
	public long getTransactionsCount(List<FilterCond> rowFilterCondList);
}
