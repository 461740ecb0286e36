/*
 * Decodes a delete request whose ids come from the required request parameter "ids", capping how
 * many may be sent and optionally checking that each id parses as a long or an int. The
 * constructors fix the type tag and the cap, which default to "string" (no format check) and 10.
 * decode first enforces the cap and then runs the format check chosen by the tag.
 */
package com.norrolix.dem.server.servlet.api.v2.base.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求体中，删除对象时，通用请求体定义。
 */
public class DeleteObjectsRequest extends BaseRequest {
    public static final int DEFAULT_MAX_COUNT = 10;

    public DeleteObjectsRequest() {
        this(DEFAULT_MAX_COUNT);
    }

    public DeleteObjectsRequest(int count) {
        this("string", count);
    }

    public DeleteObjectsRequest(String type) {
        this(type, DEFAULT_MAX_COUNT);
    }

    public DeleteObjectsRequest(String type, int count) {
        this.count = count;
        this.type = type;
    }

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        List<String> ids = getRequestParameterStringValues(request, "ids", true);

        // The count is checked before any format test, so with the default cap of 10, eleven ids
        // fail here even if all are numeric.
        if(ids.size() > count) {
            ApiException.PARAM_ILLEGAL_WITH_REASON.throwException("ids", "maximum number allowed of delete ids exceeded.");
        }

        this.ids = ids;

        // 校验数据类型。
        if(StringUtil.equalsIgnoreCase(type, "long")) {
            for (String id : ids) {
                // The first id that fails to parse stops decoding with an exception that names the
                // ids parameter.
                if (!StringUtil.isLong(id)) {
                    ApiException.PARAM_TYPE_ILLEGAL.throwException("ids");
                }
            }
        }

        // 校验 int。
        if(StringUtil.equalsIgnoreCase(type, "int")) {
            for (String id : ids) {
                if (!StringUtil.isInteger(id)) {
                    ApiException.PARAM_TYPE_ILLEGAL.throwException("ids");
                }
            }
        }
    }

    // 默认为 string, 即不做数据校验。
    private String type;
    // 删除的 id 个数限制。
    private int count;

    // 要删除的 id 集合。
    public List<String> ids;
}
