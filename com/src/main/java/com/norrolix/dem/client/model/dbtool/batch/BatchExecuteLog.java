package com.norrolix.dem.client.model.dbtool.batch;

import com.norrolix.common.util.LogLevel;
import com.norrolix.dem.client.model.BaseModel;

public class BatchExecuteLog extends BaseModel {

    private static final long serialVersionUID = -1008642580169536019L;

    private long id;
    private long executeId;
    private long taskId;
    private LogLevel level;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExecuteId() {
        return executeId;
    }

    public void setExecuteId(long executeId) {
        this.executeId = executeId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
