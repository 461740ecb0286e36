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
	 * @param tsname
	 * @return
	 */
	public List<DataFile> getDataFile(String tsname);

	/**
	 * 获取DmPerformanceParas
	 * @return
	 */
	public List<SQLRow> getPerformancePara();

	/**
	 * 查询库中的缓冲池信息
	 * @param bufferName
	 * @param isShared
	 * @return
	 */
	public List<SQLRow> getBufferPool(String bufferName, boolean isShared);

	/**
	 * 设置相关性能参数值
	 * @param setpara
	 * @param type
	 * @param treat_no_rows
	 */
	public void setParaValue(int setpara, String type, int treat_no_rows);

	/**
	 * 获取性能参数值
	 * @param show_plan
	 * @param type
	 * @return
	 */
	public int getParaValue(int show_plan, String type);

	/**
	 * 修改数据文件大小
	 * @param dataFile
	 */
	public void modifyDataFileSize(DataFile dataFile);

	/**
	 * 获取列所属索引
	 * @param tableRow
	 * @param schRow
	 * @return
	 */
	public List<String> getIndexsByTableName(String tableRow, String schRow);

	/**
	 * 获取服务器环境信息
	 * @param key
	 * @return
	 */
	public SysInfo getSysInfo(String key);

	/**
	 * 获取服务器网络环境信息
	 * @return
	 */
    public SQLRow getNetInfo();

    /**
     * 获取服务器段信息
     * @param sch
     * @return
     */
    public Map<Double, Double> getSegmentInfo(String sch);

    /**
     * Returns advice text lines for the given schema.
     */
    public List<String> getAdviceInfos(String sch);
}
