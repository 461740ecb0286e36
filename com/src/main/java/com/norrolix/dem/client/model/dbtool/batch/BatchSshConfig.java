/*
 * Holds an SSH batch's settings: its id, batch and execute ids, an HTTP URL, a file path and a
 * list of Ssh entries, all through plain getters and setters, with a fixed type code.
 */
package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.agent.plugin.batch.ssh.model.Ssh;

import java.io.Serializable;
import java.util.List;

public class BatchSshConfig implements Serializable {

    private static final long serialVersionUID = 4090759399256721880L;

    private String id;
    /**
     * Empty string by default; id, batchId and sshFile stay null and executeId stays 0 until set.
     */
    private String httpUrl = "";
    private String batchId;
    private long executeId;

    private String sshFile;
    private List<Ssh> sshList;

    /**
     * Fixed at 2 with no setter, matching BatchType.BATCH_TYPE_SSH.
     */
    private int type = 2;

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

    public String getSshFile() {
        return sshFile;
    }

    public void setSshFile(String sshFile) {
        this.sshFile = sshFile;
    }

    public List<Ssh> getSshList() {
        return sshList;
    }

    public void setSshList(List<Ssh> sshList) {
        this.sshList = sshList;
    }

    public int getType() {
        return type;
    }

}
