/*
 * Turns the query string of a database list call into filters and status values that the handler
 * reads from the public fields. A non-empty keyword adds one filter. The comma-separated status
 * parameter is translated entry by entry through ApiV2Util. If any entry fails to translate, the
 * whole decode stops with a parameter error naming status.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetDatabasesRequest extends BaseRequest {
	public List<String> statuses = new ArrayList<>();
	public List<DatabaseFilter> filters = new ArrayList<>();

	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		String value = getRequestParameterStringValue(request, "keyword", false);
		if (StringUtil.isNotEmpty(value)) {
			DatabaseFilter filter = new DatabaseFilter();
			// keyword filter type
			filter.setFilterType(22);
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
				// If the same status appears more than once in the parameter, it is added only
				// once, and the list keeps first-seen order.
				if (!this.statuses.contains(str)) {
					this.statuses.add(str);
				}
			}
		}
	}
}
