package com.norrolix.dem.client.model.dbtool.deploy.ddfs;

import java.io.Serializable;

public class DeployFD implements Serializable {

    private static final long serialVersionUID = -3043920015061005585L;

    private String id;
    private String name;
    private String type;
    private int size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
