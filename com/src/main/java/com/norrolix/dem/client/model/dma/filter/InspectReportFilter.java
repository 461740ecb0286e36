/*
 * Query conditions for inspection reports. TYPE_* codes 1 to 7 choose the target: inspection id,
 * database id, report id, start or end time, or an id array.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

/**
 * 巡检报告
 *
 */
public class InspectReportFilter extends BaseFilter{
	private static final long serialVersionUID = -802717965052906362L;
	
	public static int TYPE_INSPECT_ID = 1;
	public static int TYPE_DB_ID = 2;
	public static int TYPE_REPORT_ID = 3;
	public static int TYPE_START_TIME = 4;
	public static int TYPE_END_TIME = 5;
	public static int TYPE_INSPECT_ID_ARR = 6;
	public static int TYPE_REPORT_ID_ARR = 7;
}
