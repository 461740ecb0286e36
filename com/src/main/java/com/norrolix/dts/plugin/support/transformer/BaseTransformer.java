/*
 * Builds, for each selected source object, a list of target-database tasks linked by dependencies,
 * and manages the error-data files those tasks write. Items are prepared through createObjectItems
 * (query-SQL mode), getDefaultStrategies and fillItem, which resolves whether the target table
 * exists and sets up column mappings. createTasks then turns the item type and strategy set into
 * task-type codes, and createTask maps each code to a concrete task object. Some task constructors
 * read their input from the item's data slot, so createTasks fills that slot just before the call
 * and clears it afterwards. The error writer is opened in initWriters, given an end marker in
 * endWriters and merged with the previous run's files in closeWriters.
 */
package com.norrolix.dts.plugin.support.transformer;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.Task;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.log.data.DataReader;
import com.norrolix.dts.core.log.data.DataWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.ErrorData;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.BasePluginer;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerExecutor;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseAddAutoIncrementTask;
import com.norrolix.dts.plugin.support.task.BaseAddCheckTask;
import com.norrolix.dts.plugin.support.task.BaseAddForeignKeyTask;
import com.norrolix.dts.plugin.support.task.BaseAddPrimaryKeyTask;
import com.norrolix.dts.plugin.support.task.BaseAddUniqueTask;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTransformTask;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;
import com.norrolix.dts.plugin.support.task.BaseCreateClassTask;
import com.norrolix.dts.plugin.support.task.BaseCreateCommentTask;
import com.norrolix.dts.plugin.support.task.BaseCreateContextTask;
import com.norrolix.dts.plugin.support.task.BaseCreateDirectoryTask;
import com.norrolix.dts.plugin.support.task.BaseCreateIndexTask;
import com.norrolix.dts.plugin.support.task.BaseCreateMViewTask;
import com.norrolix.dts.plugin.support.task.BaseCreatePackageTask;
import com.norrolix.dts.plugin.support.task.BaseCreateProcedureTask;
import com.norrolix.dts.plugin.support.task.BaseCreateSchemaTask;
import com.norrolix.dts.plugin.support.task.BaseCreateSequenceTask;
import com.norrolix.dts.plugin.support.task.BaseCreateSynonymTask;
import com.norrolix.dts.plugin.support.task.BaseCreateTableTask;
import com.norrolix.dts.plugin.support.task.BaseCreateTriggerTask;
import com.norrolix.dts.plugin.support.task.BaseCreateTypeTask;
import com.norrolix.dts.plugin.support.task.BaseCreateViewTask;
import com.norrolix.dts.plugin.support.task.BaseDeleteRowTask;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;
import com.norrolix.dts.plugin.support.task.BaseDropClassTask;
import com.norrolix.dts.plugin.support.task.BaseDropContextTask;
import com.norrolix.dts.plugin.support.task.BaseDropDirectoryTask;
import com.norrolix.dts.plugin.support.task.BaseDropMViewTask;
import com.norrolix.dts.plugin.support.task.BaseDropPackageTask;
import com.norrolix.dts.plugin.support.task.BaseDropProcedureTask;
import com.norrolix.dts.plugin.support.task.BaseDropSequenceTask;
import com.norrolix.dts.plugin.support.task.BaseDropSynonymTask;
import com.norrolix.dts.plugin.support.task.BaseDropTableTask;
import com.norrolix.dts.plugin.support.task.BaseDropTriggerTask;
import com.norrolix.dts.plugin.support.task.BaseDropTypeTask;
import com.norrolix.dts.plugin.support.task.BaseDropViewTask;
import com.norrolix.dts.plugin.support.task.BaseGrantTask;
import com.norrolix.dts.plugin.support.task.TaskComputation;
import com.norrolix.dts.plugin.support.task.TaskContainer;
import com.norrolix.dts.plugin.support.task.TaskGroup;

import dm.Parser;
import dm.dm_lst_node_t;
import dm.npar.npar_full_tv_name_t;
import dm.npar.npar_normal_tv_t;
import dm.npar.npar_root_t;
import dm.npar.npar_stmt_t;
import dm.npar.npar_subquery_t;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Description: 转换基类，基本具备相同数据库的特类库转换功能
 */
public abstract class BaseTransformer extends BasePluginer implements ITransformer {
    private static final Log log = LogFactory.getLog(BaseTransformer.class);

    // 转换错误数据的写入器
    private DataWriter transformErrorDataWriter;

    // 转换的任务管理器
    protected TaskContainer taskContainer = new TaskContainer(this);


    @Override
    protected BaseMetaData createMetaData() {
        return new TransformerMetaData(this);
    }

    @Override
    protected IConfiguration createConfiguration() {
        return new BaseTransformerConfiguration();
    }

    @Override
    public Category getCategory() {
        return DB_TO_DM;
    }

    @Override
    public BaseExecutor createExecutor() {
        return new TransformerExecutor();
    }

