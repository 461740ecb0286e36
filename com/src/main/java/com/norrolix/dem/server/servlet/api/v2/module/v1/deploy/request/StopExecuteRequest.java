/*
 * Decodes a request to stop one execution, reading the start/stop configuration id as a required
 * long and the execution id as a required string.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import javax.servlet.http.HttpServletRequest;

public class StopExecuteRequest extends BaseRequest{
    public long id;
    public String executeId;
    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        this.id = getRequestParameterLongValue(request, "startStopId", true);
        this.executeId = getRequestParameterStringValue(request, "executeId", true);
    }
}
