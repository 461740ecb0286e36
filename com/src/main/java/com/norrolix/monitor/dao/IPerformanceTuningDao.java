package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.monitor.model.DataFile;
import com.norrolix.monitor.model.SysInfo;

import java.util.List;
import java.util.Map;

/**
 * Performance tuning: data files, performance parameters, buffer pools, system information and
 * advice for a schema.
 */
public interface IPerformanceTuningDao {
	/**
	 * 获取DmDataFiles
	 * @param siteId
	 * @return
	 */
	public List<DataFile> getDataFile(String siteId);

	/**
	 * 获取DmPerformanceParas
	 * @return
	 */
	public List<SQLRow> getPerformancePara();

	/**
	 * 查询库中的缓冲池信息
	 * @param siteId
	 * @param isSiteColumnExist
	 * @return
	 */
	public List<SQLRow> getBufferPool(String siteId, boolean isSiteColumnExist);

	/**
	 * 设置相关性能参数值
	 * @param scope
	 * @param paraname
	 * @param value
	 */
	public void setParaValue(int scope, String paraname, int value);

	/**
	 * 获取性能参数值
	 * @param scope
	 * @param paraname
	 * @return
	 */
	public int getParaValue(int scope, String paraname);

	/**
	 * 修改数据文件大小
	 * @param datafile
	 */
	public void modifyDataFileSize(DataFile datafile);

	/**
	 * 获取列所属索引
	 * @param schemaName
	 * @param tableName
	 * @return
	 */
	public List<String> getIndexsByTableName(String schemaName, String tableName);

	/**
	 * 获取服务器环境信息
	 * @param siteId
	 * @return
	 */
	public SysInfo getSysInfo(String siteId);

	/**
	 * 获取服务器网络环境信息
	 * @return
	 */
    public SQLRow getNetInfo();

    /**
     * 获取服务器段信息
     * @param indexID
     * @return
     */
    public Map<Double, Double> getSegmentInfo(String indexID);

    /**
     * Returns advice text lines for the given schema.
     */
    public List<String> getAdviceInfos(String sql);
}
