/*
 * Holds a server-log batch's settings: its id, batch and execute ids, an HTTP URL and a list of
 * ServerLogData entries, all through plain getters and setters, with a fixed type code.
 */
package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.agent.plugin.batch.serverlog.model.ServerLogData;

import java.io.Serializable;
import java.util.List;

public class BatchServerLogConfig implements Serializable {

    private static final long serialVersionUID = 4324026561144088350L;

    private String id;
    /**
     * Starts as an empty string rather than null; id and batchId stay null and executeId stays 0
     * until set.
     */
    private String httpUrl = "";
    private String batchId;
    private long executeId;

    private List<ServerLogData> logDataList;

    /**
     * Fixed at 4 with no setter, matching BatchType.BATCH_TYPE_SERVERLOG.
     */
    private int type = 4;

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

    public List<ServerLogData> getLogDataList() {
        return logDataList;
    }

    public void setLogDataList(List<ServerLogData> logDataList) {
        this.logDataList = logDataList;
    }

    public int getType() {
        return type;
    }

}
