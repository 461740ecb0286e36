package com.norrolix.dem.client.model.dbtool.preference;

import com.norrolix.dem.client.model.BaseFilter;

public class PreferenceFilter extends BaseFilter {

    private static final long serialVersionUID = -4332226990562847503L;

    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
