/*
 * Reads stored tasks from taskFilePath through a DirectoryFileQueue, either page by page using the
 * segment index from buildIndex or by scanning the whole queue against a TaskFilter. Task ids are
 * 0-based positions in queue order, while directoryMap keys are 1-based, so the methods convert
 * between the two. readFilterTasks records matching ids in taskIdList and updates total, and
 * readRedoTasks collects ids up to a limit. traverseTask resolves given ids to single-task
 * positions and loads each task for a callback. Each read opens its own queue.
 */
package com.norrolix.dts.core.log.task;

import com.norrolix.dts.core.cache.queue.DirectoryFileQueue;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TaskDirectory;
import com.norrolix.dts.core.model.TaskFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public class FailTaskReader extends BaseTaskReader{
    public FailTaskReader(String directoryPath, String taskFilePath) {
        super(directoryPath, taskFilePath);
    }


    /**
     * Returns up to fail ids of tasks that pass the filter. With an empty filter nothing is read
     * and ids 0 to fail-1 are returned, e.g. fail 3 gives [0, 1, 2]. Otherwise id counts every
     * task scanned, matched or not, so it stays the task's queue position.
     */
    public List<Integer> readRedoTasks(TaskFilter taskFilter, int fail){
        List<Integer> taskList = new ArrayList<Integer>();

        if(filterEmpty(taskFilter)){
            for(int i=0; i< fail; i++){
                taskList.add(i);
            }
            return taskList;
        }
        int id = 0;

        DirectoryFileQueue<StorageTask> fileQueue = null;

        try {

            List<StorageTask> tasks = null;

            fileQueue = new DirectoryFileQueue<StorageTask>(taskFilePath);

            tasks = fileQueue.takeList();

            // The scan ends on a null or empty batch, or once fail ids are collected.
            while(tasks != null && tasks.size() != 0){
                if(taskList.size()== fail){
                    break;
                }

                for (StorageTask task : tasks) {
                    if (taskList.size() == fail) {
                        break;
                    }
                    if (filterTask(task, taskFilter)) {
                        taskList.add(id);
                    }
                    id++;
                }

                tasks.clear();
                if(tasks.size()== fail){
                    break;
                }

                tasks = fileQueue.takeList();
            }
            if(tasks != null && tasks.size() > 0){
                tasks.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disposed on every path; an error ends the scan and the ids found so far are
            // returned.
            if(fileQueue != null) fileQueue.dispose();
        }

        return taskList;
    }

    @Override
    public List<StorageTask> readTask(long curPage, long pageSize){
        // Cleared so ids from an earlier filtered read do not linger; this method adds none.
        taskIdList.clear();
        List<StorageTask> taskList = new ArrayList<StorageTask>();

        int start = 1;

        boolean startRead = false;
        DirectoryFileQueue<StorageTask> fileQueue = null;

        buildIndex();

        if(curPage > 1){
            start = (int) (start + (curPage-1) * pageSize);
        }

        if(start > total)
            return taskList;

        try {

            fileQueue = new DirectoryFileQueue<StorageTask>(taskFilePath);

            for(int pair : directoryMap.keySet()){

                if(taskList.size()==pageSize)
                    break;

                if(directoryMap.get(pair).getLength() <= 0){
                    continue;
                }

                fileQueue.openRead(directoryMap.get(pair).getIndex(), directoryMap.get(pair).getPosition());
                int begin = pair;

                if(!startRead){
                    TaskDirectory directory = directoryMap.get(pair);
                    // Skips segments ending before start: key 1 with length 10 covers tasks 1 to
                    // 10, so start 21 passes it by.
                    if(begin + directory.getLength() - 1 < start) continue;

                    fileQueue.openRead(directory.getIndex(), directory.getPosition());

                    //读到空或找到
                    List<StorageTask> tasks = fileQueue.takeList();

                    // Offset into the first batch: with key 11 and start 21, copying begins at
                    // index 10.
                    for (int i =(start- begin); i< tasks.size(); i++){
                        if(taskList.size() >= pageSize) break;
                        taskList.add(tasks.get(i));

                    }
                    startRead = true;
                    tasks.clear();

                }else{
                    List<StorageTask> tasks = fileQueue.takeList();
                    if(tasks.size()+ taskList.size() <= pageSize){
                        taskList.addAll(tasks);
                        tasks.clear();
                    }else{
                        // Copies only what the page still lacks, e.g. 3 when 7 of 10 are filled,
                        // then stops since the page is full.
                        long gap = pageSize - taskList.size();
                        for (int i=0; i < gap; i++){
                            taskList.add(tasks.get(i));
                        }
                        tasks.clear();
                        break;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fileQueue != null) fileQueue.dispose();
        }

        return taskList;
    }

    @Override
    public List<StorageTask> readFilterTasks(long curPage, long pageSize, TaskFilter filter) {
        if(filterEmpty(filter)&& pageSize >0)
            return readTask(curPage,pageSize);

        buildIndex();

        taskIdList.clear();

        List<StorageTask> taskList = new ArrayList<StorageTask>();
        int start = 0;

        if(curPage > 1){
            start = (int) (start + (curPage-1)*pageSize);
        }

        // Compared with the unfiltered total from buildIndex, which the number of matches cannot
        // exceed.
        if(start >=total)
            return taskList;

        int count=0;
        int id = 0;
        DirectoryFileQueue<StorageTask> fileQueue = null;

        try {

            List<StorageTask> tasks = null;

            fileQueue = new DirectoryFileQueue<StorageTask>(taskFilePath);
            tasks = fileQueue.takeList();

            // Empty batches are passed over; only a null batch ends the scan.
            while(tasks != null){
                if(tasks.size() == 0){
                    tasks = fileQueue.takeList();
                    continue;
                }

                for(StorageTask task : tasks){
                    if(filterTask(task, filter)) {

                        if(pageSize <=0 || (count >= start && count < start + pageSize)){
                            taskList.add(task);
                            taskIdList.add(id);
                            count++;
                        }else{
                            task =null;
                            taskIdList.add(id);
                            count++;
                        }
                    }else{
                        task =null;
                    }

                    // Stops before id would overflow, keeping the count so far as total.
                    if(id ==Integer.MAX_VALUE){
                        total = count;
                        return taskList;
                    }
                    id++;
                }

                tasks.clear();
                tasks = fileQueue.takeList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fileQueue != null) fileQueue.dispose();
        }
        total = count;
        return taskList;
    }


    /**
     * Maps each 0-based id to the position of that single task. The id is made 1-based, the
     * segment with key <= id < key + length is found, and getPosition(id - key) gives the file
     * index and position. E.g. id 12 becomes 13, falls in the segment keyed 11 of length 5, and
     * gets offset 2. Ids outside every segment are left out.
     */
    protected List<TaskDirectory> readSelectedTasks(List<Integer> selectedList){

        List<TaskDirectory> taskDirectoryList = new ArrayList<TaskDirectory>();
        try{

            DirectoryFileQueue<StorageTask> fileQueue = new DirectoryFileQueue<StorageTask>(taskFilePath);

            buildIndex();

            for(Integer id : selectedList){
                id +=1;
                for (Integer integer : directoryMap.keySet()) {
                    int begin = integer;
                    if (begin <= id && id < begin + directoryMap.get(begin).getLength()) {
                        fileQueue.openRead(directoryMap.get(begin).getIndex(), directoryMap.get(begin).getPosition());
                        int gap = id - begin;
                        int[] position = fileQueue.getPosition(gap);

                        fileQueue.dispose();

                        TaskDirectory taskDirectory = new TaskDirectory();
                        taskDirectory.setIndex(position[0]);
                        taskDirectory.setPosition(position[1]);
                        taskDirectory.setLength(1);
                        taskDirectory.setId(id - 1);

                        taskDirectoryList.add(taskDirectory);

                        break;
                    }
                }
            }
            

        } catch (Exception e) {


            e.printStackTrace();
        }

        return taskDirectoryList;
    }

    /**
     * Opens a queue at the stored index and position and takes one task; on error it prints the
     * exception and returns null, which traverseTask passes on to the callback.
     */
    protected StorageTask getTask(TaskDirectory taskDirectory){
        try{
            DirectoryFileQueue<StorageTask> fileQueue = new DirectoryFileQueue<StorageTask>(taskFilePath);

            fileQueue.openRead(taskDirectory.getIndex(), taskDirectory.getPosition());

            StorageTask task = fileQueue.takeItem();

            fileQueue.dispose();

            return task;

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void traverseTask( List<Integer> taskIdList, BiFunction<TaskDirectory, StorageTask, Boolean> fun) {
        // Visits the resolved ids in the given order and ignores the callback's Boolean result.
        List<TaskDirectory> taskDirectories = readSelectedTasks(taskIdList);
        for(TaskDirectory taskDirectory : taskDirectories){
            StorageTask storageTask = getTask(taskDirectory);
            fun.apply(taskDirectory, storageTask);
        }
    }
}
