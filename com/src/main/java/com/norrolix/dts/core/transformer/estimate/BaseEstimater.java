/*
 * Serves as the shared base for estimate plugins. It turns object items into estimate tasks and
 * supplies the estimate-specific metadata, configuration, executor, item and summary objects
 * through factory overrides. There are two entry paths: createTasks handles one item at a time and
 * returns a list, while createEstimateTasks filters a batch of EstimateItem objects into a
 * TaskContainer. Both paths translate an item type into a task type and let createTask build the
 * matching task class. The class also keeps three data writers that closeDataWriter releases,
 * which destroy calls after the base teardown, and it holds a JDBC map object set from outside.
 */
package com.norrolix.dts.core.transformer.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.common.task.Task;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.config.estimate.BaseEstimaterConfiguration;
import com.norrolix.dts.core.log.data.DataWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.norrolix.dts.core.model.estimate.EstimateSummary;
import com.norrolix.dts.core.service.code.java.EstimateJdbcMaps;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.BasePluginer;
import com.norrolix.dts.plugin.support.task.TaskContainer;
import com.norrolix.dts.plugin.support.task.estimate.BaseAnalyzeEstimateTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateClassTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateCodeTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateContextTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateDirectoryTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateJobTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateMViewTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimatePackageTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateProcudureTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateProgramTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateScheduleTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateSchemaTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateSequenceTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateSqlTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateSynonymTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateTableTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateTriggerTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateTypeTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateViewTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseEstimater extends BasePluginer implements IEstimater {

    // 数据记录文件
    private DataWriter objectDataWriter;// 对象相关数据
    private DataWriter sqlDataWriter;// SQL文件数据
    private DataWriter codeDataWriter;// 应用程序数据

    /**
     * Stays null until setEstimateJdbcMaps is called, because nothing in this class assigns it
     * otherwise.
     */
    private EstimateJdbcMaps estimateJdbcMaps;

    /**
     * Passes this plugin to the metadata, so EstimaterMetaData receives it through its IEstimater
     * constructor parameter.
     */
    @Override
    protected BaseMetaData createMetaData() {
        return new EstimaterMetaData(this);
    }

    @Override
    protected IConfiguration createConfiguration() {
        return new BaseEstimaterConfiguration();
    }

    /**
     * The arguments are ignored, so every item type gets the same answer. Each call returns a new
     * mutable HashSet that holds only ESTIMATE_DDL, so a caller can change it without affecting
     * later calls.
     */
    @Override
    public Set<TransformStrategy> getDefaultStrategies(int itemType, boolean destObjectExist) {
        Set<TransformStrategy> strategies = new HashSet<>();
        strategies.add(TransformStrategy.ESTIMATE_DDL);
        return strategies;
    }

    @Override
    public BaseExecutor createExecutor() {
        // Each call builds a separate executor, so executors never share state through this
        // factory.
        return new EstimaterExecutor();
    }

    // 按对象类型创建对应的评估任务
    @Override
    public List<ITask> createTasks(BaseItem item) throws Throwable {
        // Each matched item type adds exactly one task. Any unmatched type falls to the default
        // branch and yields an empty list, never null.
        List<ITask> tasks = new ArrayList<ITask>();
        switch (item.getItemType()) {
            // Example: item type 23 maps to task type 312, which createTask turns into a
            // BaseEstimateSqlTask, and item type 24 maps to 317, which becomes a
            // BaseEstimateCodeTask.
            case 23: {
                ITask estimateTableTask = createTask(item, 312);
                tasks.add(estimateTableTask);
                break;
            }
            case 24: {
                ITask estimateTableTask = createTask(item, 317);
                tasks.add(estimateTableTask);
                break;
            }
            case 3: {
                ITask analyzeEstimateTask = createTask(item, 300);// 解析多schema
                tasks.add(analyzeEstimateTask);
                break;
            }
            case 4: {
                ITask estimateViewTask = createTask(item, 301);
                tasks.add(estimateViewTask);
                break;
            }
            // Item types 8 and 11 share task type 310, so both are built as
            // BaseEstimateSynonymTask.
            case 8:
            case 11: {
                ITask estimateViewTask = createTask(item, 310);
                tasks.add(estimateViewTask);
                break;
            }
            case 12: {
                ITask estimateViewTask = createTask(item, 308);
                tasks.add(estimateViewTask);
                break;
            }
            case 1: {
                ITask estimateTableTask = createTask(item, 305);
                tasks.add(estimateTableTask);
                break;
            }
            case 2: {
                ITask estimateViewTask = createTask(item, 306);
                tasks.add(estimateViewTask);
                break;
            }
            case 14: {
                ITask estimateViewTask = createTask(item, 307);
                tasks.add(estimateViewTask);
                break;
            }
            // Item types 5 and 6 share task type 309 and are both estimated by
            // BaseEstimateProcudureTask.
            case 6:
            case 5: {
                ITask estimateFunctionTask = createTask(item, 309);
                tasks.add(estimateFunctionTask);
                break;
            }
            case 7: {
                ITask estimatePackageTask = createTask(item, 311);
                tasks.add(estimatePackageTask);
                break;
            }
            case 9: {
                ITask estimatePackageTask = createTask(item, 304);
                tasks.add(estimatePackageTask);
                break;
            }
            case 15: {
                ITask estimatePackageTask = createTask(item, 313);
                tasks.add(estimatePackageTask);
                break;
            }
            case 17: {
                ITask estimatePackageTask = createTask(item, 302);
                tasks.add(estimatePackageTask);
                break;
            }
            case 19: {
                ITask estimatePackageTask = createTask(item, 303);
                tasks.add(estimatePackageTask);
                break;
            }
            case 20: {
                ITask estimatePackageTask = createTask(item, 314);
                tasks.add(estimatePackageTask);
                break;
            }
            case 21: {
                ITask estimatePackageTask = createTask(item, 315);
                tasks.add(estimatePackageTask);
                break;
            }
            case 22: {
                ITask estimatePackageTask = createTask(item, 316);
                tasks.add(estimatePackageTask);
                break;
            }
            default:
                break;
        }
        return tasks;
    }

    // 创建数据库评估类型任务
    @Override
    public ITask createTask(BaseItem item, int taskType) throws Exception {
        // Task type 1 ignores the item itself and uses only its data, which must be a
        // BaseExecutor, or the cast throws ClassCastException.
        if (taskType == 1) {// 分析任务，数据项中携带执行器
            BaseExecutor executor = (BaseExecutor) item.getData();
            Task task = new BaseAnalyzeEstimateTask(this, executor);
            return task;
        }
        // The remaining checks run in order, and the first match returns a new task built from
        // this plugin and the item, so each call yields a fresh task object.
        if (taskType == 312) {
            return new BaseEstimateSqlTask(this, item);
        }
        if (taskType == 317) {
            return new BaseEstimateCodeTask(this, item);
        }
        if (taskType == 300) {// 多Schema对象类型分析任务
            return new BaseEstimateSchemaTask(this, item);
        }
        if (taskType == 305) {
            return new BaseEstimateTableTask(this, item);
        }
        if (taskType == 306) {
            return new BaseEstimateViewTask(this, item);
        }
        if (taskType == 307) {
            return new BaseEstimateMViewTask(this, item);
        }
        if (taskType == 301) {
            return new BaseEstimateSequenceTask(this, item);
        }
        if (taskType == 310) {
            return new BaseEstimateSynonymTask(this, item);
        }
        if (taskType == 309) {
            return new BaseEstimateProcudureTask(this, item);
        }
        if (taskType == 311) {
            return new BaseEstimatePackageTask(this, item);
        }
        if (taskType == 304) {
            return new BaseEstimateClassTask(this, item);
        }
        if (taskType == 313) {
            return new BaseEstimateTypeTask(this, item);
        }
        if (taskType == 308) {
            return new BaseEstimateTriggerTask(this, item);
        }
        if (taskType == 302) {
            return new BaseEstimateDirectoryTask(this, item);
        }
        if (taskType == 303) {
            return new BaseEstimateContextTask(this, item);
        }
        if (taskType == 314) {
            return new BaseEstimateJobTask(this, item);
        }
        if (taskType == 315) {
            return new BaseEstimateProgramTask(this, item);
        }
        if (taskType == 316) {
            return new BaseEstimateScheduleTask(this, item);
        }
        if (taskType == 318) {// 函数同样按存储过程任务评估
            return new BaseEstimateProcudureTask(this, item);
        }
        // Any task type not listed above returns null, so the caller receives no task for it.
        return null;
    }

    // 创建TaskContainer类型任务
    protected void createEstimateTasks(EstimateItem[] estimateItems, TaskContainer taskContainer) throws Exception {
        // Items are handled one at a time in array order, so tasks enter the container in the same
        // order as their items.
        for (EstimateItem estimateItem : estimateItems) {
            // Only the item types listed here go on to get a task. Types 23 and 24, which
            // createTasks does handle, are not in this list, so this batch path never creates
            // tasks for them.
            if (estimateItem.getItemType() != 3 &&
                estimateItem.getItemType() != 1 && estimateItem.getItemType() != 2 &&
                estimateItem.getItemType() != 14 && estimateItem.getItemType() != 4 &&
                estimateItem.getItemType() != 8 && estimateItem.getItemType() != 11 &&
                estimateItem.getItemType() != 17 && estimateItem.getItemType() != 19 &&
                estimateItem.getItemType() != 5 && estimateItem.getItemType() != 6 &&
                estimateItem.getItemType() != 7 && estimateItem.getItemType() != 9 &&
                estimateItem.getItemType() != 15 && estimateItem.getItemType() != 12 &&
                estimateItem.getItemType() != 20 && estimateItem.getItemType() != 21 &&
                estimateItem.getItemType() != 22) {
                continue;
            }
            // Type 3 needs CREATE among its transform strategies. A type 3 item without CREATE
            // passes the filter above, matches no branch, and adds nothing to the container.
            if (estimateItem.getItemType() == 3 &&
                estimateItem.getTransformStrategies().contains(TransformStrategy.CREATE)) {
                ITask estimateTableTask = this.createTask(estimateItem, 300);
                taskContainer.addTask(estimateTableTask);
            } else if (estimateItem.getItemType() == 20) {
                ITask estimateJobTask = this.createTask(estimateItem, 314);
                taskContainer.addTask(estimateJobTask);
            } else if (estimateItem.getItemType() == 1) {
                ITask estimateTableTask = this.createTask(estimateItem, 305);
                taskContainer.addTask(estimateTableTask);
            } else if (estimateItem.getItemType() == 2) {
                ITask estimateViewTask = this.createTask(estimateItem, 306);
                taskContainer.addTask(estimateViewTask);
            } else if (estimateItem.getItemType() == 14) {
                ITask estimateMViewTask = this.createTask(estimateItem, 307);
                taskContainer.addTask(estimateMViewTask);
            } else if (estimateItem.getItemType() == 4) {
                ITask estimateSequenceTask = this.createTask(estimateItem, 301);
                taskContainer.addTask(estimateSequenceTask);
            } else if (estimateItem.getItemType() == 8 || estimateItem.getItemType() == 11) {
                ITask estimateSynonymTask = this.createTask(estimateItem, 310);
                taskContainer.addTask(estimateSynonymTask);
            } else if (estimateItem.getItemType() == 12) {
                ITask estimateTriggerTask = this.createTask(estimateItem, 308);
                taskContainer.addTask(estimateTriggerTask);
            } else if (estimateItem.getItemType() == 5) {
                ITask estimateProcedureTask = this.createTask(estimateItem, 309);
                taskContainer.addTask(estimateProcedureTask);
            } else if (estimateItem.getItemType() == 6) {
                ITask estimateFunctionTask = this.createTask(estimateItem, 309);
                taskContainer.addTask(estimateFunctionTask);
            } else if (estimateItem.getItemType() == 7) {
                ITask estimatePackageTask = this.createTask(estimateItem, 311);
                taskContainer.addTask(estimatePackageTask);
            } else if (estimateItem.getItemType() == 9) {
                ITask estimateClassTask = this.createTask(estimateItem, 304);
                taskContainer.addTask(estimateClassTask);
            } else if (estimateItem.getItemType() == 15) {
                ITask estimateTypeTask = this.createTask(estimateItem, 313);
                taskContainer.addTask(estimateTypeTask);
            } else if (estimateItem.getItemType() == 17) {
                ITask estimateDirectoryTask = this.createTask(estimateItem, 302);
                taskContainer.addTask(estimateDirectoryTask);
            } else if (estimateItem.getItemType() == 19) {
                ITask estimateContextTask = this.createTask(estimateItem, 303);
                taskContainer.addTask(estimateContextTask);
            } else if (estimateItem.getItemType() == 21) {
                ITask estimateProgramTask = this.createTask(estimateItem, 315);
                taskContainer.addTask(estimateProgramTask);
            } else if (estimateItem.getItemType() == 22) {
                ITask estimateScheduleTask = this.createTask(estimateItem, 316);
                taskContainer.addTask(estimateScheduleTask);
            }
        }
    }

    /**
     * Items that the base class creates through this factory are EstimateItem instances.
     */
    @Override
    protected BaseItem createItem() {
        return new EstimateItem();
    }

    /**
     * Each writer is closed and set to null on its own, so calling this again, for example from
     * destroy after an explicit close, skips writers that are already closed.
     */
    public void closeDataWriter() {
        if (this.objectDataWriter != null) {
            this.objectDataWriter.close();
            this.objectDataWriter = null;
        }

        if (this.sqlDataWriter != null) {
            this.sqlDataWriter.close();
            this.sqlDataWriter = null;
        }

        if (this.codeDataWriter != null) {
            this.codeDataWriter.close();
            this.codeDataWriter = null;
        }
    }

    @Override
    public void destroy() {
        // The base teardown runs first, and the data writers are released afterwards.
        super.destroy();
        this.closeDataWriter();
    }

    @Override
    protected BaseSummary createSummary(int key) {
        // The summary key is stored as the summary's object type.
        EstimateSummary summary = new EstimateSummary();
        summary.setObjectType(key);
        return summary;
    }

    public EstimateJdbcMaps getEstimateJdbcMaps() {
        return estimateJdbcMaps;
    }

    public void setEstimateJdbcMaps(EstimateJdbcMaps estimateJdbcMaps) {
        this.estimateJdbcMaps = estimateJdbcMaps;
    }

    // 填充评估对象子项定义信息
    @Override
    public void fillItem(BaseItem item, Set<TransformStrategy> strategies) {
        // Wraps the item's single source object in a one-element array and fills its definition
        // through the metadata's source session.
        this.getSourceService().fillDefinition(this.getMetaData().getSourceSession(), new TransformObject[] { item.getSourceObject() }, true);
    }
}
