package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.TimeSeriesFilter;

import java.util.List;

/**
 * Time-series filter of the gathered data of one resource (resId) or several (resIds, resIdList).
 */
public class BaseDmaDataFilter extends TimeSeriesFilter {

    private static final long serialVersionUID = -1911846293190025148L;

    protected String resId;
    protected String resIds;
    private List<String> resIdList;
    protected int order;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResIds() {
        return resIds;
    }

    public void setResIds(String resIds) {
        this.resIds = resIds;
    }

    public List<String> getResIdList() {
        return resIdList;
    }

    public void setResIdList(List<String> resIdList) {
        this.resIdList = resIdList;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
