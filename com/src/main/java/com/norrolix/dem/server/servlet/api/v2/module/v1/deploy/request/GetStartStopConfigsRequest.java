/*
 * Builds the filter list for listing start/stop configurations from one optional name parameter.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetStartStopConfigsRequest extends BaseRequest{
    public List<DeployFilter> filters;

    public GetStartStopConfigsRequest() {
        super();
        // The list is created empty here, so decode can append to it and callers get an empty list
        // when no name is sent.
        this.filters = new ArrayList<>();
    }

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        //集群名称
        String name = getRequestParameterStringValue(request, "name", false);
        // A null or empty name adds no filter, so the list stays empty.
        if(StringUtil.isNotEmpty(name))
        {
            DeployFilter filter = new DeployFilter();
            filter.setFilterType(4);
            filter.setFilterValue(name);
            filters.add(filter);
        }
    }
}
