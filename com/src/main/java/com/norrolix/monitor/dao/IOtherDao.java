package com.norrolix.monitor.dao;

import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

/**
 * Dump trace queries and control. startCapture needs a connection id, and isCaptureStart takes a
 * nullable boxed id.
 */
public interface IOtherDao {
	/**
	 * 查询Dump跟踪任务
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getCapture(List<FilterCond> filterCondList, OrderByObject obj);

	/**
	 * 查询RETURN预编译SQL历史
	 * @param filterCondList
	 * @param obj
	 * @return
	 */
	public List<SQLRow> getPreReturnHistory(List<FilterCond> filterCondList, OrderByObject obj);

	/**
	 * 开始DUMP跟踪
	 * @param filePath
	 * @param time
	 */
	public void startCapture(String filePath, long time);

	/**
	 * 停止DUMP跟踪
	 */
	public void stopCapture();

	/**
	 * 判断Capture是否开启
	 * @param siteId
	 * @return
	 */
	public boolean isCaptureStart(Long siteId);
}
