/*
 * Serializable record of one user's notification for an alert history entry, with a per-user
 * solved flag and a text status for each notification channel.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "告警通知(AlertNotification)")
public class AlertNotificationData implements Serializable{
	/**
	 * Refers to AlertHistoryData.id.
	 */
	@ObjField(desc = "告警历史ID。")
	public long alertHistoryId;
	@ObjField(desc = "通知用户ID。")
	public long userId;
	@ObjField(desc = "通知用户名称。")
	public String userName;
	
	@ObjField(desc = "是否已处理。")
	public boolean solved;
	@ObjField(desc = "mail通知结果。")
	public String mailNotificationStatus;
	@ObjField(desc = "mail通知结果。")
	public String customNotificationStatus;
	
}
