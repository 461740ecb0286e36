package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.dem.client.model.BaseModel;

import java.util.List;

public class BatchExecute extends BaseModel {

    private static final long serialVersionUID = 1407363972033964206L;

    private long id;
    private long batchId;
    private int status;
    private String info;
    private String config;
    private String gmtCreate;
    private List<BatchExecuteLog> executeLogList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Status 1 is running; 2 (failed) and 3 (succeeded) are the finished states. */
    public boolean isFinished() {
        return status == 2 || status == 3;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public List<BatchExecuteLog> getExecuteLogList() {
        return executeLogList;
    }

    public void setExecuteLogList(List<BatchExecuteLog> executeLogList) {
        this.executeLogList = executeLogList;
    }
}