    @Override
    public void destroy() {
        super.destroy();
    }


    /**
     * On a retry, each current error-data, bad-row and log file is first moved to its last-run
     * path, so the new run writes fresh files while the old ones are kept for the merge in
     * closeWriters. The writer is then recreated on every call, with a per-file limit of 104857600
     * bytes (100 × 1024 × 1024).
     */
    @Override
    public void initWriters(boolean retry) {
        super.initWriters(retry);
        if (retry) {
            moveErrorDataToLast(getMetaData().getPaths().getErrorDataPath(), getMetaData().getPaths()
                    .getLastErrorDataPath());
            moveErrorDataToLast(getMetaData().getPaths().getFldrBadPath(), getMetaData().getPaths()
                    .getLastFldrBadPath());
            moveErrorDataToLast(getMetaData().getPaths().getFldrLogPath(), getMetaData().getPaths()
                    .getLastFldrLogPath());
        }
        // 单个文件最大100MB
        transformErrorDataWriter = new DataWriter(getMetaData().getPaths().getErrorDataPath(), 104857600,
                "ERROR-DATA", Constant.COMPRESS_ERROR_DATA);
    }


    /**
     * Replaces the last-run file with the current one. Any old last-run file is deleted, the
     * current file is renamed onto that path, and the current path is then deleted so no file
     * stays there even if the rename returned false. A missing current file leaves the last-run
     * file untouched. Exceptions are swallowed so a retry continues.
     */
    private void moveErrorDataToLast(String errorDataPath, String lastErrorDataPath) {
        try {
            File errorDataFile = new File(errorDataPath);
            if (!errorDataFile.exists()) {
                return;
            }
            File lastFile = new File(lastErrorDataPath);
            FileUtil.delete(lastFile);
            errorDataFile.renameTo(lastFile);
            FileUtil.delete(errorDataFile);
        } catch (Exception e) { }
    }

    /**
     * Closes the error writer first, then merges each current file with its last-run counterpart.
     * Error data uses DataReader's object-data merge, while the bad-row and log files use the
     * plain file merge.
     */
    @Override
    public void closeWriters() {
        super.closeWriters();
        MiscUtil.close(transformErrorDataWriter);
        DataReader.mergeObjectDataFile(getMetaData().getPaths().getErrorDataPath(), getMetaData().getPaths()
                .getLastErrorDataPath());
        DataReader.mergeFile(getMetaData().getPaths().getFldrBadPath(), getMetaData().getPaths().getLastFldrBadPath());
        DataReader.mergeFile(getMetaData().getPaths().getFldrLogPath(), getMetaData().getPaths().getLastFldrLogPath());
    }

    /**
     * Appends an ErrorData record flagged as the end marker, but only once initWriters has created
     * the writer.
     */
    @Override
    public void endWriters() {
        super.endWriters();
        if (transformErrorDataWriter != null) {
            ErrorData data = new ErrorData();
            data.setEnd(true);
            transformErrorDataWriter.logData(data);
        }
    }

    /**
     * By default builds a single copy task through createTask code 16. Subclasses may return
     * several, and createTasks configures and chains every element of the returned array in order.
     */
    protected BaseCopyDataTask[] createCopyDataTasks(TransformItem transformItem) throws Exception {
        BaseCopyDataTask copyDataTask = (BaseCopyDataTask) createTask(transformItem, 16);
        return new BaseCopyDataTask[] { copyDataTask };
    }

    /**
     * 创建分析任务
     *
     * @param item     转换项
     * @param executor 转换执行器
     * @return 分析任务
     */
    protected BaseAnalyzeTransformTask createAnalyTask(BaseItem item, BaseExecutor executor) {
        // The item is not used here. The executor comes from the caller, which in createTask is
        // the item's data slot.
        return new BaseAnalyzeTransformTask(this, executor);
    }

