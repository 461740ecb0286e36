/*
 * Decodes paging parameters through GetPageDataRequest, then turns each optional query parameter
 * into a UserFilter tagged with a fixed numeric filter type. Each filter is added to filters.
 * Parameters that are absent or empty add nothing, so a request with none of them leaves filters
 * empty.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetUsersRequest extends GetPageDataRequest {
	
	/**
	 * Initialized here so it is empty rather than null when no filter parameter is given. Filters
	 * appear in the order the parameters are checked.
	 */
	public List<UserFilter> filters = new ArrayList<>();

	@Override
	protected void decode(HttpServletRequest httpRequest) throws Exception {
		super.decode(httpRequest);
		String value = getRequestParameterStringValue(httpRequest, "loginName", false);
		if (StringUtil.isNotEmpty(value)) {
			UserFilter filter = new UserFilter();
			filter.setFilterType(9);
			filter.setFilterString(value);
			filters.add(filter);
		}
		
		value = getRequestParameterStringValue(httpRequest, "email", false);
		if (StringUtil.isNotEmpty(value)) {
			UserFilter filter = new UserFilter();
			filter.setFilterType(10);
			filter.setFilterString(value);
			filters.add(filter);
		}
		
		value = getRequestParameterStringValue(httpRequest, "phone", false);
		if (StringUtil.isNotEmpty(value)) {
			UserFilter filter = new UserFilter();
			filter.setFilterType(11);
			filter.setFilterString(value);
			filters.add(filter);
		}
		
		// enable is read through the boolean accessor, but its result is tested and stored as a
		// string, like the text filters.
		value = getRequestParameterBooleanValue(httpRequest, "enable", false);
		if (StringUtil.isNotEmpty(value)) {
			UserFilter filter = new UserFilter();
			filter.setFilterType(12);
			filter.setFilterString(value);
			filters.add(filter);
		}

		value = getRequestParameterStringValue(httpRequest, "sex", false);
		if (StringUtil.isNotEmpty(value)) {
			UserFilter filter = new UserFilter();
			filter.setFilterType(14);
			filter.setFilterString(value);
			filters.add(filter);
		}

		// Integer.MIN_VALUE marks an absent numeric parameter
		long roleId = getRequestParameterLongValue(httpRequest, "roleId", false);
		// Numeric filters are stored as decimal text: roleId=2 gives filter type 7 with the string
		// "2".
		if (roleId != Integer.MIN_VALUE) {
			UserFilter filter = new UserFilter();
			filter.setFilterType(7);
			filter.setFilterString(String.valueOf(roleId));
			filters.add(filter);
		}

		int type = getRequestParameterIntValue(httpRequest, "type", false);
		if (type != Integer.MIN_VALUE) {
			UserFilter filter = new UserFilter();
			filter.setFilterType(13);
			filter.setFilterString(String.valueOf(type));
			filters.add(filter);
		}
	}
}
