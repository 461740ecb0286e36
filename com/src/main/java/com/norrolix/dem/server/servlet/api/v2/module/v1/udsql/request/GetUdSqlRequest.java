/*
 * Turns the query parameters name, sql and description into a list of UdSqlFilter objects. A
 * parameter adds a filter only when it is non-empty, and each of the three gets its own filter
 * type code. The inherited decode runs first.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udsql.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.UdSqlFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetUdSqlRequest extends GetPageDataRequest
{
	public List<UdSqlFilter> filters = new ArrayList<>();
	
	protected void decode(HttpServletRequest request) throws Exception
	{
		// The base decode runs before any filter is built, so its parameter handling, and any
		// exception it throws, come first.
		super.decode(request);
		
		// 名称
		String value = getRequestParameterStringValue(request, "name", false);
		// An absent or empty parameter adds no filter. If all three are empty, filters stays an
		// empty list.
		if(StringUtil.isNotEmpty(value))
		{
			UdSqlFilter filter = new UdSqlFilter();
			filter.setFilterType(2);
			filter.setFilterValue(value);
			filters.add(filter);
		}

		// SQL
		value = getRequestParameterStringValue(request, "sql", false);
		if(StringUtil.isNotEmpty(value))
		{
			UdSqlFilter filter = new UdSqlFilter();
			filter.setFilterType(4);
			filter.setFilterValue(value);
			filters.add(filter);
		}

		// 描述
		value = getRequestParameterStringValue(request, "description", false);
		if(StringUtil.isNotEmpty(value))
		{
			UdSqlFilter filter = new UdSqlFilter();
			filter.setFilterType(5);
			filter.setFilterValue(value);
			filters.add(filter);
		}
	}	
}
