/*
 * Reads the required "id" and "enable" request parameters for enabling or disabling one entity.
 */
package com.norrolix.dem.server.servlet.api.v2.base.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import javax.servlet.http.HttpServletRequest;

/**
 * 要启用或禁用单个实体请求数据。
 */
public class SetEnableRequest extends BaseRequest {

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        long id = getRequestParameterLongValue(request, "id", true);

        this.id = id;

        String enableStr = getRequestParameterBooleanValue(request, "enable", true);

        // Boolean.valueOf yields true only for "true" in any letter case; every other string,
        // including null, gives false.
        enable = Boolean.valueOf(enableStr);
    }

    public long id;
    public boolean enable;
}
