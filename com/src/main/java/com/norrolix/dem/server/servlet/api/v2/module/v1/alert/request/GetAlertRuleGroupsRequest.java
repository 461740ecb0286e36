/*
 * Decodes the rule group list request and always produces exactly one type-9 filter, after the
 * parent's paging decode.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 获取规则模板列表接口
 */
public class GetAlertRuleGroupsRequest extends GetPageDataRequest {
	public List<RuleFilter> filters = new ArrayList<>();
	
	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		super.decode(request);
		
		// The filter is added with an empty value and then updated in place; because the list
		// holds this same object, ruleName=cpu leaves one filter with the value "cpu".
		RuleFilter filter = new RuleFilter();
		filter.setFilterType(9);
		filter.setFilterValue("");
		this.filters.add(filter);
		
		String value = this.getRequestParameterStringValue(request, "ruleName", false);
		if (StringUtil.isNotEmpty(value)) {
			filter.setFilterValue(value);
		}
	}

}
