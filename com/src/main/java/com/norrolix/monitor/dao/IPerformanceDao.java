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
	 * Returns one Double per counter, for the given buffer type.
	 */
	public Double[] getBufferCounterValues(List<Counter> counters, String buffertype, Long instId);

	/**
	 * Writes the values into the counters passed in rather than returning them.
	 */
	public void fillMemoryCounterValues(Long instId, List<Counter> memCounters);

	public List<Counter> getMemoryCounters(Long instId);

	/**
	 * sessionType selects the session variant of the counters, such as the SESSION codes in
	 * Constant.
	 */
	public List<Counter> getAllStatisticCounters(MonitorObject selectedObject, int sessionType);

	public Double[] getStatCounterValue(List<Counter> counters, String stat_name, Long instid);
	public Double getLoginCount();
	/**
	 * Takes a plain int statistic id, unlike the list-based lookups above.
	 */
	public double getStatCounterValueByID(int stat_id);
	
	/**
	 * 查询字典高速缓存状况
	 * @param sessionId 
	 * @return
	 */
	public List<SQLRow> getDictCache(Long sessionId);

	/**
	 * 查询字典高速缓存状况
	 * @param sessionId 
	 * @return
	 */
	public List<SQLRow> getDictCacheObject(Long sessionId);

	/**
	 * 获得线程开销历史
	 * @param sessionId 
	 * @return
	 */
	public List<SQLRow> getThreadHistory(Long sessionId);

	/**
	 *
	 * @param threadId
	 * @param sessionId 可以為空
	 * @return
	 */
	public List<SQLRow> getCkptHistory(long threadId, Long sessionId);

	/**
	 * 获取连接会话个数
	 */
	public double getCurrentConnectNum();

	/**
	 * 获取运行线程信息
	 * @param filterConds
	 * @return
	 */
	public List<SQLRow> getThreads(List<FilterCond> filterConds, OrderByObject orderBy, long offset, long limit);

	/**
	 * 根据会话ID获取LATCH？
	 * @param sessionId 可能为null
	 * @param owner
	 * @return
	 */
	public List<SQLRow> getLatches(Long sessionId, Long owner);

	/**
	 * 清除表信息
	 * @param type
	 */
	public void clearTable(int type);

	/**
	 * 查询多源数据接口统计信息
	 * @param sessionId
	 * @return
	 */
	public Double[] getMCTS(Long sessionId);

	/**
	 * Returns an aggregated Statistic object rather than rows.
	 */
	public Statistic getStatistic();

	/**
	 * Count matching getThreads; it must use the same filters for paging to line up.
	 */
	public long getThreadsCount(List<FilterCond> filterConds);

	/**
	 * These three return plain double values, with no instance argument.
	 */
	public double getIoThreadNum();

	public double getPhyReadBytes();

	public double getPhyWriteBytes();
}
