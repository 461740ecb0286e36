/*
 * Serializable body holding one public list of string ids, with no validation.
 */
package com.norrolix.dem.server.servlet.api.v2.base.data;

import java.io.Serializable;
import java.util.List;

/**
 * 请求体中，删除对象时，通用请求体定义。
 */
public class DeleteObjectIdsData implements Serializable {
    public List<String> ids;
}
