package com.norrolix.dem.server.dao.dbtool;

import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexRecommend;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexSegmentInfo;
import com.norrolix.manager.model.DependObject;

import java.util.List;

/**
 * Tuning helpers: long-running SQL, index advice and index segments for one database.
 */
public interface IPerformanceTuningDao {
	/**
	 * 获取数据库对象
	 * 
	 * @param objectType
	 * @param objectName
	 * @return
	 */
	DependObject getObject(String objectType, String objectName);

	/**
	 * 获取长时间运行的SQL列表
	 * 
	 * @return
	 */
	List<String[]> getLongExecSqlList();

	/**
	 * 获取优化建议信息
	 * 
	 * @param sqlId
	 * @return
	 */
	List<String> getAdviceInfos(String sqlId);

	/**
	 * 获取对应表上的索引
	 * 
	 * @param owner
	 * @param tableName
	 * @return
	 */
	List<String> getIndexsByTableName(String owner, String tableName);

	/**
	 * 构建索引
	 * 
	 * @param indexRecommends
	 * @return
	 */
	String buildIndex(List<IndexRecommend> indexRecommends);

	/**
	 * 获取索引段信息
	 *
	 * @param indexName
	 * @return
	 */
	List<IndexSegmentInfo> getIndexSegmentInfo(String indexName);
}
