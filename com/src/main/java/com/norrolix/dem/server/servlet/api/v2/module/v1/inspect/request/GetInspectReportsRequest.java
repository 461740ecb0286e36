/*
 * Decodes the query parameters of a paged inspection-report list request into typed filters plus a
 * content flag. After the superclass reads its own fields, each present parameter becomes one
 * InspectReportFilter appended to filters in a fixed order: inspect ID, start time, end time.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.inspect.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.InspectReportFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求数据：获取巡检报告（列表）。
 */
public class GetInspectReportsRequest extends GetPageDataRequest {
    public List<InspectReportFilter> filters = new ArrayList<>();

    public boolean containsContent = false;

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        super.decode(request);

        // 巡检ID
        String value = getRequestParameterStringValue(request, "inspectId", true);
        // The inspect ID filter is appended with no emptiness check, unlike the time filters
        // below, so it is in the list whatever the parameter holds.
        InspectReportFilter filter = new InspectReportFilter();
        filter.setFilterType(InspectReportFilter.TYPE_INSPECT_ID);
        filter.setFilterValue(value);
        filters.add(filter);


        // 起始时间
        String startTime = getRequestParameterStringValue(request, "startTime", false);
        if (StringUtil.isNotEmpty(startTime)) {
            filter = new InspectReportFilter();
            filter.setFilterType(InspectReportFilter.TYPE_START_TIME);
            filter.setFilterValue(startTime);
            filters.add(filter);
        }

        // 结束时间
        String endTime = getRequestParameterStringValue(request, "endTime", false);
        if (StringUtil.isNotEmpty(endTime)) {
            filter = new InspectReportFilter();
            filter.setFilterType(InspectReportFilter.TYPE_END_TIME);
            filter.setFilterValue(endTime);
            filters.add(filter);
        }

        String contains = getRequestParameterBooleanValue(request, "containsContent", false);
        if (StringUtil.isNotEmpty(contains)) {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so "TRUE" gives
            // true while "yes" or "1" gives false; an empty or missing value keeps the default
            // false.
            containsContent = Boolean.parseBoolean(contains);
        }
    }
}
