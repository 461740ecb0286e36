/*
 * Holds a stack batch's settings: its id, batch and execute ids, an HTTP URL and a list of
 * StackData entries, all through plain getters and setters, with a fixed type code.
 */
package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.agent.plugin.batch.stack.model.StackData;

import java.io.Serializable;
import java.util.List;

public class BatchStackConfig implements Serializable {

    private static final long serialVersionUID = -5127441967911123037L;

    private String id;
    /**
     * Empty string by default; the other references stay null and executeId stays 0 until set.
     */
    private String httpUrl = "";
    private String batchId;
    private long executeId;

    private List<StackData> stackDataList;

    /**
     * Fixed at 3 with no setter, matching BatchType.BATCH_TYPE_STACK.
     */
    private int type = 3;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public long getExecuteId() {
        return executeId;
    }

    public void setExecuteId(long executeId) {
        this.executeId = executeId;
    }

    public List<StackData> getStackDataList() {
        return stackDataList;
    }

    public void setStackDataList(List<StackData> stackDataList) {
        this.stackDataList = stackDataList;
    }

    public int getType() {
        return type;
    }

}
