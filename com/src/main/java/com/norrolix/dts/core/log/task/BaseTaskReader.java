/*
 * Base for paged readers of stored tasks. An index file at directoryPath lists segments of the
 * task file, and subclasses use it to page through or filter tasks. buildIndex reads the index
 * lines into directoryMap, keyed by the 1-based number of each segment's first task, and sums the
 * segment lengths into total. filterTask and filterEmpty hold the TaskFilter rules. readTask,
 * readFilterTasks and traverseTask return null or do nothing here, and subclasses override them.
 */
package com.norrolix.dts.core.log.task;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TaskDirectory;
import com.norrolix.dts.core.model.TaskFilter;
import com.norrolix.dts.core.model.estimate.EstimateItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class BaseTaskReader {

    protected String directoryPath;

    protected String taskFilePath;
    /**
     * Task count from the last buildIndex; a filtered read in a subclass may overwrite it with the
     * number of matches.
     */
    protected int total=0;

    /**
     * 0-based positions of the tasks matched by the last filtered read, filled by subclasses.
     */
    protected List<Integer> taskIdList =new ArrayList<>();

    /**
     * LinkedHashMap keeps the index file order, so keys ascend as segments follow one another.
     */
    protected Map<Integer, TaskDirectory> directoryMap;

    public BaseTaskReader(String directoryPath, String taskFilePath) {
        this.directoryPath = directoryPath;
        this.taskFilePath = taskFilePath;
    }

    public int getTotal() {
        return total;
    }
    /**
     * Rebuilds total and directoryMap on every call; if the index file cannot be read, the
     * IOException is ignored and both keep their earlier values, with directoryMap still null if
     * it was never built.
     */
    public void buildIndex(){
        try {
            List<String> list = FileUtil.readLines(new File(directoryPath));
            total = 0;
            directoryMap = new LinkedHashMap<>();
            buildDirectoryMap(list);
        } catch (IOException ignored) {

        }
    }
    /**
     * Each line needs exactly three whitespace-separated integers: file index, position and task
     * count. Other lines are skipped, and a non-numeric token throws NumberFormatException.
     * Example: lengths 5 then 3 give keys 1 and 6 and a total of 8.
     */
    protected void buildDirectoryMap(List<String> list) {
        for (String message : list) {
            String[] taskIndex = message.split("\\s+");
            if (taskIndex.length != 3) continue;

            TaskDirectory taskDirectory = new TaskDirectory();
            taskDirectory.setIndex(Integer.valueOf(taskIndex[0]));
            taskDirectory.setPosition(Integer.valueOf(taskIndex[1]));
            taskDirectory.setLength(Integer.valueOf(taskIndex[2]));
            directoryMap.put(total+1, taskDirectory);

            total += taskDirectory.getLength();
        }
    }

    public List<StorageTask> readTask(long curPage, long pageSize){
        return null;
    }

    public List<StorageTask> readFilterTasks(long curPageNumber, long pageSize, TaskFilter filter) {
        return null;
    }

    protected boolean filterTask(StorageTask task, TaskFilter filter) {
        // A filter task type of -2 means any type.
        if(filter.getTaskType() != -2) {
            if(task.getTaskType() != filter.getTaskType())
                return false;
        }

        // A null or empty list sets no constraint; a non-empty list must contain the task's value.
        if (filter.getTaskStatusList() != null && filter.getTaskStatusList().size() > 0) {
            if (!filter.getTaskStatusList().contains(task.getTaskStatus())) {
                return false;
            }
        }

        if (filter.getResultList() != null && filter.getResultList().size() > 0) {
            if (!filter.getResultList().contains(task.getResult())) {
                return false;
            }
        }

        if (filter.getItemTypeList() != null && filter.getItemTypeList().size() > 0) {
            // A task without an item fails an include list but passes an exclude list.
            if (task.getItem() == null || !filter.getItemTypeList().contains(task.getItem().getItemType())) {
                return false;
            }
        }

        if (filter.getExceptItemTypeList() != null && filter.getExceptItemTypeList().size() > 0) {
            if (task.getItem() != null && filter.getExceptItemTypeList().contains(task.getItem().getItemType())) {
                return false;
            }
        }

        // Matching is a case-insensitive substring test.
        if (StringUtil.isNotEmpty(filter.getTaskName())) {
            // task types 312 and 317 carry an EstimateItem whose statistic is matched instead of the task name
            if(task.getTaskType() == 312){
                if (!((EstimateItem)task.getItem()).getEstimateStatistic().getSourceSql().toUpperCase().contains(filter.getTaskName().toUpperCase())){
                    return false;
                }
            }else if(task.getTaskType() == 317){
                if(!((EstimateItem)task.getItem()).getEstimateStatistic().getFileName().toUpperCase().contains(filter.getTaskName().toUpperCase())){
                    return false;
                }
            }else{
                if(!task.getTaskName().toUpperCase().contains(filter.getTaskName().toUpperCase())){
                    return false;
                }
            }

        }

        return true;

    }

    /**
     * True when the filter is null or sets none of the criteria filterTask checks: a blank name,
     * type -2 and null or empty lists. Callers can then skip filtering.
     */
    public boolean filterEmpty(TaskFilter filter) {

        if (filter != null && (!StringUtil.isEmpty(filter.getTaskName())
                || (filter.getTaskStatusList() != null && filter.getTaskStatusList().size() != 0)
                || (filter.getTaskType() != -2)
                || (filter.getResultList() != null && filter.getResultList().size() != 0)
                || (filter.getItemTypeList() != null && filter.getItemTypeList().size() != 0)
                || (filter.getExceptItemTypeList() != null && filter.getExceptItemTypeList().size() != 0)))
            return false;
        return true;
    }

    public List<Integer> getTaskIdList() {
        return taskIdList;
    }

    public void setTaskIdList(List<Integer> taskIdList) {
        this.taskIdList = taskIdList;
    }

    public void traverseTask(List<Integer> taskIdList, BiFunction<TaskDirectory, StorageTask, Boolean> fun) {
    }
}
