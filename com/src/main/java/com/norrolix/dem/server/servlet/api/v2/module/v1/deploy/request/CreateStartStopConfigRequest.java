/*
 * Decodes the HTTP request that creates a start/stop configuration. The name is read with the
 * required flag set; the description is optional.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import javax.servlet.http.HttpServletRequest;

public class CreateStartStopConfigRequest extends BaseRequest{
    public String name;
    public String description;

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        this.name = getRequestParameterStringValue(request, "name", true);
        this.description = getRequestParameterStringValue(request, "description", false);
    }
}
