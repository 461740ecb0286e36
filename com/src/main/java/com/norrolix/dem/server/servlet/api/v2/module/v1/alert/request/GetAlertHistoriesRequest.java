/*
 * Turns the optional query parameters of the alert history list request into a list of
 * AlertHistoryFilter entries, after the parent has decoded paging. Each parameter that is present
 * adds one filter with its own type number, in a fixed order; when none of these parameters is
 * given, the list stays empty.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.AlertHistoryFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetAlertHistoriesRequest extends GetPageDataRequest {
	public List<AlertHistoryFilter> filters = new ArrayList<>();
	
	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		super.decode(request);
		
		// The boolean parameter comes back as a String, and it is checked for emptiness before it
		// is parsed.
		String solved = this.getRequestParameterBooleanValue(request, "solved", false);
		if (StringUtil.isNotEmpty(solved)) {
			AlertHistoryFilter filter = new AlertHistoryFilter();
			filter.setFilterType(11);
			// The value is inverted: solved=true gives "0" and solved=false gives "1"; any text
			// other than a case-insensitive true parses as false and so also gives "1".
			filter.setFilterValue(String.valueOf(Boolean.parseBoolean(solved) ? 0 : 1));
			this.filters.add(filter);
		}
		
		long alertId = this.getRequestParameterLongValue(request, "alertId", false);
		// Integer.MIN_VALUE means alertId was not given; an id of 42 adds a type-6 filter with the
		// value "42".
		if (alertId != Integer.MIN_VALUE) {
			AlertHistoryFilter filter = new AlertHistoryFilter();
			filter.setFilterType(6);
			filter.setFilterValue(String.valueOf(alertId));
			this.filters.add(filter);
		}
		
		String resId = this.getRequestParameterStringValue(request, "resourceId", false);
		if (StringUtil.isNotEmpty(resId)) {
			AlertHistoryFilter filter = new AlertHistoryFilter();
			filter.setFilterType(5);
			filter.setFilterValue(resId);
			this.filters.add(filter);
		}
		
		String search = this.getRequestParameterStringValue(request, "alertName", false);
		if (StringUtil.isNotEmpty(search)) {
			AlertHistoryFilter filter = new AlertHistoryFilter();
			filter.setFilterType(12);
			filter.setFilterValue(search);
			this.filters.add(filter);
		}
		
		// The search variable is reused for each text parameter; each test reads the value fetched
		// just above it.
		search = this.getRequestParameterStringValue(request, "ruleName", false);
		if (StringUtil.isNotEmpty(search)) {
			AlertHistoryFilter filter = new AlertHistoryFilter();
			filter.setFilterType(13);
			filter.setFilterValue(search);
			this.filters.add(filter);
		}
		
		search = this.getRequestParameterStringValue(request, "resourceName", false);
		if (StringUtil.isNotEmpty(search)) {
			AlertHistoryFilter filter = new AlertHistoryFilter();
			filter.setFilterType(14);
			filter.setFilterValue(search);
			this.filters.add(filter);
		}
		
		search = this.getRequestParameterStringValue(request, "message", false);
		if (StringUtil.isNotEmpty(search)) {
			AlertHistoryFilter filter = new AlertHistoryFilter();
			filter.setFilterType(15);
			filter.setFilterValue(search);
			this.filters.add(filter);
		}
	}

}
