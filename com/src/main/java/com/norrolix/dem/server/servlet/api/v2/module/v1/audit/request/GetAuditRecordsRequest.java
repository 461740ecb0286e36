/*
 * Turns the optional audit-query parameters of an HTTP request into a list of DemAuditFilter
 * entries, each pairing a numeric filter type with a string value. decode runs the parent's
 * decoding first, then reads each parameter in a fixed order and appends a filter only when that
 * parameter was supplied. Absent date and number parameters are recognized by an Integer.MIN_VALUE
 * result, and absent text ones by failing StringUtil.isNotEmpty. Only status is range-checked
 * here.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.audit.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.DemAuditFilter;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetAuditRecordsRequest extends GetPageDataRequest {

    /**
     * Filled by decode in parameter order; it starts empty and is never cleared, so decoding the
     * same object twice appends a second set of filters.
     */
    public List<DemAuditFilter> filters = new ArrayList<DemAuditFilter>();

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        // Runs before any filter is built, so an exception from the parent's decoding leaves
        // filters empty.
        super.decode(request);

        // Optional and parsed with the pattern yyyy-MM-dd HH:mm:ss; the long result is stored as
        // its decimal string under filter type 2.
        long startTime = getRequestParameterDateValue(request, "startTime", false, "yyyy-MM-dd HH:mm:ss");
        if (startTime != Integer.MIN_VALUE) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(2);
            filter.setFilterValue(String.valueOf(startTime));
            filters.add(filter);
        }

        // Handled like startTime but under type 3; the two bounds are added independently, so
        // either may be given alone.
        long endTime = getRequestParameterDateValue(request, "endTime", false, "yyyy-MM-dd HH:mm:ss");
        if (endTime != Integer.MIN_VALUE) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(3);
            filter.setFilterValue(String.valueOf(endTime));
            filters.add(filter);
        }

        // Each text parameter below follows one pattern, reusing value and adding a filter only
        // for a non-empty value: module 5, interfaceName 13, database 10, dbUser 11, description
        // 14, loginIp 9, operation 6, sql 12, loginUserName 15.
        String value = getRequestParameterStringValue(request, "module", false);
        if (StringUtil.isNotEmpty(value)) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(5);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        value = getRequestParameterStringValue(request, "interfaceName", false);
        if (StringUtil.isNotEmpty(value)) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(13);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        value = getRequestParameterStringValue(request, "database", false);
        if (StringUtil.isNotEmpty(value)) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(10);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        value = getRequestParameterStringValue(request, "dbUser", false);
        if (StringUtil.isNotEmpty(value)) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(11);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        value = getRequestParameterStringValue(request, "description", false);
        if (StringUtil.isNotEmpty(value)) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(14);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        value = getRequestParameterStringValue(request, "loginIp", false);
        if (StringUtil.isNotEmpty(value)) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(9);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        value = getRequestParameterStringValue(request, "operation", false);
        if (StringUtil.isNotEmpty(value)) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(6);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        value = getRequestParameterStringValue(request, "sql", false);
        if (StringUtil.isNotEmpty(value)) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(12);
            filter.setFilterValue(value);
            filters.add(filter);
        }

        int valueInt = getRequestParameterIntValue(request, "status", false);
        if (valueInt != Integer.MIN_VALUE) {
            // Any supplied status other than 0 or 1 raises PARAM_ILLEGAL naming status, before any
            // status filter is added.
            if (valueInt != 0 && valueInt != 1) {
                ApiException.PARAM_ILLEGAL.throwException(new String[]{"status"});
            }
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(7);
            // Stored inverted: (0 + 1) % 2 gives 1 and (1 + 1) % 2 gives 0, so a request status of
            // 1 becomes filter value "0".
            filter.setFilterValue(String.valueOf((valueInt + 1) % 2));
            filters.add(filter);
        }

        // Read as a long but checked against Integer.MIN_VALUE widened to long, the same absent
        // marker as the other numeric reads; a supplied id becomes filter type 8.
        long valueLong = getRequestParameterLongValue(request, "loginUserId", false);
        if (valueLong != Integer.MIN_VALUE) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(8);
            filter.setFilterValue(String.valueOf(valueLong));
            filters.add(filter);
        }

        value = getRequestParameterStringValue(request, "loginUserName", false);
        if (StringUtil.isNotEmpty(value)) {
            DemAuditFilter filter = new DemAuditFilter();
            filter.setFilterType(15);
            filter.setFilterValue(value);
            filters.add(filter);
        }
    }
}
