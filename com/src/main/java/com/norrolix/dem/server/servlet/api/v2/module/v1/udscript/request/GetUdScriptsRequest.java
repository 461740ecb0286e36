/*
 * Decodes a paged custom script query: after the base class reads the paging parameters, each of
 * the optional name, scriptContent and description parameters that StringUtil.isNotEmpty accepts
 * becomes a UdScriptFilter with its own type code, appended to filters in that order.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.UdScriptFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 查询自定义脚本信息请求, 包含分页
 */
public class GetUdScriptsRequest extends GetPageDataRequest {

    /**
     * 查询条件
     */
    public List<UdScriptFilter> filters = new ArrayList<>();

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        // The base decode must run first so that the inherited paging fields are filled before the
        // filters are added.
        super.decode(request);

        String str = null;
        // An absent or empty parameter adds no filter, so one decode call leaves between zero and
        // three entries.
        str = getRequestParameterStringValue(request, "name", false);
        if (StringUtil.isNotEmpty(str)) {
            UdScriptFilter filter = new UdScriptFilter();
            filter.setFilterType(2);
            filter.setFilterValue(str);
            filters.add(filter);
        }

        str = getRequestParameterStringValue(request, "scriptContent", false);
        if (StringUtil.isNotEmpty(str)) {
            UdScriptFilter filter = new UdScriptFilter();
            filter.setFilterType(4);
            filter.setFilterValue(str);
            filters.add(filter);
        }

        str = getRequestParameterStringValue(request, "description", false);
        if (StringUtil.isNotEmpty(str)) {
            UdScriptFilter filter = new UdScriptFilter();
            filter.setFilterType(5);
            filter.setFilterValue(str);
            filters.add(filter);
        }
    }

}
