/*
 * Acts as a named placeholder task: it is created with needRun false, reports itself as async,
 * does nothing when run, and prints its name followed by its class.
 */
package com.norrolix.agent.plugin.inspect.tasks;

public class GroupTask extends InspectTask {

    public GroupTask(String taskName) {
        setTaskName(taskName);
        setNeedRun(false);
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public int getTaskType() {
        return 1;
    }

    protected void doRun() throws Throwable {
        // NOOP
    }

    @Override
    public String toString() {
        return new StringBuilder().append(getTaskName()).append(" ").append(getClass().getSimpleName()).toString();
    }

}
