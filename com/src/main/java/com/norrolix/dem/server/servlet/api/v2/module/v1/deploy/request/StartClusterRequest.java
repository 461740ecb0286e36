/*
 * Decodes a cluster start request into a StartStopClusterRequestData object. The object is created
 * in the constructor, so decode can write straight into its fields.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.StartStopClusterRequestData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class StartClusterRequest extends BaseRequest{
    public StartStopClusterRequestData data;

    public StartClusterRequest()
    {
        super();
        data = new StartStopClusterRequestData();
    }

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        this.data.id = getRequestParameterLongValue(request, "startStopId", true);
        //启动模式
        this.data.type = getRequestParameterIntValue(request, "mode", false);
        // The callback URL is derived from the request by the base class helper rather than read
        // from a named parameter.
        this.data.httpUrl = getCallbackHttpUrl(request);
        this.data.resourceIds = getRequestParameterStringValues(request, "resourceIds", false);
        this.data.clusterId = getRequestParameterStringValue(request, "clusterId", false);
        // The helper returns a primitive boolean, which is boxed before it is stored in
        // data.noLog.
        this.data.noLog = Boolean.valueOf(getRequestParameterBooleanValue(request, "noLog", false));
    }
}
