/*
 * Serializable record of one raised alert, tying it to its alert configuration, the rule that
 * fired and the resource involved, with level, message and a solved flag. Config and rule
 * references are long IDs, while the resource ID is text, as in ResourceData.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "告警历史(AlertHistory)")
public class AlertHistoryData implements Serializable{
	@ObjField(desc = "告警历史ID。")
	public long id;
	@ObjField(desc = "告警生成时间。")
	public String gmtCreate;
	
	@ObjField(desc = "告警配置ID。")
	public long alertId;
	@ObjField(desc = "告警配置名称。")
	public String alertName;
	@ObjField(desc = "规则ID。")
	public long ruleId;
	@ObjField(desc = "规则名称。")
	public String ruleName;
	@ObjField(desc = "资源ID。")
	public String resId;
	@ObjField(desc = "资源名称。")
	public String resName;
	@ObjField(desc = "资源类型。")
	public String resType;
	
	@ObjField(desc = "级别。")
	public String level;
	@ObjField(desc = "消息。")
	public String message;
	/**
	 * Numeric event timestamp, kept alongside the textual gmtCreate.
	 */
	@ObjField(desc = "事件生成时间戳。")
	public long ts;
	@ObjField(desc = "是否已处理。")
	public boolean solved;
	
}
