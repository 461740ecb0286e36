/*
 * Builds the filters for the alert notification list request.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.request;

import com.norrolix.dem.client.model.NotifyFilter;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 获取告警通知列表接口
 */
public class GetAlertNotificationsRequest extends BaseRequest {
	public List<NotifyFilter> filters = new ArrayList<>();

	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		// A type-8 filter with the value "0" is added on every request, before any parameter is
		// read.
		NotifyFilter filter = new NotifyFilter();
		filter.setFilterType(8);
		filter.setFilterValue(String.valueOf(0));
		this.filters.add(filter);

		long value = this.getRequestParameterLongValue(request, "alertHistoryId", false);
		// Integer.MIN_VALUE means alertHistoryId is absent; any other value adds a second filter,
		// of type 9.
		if (value != Integer.MIN_VALUE) {
			filter = new NotifyFilter();
			filter.setFilterType(9);
			filter.setFilterValue(String.valueOf(value));
			this.filters.add(filter);
		}
	}

}
