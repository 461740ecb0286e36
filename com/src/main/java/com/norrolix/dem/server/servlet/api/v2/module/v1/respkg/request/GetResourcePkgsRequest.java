/*
 * Parses a resource-package list request: after the inherited paging decode, it turns the optional
 * name and fileVersion query parameters into ResourcePkgFilter entries collected in filters.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.ResourcePkgFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetResourcePkgsRequest extends GetPageDataRequest {

	/**
	 * Starts empty; each non-empty recognised parameter appends one filter, so a request with both
	 * parameters yields two filters and one with neither yields none.
	 */
	public List<ResourcePkgFilter> filters = new ArrayList<>();
	

	@Override
	protected void decode(HttpServletRequest m_request) throws Exception {
		super.decode(m_request);
		String value = this.getRequestParameterStringValue(m_request, "name", false);
		if (StringUtil.isNotEmpty(value)) {
			ResourcePkgFilter rpFilter = new ResourcePkgFilter();
			// filter by name
			rpFilter.setFilterType(6);
			rpFilter.setFilterValue(value);
			filters.add(rpFilter);
		}
		
		value = this.getRequestParameterStringValue(m_request, "fileVersion", false);
		if (StringUtil.isNotEmpty(value)) {
			ResourcePkgFilter rpFilter = new ResourcePkgFilter();
			// filter by file version
			rpFilter.setFilterType(7);
			rpFilter.setFilterValue(value);
			filters.add(rpFilter);
		}
	}
	
}
