/*
 * Base for per-database inspection tasks: it stores the shared TaskMetaData as the task data, sets
 * the name and level 2, runs asynchronously, and prints as the database group string followed by
 * the task name.
 */
package com.norrolix.agent.plugin.inspect.tasks;

public abstract class BaseGroupTask extends InspectTask {
    public BaseGroupTask(TaskMetaData metaData, String taskName){
        setData(metaData);
        setTaskName(taskName);
        setTaskLevel(2);
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    protected TaskMetaData getMetaData(){
        return (TaskMetaData)getData();
    }

    @Override
    public String toString() {
        return getMetaData().getDb().toGroupString() + " " + getTaskName();
    }
}
