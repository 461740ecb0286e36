package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.agent.plugin.batch.command.model.Command;

import java.io.Serializable;
import java.util.List;

public class BatchCommandConfig implements Serializable {

    private static final long serialVersionUID = -3954008306179195437L;

    private String httpUrl;
    private String batchId;
    private long executeId;
    private String commandFile;
    private List<Command> commandList;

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

    public String getCommandFile() {
        return commandFile;
    }

    public void setCommandFile(String commandFile) {
        this.commandFile = commandFile;
    }

    public List<Command> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<Command> commandList) {
        this.commandList = commandList;
    }
}
