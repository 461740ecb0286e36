/*
 * Request type for a parameterless status query: decode reads nothing from the servlet request, so
 * any supplied parameters are ignored.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysstat.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import javax.servlet.http.HttpServletRequest;

public class GetSYSStatusRequest extends BaseRequest {

    @Override
    protected void decode(HttpServletRequest request) throws Exception {

    }
}
