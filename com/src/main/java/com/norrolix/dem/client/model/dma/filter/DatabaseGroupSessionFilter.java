package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupSessionFilter extends BaseDmaDataFilter {

    private static final long serialVersionUID = -3241443489064796304L;

    private long ts;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
