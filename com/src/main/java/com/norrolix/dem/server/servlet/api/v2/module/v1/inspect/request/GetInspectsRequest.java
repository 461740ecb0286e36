/*
 * Decodes the query parameters of a paged inspection-configuration list request into InspectFilter
 * entries. After the superclass reads its own fields, each optional parameter that is present
 * becomes one filter, appended in a fixed order: name, enable, description, creator ID, creator
 * name. Absent parameters add nothing, so the list may stay empty.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.InspectFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求数据：获取巡检配置（列表）。
 */
public class GetInspectsRequest extends GetPageDataRequest {
    public List<InspectFilter> filters = new ArrayList<>();

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        super.decode(request);

        // 名称
        String value = getRequestParameterStringValue(request, "name", false);
        if (StringUtil.isNotEmpty(value)) {
            InspectFilter filter = new InspectFilter();
            filter.setFilterType(InspectFilter.TYPE_SEARCH_NAME);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        // 是否启用
        value = getRequestParameterBooleanValue(request, "enable", false);
        if (StringUtil.isNotEmpty(value)) {
            InspectFilter filter = new InspectFilter();
            filter.setFilterType(InspectFilter.TYPE_ENABLE);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        // 描述
        value = getRequestParameterStringValue(request, "description", false);
        if (StringUtil.isNotEmpty(value)) {
            InspectFilter filter = new InspectFilter();
            filter.setFilterType(InspectFilter.TYPE_SEARCH_DESC);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        // 创建人ID（未传时为 -2147483648）
        long valueLong = getRequestParameterLongValue(request, "creatorId", false);
        // Integer.MIN_VALUE widened to long marks a missing creatorId, so a request that passes
        // exactly that value is treated as having none. Any other value, for example 42, becomes
        // the filter value "42".
        if (valueLong != -2147483648L) {
            InspectFilter filter = new InspectFilter();
            filter.setFilterType(InspectFilter.TYPE_CREATOR_ID);
            filter.setFilterValue(String.valueOf(valueLong));
            filters.add(filter);
        }

        // 创建人名称
        value = getRequestParameterStringValue(request, "creatorName", false);
        if (StringUtil.isNotEmpty(value)) {
            InspectFilter filter = new InspectFilter();
            filter.setFilterType(InspectFilter.TYPE_CREATOR_NAME);
            filter.setFilterValue(value);
            filters.add(filter);
        }
    }
}
