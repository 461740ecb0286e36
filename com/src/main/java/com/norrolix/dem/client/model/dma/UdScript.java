package com.norrolix.dem.client.model.dma;

import com.norrolix.dem.client.model.BaseModel;

import java.util.List;

public class UdScript extends BaseModel {

    private static final long serialVersionUID = -1156475095218054414L;

    private long id;
    private String description;
    private String frequence;
    private int timeout;
    private String content;
    private String gmtCreate;
    private String gmtModify;
    private List<Resource> resourceList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFrequence() {
        return frequence;
    }

    public void setFrequence(String frequence) {
        this.frequence = frequence;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGmtModify() {
        return gmtModify;
    }

    public void setGmtModify(String gmtModify) {
        this.gmtModify = gmtModify;
    }

    public List<Resource> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<Resource> resourceList) {
        this.resourceList = resourceList;
    }

    public void reset(UdScript script) {
        super.reset(script);
        this.id = script.id;
        this.description = script.description;
        this.frequence = script.frequence;
        this.timeout = script.timeout;
        this.content = script.content;
        this.gmtCreate = script.gmtCreate;
        this.gmtModify = script.gmtModify;
        this.resourceList = script.resourceList;
    }
}
