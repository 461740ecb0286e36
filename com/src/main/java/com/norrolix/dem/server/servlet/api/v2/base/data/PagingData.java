/*
 * Serializable wrapper carrying only a Page of paging details.
 */
package com.norrolix.dem.server.servlet.api.v2.base.data;

import java.io.Serializable;

/**
 * SQL 结构中，请求列表时，所需的 页码信息。
 */
public class PagingData implements Serializable {
    public Page page;
}
