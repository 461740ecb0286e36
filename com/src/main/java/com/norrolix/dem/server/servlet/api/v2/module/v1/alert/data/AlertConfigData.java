/*
 * Serializable data object for one alert configuration as the alert API returns it: scalar
 * settings plus lists of rules, rule groups, resources and notified users. The @DataObj and
 * @ObjField annotations carry the documentation names, and each list field's clazz attribute names
 * its element type for the doc generator.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data;

import com.norrolix.dem.server.servlet.api.v2.base.data.UserData;
import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.List;

@DataObj(name = "告警配置(AlertConfig)")
public class AlertConfigData implements Serializable {
	@ObjField(desc = "告警配置ID。")
	public long id;
	@ObjField(desc = "创建用户ID。")
	public long creatorId;
	@ObjField(desc = "创建用户名称。")
	public String creatorName;
	@ObjField(desc = "名称。")
	public String name;
	@ObjField(desc = "创建时间。")
	public String gmtCreate;
	@ObjField(desc = "描述。")
	public String description;
	@ObjField(desc = "是否开启邮件通知。")
	public boolean mailNotification;
	@ObjField(desc = "是否开启自定义通知。")
	public boolean customNotification;
	@ObjField(desc = "是否可用。")
	public boolean enable;
	
	/**
	 * Rules attached directly to the config, kept apart from those nested inside ruleGroups; the
	 * example response in AddNotificationUsers fills both lists.
	 */
	@ObjField(desc = "告警规则列表。",clazz = RuleData.class)
	public List<RuleData> rules;	
	@ObjField(desc = "告警规则集合列表。",clazz = RuleGroupData.class)
	public List<RuleGroupData> ruleGroups;
	
	@ObjField(desc = "应用资源列表。" ,clazz = ResourceData.class)
	public List<ResourceData> resources;
	
	@ObjField(desc = "通知用户列表。",clazz = UserData.class)
	public List<UserData> users;
	
}
