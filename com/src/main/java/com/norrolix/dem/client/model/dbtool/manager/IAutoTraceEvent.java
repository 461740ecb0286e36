package com.norrolix.dem.client.model.dbtool.manager;

import java.util.List;

/**
 * 
 * 类描述：  
 * 自动跟踪事件,用于查询自动跟踪的执行情况
 * 
 */
public interface IAutoTraceEvent extends ISessionEvent {

	/**
	 * 获取自动跟踪信息列表
	 * 
	 * @return List<IAutoTraceItem> 自动跟踪信息列表
	 */
	public List<IAutoTraceItem> getAutoTraceList();

	/**
	 * 设置自动跟踪信息列表
	 * 
	 * @param autoTraceList 自动跟踪信息列表
	 */
	public void setAutoTraceList(List<IAutoTraceItem> autoTraceList);
}
