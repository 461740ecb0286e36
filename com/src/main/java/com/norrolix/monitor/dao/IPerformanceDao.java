package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.Counter;
import com.norrolix.monitor.model.FilterCond;
import com.norrolix.monitor.model.MonitorObject;
import com.norrolix.monitor.model.Statistic;

import java.util.List;

/**
 * Performance counters and runtime statistics. Many methods take a nullable instance or session
 * id, which is boxed as Long.
 */
public interface IPerformanceDao {
	/**
	 * Returns one Double per counter, for the given bufferId.
	 */
	public Double[] getBufferCounterValues(List<Counter> counters, String bufferId, Long siteId);

	/**
	 * Writes the values into the counters passed in rather than returning them.
	 */
	public void fillMemoryCounterValues(Long siteId, List<Counter> counters);

	public List<Counter> getMemoryCounters(Long siteId);

	/**
	 * type selects the session variant of the counters, such as the SESSION codes in
	 * Constant.
	 */
	public List<Counter> getAllStatisticCounters(MonitorObject monitorObject, int type);

	public Double[] getStatCounterValue(List<Counter> counters, String classID, Long siteId);
	public Double getLoginCount();
	/**
	 * Takes a plain int statistic id, unlike the list-based lookups above.
	 */
	public double getStatCounterValueByID(int id);
	
	/**
	 * 查询字典高速缓存状况
	 * @param siteId 
	 * @return
	 */
	public List<SQLRow> getDictCache(Long siteId);

	/**
	 * 查询字典高速缓存状况
	 * @param siteId 
	 * @return
	 */
	public List<SQLRow> getDictCacheObject(Long siteId);

	/**
	 * 获得线程开销历史
	 * @param siteId 
	 * @return
	 */
	public List<SQLRow> getThreadHistory(Long siteId);

	/**
	 *
	 * @param threadID
	 * @param siteId 可以為空
	 * @return
	 */
	public List<SQLRow> getCkptHistory(long threadID, Long siteId);

	/**
	 * 获取连接会话个数
	 */
	public double getCurrentConnectNum();

	/**
	 * 获取运行线程信息
	 * @param filterCondList
	 * @return
	 */
	public List<SQLRow> getThreads(List<FilterCond> filterCondList, OrderByObject obj, long pageSize, long pageNum);

	/**
	 * 根据会话ID获取LATCH？
	 * @param thread_id 可能为null
	 * @param siteId
	 * @return
	 */
	public List<SQLRow> getLatches(Long thread_id, Long siteId);

	/**
	 * 清除表信息
	 * @param fromType
	 */
	public void clearTable(int fromType);

	/**
	 * 查询多源数据接口统计信息
	 * @param siteId
	 * @return
	 */
	public Double[] getMCTS(Long siteId);

	/**
	 * Returns an aggregated Statistic object rather than rows.
	 */
	public Statistic getStatistic();

	/**
	 * Count matching getThreads; it must use the same filters for paging to line up.
	 */
	public long getThreadsCount(List<FilterCond> rowFilterCondList);

	/**
	 * These three return plain double values, with no instance argument.
	 */
	public double getIoThreadNum();

	public double getPhyReadBytes();

	public double getPhyWriteBytes();
}
