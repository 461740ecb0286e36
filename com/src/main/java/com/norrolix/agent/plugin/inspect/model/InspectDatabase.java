package com.norrolix.agent.plugin.inspect.model;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class InspectDatabase extends GatherDatabase {
    private static final long serialVersionUID = 2166420363459785245L;
    private String url;
    private String host;
    private String agentServiceUrl;
    private int archDays;
    private int backupDays;
    private int backupCheckDays;
    private int deadlockDays;
    private int logDays;
    // 巡检任务
    private LinkedHashMap<String, List<String>> tasks;
    /**
     * Starts as an empty list, and cloneShowableTasks replaces it with a new list rather than
     * filling this one.
     */
    private List<InspectShowableTask> showableTasks = new ArrayList<>();

    @Override
    public String toString() {
        return host;
    }

    public String toGroupString() {
        // Host dbhost gives [dbhost], and an unset host gives [null].
        return new StringBuilder("[").append(host).append("]").toString();
    }

    @Override
    public String getUrlForConn() {
        return new StringBuilder(url).append(url.contains("?") ? "&" : "?").append("columnNameCase=upper").toString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public void setHost(String host) {
        this.host = host;
    }

    public void setHostFromUrl(String url) {
        if (CStringUtil.isEmpty(url)) {
            return;
        }
        // Only a URL that begins with the prefix is parsed, and any other URL, like an empty or
        // null one, leaves host unchanged.
        int start = url.indexOf("jdbc:dm://");
        int end = url.indexOf('?');
        if (start == 0) {
            host = end > 0 ? url.substring(10, end) : url.substring(10);
        }
    }

    public String getAgentServiceUrl() {
        return agentServiceUrl;
    }

    public void setAgentServiceUrl(String agentServiceUrl) {
        this.agentServiceUrl = agentServiceUrl;
    }

    public int getArchDays() {
        return archDays;
    }

    public void setArchDays(int archDays) {
        this.archDays = archDays;
    }

    public int getBackupDays() {
        return backupDays;
    }

    public void setBackupDays(int backupDays) {
        this.backupDays = backupDays;
    }

    public int getBackupCheckDays() {
        return backupCheckDays;
    }

    public void setBackupCheckDays(int backupCheckDays) {
        this.backupCheckDays = backupCheckDays;
    }

    public int getDeadlockDays() {
        return deadlockDays;
    }

    public void setDeadlockDays(int deadlockDays) {
        this.deadlockDays = deadlockDays;
    }

    public int getLogDays() {
        return logDays;
    }

    public void setLogDays(int logDays) {
        this.logDays = logDays;
    }

    public LinkedHashMap<String, List<String>> getTasks() {
        return tasks;
    }

    public void setTasks(LinkedHashMap<String, List<String>> tasks) {
        this.tasks = tasks;
    }

    public List<InspectShowableTask> getDefaultTasks() {
        // Builds a fresh list of nine tasks on each call, each bound to this database with a null
        // third argument, and leaves showableTasks untouched.
        List<InspectShowableTask> taskList = new ArrayList<>(9);
        taskList.add(new InspectShowableTask(this, "PerformanceTask", null));
        taskList.add(new InspectShowableTask(this, "TablespaceTask", null));
        taskList.add(new InspectShowableTask(this, "RedoLogTask", null));
        taskList.add(new InspectShowableTask(this, "ArchiveTask", null));
        taskList.add(new InspectShowableTask(this, "BackupTask", null));
        taskList.add(new InspectShowableTask(this, "UserTask", null));
        taskList.add(new InspectShowableTask(this, "DeadlockTask", null));
        taskList.add(new InspectShowableTask(this, "RunLogTask", null));
        taskList.add(new InspectShowableTask(this, "DmIniTask", null));
        return taskList;
    }

    public List<InspectShowableTask> getShowableTasks() {
        return showableTasks;
    }

    public void cloneShowableTasks(List<InspectShowableTask> target) {
        showableTasks = new ArrayList<>(target.size());
        for (InspectShowableTask targetTask : target) {
            InspectShowableTask copyTask = new InspectShowableTask();
            copyTask.setDb(this);
            copyTask.setTaskName(targetTask.getTaskName());
            // Copies the row list but not its rows, so both tasks share the same row objects, and
            // a null row list would make this throw.
            copyTask.setSqlRowList(new ArrayList<>(targetTask.getSqlRowList()));
            showableTasks.add(copyTask);
        }
    }

}
