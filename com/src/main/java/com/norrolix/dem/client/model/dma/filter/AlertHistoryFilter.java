/*
 * Filter type codes for alert history queries, numbered 2 to 15; they select by user, unread
 * state, search text, resource, alert, history record, validity, excluded group array or a named
 * search field.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

public class AlertHistoryFilter extends BaseFilter {
	public static final int TYPE_USER_ID = 2;
	public static final int TYPE_UNREAD = 3;
	public static final int TYPE_SEARCH = 4;
	public static final int TYPE_RES_ID = 5;
	public static final int TYPE_ALERT_ID = 6;
	public static final int TYPE_ALERT_HISTORY_ID = 7;
	public static final int TYPE_RES_TYPE = 8;
	public static final int TYPE_RES_NAME = 9;
	public static final int TYPE_DB_NOTIN_GROUP_ID_ARR = 10;
	public static final int TYPE_VALID = 11;
	public static final int TYPE_SEARCH_ALERT_NAME = 12;
	public static final int TYPE_SEARCH_RULE_NAME = 13;
	public static final int TYPE_SEARCH_RES_NAME = 14;
	public static final int TYPE_SEARCH_MSG = 15;
	
}
