/*
 * Pages, filters and visits tasks from a single task log indexed by directoryMap. Its keys are the
 * 1-based id of the first task in each stored block, and its TaskDirectory gives that block's
 * length, file index and position. readTask maps a page to a 1-based start position, finds the
 * block holding it, then reads that block and the following ones until the page is full.
 * readFilterTasks instead scans every batch, records the 0-based id of each match in taskIdList
 * and resets total to the match count. traverseTask takes such 0-based ids and calls back with the
 * matching tasks, reading each block it hits once.
 */
package com.norrolix.dts.core.log.task;

import com.norrolix.dts.core.cache.queue.DirectoryFileQueue;
import com.norrolix.dts.core.cache.queue.FileQueue;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TaskDirectory;
import com.norrolix.dts.core.model.TaskFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public class FinishTaskReader extends BaseTaskReader {
    public FinishTaskReader(String directoryPath, String taskFilePath) {
        super(directoryPath, taskFilePath);
    }

    /**
     * Returns page curPage (1-based) of pageSize tasks in log order. The list is empty when the
     * page starts past the end, and holds what was collected so far when reading fails.
     */
    @Override
    public List<StorageTask> readTask(long curPage, long pageSize) {
        taskIdList.clear();
        List<StorageTask> taskList = new ArrayList<>();
        // start is the 1-based position of the page's first task: curPage 3 with pageSize 10 gives
        // 1 + 2*10 = 21.
        int start = 1;
        if(curPage>1) {
            start += ((curPage-1)*pageSize);
        }
        // The index is rebuilt only when the page reaches past the known total, so tasks added
        // since the last build become visible; if start still lies beyond total, the page is
        // empty.
        if(start + pageSize - 1>total) {
            buildIndex();
            if(start>total) {
                return taskList;
            }
        }

        boolean startRead = false;
        DirectoryFileQueue<StorageTask> fileQueue = null;
        try {
            fileQueue =  new DirectoryFileQueue<>(taskFilePath);
            // Blocks are walked in key order. After the first block that overlaps the page, each
            // later block is read by a further take() without repositioning, so later blocks come
            // in the order they follow in the file.
            for(int begin: directoryMap.keySet()) {
                if(taskList.size()==pageSize) {
                    return taskList;
                }

                if(startRead) {
                    List<StorageTask> tasks = (List<StorageTask>) fileQueue.take();
                    if(tasks.size()+taskList.size()<=pageSize) {
                        taskList.addAll(tasks);
                        tasks.clear();
                    }else{
                        // Only the part of the block that fills the page is copied: with 7 tasks
                        // already held and pageSize 10, gap is 3.
                        long gap = pageSize-taskList.size();
                        for(int i=0; i<gap; i++) {
                            taskList.add(tasks.get(i));
                        }
                        tasks.clear();
                        return taskList;
                    }
                }else{
                    TaskDirectory directory = directoryMap.get(begin);
                    // A block whose last position begin+length-1 lies before start is skipped; for
                    // start 21, a block with begin 11 and length 10 ends at 20 and is skipped.
                    if(begin+directory.getLength()<=start) {
                        continue;
                    }
                    fileQueue.openRead(directory.getIndex(), directory.getPosition());
                    List<StorageTask> tasks = (List<StorageTask>) fileQueue.take();
                    // Copying starts at offset start-begin inside the block, e.g. 21-16 = 5 for a
                    // block beginning at 16.
                    for(int i=start-begin; i<tasks.size(); i++) {
                        taskList.add(tasks.get(i));
                    }
                    startRead = true;
                    tasks.clear();
                }
            }
            return taskList;
        }catch (Exception e){
            e.printStackTrace();
            return taskList;
        }finally {
            // The queue is disposed on every path, including the early returns inside the loop.
            if(fileQueue!=null) {
                fileQueue.dispose();
            }
        }
    }

    /**
     * Filters the whole log. With pageSize <= 0 every match is returned; otherwise only the
     * matches of the requested page are returned. An empty filter with a positive pageSize is
     * served by readTask instead.
     */
    @Override
    public List<StorageTask> readFilterTasks(long curPage, long pageSize, TaskFilter filter) {
        if(filterEmpty(filter) && pageSize>0) {
            return readTask(curPage, pageSize);
        }
        buildIndex();
        taskIdList.clear();
        List<StorageTask> taskList = new ArrayList<>();
        // Unlike readTask, start here is a 0-based count of matches to skip: curPage 2 with
        // pageSize 10 skips the first 10 matches.
        int start = 0;
        if(curPage>1) {
            start += ((curPage-1)*pageSize);
        }
        if(start >total) {
            return taskList;
        }
        int count = 0;
        // id is the 0-based position of each task in the log, counted over all tasks whether they
        // match or not.
        int id = 0;
        DirectoryFileQueue<StorageTask> fileQueue = null;
        try {
            List<StorageTask> tasks = null;
            fileQueue = new DirectoryFileQueue<>(taskFilePath);
            tasks = (List<StorageTask>) fileQueue.take();
            int index = 0;
            while(tasks!=null&&tasks.size()!=0) {
                for (StorageTask task : tasks) {
                    if(filterTask(task, filter)) {
                        // Every match's id goes into taskIdList, including matches outside the
                        // page, so the list covers the whole filtered result for later use with
                        // traverseTask.
                        taskIdList.add(id);
                        if(pageSize<=0||(count>=start&&count<start+pageSize)) {
                            taskList.add(task);
                            count++;
                        }else{
                            count++;
                            task = null;
                        }
                    }else {
                        task = null;
                    }

                    // The scan ends once id reaches Integer.MAX_VALUE, before the increment would
                    // overflow.
                    if(id==Integer.MAX_VALUE) {
                        total = count;
                        return taskList;
                    }else {
                        id++;
                    }
                }
                tasks.clear();
                // When take() has moved the queue to a later file index, the queue is disposed and
                // reopened at that same index and position before reading on.
                if(fileQueue.getIndex()>index) {
                    int position = fileQueue.getPosition();
                    index = fileQueue.getIndex();
                    fileQueue.dispose();
                    fileQueue.openRead(index, position);
                }
                tasks = (List<StorageTask>) fileQueue.take();
            }
            if( tasks!=null&&tasks.size()>0) {
                tasks.clear();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(fileQueue!=null) {
                fileQueue.dispose();
            }
        }
        // total becomes the number of matches rather than the number of tasks in the log.
        total = count;
        return taskList;
    }

    /**
     * Calls fun for each task whose 0-based id is in taskIdList. The list must be non-empty,
     * because its first id is read before any check. Ids must also be ascending, because the walk
     * over blocks only moves forward.
     */
    @Override
    public void traverseTask(List<Integer> taskIdList, BiFunction<TaskDirectory, StorageTask, Boolean> fun) {
        buildIndex();
        int i=0;
        for(int begin: directoryMap.keySet()) {
            TaskDirectory taskDirectory = directoryMap.get(begin);
            int end = taskDirectory.getLength()+begin-1;
            List<Integer> taskList = new ArrayList<>();
            // Ids are 0-based while directory keys are 1-based, hence the +1. The inner loop
            // collects the run of ids that fall inside this block's range begin..end.
            int id = taskIdList.get(i)+1;
            while(id>=begin && id<=end) {
                taskList.add(id);
                i++;
                if(i>=taskIdList.size()) {
                    break;
                }
                id = taskIdList.get(i)+1;
            }
            if(taskList.size()>0) {
                FileQueue<StorageTask> fileQueue = null;
                // A failure while reading a block ends the callbacks for that block only; the walk
                // goes on with the next block.
                try {
                    fileQueue = new FileQueue<>(this.taskFilePath);
                    fileQueue.openRead(taskDirectory.getIndex(), taskDirectory.getPosition());
                    List<StorageTask> storageTaskList = (List<StorageTask>) fileQueue.take();
                    for(int taskId:taskList) {
                        // Offset within the block: id 0 maps to key 1, so in a block with begin 1
                        // it is entry 0.
                        int position = taskId-begin;
                        StorageTask storageTask = storageTaskList.get(position);
                        fun.apply(taskDirectory, storageTask);
                    }
                } catch (Exception e) {

                } finally {
                    if(fileQueue!=null) {
                        fileQueue.dispose();
                    }
                }

            }
            // The walk stops once every id has been used, without reading the remaining blocks.
            if(i>=taskIdList.size()) {
                break;
            }
        }
    }

}