    /**
     * 创建转换任务
     */
    @Override
    // 转换项,转换任务
    public Task createTask(BaseItem transformItem, int taskType) throws Exception {
        // Code 1 expects the item's data slot to hold a BaseExecutor; any other object there makes
        // the cast throw ClassCastException.
        if (taskType == 1) {// 分析
            BaseExecutor executor=(BaseExecutor) transformItem.getData();
            return createAnalyTask(transformItem,executor);
        } else if (taskType == 16) {// 复制数据
            return new BaseCopyDataTask(this, transformItem);
        } else if (taskType == 3) { // 删除表
            return new BaseDropTableTask(this, transformItem);
        } else if (taskType == 4) { // 创建表
            return new BaseCreateTableTask(this, transformItem);
        } else if (taskType == 5) { // 删除视图
            return new BaseDropViewTask(this, transformItem);
        } else if (taskType == 6) { // 创建视图
            return new BaseCreateViewTask(this, transformItem);
        } else if (taskType == 28) { // 删除物化视图
            return new BaseDropMViewTask(this, transformItem);
        } else if (taskType == 29) { // 创建物化视图
            return new BaseCreateMViewTask(this, transformItem);
        } else if (taskType == 7) { // *删除序列
            return new BaseDropSequenceTask(this, transformItem);
        } else if (taskType == 8) { // *创建序列
            return new BaseCreateSequenceTask(this, transformItem);
        } else if (taskType == 9) { // 删除过程
            // The procedure, package, class, type and trigger drop tasks, and the schema create
            // task, also receive the destination object read from the item.
            return new BaseDropProcedureTask(this, transformItem, transformItem.getDestProc());
        } else if (taskType == 10) { // 创建过程
            return new BaseCreateProcedureTask(this, transformItem);
        } else if (taskType == 11) { // 删除包
            return new BaseDropPackageTask(this, transformItem, transformItem.getDestPackage());
        } else if (taskType == 12) { // 创建包
            return new BaseCreatePackageTask(this, transformItem);
        } else if (taskType == 25) { // 删除类
            return new BaseDropClassTask(this, transformItem, transformItem.getDestClass());
        } else if (taskType == 26) { // 创建类
            return new BaseCreateClassTask(this, transformItem);
        } else if (taskType == 30) { // ^删除类型
            return new BaseDropTypeTask(this, transformItem, transformItem.getDestType());
        } else if (taskType == 31) { // ^创建类型
            return new BaseCreateTypeTask(this, transformItem);
        } else if (taskType == 13) { // 创建索引
            return new BaseCreateIndexTask(this, transformItem);
        } else if (taskType == 14) { // 创建注释
            return new BaseCreateCommentTask(this, transformItem);
        } else if (taskType == 15) { // 删除行
            return new BaseDeleteRowTask(this, transformItem);
        } else if (taskType == 17) { // 创建主键
            return new BaseAddPrimaryKeyTask(this, transformItem);
        } else if (taskType == 19) { // 创建唯一约束
            return new BaseAddUniqueTask(this, transformItem);
        } else if (taskType == 20) { // 创建检查约束
            return new BaseAddCheckTask(this, transformItem);
        } else if (taskType == 18) { // 创建外键
            return new BaseAddForeignKeyTask(this, transformItem);
        } else if (taskType == 2) { // 创建方案
            return new BaseCreateSchemaTask(this, transformItem, transformItem.getDestSchema());
        } else if (taskType == 22) { // 授权
            // The grant task takes its privileges from the data slot, which createTasks fills with
            // the converted privileges just before this call.
            return new BaseGrantTask(this, transformItem, (Privilege[]) transformItem.getData());
        } else if (taskType == 27) { // 删除触发器
            return new BaseDropTriggerTask(this, transformItem, transformItem.getDestTrigger());
        } else if (taskType == 21) { // 创建触发器
            return new BaseCreateTriggerTask(this, transformItem);
        } else if (taskType == 24) {
            return new BaseDropSynonymTask(this, transformItem);
        } else if (taskType == 23) {
            return new BaseCreateSynonymTask(this, transformItem);
        } else if (taskType == 32) {
            return new BaseDropDirectoryTask(this, transformItem);
        } else if (taskType == 33) {
            return new BaseCreateDirectoryTask(this, transformItem);
        } else if (taskType == 34) {
            return new BaseDropContextTask(this, transformItem);
        } else if (taskType == 35) {
            return new BaseCreateContextTask(this, transformItem);
        } else if (taskType == 42) {
            return new BaseAddAutoIncrementTask(this, transformItem);
        }
        // Any code not matched above lands here, including the -1 that getCreateTaskType returns
        // for unmapped item types.
        throw new IllegalArgumentException("error task type");
    }

    /**
     * Maps an item type to the create-task code understood by createTask; for example, 5 or 6
     * (procedure or function) both give 10. Types without a mapping return -1. Its only caller is
     * the default branch of createTasks, so table, query and schema never reach it.
     */
    private int getCreateTaskType(int itemType) {
        switch (itemType) {
            case 2://view
                return 6;
            case 4://sequence
                return 8;
            case 5://procedure
            case 6://function
                return 10;
            case 7://package
                return 12;
            case 8:// 同义词
            case 11:
                return 23;
            case 9://class
                return 26;
            case 12://trigger
                return 21;
            case 14:// 物化视图
                return 29;
            case 15://type
                return 31;
            case 17:// 目录
                return 33;
            case 19:// 上下文
                return 35;
            case 20:
                return 37;
            case 21:
                return 39;
            case 22:
                return 41;
        }
        return -1;
    }

