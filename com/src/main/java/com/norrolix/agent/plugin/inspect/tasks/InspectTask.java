/*
 * Adds a task level, defaulting to 1, and a needRun flag, defaulting to true, to the common Task
 * base, for the inspection tasks that extend it.
 */
package com.norrolix.agent.plugin.inspect.tasks;

import com.norrolix.common.task.Task;

public abstract class InspectTask extends Task {

    private int taskLevel = 1;

    private boolean needRun = true;

    public int getTaskLevel() {
        return taskLevel;
    }

    public void setTaskLevel(int taskLevel) {
        this.taskLevel = taskLevel;
    }

    public boolean isNeedRun() {
        return needRun;
    }

    public void setNeedRun(boolean needRun) {
        this.needRun = needRun;
    }
}
