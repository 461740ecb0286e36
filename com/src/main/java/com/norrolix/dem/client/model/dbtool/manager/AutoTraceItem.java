package com.norrolix.dem.client.model.dbtool.manager;

public class AutoTraceItem implements IAutoTraceItem {

    private static final long serialVersionUID = -2620785819502546576L;

    private String name;
    private String info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