    /**
     * 根据转换项类型创建转换任务列表
     */
    @Override
    public List<ITask> createTasks(BaseItem baseItem) throws Throwable {
        TransformItem item = (TransformItem) baseItem;
        List<ITask> tasks = new ArrayList<ITask>();
        Set<TransformStrategy> strategies = item.getTransformStrategies();
        // For each item type the tasks are added in dependency order. addDependentTask records a
        // task's prerequisite, and setExeDependTask is also given the previous task in the chain
        // held by exeDependTask.
        switch (item.getItemType()) {
            case 0:// query
            case 1:// table
                Table destTable = item.getDestTable();
                // A drop task appears only under DROP_AND_CREATE, and then only for a table that
                // exists or when no destination service is available (see createDropTask).
                ITask dropTableTask = createDropTask(item, destTable.isExist(), null, strategies);
                if (dropTableTask != null) {
                    tasks.add(dropTableTask);
                }
                ITask createTableTask = null;
                // Example: a new table with {CREATE, INSERT_ROW} gets a create task and then a
                // copy task that depends on it. An existing table with {DROP_AND_CREATE} gets a
                // drop task and then a create task that depends on the drop.
                if(strategies.contains(TransformStrategy.CREATE)||strategies.contains(TransformStrategy.DROP_AND_CREATE)){
                    createTableTask = createTask(item, 4);
                    if(dropTableTask != null) { // 存在删除任务创建任务依赖删除任务，否则直接加入任务列表，准备执行
                        createTableTask.addDependentTask(dropTableTask);
                    }
                    tasks.add(createTableTask);
                }
                ITask deleteRowTask = null;
                ITask exeDependTask = createTableTask;
                // Data is copied under INSERT_ROW or DELETE_AND_INSERT_ROW, but skipped for an
                // existing table when DONT_TRANSFORM_DATA_IF_EXIST is set. A delete-row step is
                // inserted only when the table already exists and DELETE_AND_INSERT_ROW is chosen.
                BaseCopyDataTask[] copyDataTasks = null;
                // 创建数据迁移任务
                if ((strategies.contains(TransformStrategy.INSERT_ROW) || strategies
                        .contains(TransformStrategy.DELETE_AND_INSERT_ROW)) && !(strategies
                        .contains(TransformStrategy.DONT_TRANSFORM_DATA_IF_EXIST) && destTable.isExist())) {
                    if (destTable.isExist() && strategies.contains(TransformStrategy.DELETE_AND_INSERT_ROW)) {
                        deleteRowTask = createTask(item, 15);
                        tasks.add(deleteRowTask);
                        setExeDependTask(deleteRowTask, exeDependTask, false);
                        exeDependTask = deleteRowTask;
                    }
                    copyDataTasks = createCopyDataTasks(item); // 设置复制数据任务
                    for (BaseCopyDataTask copyDataTask : copyDataTasks) {
                        setCopyDataTaskProperty(copyDataTask, item, strategies);
                        // Each copy task depends on the delete-row task if there is one, otherwise
                        // on the create task; with neither it has no prerequisite. exeDependTask
                        // advances each time, so the chain runs create, then delete-row, then each
                        // copy task in array order.
                        if (deleteRowTask != null) {
                            copyDataTask.addDependentTask(deleteRowTask);
                        } else if (createTableTask != null) { // 不存在删除的情况下，依赖于创建任务
                            copyDataTask.addDependentTask(createTableTask);
                        }
                        tasks.add(copyDataTask);
                        setExeDependTask(copyDataTask, exeDependTask, false);
                        exeDependTask = copyDataTask;
                    }
                }
                if(item.getItemType() == 1 && destTable.isDefinitionAutoGenerated()){
                    List<ITask> newTasks = new LinkedList<ITask>();
                    BaseCreateTableTask.createTableSubTasks(this, item, newTasks, createTableTask, copyDataTasks);
                    tasks.addAll(newTasks);
                }
                break;
            case 3:// schema
                // A schema gets a single create task, with no drop task and no dependency.
                ITask createSchemaTask = createTask(item, 2);
                tasks.add(createSchemaTask);
                break;
            default:
                // Every other object type follows one pattern: an optional drop, then a create
                // that depends on it, then optional grant and comment tasks chained after the
                // create.
                ITask dropTask = createDropTask(item, item.getDestObject().isExist(), null, strategies);
                ITask createTask = createTask(item, getCreateTaskType(item.getItemType()));
                if(dropTask != null){
                    tasks.add(dropTask);
                    createTask.addDependentTask(dropTask);
                }
                tasks.add(createTask);
                ITask exeDependTask2 = createTask;
                // 转换权限
                if (strategies.contains(TransformStrategy.TRANSFORM_PRIVILEGES)) {
                    Privilege[] privileges = item.getSourceObject().getPrivileges();
                    if (privileges != null && privileges.length != 0) {
                        // The converted privileges travel to createTask code 22 through the data
                        // slot. The slot is cleared afterwards so later tasks built from this item
                        // do not pick them up.
                        item.setData(getDialectAdapter().getDestPrivileges(privileges, item.getDestObject()));
                        ITask grantTask = createTask(item, 22);
                        grantTask.addDependentTask(createTask);
                        setExeDependTask(grantTask, exeDependTask2, false);
                        exeDependTask2 = grantTask;
                        tasks.add(grantTask);
                        item.setData(null);
                    }
                }
                // 转换视图注释
                if (item.getItemType() == 2 && strategies.contains(TransformStrategy.TRANSFORM_COMMENTS)) {
                    Comment[] sourceComments = item.getSourceTable().getComments();
                    if (sourceComments == null || sourceComments.length <= 0) {
                        // This break leaves the whole switch, so a view without source comments
                        // returns only its drop, create and grant tasks.
                        break;
                    }
                    // Each converted comment becomes its own task, handed over through the data
                    // slot and chained after the previous task. For example, two comments give
                    // create, then comment one, then comment two.
                    Comment[] destComments = getDialectAdapter().getDestComments(item, sourceComments, item.getDestTable());
                    if (destComments != null) {
                        for (Comment destComment : destComments) {
                            item.setData(destComment);
                            ITask commentTask = createTask(item, 14);
                            if (createTask != null) {
                                commentTask.addDependentTask(createTask);
                            }
                            setExeDependTask(commentTask, exeDependTask2, false);
                            exeDependTask2 = commentTask;
                            tasks.add(commentTask);
                            item.setData(null);
                        }
                    }
                }
                // 物化视图
                if (item.getItemType() == 14 && strategies.contains(TransformStrategy.TRANSFORM_COMMENTS)) {
                    String sourceComment = item.getSourceMView().getComment();
                    if (StringUtil.isNotEmpty(sourceComment)) {
                        // The source comment is also copied onto the destination materialized view
                        // before the dialect adapter builds the comment object from it.
                        item.getDestMView().setComment(sourceComment);
                        Comment comment = getDialectAdapter().getDestMViewComment(item, sourceComment, item.getDestMView());
                        item.setData(comment);
                        ITask commentTask = createTask(item, 14);
                        if (createTask != null) {
                            commentTask.addDependentTask(createTask);
                        }
                        setExeDependTask(commentTask, exeDependTask2, false);
                        exeDependTask2 = commentTask;
                        tasks.add(commentTask);
                        item.setData(null);
                    }
                }
                break;
        }
        return tasks;
    }

