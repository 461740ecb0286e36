package com.norrolix.dem.client.model.admin;

import java.io.Serializable;

public class DemLogFile implements Serializable {

    private static final long serialVersionUID = -1177387675028518829L;

    private String name;
    private String sizeStr;
    private String lastModifyTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }
}
