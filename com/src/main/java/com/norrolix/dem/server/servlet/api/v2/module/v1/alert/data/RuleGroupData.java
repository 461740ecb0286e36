/*
 * Serializable named group of alert rules, holding its ID, name, creation time and the RuleData
 * entries it contains; alert configurations reference groups through AlertConfigData.ruleGroups.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;
import java.util.List;

@DataObj(name = "告警规则集合(RuleGroup)")
public class RuleGroupData implements Serializable{
	@ObjField(desc = "集合ID。")
	public long id;
	@ObjField(desc = "集合名称。")
	public String name;
	@ObjField(desc = "创建时间。")
	public String gmtCreate;
	
	@ObjField(desc = "告警规则(Rule)列表。",clazz = RuleData.class)
	public List<RuleData> rules;
}
