package com.norrolix.dem.client.model.dma.filter;

import com.norrolix.dem.client.model.BaseFilter;

public class DatabaseGroupFilter extends BaseFilter {

    private static final long serialVersionUID = 2511892408654622864L;

    private String resId;
    private String type;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getType() {
        return type;
    }
}
