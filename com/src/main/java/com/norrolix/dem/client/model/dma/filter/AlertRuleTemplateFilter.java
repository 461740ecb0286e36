/*
 * Holds one filter type code, 1, for name matching of rule templates.
 */
package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

public class AlertRuleTemplateFilter extends BaseFilter{

	public static final int TYPE_NAME_LIKE = 1;

}
