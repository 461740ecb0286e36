/*
 * Decodes the optional query parameters for listing backup schedules into a list of BackupFilter
 * entries, after the paging parameters handled by the superclass. Each recognised parameter that
 * is present adds one filter, tagged with its type and holding its value as text. Absent
 * parameters add nothing, so an empty list means no filtering.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.BackupFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetBackupConfigsRequest extends GetPageDataRequest {
    public List<BackupFilter> filters = new ArrayList<>();

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        // Paging parameters are decoded first, so only the filter-specific parameters are handled
        // here.
        super.decode(request);

        // Every parameter here is optional: each one gets its own filter when present, and the
        // filters accumulate in request order.
        String value = getRequestParameterStringValue(request, "name", false);
        if (StringUtil.isNotEmpty(value)) {
            BackupFilter filter = new BackupFilter();
            filter.setFilterType(BackupFilter.TYPE_SEARCH_NAME);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        // The boolean getter's result goes through the same non-empty test as the text parameters,
        // so an absent enable parameter adds no filter.
        value = getRequestParameterBooleanValue(request, "enable", false);
        if (StringUtil.isNotEmpty(value)) {
            BackupFilter filter = new BackupFilter();
            filter.setFilterType(BackupFilter.TYPE_ENABLE);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        value = getRequestParameterStringValue(request, "description", false);
        if (StringUtil.isNotEmpty(value)) {
            BackupFilter filter = new BackupFilter();
            filter.setFilterType(BackupFilter.TYPE_SEARCH_DESC);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        // Integer.MIN_VALUE means the parameter was not given
        long valueLong = getRequestParameterLongValue(request, "creatorId", false);
        // Because the sentinel is compared as a long, a creatorId actually equal to it is treated
        // the same as an absent one; every other value is stored as decimal text.
        if (valueLong != -2147483648L) {
            BackupFilter filter = new BackupFilter();
            filter.setFilterType(BackupFilter.TYPE_CREATOR_ID);
            filter.setFilterValue(String.valueOf(valueLong));
            filters.add(filter);
        }

        value = getRequestParameterStringValue(request, "creatorName", false);
        if (StringUtil.isNotEmpty(value)) {
            BackupFilter filter = new BackupFilter();
            filter.setFilterType(BackupFilter.TYPE_CREATOR_NAME);
            filter.setFilterValue(value);
            filters.add(filter);
        }
    }
}
