/*
 * decode copies the "keyword" request parameter into the field search, so the HTTP name differs
 * from the field name; the helper flag is false here.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import javax.servlet.http.HttpServletRequest;

public class GetSYSConfigRequest extends BaseRequest {

    public String search;


    @Override
    protected void decode(HttpServletRequest req) throws Exception {
        search = getRequestParameterStringValue(req, "keyword", false);
    }
}
