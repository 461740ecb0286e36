/*
 * Reads two task logs as one: a log of finished tasks at the success paths, followed by a second
 * log at directoryPath and taskFilePath. buildIndex loads both directory files into one
 * directoryMap and records in successTotal how many tasks come from the first. Combined 0-based
 * ids below successTotal therefore lie in the first log, and later ids lie in the second. Paging,
 * filtering and traversal open whichever queue a position falls in and switch to the second log
 * once the first is passed. Batches from the first log are read with take() and a cast, those from
 * the second with takeList().
 */
package com.norrolix.dts.core.log.task;

import com.norrolix.common.util.FileUtil;
import com.norrolix.dts.core.cache.queue.DirectoryFileQueue;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TaskDirectory;
import com.norrolix.dts.core.model.TaskFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public class MultiTaskReader extends BaseTaskReader {
    private String successDirectoryPath;
    private String successTaskFilePath;
    /**
     * Number of tasks in the finished log, set by buildIndex.
     */
    private int successTotal = 0;
    public MultiTaskReader(String successDirectoryPath, String successTaskFilePath, String directoryPath, String taskFilePath) {
        super(directoryPath, taskFilePath);
        this.successDirectoryPath = successDirectoryPath;
        this.successTaskFilePath = successTaskFilePath;
    }

    /**
     * Rebuilds the combined index from scratch. The finished directory is loaded first, so its
     * blocks take the lowest keys. An IOException is ignored, leaving whatever was built up to
     * that point.
     */
    @Override
    public void buildIndex() {
        try {
            total = 0;
            successTotal = 0;
            directoryMap = new LinkedHashMap<>();
            List<String> oldList = FileUtil.readLines(new File(this.successDirectoryPath));
            buildDirectoryMap(oldList);
            // Captured before the second directory file is read, so it counts only finished tasks.
            successTotal = total;

            List<String> list = FileUtil.readLines(new File(this.directoryPath));
            buildDirectoryMap(list);
        } catch (IOException e) {

        }
    }

    /**
     * Pages over the combined key range with a 1-based start, e.g. page 2 of size 10 starts at 11.
     */
    @Override
    public List<StorageTask> readTask(long curPage, long pageSize) {
        taskIdList.clear();
        List<StorageTask> taskList = new ArrayList<>();
        int start = 1;
        if(curPage>1) {
            start += ((curPage-1)*pageSize);
        }
        if(start + pageSize - 1> total) {
            buildIndex();
            if(start> total) {
                return taskList;
            }
        }
        boolean startRead = false;
        boolean readFromOld = true;
        DirectoryFileQueue<StorageTask> fileQueue = null;
        try {
            fileQueue = new DirectoryFileQueue<>(successTaskFilePath);
            for (int begin : directoryMap.keySet()) {

                // Keys are 1-based, so the first block of the second log has key successTotal+1.
                // With successTotal 100, the switch happens at the block with begin 101, after the
                // queue on the finished log is disposed.
                if (readFromOld && begin > successTotal) {
                    fileQueue.dispose();
                    fileQueue = new DirectoryFileQueue<>(taskFilePath);
                    readFromOld = false;
                }

                if (taskList.size() == pageSize) {
                    return taskList;
                }
                TaskDirectory directory = directoryMap.get(begin);

                // Each block is opened at its own file index and position, so blocks need not
                // follow one another in the queue.
                fileQueue.openRead(directory.getIndex(), directory.getPosition());
                if (startRead) {
                    List<StorageTask> tasks;
                    if (readFromOld) {
                        tasks = (List<StorageTask>) fileQueue.take();
                    } else {
                        tasks = fileQueue.takeList();
                    }
                    if (tasks.size() + taskList.size() <= pageSize) {
                        taskList.addAll(tasks);
                        tasks.clear();
                    } else {
                        // Fills the rest of the page from the front of the block: with 4 tasks
                        // held and pageSize 10, gap is 6.
                        long gap = pageSize - taskList.size();
                        for (int i = 0; i < gap; i++) {
                            taskList.add(tasks.get(i));
                        }
                        tasks.clear();
                        return taskList;
                    }
                } else {

                    // Blocks ending before start (begin+length-1 < start) are passed over until
                    // the block holding start is found.
                    if (begin + directory.getLength() <= start) {
                        continue;
                    }
                    List<StorageTask> tasks;
                    if (readFromOld) {
                        tasks = (List<StorageTask>) fileQueue.take();
                    } else {
                        tasks = fileQueue.takeList();
                    }
                    // Copying begins at entry start-begin of the block; start 11 in a block
                    // beginning at 6 begins at entry 5.
                    for (int i = start - begin; i < tasks.size(); i++) {
                        taskList.add(tasks.get(i));
                    }
                    startRead = true;
                    tasks.clear();
                }

            }
            return taskList;
        } catch (Exception e) {
            e.printStackTrace();
            return taskList;
        }finally {
            if(fileQueue!=null) {
                fileQueue.dispose();
            }
        }
    }

    /**
     * Filters both logs; pageSize <= 0 returns all matches. An empty filter with a positive
     * pageSize goes to readTask. With pageSize <= 0, a null filter is replaced by a new TaskFilter
     * so that its methods can be called below.
     */
    @Override
    public List<StorageTask> readFilterTasks(long curPage, long pageSize, TaskFilter filter) {
        if(filterEmpty(filter)) {
            if(pageSize>0) {
                return readTask(curPage, pageSize);
            }

            if(filter==null) {
                filter = new TaskFilter();
            }
        }
        buildIndex();
        taskIdList.clear();
        List<StorageTask> taskList = new ArrayList<>();
        // start is the 0-based number of matches to skip before the page begins.
        int start = 0;
        int id = 0;
        if(curPage>1) {
            start += ((curPage-1)*pageSize);
        }
        // Here start equal to total already gives an empty page.
        if(start >=total) {
            return taskList;
        }
        int count = 0;
        DirectoryFileQueue<StorageTask> fileQueue = null;
        boolean readFromOld = true;
        try {
            List<StorageTask> tasks = null;
            // When the filter asks only for error or canceled tasks, or there are no finished
            // tasks, the finished log is skipped. Reading then starts in the second log, with id
            // starting at successTotal to keep ids in the combined numbering. If the second log
            // holds no tasks, total becomes 0 and the list is empty.
            if(filter.onlyErrorOrCanceled()||successTotal==0) {
                if(successTotal==total) {
                    total = count;
                    return taskList;
                }
                fileQueue = new DirectoryFileQueue<>(taskFilePath);
                readFromOld = false;
                id = successTotal;
                tasks = fileQueue.takeList();
            }else {
                fileQueue = new DirectoryFileQueue<>(successTaskFilePath);
                tasks = (List<StorageTask>) fileQueue.take();
            }

            // The loop goes on while a batch is in hand or the finished log has not yet been left;
            // a null batch from the finished log marks its end.
            while(tasks!=null || readFromOld) {
                if(tasks==null && readFromOld) {
                    // At the end of the finished log, the scan stops if the second log is empty or
                    // the filter asks only for finished tasks; otherwise it switches queues.
                    if(successTotal==total ) {
                        break;
                    }if(filter.onlyFinish()) {
                        break;
                    }
                    fileQueue.dispose();
                    fileQueue = new DirectoryFileQueue<>(taskFilePath);
                    readFromOld = false;
                    tasks = fileQueue.takeList();
                    if(tasks==null) {
                        break;
                    }
                }

                // An empty batch is passed over by taking the next one with takeList.
                if(tasks.size()==0) {
                    tasks = fileQueue.takeList();
                    continue;
                }

                for (StorageTask task : tasks) {
                    if(filterTask( task, filter)) {
                        // Every match's combined id is recorded, so traverseTask can later split
                        // the ids between the two logs.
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

                    // The scan stops at Integer.MAX_VALUE so that id never overflows.
                    if(id== Integer.MAX_VALUE) {
                        total = count;
                        return taskList;
                    }else {
                        id++;
                    }
                }

                tasks.clear();
                if(readFromOld) {
                    tasks = (List<StorageTask>) fileQueue.take();
                }else {
                    tasks = fileQueue.takeList();
                }
            }
            fileQueue.dispose();
            if( tasks!=null && tasks.size()>0) {
                tasks.clear();
            }

        }catch (Exception e){
        }finally {
            if(fileQueue!=null) {
                fileQueue.dispose();
            }
        }
        // An exception ends the scan without a report. total is then set to the number of matches
        // counted so far, replacing the task count.
        total = count;
        return taskList;
    }

    /**
     * Passes every batch of both logs to function, reduced to the tasks matching filter (all tasks
     * when filter is null); a false return stops the walk. The same list instance is passed each
     * time and cleared after the call, so function must copy anything it keeps. A batch with no
     * matches still produces a call with an empty list.
     */
    public void traverseAllTask(TaskFilter filter, Function<List<StorageTask>, Boolean> function) {
        DirectoryFileQueue<StorageTask> fileQueue = null;
        buildIndex();
        List<StorageTask> filterTaskList = new ArrayList<>();
        try {
            // The finished log is read only when it holds tasks, and the second log only when
            // total exceeds successTotal.
            if(successTotal>0) {
                fileQueue = new DirectoryFileQueue<>(successTaskFilePath);
                List<StorageTask> taskList = (List<StorageTask>) fileQueue.take();

                while(taskList != null) {
                    for(StorageTask task:taskList) {
                        if(filter==null || filterTask(task, filter)) {
                            filterTaskList.add(task);
                        }
                    }
                    if(!function.apply(filterTaskList)) {
                        return;
                    }else {
                        filterTaskList.clear();
                    }
                    taskList = (List<StorageTask>) fileQueue.take();
                }
                fileQueue.dispose();
            }

            if(total>successTotal) {
                fileQueue = new DirectoryFileQueue<>(taskFilePath);
                List<StorageTask> taskList = fileQueue.takeList();

                while(taskList != null) {
                    for(StorageTask task:taskList) {
                        if(filter==null || filterTask(task, filter)) {
                            filterTaskList.add(task);
                        }
                    }
                    if(!function.apply(filterTaskList)) {
                        return;
                    }else {
                        filterTaskList.clear();
                    }
                    taskList = fileQueue.takeList();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(fileQueue!=null) {
                fileQueue.dispose();
            }
        }
    }

    /**
     * Splits combined ids between the two logs and hands each part to a single-log reader. Ids in
     * the second log are shifted to that log's own numbering, e.g. with successTotal 100, id 105
     * becomes 5. Input order is kept within each part, so ascending input gives ascending parts.
     */
    @Override
    public void traverseTask(List<Integer> taskIdList, BiFunction<TaskDirectory,StorageTask,Boolean> fun) {
        buildIndex();
        List<Integer> finishList = new ArrayList<>();
        List<Integer> failList = new ArrayList<>();
        for(int id:taskIdList) {
            if(id<successTotal) {
                finishList.add(id);
            }else {
                failList.add(id-successTotal);
            }
        }
        if(finishList.size()>0) {
            FinishTaskReader finishTaskReader = new FinishTaskReader(this.successDirectoryPath, this.successTaskFilePath);
            finishTaskReader.traverseTask(finishList, fun);
        }
        if(failList.size()>0) {
            FailTaskReader failTaskReader = new FailTaskReader(this.directoryPath, this.taskFilePath);
            failTaskReader.traverseTask(failList, fun);
        }

    }


    /**
     * Builds a reader over fixed local paths and prints the names of the tasks with combined ids
     * 0, 3, ..., 27.
     */
    public static void main(String[] args) {
        MultiTaskReader taskReader = new MultiTaskReader("E:\\eclipse\\eclipse-jee-2020-12-R-win32-x86_64-fully\\eclipse\\workspace\\local\\dts\\bug\\1670487529730\\finish_task_directory",
                "E:\\eclipse\\eclipse-jee-2020-12-R-win32-x86_64-fully\\eclipse\\workspace\\local\\dts\\bug\\1670487529730\\success_task",
                "E:\\eclipse\\eclipse-jee-2020-12-R-win32-x86_64-fully\\eclipse\\workspace\\local\\dts\\bug\\1670487529730\\fail_task_directory",
                "E:\\eclipse\\eclipse-jee-2020-12-R-win32-x86_64-fully\\eclipse\\workspace\\local\\dts\\bug\\1670487529730\\fail_task");
        List<Integer> taskIdList = new ArrayList<>();
        for(int i=0; i<10; i++) {
            taskIdList.add(3*i);
        }
        taskReader.traverseTask(taskIdList, (taskDirectory, storageTask)->{System.out.println(storageTask.getTaskName());return true;});
    }

}
