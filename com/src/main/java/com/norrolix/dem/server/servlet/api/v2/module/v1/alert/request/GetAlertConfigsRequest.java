/*
 * Decodes the alert configuration list request: the parent decodes the paging values, and an
 * optional name narrows the list.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.AlertFilter;
import com.norrolix.dem.server.servlet.api.v2.base.GetPageDataRequest;

import javax.servlet.http.HttpServletRequest;

/**
 * 获取告警配置列表接口请求参数
 */
public class GetAlertConfigsRequest extends GetPageDataRequest {
    public AlertFilter filter = new AlertFilter();

    @Override
    protected void decode(HttpServletRequest request) throws Exception {
        super.decode(request);

        // A search-key filter is set only when name is non-empty; otherwise the filter keeps the
        // state it had when it was created.
        String value = this.getRequestParameterStringValue(request, "name", false);
        if (StringUtil.isNotEmpty(value)) {
            this.filter.setFilterType(AlertFilter.TYPE_SEARCH_KEY);
            this.filter.setFilterValue(value);
        }
    }

}