    /**
     * 设置数据迁移相关信息
     */
    private void setCopyDataTaskProperty(BaseCopyDataTask copyDataTask, TransformItem item, Set<TransformStrategy> strategies) {
        copyDataTask.setIdentityInsert(strategies.contains(TransformStrategy.IDENTITY_INSERT));
        copyDataTask.setShowNum(strategies.contains(TransformStrategy.DISPLAY_ROWNUM));
        // Lob detection must run before hasLob is read. Thresholds are computed only if the item
        // is not yet marked computed. The lob variants of batch, fetch and buffer size are used
        // whenever the item has lob columns.
        TaskComputation.testLob(item);
        copyDataTask.setHasLob(item.hasLob());
        if (!item.isComputed()) {
            TaskComputation.computeThreshold(this, item);
        }
        if (item.hasLob()) {
            copyDataTask.setBatchSize(item.getBatchSize_lob());
            copyDataTask.setFetchSize(item.getFetchSize_lob());
            copyDataTask.setBufSize(item.getBufSize_lob());
        } else {
            copyDataTask.setBatchSize(item.getBatchSize());
            copyDataTask.setFetchSize(item.getFetchSize());
            copyDataTask.setBufSize(item.getBufSize());
        }
        copyDataTask.setParallelExport(strategies.contains(TransformStrategy.PARALLEL_EXPORT_DATAS));
        copyDataTask.setParallelImp(strategies.contains(TransformStrategy.PARALLEL_IMP_DATAS));

        copyDataTask.setIgnoreDataError(strategies.contains(TransformStrategy.IGNORE_ERROR_DATA));
        copyDataTask.setReadUncommitted(strategies.contains(TransformStrategy.SOURCE_READ_UNCOMMITTED));
        // Only the BaseDm7CopyDataTask subtype takes the USE_FLDR flag.
        if (copyDataTask instanceof BaseDm7CopyDataTask) {
            ((BaseDm7CopyDataTask) copyDataTask).setUseFldr(strategies.contains(TransformStrategy.USE_FLDR));
        }
    }

