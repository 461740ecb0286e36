package com.norrolix.dem.client.model.dma.filter;

import java.util.List;

public class GroupSessionFilter extends BaseDmaDataFilter {

    private static final long serialVersionUID = -4325594135513393064L;

    private List<String> dbids;
    private long ts;

    public List<String> getDbids() {
        return dbids;
    }

    public long getTs() {
        return ts;
    }
}
