/*
 * Serializable status record linking a replace id to an execute id, with started, successful and
 * finished flags. Setters do no checking, so any mix of flags can be stored, such as successful
 * true while finished is still false.
 */
package com.norrolix.agent.plugin.replace.model;

import java.io.Serializable;

public class ReplaceExecuteMessage implements Serializable {
    private static final long serialVersionUID = 3900556318386723721L;
    private long replaceId;
    private long executeId;
    /**
     * All three flags start false, so a new message reports nothing begun until a setter changes
     * it.
     */
    private boolean start = false;
    private boolean successful = false;
    private boolean finished = false;

    public long getReplaceId() {
        return replaceId;
    }

    public void setReplaceId(long replaceId) {
        this.replaceId = replaceId;
    }

    public long getExecuteId() {
        return executeId;
    }

    public void setExecuteId(long executeId) {
        this.executeId = executeId;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
