package com.norrolix.dem.client.model.dma;

import com.norrolix.dem.client.model.BaseModel;

import java.util.List;

public class UdSql extends BaseModel {

    private static final long serialVersionUID = -3834933876775491491L;

    private long id;
    private String description;
    private String sql;
    private String frequence;
    private int timeout;
    private boolean checkIsError;
    private boolean checkColumnMatch;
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

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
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

    public boolean isCheckIsError() {
        return checkIsError;
    }

    public void setCheckIsError(boolean checkIsError) {
        this.checkIsError = checkIsError;
    }

    public boolean isCheckColumnMatch() {
        return checkColumnMatch;
    }

    public void setCheckColumnMatch(boolean checkColumnMatch) {
        this.checkColumnMatch = checkColumnMatch;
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

    public void reset(UdSql udSql) {
        super.reset(udSql);
        this.id = udSql.id;
        this.description = udSql.description;
        this.sql = udSql.sql;
        this.frequence = udSql.frequence;
        this.timeout = udSql.timeout;
        this.checkIsError = udSql.checkIsError;
        this.checkColumnMatch = udSql.checkColumnMatch;
        this.gmtCreate = udSql.gmtCreate;
        this.gmtModify = udSql.gmtModify;
        this.resourceList = udSql.resourceList;
    }
}
