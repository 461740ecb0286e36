/*
 * Model holding one auto-trace level; the constants name levels 1 and 2, while the field itself
 * defaults to 0, which matches neither.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.dem.client.model.BaseModel;

/**
 * 
 * 类名称：AutoTrace  
 * 类描述：  自动跟踪
 *
 */
@SuppressWarnings("serial")
public class AutoTrace extends BaseModel {

	public static final int AUTO_TRACE_LEVEL_1 = 1;
	public static final int AUTO_TRACE_LEVEL_2 = 2;

	private int autoTraceLevel;

	public int getAutoTraceLevel() {
		return autoTraceLevel;
	}

	public void setAutoTraceLevel(int autoTraceLevel) {
		this.autoTraceLevel = autoTraceLevel;
	}

}
