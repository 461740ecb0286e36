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
	 * @param filterConds
	 * @param orderBy
	 * @return
	 */
	public List<SQLRow> getCapture(List<FilterCond> filterConds, OrderByObject orderBy);

	/**
	 * 查询RETURN预编译SQL历史
	 * @param filterConds
	 * @param orderBy
	 * @return
	 */
	public List<SQLRow> getPreReturnHistory(List<FilterCond> filterConds, OrderByObject orderBy);

	/**
	 * 开始DUMP跟踪
	 * @param traceName
	 * @param cnnId 连接ID
	 */
	public void startCapture(String traceName, long cnnId);

	/**
	 * 停止DUMP跟踪
	 */
	public void stopCapture();

	/**
	 * 判断Capture是否开启
	 * @param cnnId
	 * @return
	 */
	public boolean isCaptureStart(Long cnnId);
}
