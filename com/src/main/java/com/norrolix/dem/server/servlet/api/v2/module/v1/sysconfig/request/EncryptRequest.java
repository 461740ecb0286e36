/*
 * Holds a single field, content, which decode fills from the "content" request parameter through
 * the inherited string helper, called with the flag true.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import javax.servlet.http.HttpServletRequest;

public class EncryptRequest extends BaseRequest {

    public String content;


    @Override
    protected void decode(HttpServletRequest req) throws Exception {
        content = getRequestParameterStringValue(req, "content", true);
    }
}
