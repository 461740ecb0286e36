package com.norrolix.dem.client.model.dma;

import com.norrolix.dem.client.model.BaseModel;

public class DatabaseSqlAnalyticalData extends BaseModel {

    private static final long serialVersionUID = 3964940274065812628L;

    private String key;
    private long value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
