/*
 * Describes one transfer direction and supplies the base transformer with its dialects, database
 * services, configuration, wizard class and default strategies. createTask maps task codes to this
 * package's task classes. For the unique-key and index codes it returns null instead of a task
 * when the destination table, or a task already in taskContainer for the same item, covers exactly
 * the same column list. The result therefore depends on which tasks the container already holds.
 * Table strategies drop compression, and queries get a fixed default set.
 */
package com.norrolix.dts.plugin.dm7.oracle.transformer;

import com.norrolix.common.task.ITask;
import com.norrolix.common.task.Task;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.OracleDbService;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.dm7.oracle.config.TransformerConfiguration;
import com.norrolix.dts.plugin.dm7.oracle.dialect.DmOracleDialectAdapter;
import com.norrolix.dts.plugin.dm7.oracle.task.CopyDataTask;
import com.norrolix.dts.plugin.dm7.oracle.task.CreateIndexTask;
import com.norrolix.dts.plugin.dm7.oracle.task.CreateProcedureTask;
import com.norrolix.dts.plugin.dm7.oracle.task.CreateTableTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.OracleDialect;
import com.norrolix.dts.plugin.support.task.BaseAddPrimaryKeyTask;
import com.norrolix.dts.plugin.support.task.BaseAddUniqueTask;
import com.norrolix.dts.plugin.support.task.BaseCreateIndexTask;
import com.norrolix.dts.plugin.support.task.TaskGroup;
import com.norrolix.dts.plugin.support.transformer.BaseTransformer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Transformer extends BaseTransformer {
    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.oracle.gui.wizard.TransformWizard";
    /**
     * The dialects and services are created once per transformer and handed out by the getters
     * below.
     */
    private Dialect sourceDialect = new Dm7Dialect();
    private Dialect destDialect = new OracleDialect();
    private IDbService sourceService = new Dm7DbService();
    private IDbService destService = new OracleDbService();

    @Override
    public int getId() {
        return 101;
    }

    @Override
    public String getName() {
        // The display name is the version label followed by an arrow and the destination name.
        return new StringBuilder().append(DmVersionShowUtil.getShowDmVersionStr(true, 3))
                .append("        ==>  Oracle").toString();
    }

    @Override
    public String getWizard() {
        return WIZARD_CLASS;
    }

    @Override
    public Category getCategory() {
        return DM_TO_DB;
    }

    @Override
    protected DialectAdapter createDialectAdapter() {
        return new DmOracleDialectAdapter(this);
    }

    @Override
    protected IConfiguration createConfiguration() {
        return new TransformerConfiguration();
    }

    @Override
    public IDbService getSourceService() {
        return sourceService;
    }

    @Override
    public IDbService getDestService() {
        return destService;
    }

    @Override
    public Dialect getSourceDialect() {
        return sourceDialect;
    }

    @Override
    public Dialect getDestDialect() {
        return destDialect;
    }

    @Override
    public Task createTask(BaseItem transformItem, int taskType) throws Exception {
        if (taskType == 16) {
            return new CopyDataTask(this, transformItem);
        }
        if (taskType == 4) {
            return new CreateTableTask(this, transformItem);
        }
        if (taskType == 10) {
            return new CreateProcedureTask(this, transformItem);
        }
        if (taskType == 19) {
            // For this code the item data is a UniqueKey.
            UniqueKey uniqueKey = (UniqueKey) transformItem.getData();
            // The checks against the destination table's current keys and indexes run only when
            // the table exists and the item's strategies include neither CREATE nor
            // DROP_AND_CREATE.
            if (transformItem.getDestTable().isExist()) {
                Set<TransformStrategy> transformStrategies = transformItem.getTransformStrategies();
                if (!transformStrategies.contains(TransformStrategy.CREATE)
                        && !transformStrategies.contains(TransformStrategy.DROP_AND_CREATE)) {
                    PrimaryKey primaryKey = transformItem.getDestTable().getPrimaryKey();
                    // Lists are compared with Arrays.equals, so order matters. For example, a key
                    // on (A,B) against a primary key on (B,A) does not match, and the checks go
                    // on.
                    if (primaryKey != null && Arrays.equals(uniqueKey.getColumnNames(), primaryKey.getColumnNames())) {
                        return null;
                    }
                    // An existing unique key, non-unique index or unique index on the same columns
                    // also suppresses the task.
                    UniqueKey[] uniqueKeys = transformItem.getDestTable().getUniqueKey();
                    if (uniqueKeys != null) {
                        for (UniqueKey existingKey : uniqueKeys) {
                            if (Arrays.equals(uniqueKey.getColumnNames(), existingKey.getColumnNames())) {
                                return null;
                            }
                        }
                    }
                    Index[] nonUniqueIndicies = transformItem.getDestTable().getNonUniqueIndicies();
                    if (nonUniqueIndicies != null) {
                        for (Index existingIndex : nonUniqueIndicies) {
                            if (Arrays.equals(uniqueKey.getColumnNames(), existingIndex.getColumnNames())) {
                                return null;
                            }
                        }
                    }
                    Index[] uniqueIndicies = transformItem.getDestTable().getUniqueIndicies();
                    if (uniqueIndicies != null) {
                        for (Index existingIndex : uniqueIndicies) {
                            if (Arrays.equals(uniqueKey.getColumnNames(), existingIndex.getColumnNames())) {
                                return null;
                            }
                        }
                    }
                }
            }
            // A queued primary-key task for this same item (compared by reference) with the same
            // columns suppresses the unique key.
            TaskGroup primaryKeyTasks = taskContainer.getTaskGroup("PRIMARY_KEY");
            if (primaryKeyTasks != null) {
                for (ITask task : primaryKeyTasks.getTasks()) {
                    if (task instanceof BaseAddPrimaryKeyTask) {
                        PrimaryKey primaryKey = ((BaseAddPrimaryKeyTask) task).getPrimaryKey();
                        if (((BaseAddPrimaryKeyTask) task).getItem() == transformItem
                                && Arrays.equals(uniqueKey.getColumnNames(), primaryKey.getColumnNames())) {
                            return null;
                        }
                    }
                }
            }
            // Unique-key tasks already queued in the OTHER group for this item are checked, so the
            // same key is not added twice.
            TaskGroup otherTasks = taskContainer.getTaskGroup("OTHER");
            if (otherTasks != null) {
                for (ITask task : otherTasks.getTasks()) {
                    if (task.getTaskType() == 19) {
                        UniqueKey existingKey = ((BaseAddUniqueTask) task).getUniqueKey();
                        if (((BaseAddUniqueTask) task).getItem() == transformItem
                                && Arrays.equals(uniqueKey.getColumnNames(), existingKey.getColumnNames())) {
                            return null;
                        }
                    }
                }
            }
            // Once every check passes, the base transformer creates the unique-key task.
            return super.createTask(transformItem, taskType);
        }
        if (taskType == 13) {
            // For this code the item data is an Index, and it goes through the same
            // existing-object checks as a unique key.
            Index index = (Index) transformItem.getData();

            if (transformItem.getDestTable().isExist()) {
                Set<TransformStrategy> transformStrategies = transformItem.getTransformStrategies();
                if (!transformStrategies.contains(TransformStrategy.CREATE)
                        && !transformStrategies.contains(TransformStrategy.DROP_AND_CREATE)) {

                    PrimaryKey primaryKey = transformItem.getDestTable().getPrimaryKey();
                    if (primaryKey != null && Arrays.equals(index.getColumnNames(), primaryKey.getColumnNames())) {
                        return null;
                    }
                    UniqueKey[] uniqueKeys = transformItem.getDestTable().getUniqueKey();
                    if (uniqueKeys != null) {
                        for (UniqueKey existingKey : uniqueKeys) {
                            if (Arrays.equals(index.getColumnNames(), existingKey.getColumnNames())) {
                                return null;
                            }
                        }
                    }
                    Index[] nonUniqueIndicies = transformItem.getDestTable().getNonUniqueIndicies();
                    if (nonUniqueIndicies != null) {
                        for (Index existingIndex : nonUniqueIndicies) {
                            if (Arrays.equals(index.getColumnNames(), existingIndex.getColumnNames())) {
                                return null;
                            }
                        }
                    }
                    Index[] uniqueIndicies = transformItem.getDestTable().getUniqueIndicies();
                    if (uniqueIndicies != null) {
                        for (Index existingIndex : uniqueIndicies) {
                            if (Arrays.equals(index.getColumnNames(), existingIndex.getColumnNames())) {
                                return null;
                            }
                        }
                    }
                }
            }

            // Here primary-key tasks are picked out by task code, not by class.
            TaskGroup primaryKeyTasks = taskContainer.getTaskGroup("PRIMARY_KEY");
            if (primaryKeyTasks != null) {
                for (ITask task : primaryKeyTasks.getTasks()) {
                    if (task.getTaskType() == 17) {
                        PrimaryKey primaryKey = ((BaseAddPrimaryKeyTask) task).getPrimaryKey();
                        if (((BaseAddPrimaryKeyTask) task).getItem() == transformItem
                                && Arrays.equals(index.getColumnNames(), primaryKey.getColumnNames())) {
                            return null;
                        }
                    }
                }
            }
            // The INDEX group is scanned for unique-key tasks and for index tasks queued for this
            // item; a match on either suppresses the new index.
            TaskGroup indexGroup = taskContainer.getTaskGroup("INDEX");
            if (indexGroup != null) {
                for (ITask task : indexGroup.getTasks()) {
                    if (task.getTaskType() == 19) {
                        UniqueKey uniqueKey = ((BaseAddUniqueTask) task).getUniqueKey();
                        if (((BaseAddUniqueTask) task).getItem() == transformItem
                                && Arrays.equals(index.getColumnNames(), uniqueKey.getColumnNames())) {
                            return null;
                        }
                    } else if (task.getTaskType() == 13) {
                        Index existingIndex = ((BaseCreateIndexTask) task).getIndex();
                        if (((BaseCreateIndexTask) task).getItem() == transformItem
                                && Arrays.equals(index.getColumnNames(), existingIndex.getColumnNames())) {
                            return null;
                        }
                    }
                }
            }

            // The index task is this package's CreateIndexTask, so a duplicate-index error at run
            // time becomes a cancellation.
            return new CreateIndexTask(this, transformItem);
        }
        return super.createTask(transformItem, taskType);
    }

    @Override
    public int getSourceType() {
        return 1;
    }

    @Override
    public int getDestType() {
        return 4;
    }

    @Override
    public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
        // Takes the base defaults and removes TRANSFORM_COMPRESS, so compression is never a
        // default here.
        Set<TransformStrategy> strategies = super.getTableDefaultTransformStrategies(destTableExist);
        strategies.remove(TransformStrategy.TRANSFORM_COMPRESS);
        return strategies;
    }

    @Override
    public Set<TransformStrategy> getQueryDefaultTransformStrategies(boolean destObjectExist) {
        // The set is built fresh on each call. An existing target gets INSERT_ROW with
        // IDENTITY_INSERT, and a missing one gets CREATE then INSERT_ROW.
        Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
        if (destObjectExist) {
            strategies.add(TransformStrategy.INSERT_ROW);
            strategies.add(TransformStrategy.IDENTITY_INSERT);
        } else {
            strategies.add(TransformStrategy.CREATE);
            strategies.add(TransformStrategy.INSERT_ROW);
        }
        return strategies;
    }
}
