/*
 * Decodes a cluster stop request into a StartStopClusterRequestData object, filling the same
 * fields as the start request plus a forceKill flag. The data object is created in the
 * constructor, so decode never writes through a null reference.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.module.v1.deploy.data.StartStopClusterRequestData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class StopClusterRequest extends BaseRequest{
    public StartStopClusterRequestData data;

    public StopClusterRequest()
    {
        super();
        data = new StartStopClusterRequestData();
    }

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        this.data.id = getRequestParameterLongValue(request, "startStopId", true);
        //停止模式
        this.data.type = getRequestParameterIntValue(request, "mode", false);
        // The callback URL comes from the base class helper, not from a named parameter.
        this.data.httpUrl = getCallbackHttpUrl(request);
        this.data.resourceIds = getRequestParameterStringValues(request, "resourceIds", false);
        this.data.clusterId = getRequestParameterStringValue(request, "clusterId", false);
        // Both flags are optional and are boxed from the helper's primitive boolean.
        this.data.forceKill = Boolean.valueOf(getRequestParameterBooleanValue(request, "forceKill", false));
        //禁止日志
        this.data.noLog = Boolean.valueOf(getRequestParameterBooleanValue(request, "noLog", false));
    }
}
