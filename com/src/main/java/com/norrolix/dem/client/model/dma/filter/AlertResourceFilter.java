/*
 * Filter type codes 1 to 4: alert id, resource type, excluded resource type or alert id array.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

public class AlertResourceFilter extends BaseFilter{
	public static final int TYPE_ALERT_ID = 1;
	public static final int TYPE_RES_TYPE = 2;
	public static final int TYPE_NO_RES_TYPE = 3;
	public static final int TYPE_ALERT_ID_ARR = 4;
}
