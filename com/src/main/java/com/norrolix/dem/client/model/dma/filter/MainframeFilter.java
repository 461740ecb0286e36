/*
 * Host management query conditions. The eleven codes 1 to 11 name what a condition matches: IP by
 * contains, equality, array or search, host id or id array, alert, network config, subscription,
 * host name, or a user-defined script id.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

/**
 * 主机管理过滤条件
 *
 */
public class MainframeFilter extends BaseFilter {
	public static final int FILTER_IP = 1;
	public static final int FILTER_MF_ID = 2;
	public static final int FILTER_ALERT_ID = 3;
	public static final int FILTER_CFG_NET = 4;
	public static final int FILTER_IP_EQUAL = 5;
	public static final int FILTER_SUBSCRIPTION = 6;
	public static final int FILTER_MF_ID_ARR = 7;
	public static final int FILTER_IP_ARR = 8;
	public static final int TYPE_UD_SCRIPT_ID = 9;
	public static final int FILTER_SEARCH_IP = 10;
	public static final int FILTER_SEARCH_HOST_NAME = 11;
}
