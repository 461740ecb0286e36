package com.norrolix.dem.client.model;

/**
 * Integer keys for the filter conditions; the values 1 to 9 must stay distinct and stable because
 * they are the condition codes.
 */
public class NotifyFilter extends BaseFilter {
	private static final long serialVersionUID = -3555778936293700976L;

	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 任务ID
	 * </SWITCH>
	 */
	public static final int TYPE_TASK_ID = 1;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 用户ID
	 * </SWITCH>
	 */
	public static final int TYPE_USER_ID = 2;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 未读标记
	 * </SWITCH>
	 */
	public static final int TYPE_UNREAD = 3;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 搜索条件
	 * </SWITCH>
	 */
	public static final int TYPE_SEARCH = 4;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 搜索类型
	 * </SWITCH>
	 */
	public static final int TYPE_TYPE_IN = 5;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 提醒时间递增
	 * </SWITCH>
	 */
	public static final int TYPE_NOTIFY_TIME_INCREASE = 6;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 提醒时间递减
	 * </SWITCH>
	 */
	public static final int TYPE_NOTIFY_TIME_DECREASE = 7;

	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 提醒类型
	 * </SWITCH>
	 */
	public static final int TYPE_TYPE = 8;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 告警历史ID
	 * </SWITCH>
	 */
	public static final int TYPE_ALERT_HISTORY_ID = 9;
}