    /**
     * Returns null without DROP_AND_CREATE, or when the object is absent and a destination service
     * exists; with no destination service the drop task is built whatever exist says. Example: an
     * existing view under DROP_AND_CREATE maps item type 2 to code 5. An item type missing from
     * the switch leaves -1, which createTask rejects.
     */
    private ITask createDropTask(TransformItem item, boolean exist, TaskGroup group, Set<TransformStrategy> strategies) throws Exception {
        if (!strategies.contains(TransformStrategy.DROP_AND_CREATE)) {
            return null;
        } else if (!exist && getDestService() != null) { // 对象不存在不需要删除
            return null;
        } else {
            int taskType = -1;
            switch (item.getItemType()) {
                case 0:// query
                case 1:// table
                    taskType = 3;
                    break;
                case 2:// *view
                    taskType = 5;
                    break;
                case 4:// sequence
                    taskType = 7;
                    break;
                case 5:// *procedure
                case 6:// *function
                    taskType = 9;
                    break;
                case 7:// package
                    taskType = 11;
                    break;
                case 8:// synonym
                case 11:
                    taskType = 24;
                    break;
                case 9:// class
                    taskType = 25;
                    break;
                case 12:// @trigger
                    taskType = 27;
                    break;
                case 14:// mview
                    taskType = 28;
                    break;
                case 15:// type
                    taskType = 30;
                    break;
                case 17:// 目录
                    taskType = 32;
                    break;
                case 19:// 上下文
                    taskType = 34;
                    break;
                case 20:
                    taskType = 36;
                    break;
                case 21:
                    taskType = 38;
                    break;
                case 22:
                    taskType = 40;
                    break;
            }
            ITask dropTask = createTask(item, taskType);
            if (group != null) {
                group.addTask(dropTask);
            }
            return dropTask;
        }
    }

