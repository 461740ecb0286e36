/*
 * Runs transformation tasks on top of BaseExecutor and adds four things: separate thread limits
 * per task type, summary counters, audit calls on the source and destination services, and
 * dependency analysis between table tasks. before() reads the configured thread count and gives
 * type-16 tasks twice that limit, and each taskStarted switches the runner's limit to the value
 * for the starting task's type. Tasks are sorted by a fixed type rank before dispatch.
 * analyzeTasks links drop, delete-row, copy-data and key tasks whose destination tables are joined
 * by primary and foreign keys, and returns tasks whose linked tables are neither in the batch nor
 * recorded as processed.
 */
package com.norrolix.dts.core.transformer;

import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskEvent;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.log.data.DataReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.ForeignKeyRefedTable;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.plugin.support.task.BaseAddForeignKeyTask;
import com.norrolix.dts.plugin.support.task.BaseAddPrimaryKeyTask;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTask;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;
import com.norrolix.dts.plugin.support.task.BaseDeleteRowTask;
import com.norrolix.dts.plugin.support.task.BaseDropTableTask;
import com.norrolix.dts.plugin.support.task.BaseTask;
import com.norrolix.dts.plugin.support.task.ImportExportLock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TransformerExecutor extends BaseExecutor {
    /**
     * Thread limit for every task type other than 16; it is set from config in before() or from
     * setMaxThread.
     */
    private int ddlMaxThreads;

    /**
     * Limit applied when a type-16 task starts, kept at twice ddlMaxThreads, e.g. 4 configured
     * threads give 8.
     */
    private int copyDataMaxThreads;

    // 为了在多线程中更新TASK前将先并发数重置
    protected Lock resetMaxThreadsLock = new ReentrantLock();

    /**
     * Before the retry, waits on the error-data writer, then collects the full destination names
     * of every copy-data task in the batch and deletes their recorded error data. Tables whose
     * task retries only failed data are also passed separately in needReadErrorTables.
     */
    @Override
    public void retryExecute(List<ITask> tasks, int retryfailedCount, int retryCanceledCount, boolean fromFile)
            throws Throwable {
        ((ITransformer) pluginer).getErrorDataWriter().waitEnd(1);
        List<String> tableNames = new ArrayList<>();
        List<String> needReadErrorTables = new ArrayList<>();
        for (ITask task : tasks) {
            if (task instanceof BaseCopyDataTask) {
                if (((BaseCopyDataTask) task).isOnlyRetryFailedData()) {
                    needReadErrorTables
                            .add(pluginer.getDestDialect().getFullObjectName(((BaseCopyDataTask) task).getItem().getDestTable()));
                }
                tableNames.add(pluginer.getDestDialect().getFullObjectName(((BaseCopyDataTask) task).getItem().getDestTable()));
            }
        }
        // The delete call is skipped when the batch holds no copy-data task.
        if (tableNames.size() > 0) {
            DataReader.deleteErrorDatas(pluginer.getMetaData().getPaths().getLastErrorDataPath(),
                    pluginer.getMetaData().getPaths().getLastFldrBadPath(), pluginer.getMetaData().getPaths().getLastFldrLogPath(),
                    tableNames, needReadErrorTables, pluginer.getMetaData().getPaths().getErrorDataReadDir());
        }
        // The generic retry runs only after the error data for these tables has been handled.
        super.retryExecute(tasks, retryfailedCount, retryCanceledCount, fromFile);
    }

    /**
     * Thread limits are read from config before super.before runs; the start audit is then
     * recorded on both sides and the import/export lock is reset for this run.
     */
    @Override
    protected void before(boolean retry) {
        ddlMaxThreads = pluginer.getMetaData().getConfig().getThreadCount();
        copyDataMaxThreads = ddlMaxThreads << 1;
        super.before(retry);
        audit(true, true);
        ImportExportLock.reset();
    }

    /**
     * Records the run start time on the total summary before the base class handles the tasks.
     */
    @Override
    protected void beforeTasksStarted(List<ITask> tasks) {
        // 设置任务开始时间
        pluginer.updateSummaryStartTime(BaseSummary.KEY_TOTAL, startTime);
        super.beforeTasksStarted(tasks);
    }

    /**
     * Total time is written after super finishes, using totalTime as the base class left it; the
     * end audit then reports whether the run succeeded.
     */
    @Override
    protected void afterTasksFinished(boolean successful) {
        super.afterTasksFinished(successful);
        pluginer.updateTotalSummaryTotalTime(totalTime);
        audit(false, successful);
    }

    /**
     * Only a side whose type is 1 is audited, with its service cast to Dm7DbService; the flag
     * after the session is false for the source and true for the destination.
     */
    private void audit(boolean isStart, boolean succ) {
        if (pluginer.getSourceType() == 1) {
            ((Dm7DbService) pluginer.getSourceService()).audit(pluginer.getMetaData().getSourceSession(), false, isStart, succ);
        }
        if (pluginer.getDestType() == 1) {
            ((Dm7DbService) pluginer.getDestService()).audit(pluginer.getMetaData().getDestSession(), true, isStart, succ);
        }
    }

    /**
     * The runner's thread limit is switched to this task's type before the base class handles the
     * start, then the start time is stored on the summary for that task type.
     */
    @Override
    protected void taskStarted(TaskEvent event) {
        resetMaxThreads(event.getTask());
        super.taskStarted(event);
        pluginer.updateSummaryStartTime(event.getTask().getTaskType(), event.getTask().getStartTime());
    }

    /**
     * The lock stops concurrent task starts from interleaving their setMaxThreads calls. A failure
     * is printed and swallowed so the task start goes on, and finally releases the lock.
     */
    private void resetMaxThreads(ITask task) {
        try {
            this.resetMaxThreadsLock.lock();
            // Type 16 (handled as BaseCopyDataTask elsewhere in this class) gets the doubled limit
            // and every other type gets the config limit, so the runner's limit follows the most
            // recently started task.
            if (task.getTaskType() == 16) {
                taskRunner.setMaxThreads(copyDataMaxThreads);
            } else {
                taskRunner.setMaxThreads(ddlMaxThreads);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            this.resetMaxThreadsLock.unlock();
        }
    }

    /**
     * A value equal to the current limit is ignored; otherwise the base limit is updated and both
     * per-type limits are recomputed, e.g. 6 gives 6 for other tasks and 12 for copy data.
     */
    @Override
    public void setMaxThread(int maxThread) {
        if (maxThread == getMaxThread()) {
            return;
        }
        super.setMaxThread(maxThread);
        ddlMaxThreads = maxThread;
        copyDataMaxThreads = ddlMaxThreads << 1;
    }

    // 统计汇总
    @Override
    protected synchronized void taskEnded(TaskEvent event) {
        // Synchronized so that the base handling and the count update for one event do not
        // interleave with another end, cancel or fail event.
        super.taskEnded(event);
        updateTaskSummary(event.getTask().getTaskType(), TaskStatus.FINISHED.ordinal());
    }

    // 统计汇总
    @Override
    protected synchronized void taskCanceled(TaskEvent event) {
        // Counts one canceled task of this type, with the TaskStatus ordinal as the status key.
        super.taskCanceled(event);
        updateTaskSummary(event.getTask().getTaskType(), TaskStatus.CANCELED.ordinal());
    }

    // 统计汇总
    @Override
    protected synchronized void taskFailed(TaskEvent event) {
        // Counts one failed task of this type under the ERROR ordinal.
        super.taskFailed(event);
        updateTaskSummary(event.getTask().getTaskType(), TaskStatus.ERROR.ordinal());
    }

    // 统计汇总
    @Override
    protected void prepareTask(ITask task) {
        super.prepareTask(task);
        // On a first run, or on a retry with Constant.CLEAR_ITEM false, each prepared task adds 1
        // under status -1, the same key createAnalyTask uses.
        if (!retry || !Constant.CLEAR_ITEM) {
            updateTaskSummary(task.getTaskType(), -1);
        }
    }

    /**
     * Adds exactly one to the summary count for this task type and status key.
     */
    protected void updateTaskSummary(final int taskType, final int status) {
        pluginer.updateSummaryCount(taskType, status, 1L);
    }

    @Override
    protected BaseAnalyzeTask createAnalyTask() {
        BaseAnalyzeTask task = super.createAnalyTask();
        // A null analyze task from the base class is returned without being counted.
        if (task == null) {
            return null;
        }
        updateTaskSummary(task.getTaskType(), -1);
        return task;
    }

    /**
     * Joins schema and table with an underscore, e.g. "S1" and "T" give "S1_T", and a null schema
     * gives "null_T". recordProcessTask stores these keys and the dependency methods remove them.
     */
    private String getTableFullName(String sch, String name) {
        return new StringBuilder(String.valueOf(sch)).append("_").append(name).toString();
    }

    // 按任务类型排序后分发
    @Override
    protected void doDispatchTasks(List<ITask> taskContainers, List<ITask> processedTasks, List<ITask> asyncTasks,
            List<ITask> finalTasks) {
        // The caller's list is reordered in place before the base dispatch.
        sortTasks(taskContainers);
        super.doDispatchTasks(taskContainers, processedTasks, asyncTasks, finalTasks);
    }

    /**
     * 对任务队列按任务类型重新排序
     */
    private void sortTasks(List<ITask> taskContainers) {
        taskContainers.sort(new Comparator<ITask>() {
            @Override
            public int compare(ITask o1, ITask o2) {
                // Subtraction cannot overflow, since every rank lies between 0 and 99.
                return getSortNum(o1.getTaskType()) - getSortNum(o2.getTaskType());
            }

        });
    }

    /**
     * Maps a task type to its dispatch rank, lowest first: type 2 comes first, then 7 and 8, then
     * 32 and 33, up to 5 and 6 at 16, and any unlisted type ranks 99 and goes last. For example,
     * type 15 (6) precedes 16 (7), 17 (8) and 18 (9).
     */
    private int getSortNum(int type) {
        switch (type) {
        case 2:
            return 0;
        case 3:
            return 4;
        case 4:
            return 5;
        case 5:
        case 6:
            return 16;
        case 7:
        case 8:
            return 1;
        case 13:
            return 10;
        case 14:
            return 14;
        case 15:
            return 6;
        case 16:
            return 7;
        case 17:
            return 8;
        case 18:
            return 9;
        case 19:
            return 13;
        case 20:
            return 12;
        case 22:
            return 15;
        case 25:
        case 26:
            return 3;
        case 32:
        case 33:
            return 2;
        case 42:
            return 11;
        default:
            return 99;
        }
    }

    @Override
    protected void recordProcessTask(Map<Integer, List<String>> processedTaskMap, List<ITask> processedTasks) {
        // Only types 3, 15, 16 and 17 are recorded. Types 3 and 15 need the task to report a
        // foreign key, type 16 needs a primary key, and type 17 is recorded with no key check.
        for (ITask task : processedTasks) {
            if (task.getTaskType() != 3 && task.getTaskType() != 15
                    && task.getTaskType() != 17 && task.getTaskType() != 16) {
                continue;
            }
            Table destTable = null;
            if (task.getTaskType() == 3) {
                if (!((BaseDropTableTask) task).isHasFk()) {
                    continue;
                }
                destTable = ((BaseDropTableTask) task).getDestTable();
            }
            if (task.getTaskType() == 15) {
                if (!((BaseDeleteRowTask) task).isHasFk()) {
                    continue;
                }
                destTable = ((BaseDeleteRowTask) task).getDestTable();
            }
            if (task.getTaskType() == 16) {
                if (!((BaseCopyDataTask) task).isHasPk()) {
                    continue;
                }
                // Copy-data tasks are keyed by their analyzed destination table rather than the
                // item's destination table.
                destTable = ((BaseCopyDataTask) task).getAnalyDestTable();
            }
            if (task.getTaskType() == 17) {
                destTable = ((BaseAddPrimaryKeyTask) task).getDestTable();
            }
            // Each type's list is created on first use. Names are appended, so one table can
            // appear several times, and each successful remove in the analysis methods consumes
            // one entry.
            if (processedTaskMap.get(task.getTaskType()) == null) {
                processedTaskMap.put(task.getTaskType(), new ArrayList<String>());
            }
            processedTaskMap.get(task.getTaskType()).add(getTableFullName(destTable.getSchemaName(), destTable.getName()));
        }
    }

    @Override
    protected boolean needAnalyTaskDepend() {
        return Constant.ANALY_DEPEND;
    }

    /**
     * Splits the batch into maps from task to destination table, then links tasks. A drop or
     * delete-row task on a table with a primary key depends on same-type batch tasks on the tables
     * that reference it. A copy-data task with foreign keys depends on copy-data tasks for the
     * referenced tables, and an add-foreign-key task (18) depends on the add-primary-key task (17)
     * for its referenced table.
     */
    @Override
    protected List<ITask> analyzeTasks(List<ITask> tasks, Map<Integer, List<String>> processedTaskMap, boolean emptyBuf) {
        List<ITask> waitTasks = new ArrayList<ITask>();
        Map<ITask, Table> dropPkTableMap = new HashMap<ITask, Table>();
        Map<ITask, Table> dropFkTableMap = new HashMap<ITask, Table>();
        Map<ITask, Table> deleteRowPkTableMap = new HashMap<ITask, Table>();
        Map<ITask, Table> deleteRowFkTableMap = new HashMap<ITask, Table>();
        Map<ITask, Table> copyDataPkTableMap = new HashMap<ITask, Table>();
        Map<ITask, Table> copyDataFkTableMap = new HashMap<ITask, Table>();
        List<ITask> pkTasks = new ArrayList<ITask>();
        List<ITask> fkTasks = new ArrayList<ITask>();
        for (ITask task : tasks) {
            // Key tasks are gathered before the type filter below, so they join the pairing at the
            // end even though they skip the table maps.
            if (task.getTaskType() == 17) {
                pkTasks.add(task);
            } else if (task.getTaskType() == 18) {
                fkTasks.add(task);
            }
            if (task.getTaskType() != 3 && task.getTaskType() != 15
                    && task.getTaskType() != 16) {
                continue;
            }
            // A task without a destination table takes no part in the table-based analysis.
            Table destTable = ((BaseTask) task).getItem().getDestTable();
            if (destTable == null) {
                continue;
            }
            PrimaryKey primaryKey = destTable.getPrimaryKey();
            ForeignKey[] foreignKeys = destTable.getForeignKeys();
            boolean hasPk = primaryKey != null;
            // An empty foreign key array counts as having no foreign key.
            boolean hasFk = foreignKeys != null && foreignKeys.length > 0;
            if (task.getTaskType() == 15) {
                if (hasPk) {
                    deleteRowPkTableMap.put(task, destTable);
                }
                if (hasFk) {
                    deleteRowFkTableMap.put(task, destTable);
                }
            } else if (task.getTaskType() == 3) {
                if (hasPk) {
                    dropPkTableMap.put(task, destTable);
                }
                if (hasFk) {
                    dropFkTableMap.put(task, destTable);
                }
            } else if (task.getTaskType() == 16) {
                if (hasPk) {
                    copyDataPkTableMap.put(task, destTable);
                }
                if (hasFk) {
                    BaseItem transformItem = ((BaseTask) task).getItem();
                    Set<TransformStrategy> transformStrategies = transformItem.getTransformStrategies();
                    // 建表或迁移外键的策略下不在此分析外键依赖
                    if (!transformStrategies.contains(TransformStrategy.CREATE)
                            && !transformStrategies.contains(TransformStrategy.DROP_AND_CREATE)
                            && !transformStrategies.contains(TransformStrategy.TRANSFORM_FOREIGN_KEY)) {
                        copyDataFkTableMap.put(task, destTable);
                    }
                }
            }
        }
        // processedTaskMap.get can yield null here; each helper then treats nothing as processed
        // for that type.
        findDropTableAndDeleteRowTaskDependence(dropFkTableMap, dropPkTableMap, waitTasks, processedTaskMap.get(3),
                emptyBuf);
        findDropTableAndDeleteRowTaskDependence(deleteRowFkTableMap, deleteRowPkTableMap, waitTasks,
                processedTaskMap.get(15), emptyBuf);
        findCopyDataTaskDependence(copyDataFkTableMap, copyDataPkTableMap, waitTasks, processedTaskMap.get(16),
                emptyBuf);
        boolean analyed = false;
        for (ITask fkTask : fkTasks) {
            analyed = false;
            ForeignKey foreignKey = ((BaseAddForeignKeyTask) fkTask).getForeignKey();
            for (ITask pkTask : pkTasks) {
                // Tasks are matched by referenced schema and table name, and only the first
                // matching add-primary-key task is used.
                Table pkTable = ((BaseAddPrimaryKeyTask) pkTask).getItem().getDestTable();
                if (StringUtil.equals(foreignKey.getPkSchemaName(), pkTable.getSchemaName())
                        && StringUtil.equals(foreignKey.getPkTableName(), pkTable.getName())) {
                    // The link is skipped for the same task, or when pkTask already depends on
                    // fkTask directly or through unfinished tasks of its own type, because adding
                    // it would form a cycle.
                    if (!fkTask.equals(pkTask) && !isDependent(pkTask, fkTask) && !pkTask.getDependentTasks().contains(fkTask)) {
                        fkTask.addDependentTask(pkTask);
                    }
                    analyed = true;
                    break;
                }
            }
            // With no matching key task in the batch, one processed entry for the referenced table
            // is consumed; if none exists the task waits. With emptyBuf true the task is not put
            // on the wait list here.
            if (!analyed && !emptyBuf) {
                List<String> processedPkTasks = processedTaskMap.get(17);
                if (processedPkTasks == null
                        || !processedPkTasks.remove(getTableFullName(foreignKey.getPkSchemaName(), foreignKey.getPkTableName()))) {
                    waitTasks.add(fkTask);
                }
            }

        }
        return waitTasks;
    }

    /**
     * Reports whether task1 depends on task2 directly, or through a chain of same-type
     * dependencies that are not finished, canceled or in error. For example, if A depends on a
     * running B of the same type and B depends on C, then isDependent(A, C) is true.
     */
    private boolean isDependent(ITask task1, ITask task2) {
        List<ITask> dependentTasks = task1.getDependentTasks();
        if (dependentTasks.contains(task2)) {
            return true;
        }
        for (ITask t : dependentTasks) {
            if (t.getTaskType() == task1.getTaskType() && t.getTaskStatus() != TaskStatus.FINISHED
                    && t.getTaskStatus() != TaskStatus.CANCELED && t.getTaskStatus() != TaskStatus.ERROR) {
                if (isDependent(t, task2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each task whose table has a primary key, walks the tables recorded as referencing it,
     * matching each to the first task in fkTableMap on that table. If no cycle results, the
     * primary-key task is made to depend on that task.
     */
    protected void findDropTableAndDeleteRowTaskDependence(Map<ITask, Table> fkTableMap, Map<ITask, Table> pkTableMap,
            List<ITask> waitTasks, List<String> processedDeleteRowTasks, boolean emptyBuf) {
        Set<ITask> fkTasks;
        // Null maps are treated as empty; with an empty pkTasks the loop below never reads
        // pkTableMap.
        if (fkTableMap == null) {
            fkTasks = Collections.emptySet();
        } else {
            fkTasks = fkTableMap.keySet();
        }
        Set<ITask> pkTasks;
        if (pkTableMap == null) {
            pkTasks = Collections.emptySet();
        } else {
            pkTasks = pkTableMap.keySet();
        }
        Table pkTable;
        List<ForeignKeyRefedTable> foreignKeyRefedTables;
        Table fkTable;
        ForeignKeyRefedTable foreignKeyRefedTable;
        List<ForeignKeyRefedTable> analyedForeignKeyRefedTables;
        for (ITask pkTask : pkTasks) {
            pkTable = pkTableMap.get(pkTask);
            foreignKeyRefedTables = pkTable.getPrimaryKey().getForeignKeyRefedTables();
            analyedForeignKeyRefedTables = new ArrayList<ForeignKeyRefedTable>();
            // A table that no other table references needs no ordering here.
            if (foreignKeyRefedTables == null || foreignKeyRefedTables.size() == 0) {
                continue;
            }
            for (ForeignKeyRefedTable foreignKeyRefedTable1 : foreignKeyRefedTables) {
                for (ITask fkTask : fkTasks) {
                    fkTable = fkTableMap.get(fkTask);
                    if (StringUtil.equals(foreignKeyRefedTable1.getSchemaName(), fkTable.getSchemaName())
                            && StringUtil.equals(foreignKeyRefedTable1.getName(), fkTable.getName())) {
                        // Whether or not the link is added, the reference counts as handled once a
                        // batch task on that table is found.
                        if (!fkTask.equals(pkTask) && !isDependent(fkTask, pkTask) && !pkTask.getDependentTasks().contains(fkTask)) {
                            pkTask.addDependentTask(fkTask);
                            analyedForeignKeyRefedTables.add(foreignKeyRefedTable1);
                            break;
                        }
                        analyedForeignKeyRefedTables.add(foreignKeyRefedTable1);
                        break;
                    }
                }
            }
            // Handled references are removed from the list returned by getForeignKeyRefedTables,
            // so later calls see only the rest.
            foreignKeyRefedTables.removeAll(analyedForeignKeyRefedTables);
            // With emptyBuf false, references left unresolved are checked against the processed
            // names for this task type.
            if (!emptyBuf) {
                if (processedDeleteRowTasks != null && processedDeleteRowTasks.size() > 0) {
                    boolean dependIsProcessed = false;
                    analyedForeignKeyRefedTables.clear();
                    // The loop ends after the first remaining reference either way: if its
                    // processed name is removed it counts as resolved, otherwise the task is added
                    // to waitTasks.
                    for (ForeignKeyRefedTable foreignKeyRefedTable1 : foreignKeyRefedTables) {
                        foreignKeyRefedTable = foreignKeyRefedTable1;
                        dependIsProcessed = false;
                        if (processedDeleteRowTasks.remove(getTableFullName(foreignKeyRefedTable.getSchemaName(), foreignKeyRefedTable.getName()))) {
                            analyedForeignKeyRefedTables.add(foreignKeyRefedTable1);
                            dependIsProcessed = true;
                            break;
                        }
                        if (!dependIsProcessed) {
                            waitTasks.add(pkTask);
                            break;
                        }
                    }
                    foreignKeyRefedTables.removeAll(analyedForeignKeyRefedTables);
                }
                // Any reference still left after that check also puts the task on the wait list.
                if (foreignKeyRefedTables.size() > 0) {
                    waitTasks.add(pkTask);
                }
            }
        }
    }

    /**
     * For each copy-data task with foreign keys, each key not yet marked analyzed is matched to
     * the first batch task on its referenced table, and the key is marked analyzed whether or not
     * a link is added. The flag lives on the ForeignKey itself, so keys resolved in an earlier
     * call are skipped in later ones.
     */
    protected void findCopyDataTaskDependence(Map<ITask, Table> fkTableMap, Map<ITask, Table> pkTableMap, List<ITask> waitTasks,
            List<String> processedCopyDataTasks, boolean emptyBuf) {
        Set<ITask> fkTasks = fkTableMap.keySet();
        Set<ITask> pkTasks = pkTableMap.keySet();
        Table fkTable;
        ForeignKey[] foreignKeys;
        for (ITask fkTask : fkTasks) {
            fkTable = fkTableMap.get(fkTask);
            foreignKeys = fkTable.getForeignKeys();
            for (ForeignKey fk : foreignKeys) {
                if (fk.isAnalyed()) {
                    continue;
                }
                String schemaName = fk.getPkSchemaName();
                String tableName = fk.getPkTableName();
                for (ITask pkTask : pkTasks) {
                    Table pkTable = pkTableMap.get(pkTask);
                    if (StringUtil.equals(schemaName, pkTable.getSchemaName()) && tableName.equals(pkTable.getName())) {
                        if (!fkTask.equals(pkTask) && !isDependent(pkTask, fkTask) && !fkTask.getDependentTasks().contains(pkTask)) {
                            fkTask.addDependentTask(pkTask);
                            fk.setAnalyed(true);
                            break;
                        }
                        fk.setAnalyed(true);
                        break;
                    }
                }
            }
            // With emptyBuf set, unresolved keys never put the task on the wait list.
            if (emptyBuf) {
                continue;
            }
            // The loop ends after the first unanalyzed key either way: if its processed name is
            // removed the key is marked analyzed, otherwise the task is added to waitTasks.
            if (processedCopyDataTasks != null && processedCopyDataTasks.size() > 0) {
                boolean existDependent = true;
                for (ForeignKey fk : foreignKeys) {
                    if (fk.isAnalyed()) {
                        continue;
                    }
                    if (processedCopyDataTasks.remove(getTableFullName(fk.getPkSchemaName(), fk.getPkTableName()))) {
                        fk.setAnalyed(true);
                        existDependent = false;
                        break;
                    }
                    if (existDependent) {
                        waitTasks.add(fkTask);
                        break;
                    }
                }
            }

            // Any key still not analyzed puts the task on the wait list, once per pass of this
            // loop.
            for (ForeignKey fk : foreignKeys) {
                if (!fk.isAnalyed()) {
                    waitTasks.add(fkTask);
                    break;
                }
            }
        }
    }

}
