/*
 * Turns the query string of a mainframe list call into filters and status values that the handler
 * reads from the public fields. The ip and hostName parameters are read on their own, so each
 * non-empty one adds its own filter. The comma-separated status parameter is translated entry by
 * entry, and any entry that fails to translate aborts decoding with a parameter error naming
 * status.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetMainframesRequest extends BaseRequest {
	public List<String> statuses = new ArrayList<>();
	public List<MainframeFilter> filters = new ArrayList<>();

	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		String value = getRequestParameterStringValue(request, "ip", false);
		if (StringUtil.isNotEmpty(value)) {
			MainframeFilter filter = new MainframeFilter();
			// IP filter type
			filter.setFilterType(10);
			filter.setFilterValue(value);
			filters.add(filter);
		}
		// value is reused here. hostName gets its own filter whatever ip held, so a request
		// carrying both yields two filters, ip first.
		value = getRequestParameterStringValue(request, "hostName", false);
		if (StringUtil.isNotEmpty(value)) {
			MainframeFilter filter = new MainframeFilter();
			// host name filter type
			filter.setFilterType(11);
			filter.setFilterValue(value);
			filters.add(filter);
		}
		String statusStr = getRequestParameterStringValue(request, "status", false);
		String[] strs = StringUtil.splitString(statusStr, ",");
		if (strs.length > 0) {
			for (int i = 0; i < strs.length; i++) {
				String str = ApiV2Util.tranResourceStatusStr(strs[i], false);
				if (StringUtil.isEmpty(str)) {
					ApiException.PARAM_ILLEGAL.throwException(new String[]{"status"});
				}
				if (!this.statuses.contains(str)) {
					// Duplicate statuses collapse to one entry, in first-seen order.
					this.statuses.add(str);
				}
			}
		}
	}
}