    /**
     * Extracts the schema and table from a query whose FROM clause holds exactly one plain table.
     * The parse tree is walked only while each statement, subquery and list-node tag matches the
     * value tested. Any parse error or unexpected node class is caught and logged, leaving
     * whichever names were not yet set as null.
     */
    protected String[] parseTableAndSchemaName(String sql) {
        String schemaName = null;
        String tableName = null;
        try {
            Parser parser = new Parser();
            npar_root_t root = parser.parse(sql);
            if (root.single instanceof npar_stmt_t) {
                npar_stmt_t stmt = (npar_stmt_t) root.single;
                if (stmt.stmt_type == 2) {
                    npar_subquery_t subquery = stmt.info.select_stmt.subquery;
                    // 仅处理 FROM 子句中只有一个表的查询
                    if (subquery.type == 0 && subquery.query_exp.from_clause_null != null
                            && subquery.query_exp.from_clause_null.count == 1) {
                        dm_lst_node_t lst_node = subquery.query_exp.from_clause_null.start;
                        if ((Character) lst_node.flag == 'N') {
                            npar_normal_tv_t normal_tv = (npar_normal_tv_t) lst_node.data;
                            if (normal_tv.tag == 0) {
                                npar_full_tv_name_t full_tv_name = normal_tv.full_tv_name;
                                dm_lst_node_t lst_node1 = full_tv_name.qualified_name.start;
                                String firstName = (String) lst_node1.data;
                                lst_node1 = lst_node1.next;
                                // Example: S1.T1 gives {S1, T1}, and T1 alone gives {null, T1}.
                                // With three or more name parts, only the first two are used, as
                                // schema and table.
                                if (lst_node1 != null) {
                                    schemaName = firstName;
                                    tableName = (String) lst_node1.data;
                                } else {
                                    tableName = firstName;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            log.error("parsed sql error!", t);
        }
        return new String[] { schemaName, tableName };
    }

    /**
     * Table-name parsing is enabled only for source type 1. For any other source,
     * createObjectItems falls back to generated QUERYn names.
     */
    protected boolean supportParseTableName() {
        if (getSourceType() == 1) {
            return true;
        }
        return false;
    }

    /**
     * An existing target only receives rows with identity insert; a missing target is also
     * created.
     */
    public Set<TransformStrategy> getQueryDefaultTransformStrategies(boolean destObjectExist) {
        Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
        if (destObjectExist) {
            strategies.add(TransformStrategy.INSERT_ROW);
            strategies.add(TransformStrategy.IDENTITY_INSERT);
        } else {
            strategies.add(TransformStrategy.CREATE);
            strategies.add(TransformStrategy.INSERT_ROW);
            strategies.add(TransformStrategy.IDENTITY_INSERT);
        }
        return strategies;
    }

    /**
     * A missing table gets creation plus the primary-key, compression, foreign-key, check, unique,
     * index and foreign-key-schema strategies. An existing table gets only INSERT_ROW and
     * IDENTITY_INSERT.
     */
    public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
        Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
        if (destTableExist) {
            strategies.add(TransformStrategy.INSERT_ROW);
            strategies.add(TransformStrategy.IDENTITY_INSERT);
        } else {
            strategies.add(TransformStrategy.CREATE);
            strategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
            strategies.add(TransformStrategy.TRANSFORM_COMPRESS);
            strategies.add(TransformStrategy.INSERT_ROW);
            strategies.add(TransformStrategy.IDENTITY_INSERT);
            strategies.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
            strategies.add(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS);
            strategies.add(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS);
            strategies.add(TransformStrategy.TRANSFORM_INDEXES);
            strategies.add(TransformStrategy.KEEP_FOREIGN_KEY_PK_SCHEMA);
        }
        return strategies;
    }

    /**
     * Adds or removes USE_FLDR according to Constant.POLICY_USE_FLDR. For an existing table only
     * the value 1 adds it; for a new table 1 or 3 add it. Every other value removes the flag,
     * clearing it even if it was already present.
     */
    protected void addFldrStrategy(Set<TransformStrategy> strategies, boolean destTableExist) {
        if (destTableExist) {
            if (Constant.POLICY_USE_FLDR == 1) {
                strategies.add(TransformStrategy.USE_FLDR);
            } else {
                strategies.remove(TransformStrategy.USE_FLDR);
            }
        } else {
            if (Constant.POLICY_USE_FLDR == 1
                    || Constant.POLICY_USE_FLDR == 3) {
                strategies.add(TransformStrategy.USE_FLDR);
            } else {
                strategies.remove(TransformStrategy.USE_FLDR);
            }
        }
    }

    /**
     * Returns null until initWriters has run.
     */
    @Override
    public DataWriter getErrorDataWriter() {
        return transformErrorDataWriter;
    }

    /**
     * 按转换项类型列出默认策略
     */
    @Override
    public Set<TransformStrategy> getDefaultStrategies(int itemType, boolean destObjectExist) {
        // Item types not listed, such as 3 (schema), yield an empty set. Query and table replace
        // the initial set with their own defaults. A view gets TRANSFORM_COMMENTS only when its
        // target does not exist yet, and a sequence also gets SEQUENCE_START_WITH_NEXT.
        Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
        switch (itemType) {
            case 0:// query
                strategies = getQueryDefaultTransformStrategies(destObjectExist);
                break;
            case 1:// table
                strategies = getTableDefaultTransformStrategies(destObjectExist);
                // 设置FLDR策略
                if (getDestType() == 1) {
                    // The FLDR strategy is decided only when the destination type is 1.
                    addFldrStrategy(strategies, destObjectExist);
                }
                break;
            case 2:// view
                strategies.add(TransformStrategy.CREATE);
                if (!destObjectExist) {// 目标对象不存在时转换注释
                    strategies.add(TransformStrategy.TRANSFORM_COMMENTS);
                }
                break;
            case 4:// sequence
                strategies.add(TransformStrategy.CREATE);
                strategies.add(TransformStrategy.SEQUENCE_START_WITH_NEXT);
                break;
            case 5:// procedure
            case 6:// function
            case 7:// package
            case 8:// synonym
            case 9:// java class
            case 11:
            case 12:// trigger
            case 14:// 物化视图至少有个CREATE
            case 15:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
                strategies.add(TransformStrategy.CREATE);
                break;
        }
        return strategies;
    }

    @Override
    protected BaseItem createItem() {
        return new TransformItem();
    }

    /**
     * 选择对象方式为查询SQL时，按每条SQL创建转换项
     */
    @Override
    public List<BaseItem> createObjectItems(String id, Function func) {
        // Items are built here only for select type 3 with a non-null SQL array; otherwise the
        // inherited listing is used.
        int selectType = metaData.getSelectObjectType();
        if (selectType == 3 && ((TransformerMetaData) metaData).getQuerySQLs() != null) {
            List<BaseItem> transformItems = new ArrayList<BaseItem>();
            String[] querySQLs = ((TransformerMetaData) metaData).getQuerySQLs();
            String destSchema = metaData.getDestSchema();
            int queryIndex = 0;
            String schemaName = null;
            String tableName = null;
            // Each SQL becomes a query item whose source table carries that SQL, named by parsing
            // when parsing is supported.
            for (String sql : querySQLs) {
                schemaName = null;
                tableName = null;
                TransformItem transformItem = new TransformItem();
                Table sourceTable = new Table();
                sourceTable.setQuerySQL(sql);
                sourceTable.setType(0);// query
                if (supportParseTableName()) {
                    String[] strs = parseTableAndSchemaName(sql);
                    schemaName = strs[0];
                    tableName = strs[1];
                }
                if (tableName == null) {// 解析失败
                    // The counter advances only when no table name was obtained. Example: SQLs A
                    // (fails), B (parses to S.T) and C (fails) are named QUERY1, T and QUERY2.
                    tableName = "QUERY" + (++queryIndex);
                }
                if (schemaName != null) {
                    sourceTable.setSchemaName(schemaName);
                    transformItem.setSourceSchema(schemaName);
                    // When the parsed source schema is to be reused, the metadata's destination
                    // schema is overwritten. The local destSchema keeps that value for every later
                    // SQL, including SQLs with no parsed schema.
                    if (((TransformerMetaData) metaData).isDestUseParsedsourceSchema()) {
                        metaData.setDestSchema(schemaName);
                        destSchema = schemaName;
                    }
                    // The item type is set to 0 (query) only in this branch, where a schema was
                    // parsed.
                    transformItem.setItemType(0);// query
                }
                sourceTable.setName(tableName);
                sourceTable.setType(0);
                transformItem.setSourceTable(sourceTable);
                transformItem.setDestSchema(destSchema);
                transformItems.add(transformItem);
            }
            return transformItems;
        }
        return super.createObjectItems(id, func);
    }

    /**
     * Fills the source object first. For tables and queries only, it then resolves the target:
     * checks whether it exists, cleans up the primary key, loads target metadata, converts to the
     * target dialect and sets up column mapping, and finally computes thresholds.
     */
    @Override
    public void fillItem(BaseItem item, Set<TransformStrategy> strategies) {
        // 填充源对象信息
        fillTransformObject(
                item.getItemType(),
                Arrays.asList(item.getSourceObject()),
                strategies == null ? null : Arrays.asList(strategies),
                getSourceService(),
                getMetaData().getSourceSession(),
                true);
        // Other item types stop after the source fill. A table or query whose source columns are
        // still null also stops before any target work.
        if (item.getItemType() != 1
                && item.getItemType() != 0) {
            return;
        }
        Table sourceTable = item.getSourceTable();
        if (sourceTable.getColumns() == null) {
            return;
        }
        Table destTable = item.getDestTable();
        Session destSession = getMetaData().getDestSession();
        IDbService destTransformService = getDestService();
        boolean destTableExist = false;
        // Existence is checked only when the schema is not being created in this run and the
        // destination session is connected; otherwise the target table is treated as absent.
        if (!((TransformItem) item).isCreateSchema() && destTransformService != null
                && destSession != null && destSession.isConnect()) {
            destTableExist = destTransformService.isDbObjectExist(destSession, destTable, item.getItemType());
        }
        destTable.setExist(destTableExist);
        // 在用户未设置时，需要获得主键所在的列
        if (destTable.getPrimaryKey() != null
                && destTable.getPrimaryKey().getColumnIndicies() == null
                && destTable.getPrimaryKey().getColumnNames() == null) {
            // A primary key that names neither column indices nor column names is discarded; the
            // target fill below may then supply one.
            destTable.setPrimaryKey(null);
        }
        // 目标表存在情况下，并且columns为空(字段没有填充), 获得目标表的信息
        if (destTable.getColumns() == null && destTableExist) {
            // The target table's definition is loaded only when its columns are still unknown. A
            // primary key set earlier is saved and restored afterwards, so the loaded key does not
            // replace it.
            PrimaryKey oldPk = destTable.getPrimaryKey();//先保存主键
            Set<TransformStrategy> destStrategies = new HashSet<TransformStrategy>();
            destStrategies.add(TransformStrategy.CREATE);
            destStrategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
            destStrategies.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
            destStrategies.add(TransformStrategy.FILL_PK_REFERED_TABLE);
            destTransformService.fillTableInfo(destSession, new Table[]{destTable}, Arrays.asList(destStrategies));
            if (oldPk != null) {
                destTable.setPrimaryKey(oldPk);
            }
        }
        Map<Column, Column> columnsMap = ((TransformItem) item).getColumnsMap();
        // The map is read before convertTable. An existing mapping is adjusted before conversion,
        // while an empty one is initialized only after conversion, so it pairs source columns with
        // the already converted destination table.
        if (!columnsMap.isEmpty()) { // 已存在映射关系，调整
            getDialectAdapter().ajustColumnMap(
                    (TransformItem) item,
                    sourceTable,
                    destTable);
        }
        getDialectAdapter().convertTable((TransformItem) item, sourceTable, destTable);
        if (columnsMap.isEmpty()) { // 目标方言类型转换完毕，初始化起始列映射关系
            getDialectAdapter().initColumnMap(
                    (TransformItem) item,
                    sourceTable,
                    destTable,
                    getMetaData().isDestObjectNameToUpperCase());
        }
        // Thresholds are recomputed on every fill. setCopyDataTaskProperty, by contrast, computes
        // them only for items not yet marked computed.
        TaskComputation.computeThreshold(this, (TransformItem) item);
    }

    /**
     * 导入对象，将匹配的转换项设为选中
     */
    @Override
    public int importObject(List<BaseItem> importItems, List<BaseItem> totalItems, boolean checked) {
        // 将totalItems中的所有符合importItems的记录设置为选中
        for (BaseItem importItem : importItems) {
            // For each import entry, only the first unchecked item with the same source schema and
            // object name is checked. Because of the break, duplicate import entries check
            // successive matching items rather than the same item twice.
            for (int i = 0; i < totalItems.size(); i++) {
                BaseItem transformItem = totalItems.get(i);
                if (!transformItem.isChecked()
                        && StringUtil.equals(importItem.getSourceSchema(), transformItem.getSourceSchema())
                        && StringUtil.equals(importItem.getSourceObjectName(), transformItem.getSourceObjectName())) {
                    transformItem.setChecked(true);
                    break;
                }
            }
        }
        // The result comes from getCheckedItem over the whole list, not just the items checked in
        // this call.
        return getCheckedItem(totalItems);
    }
}
