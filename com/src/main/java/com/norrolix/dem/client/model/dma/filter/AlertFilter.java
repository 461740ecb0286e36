/*
 * Filter type codes 1 to 5 for alert queries; the fields are static but not final.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

public class AlertFilter extends BaseFilter{
	public static int TYPE_ALERT_ID = 1;
	public static int TYPE_SEARCH_KEY = 2;
	public static int TYPE_ALERT_ID_ARR = 3;
	public static int TYPE_ALERT_NAME = 4;
	public static int TYPE_ALERT_ID_NOT_EQUAL = 5;

}
