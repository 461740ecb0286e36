/*
 * decode reads the user name, a password taken through the decrypting parameter helper, and a
 * validity time whose helper flag is false, then rejects a supplied validity time that is not
 * positive.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;

import javax.servlet.http.HttpServletRequest;

public class GetTokenRequest extends BaseRequest {

    public String demUser;
    public String demPwd;
    public int validTime;


    @Override
    protected void decode(HttpServletRequest req) throws Exception {
        demUser = getRequestParameterStringValue(req, "demUser", true);
        demPwd = getRequestParameterDecryptStringValue(req, "demPwd", true);
        validTime = getRequestParameterIntValue(req, "validTime", false);
        // Integer.MIN_VALUE passes unchecked; any other value of 0 or below, such as 0 or -5,
        // throws PARAM_ILLEGAL naming validTime.
        if (validTime != Integer.MIN_VALUE && validTime <= 0) {
            ApiException.PARAM_ILLEGAL.throwException("validTime");
        }
    }
}
