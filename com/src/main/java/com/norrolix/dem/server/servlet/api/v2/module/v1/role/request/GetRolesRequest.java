/*
 * Turns the optional query parameters name, description and type into role filters, after the base
 * page-data request has decoded its own fields. Each parameter that is present adds exactly one
 * filter, with its own fixed filter type and the value as text.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.RoleFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetRolesRequest extends GetPageDataRequest {
	public List<RoleFilter> filters=new ArrayList<>();

	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		// The superclass decodes first, so the base request fields are filled before any filter is
		// added.
		super.decode(request);
		String value=null;
		value=getRequestParameterStringValue(request, "name", false);
		// Missing or empty text parameters add no filter, so with no parameters the list stays
		// empty.
		if(StringUtil.isNotEmpty(value)) {
			RoleFilter filter=new RoleFilter();
			filter.setFilterType(4);
			filter.setFilterStr(value);
			filters.add(filter);
		}
		value=getRequestParameterStringValue(request, "description", false);
		if(StringUtil.isNotEmpty(value)) {
			RoleFilter filter=new RoleFilter();
			filter.setFilterType(5);
			filter.setFilterStr(value);
			filters.add(filter);
		}
		int type=getRequestParameterIntValue(request, "type", false);
		// Integer.MIN_VALUE marks an absent type. A present type is stored as text, so type=2
		// gives the filter string "2".
		if(type!=Integer.MIN_VALUE) {
			RoleFilter filter=new RoleFilter();
			filter.setFilterType(7);
			filter.setFilterStr(String.valueOf(type));
			filters.add(filter);
		}
	}
}
