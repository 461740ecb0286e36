/*
 * Session event that carries the list of auto-trace items; the setter keeps the given list
 * reference and the getter returns that same reference.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import java.util.List;

/**
 * 
 * 类描述：  
 * 自动跟踪事件,用于查询自动跟踪的执行情况
 *
 */
public class AutoTraceEvent extends SessionEvent implements IAutoTraceEvent {

	private static final long serialVersionUID = -1178192080247210144L;

	/**
	 * 自动跟踪信息
	 */
	private List<IAutoTraceItem> autoTraceList;

	@Override
	public List<IAutoTraceItem> getAutoTraceList() {
		return autoTraceList;
	}

	@Override
	public void setAutoTraceList(List<IAutoTraceItem> autoTraceList) {
		this.autoTraceList = autoTraceList;
	}

}
