/*
 * Parses the POST body as a JSON array of ItemData and loads it into the params map by name,
 * throwing REQUEST_BODY_ILLEGAL for an empty array, an empty name or a repeated name; values are
 * stored without any check.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.request;

import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.data.ItemData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ModifySYSConfigRequest extends BaseRequest {

    public Map<String, String> params = new HashMap<>();


    @Override
    protected void decode(HttpServletRequest req) throws Exception {
        String reqString = getRequestPostBody(req);
        List<ItemData> itemList = JsonUtil.arrayFromJson(reqString, ItemData.class);
        // An empty array [] is refused here, before the loop runs.
        if (itemList.size() == 0) {
            ApiException.REQUEST_BODY_ILLEGAL.throwException("parameter's count can not be 0!");
        }
        for (ItemData data : itemList) {
            if (StringUtil.isEmpty(data.name)) {
                ApiException.REQUEST_BODY_ILLEGAL.throwException("parameter's name can not be empty!");
            }
            // The check runs before put, so [{"name":"a"},{"name":"a"}] fails on the second item
            // instead of letting the later value overwrite the first.
            if (params.containsKey(data.name)) {
                ApiException.REQUEST_BODY_ILLEGAL.throwException("parameter's name(" + data.name + ") is not unique!");
            }
            params.put(data.name, data.value);
        }
    }
}
