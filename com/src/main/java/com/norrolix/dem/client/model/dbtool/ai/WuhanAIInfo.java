package com.norrolix.dem.client.model.dbtool.ai;

import java.io.Serializable;

public class WuhanAIInfo implements Serializable {

    private static final long serialVersionUID = -3446498862342865226L;

    private long id;
    private String name;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
