package com.norrolix.dem.client.model.dbtool.inspect;

import com.norrolix.agent.plugin.inspect.model.InspectConfig;
import com.norrolix.dem.client.model.TaskNotify;

/**
 * An inspection task of the tool: its agent configuration and its last execution.
 */
public class Inspect extends TaskNotify {

    private static final long serialVersionUID = -4062860003588012624L;

    private long id;
    private String desc;
    private String gmtCreate;
    private InspectConfig config;
    private String runningExecuteId;
    private InspectExecutorMessageEvent lastExecuteResult;
    private boolean runnable;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public InspectConfig getConfig() {
        return config;
    }

    public void setConfig(InspectConfig config) {
        this.config = config;
    }

    public String getRunningExecuteId() {
        return runningExecuteId;
    }

    public void setRunningExecuteId(String runningExecuteId) {
        this.runningExecuteId = runningExecuteId;
    }

    public InspectExecutorMessageEvent getLastExecuteResult() {
        return lastExecuteResult;
    }

    public void setLastExecuteResult(InspectExecutorMessageEvent lastExecuteResult) {
        this.lastExecuteResult = lastExecuteResult;
    }

    public boolean isRunnable() {
        return runnable;
    }

    public void setRunnable(boolean runnable) {
        this.runnable = runnable;
    }

    @Override
    public int getNotifyModelType() {
        return NOTIFY_MODEL_TYPE_INSPECT;
    }
}
