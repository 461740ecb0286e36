package com.norrolix.dem.server.servlet.api.v2.base.data;

import com.norrolix.dem.server.servlet.api.v2.BaseResponseData;

/**
 * 文档注释时，响应示例之对象体。
 */
public class RespDocExample extends BaseResponseData {
}
