/*
 * Serializable description of one alert rule: the monitored item it watches, an operator with two
 * operand values, the level it raises and an optional custom message.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.data;

import com.norrolix.dem.server.servlet.api.v2.doc.DataObj;
import com.norrolix.dem.server.servlet.api.v2.doc.ObjField;

import java.io.Serializable;

@DataObj(name = "告警规则(Rule)")
public class RuleData implements Serializable{
	@ObjField(desc = "告警规则ID。")
	public long id;
	@ObjField(desc = "项ID。")
	public long itemId;
	@ObjField(desc = "项名称。")
	public String itemName;
	@ObjField(desc = "运算符。")
	public String operation;
	/**
	 * Both operands are stored as text; the example response in AddNotificationUsers leaves them
	 * out, so they can be absent.
	 */
	@ObjField(desc = "值1。")
	public String value1;
	@ObjField(desc = "值2。")
	public String value2;
	@ObjField(desc = "告警级别。")
	public String level;
	@ObjField(desc = "自定义消息。")
	public String customMessage;
	
}
