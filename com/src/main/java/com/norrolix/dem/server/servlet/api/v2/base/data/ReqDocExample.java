/*
 * Serializable request example for docs, made of a list of string pairs that starts empty plus a
 * JSON body string.
 */
package com.norrolix.dem.server.servlet.api.v2.base.data;

import com.norrolix.common.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文档注释时，请求示例之对象体。
 */
public class ReqDocExample implements Serializable {
    public List<Pair<String, String>> pairs = new ArrayList<>();
    public String bodyJson;
}
