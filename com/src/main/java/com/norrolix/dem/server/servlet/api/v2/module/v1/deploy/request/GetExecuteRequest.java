/*
 * Decodes a request to fetch one execution of a start/stop configuration. Both ids are read as
 * required longs; the list of resource ids is read only as an optional parameter.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetExecuteRequest extends BaseRequest{
    public long startStopId;
    public long executeId;
    public List<String> resourceIds;//可选

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        this.startStopId = getRequestParameterLongValue(request, "startStopId", true);
        this.executeId = getRequestParameterLongValue(request, "executeId", true);
        this.resourceIds = getRequestParameterStringValues(request, "resourceIds", false);
    }
}
