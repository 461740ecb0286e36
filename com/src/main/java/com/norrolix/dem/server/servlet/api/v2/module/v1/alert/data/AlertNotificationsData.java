/*
 * Wrapper for a list of notifications; it does not extend PagingData, so it carries no paging
 * fields.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlertNotificationsData implements Serializable{
	public List<AlertNotificationData> elements = new ArrayList<>();
}
