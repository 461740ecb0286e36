/*
 * Alert rule query conditions set by the client. The codes pick alert id or id array, resource
 * type, gathered data type, rule template id, rules that are not forbidden, or rule name, name
 * pattern, id or id array; no code uses the value 7.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

/**
 * 告警规则过滤条件，客户端定义，为客户端发起过滤调用时使用
 *
 */
public class RuleFilter extends BaseFilter {
	public static final int TYPE_ALERT_ID = 1;
	public static final int TYPE_ALERT_ID_ARR = 2;
	public static final int TYPE_RES_TYPE = 3;
	public static final int TYPE_GATHER_DATA_TYPE = 4;
	public static final int TYPE_RULE_TEMPL_ID = 5;
	public static final int TYPE_UN_FORBIDDEN = 6;
	public static final int TYPE_RULES_NAME = 8;
	public static final int TYPE_RULES_NAME_LIKE = 9;
	public static final int TYPE_RULES_ID = 10;
	public static final int TYPE_RULES_ID_ARR = 11;
}
