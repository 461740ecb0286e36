/*
 * Transformer that reads from an Oracle database and writes SQL to a file rather than to a
 * destination database, so it has a source service but returns null for the destination one. The
 * source service and both dialects are built once in the constructor, and the getters return those
 * same instances. createTask maps each numeric task type to a task object. Copy-data requests go
 * to this plugin's Oracle-aware CopyDataTask; the other listed types use the DM7 SQL-file tasks;
 * any type not listed falls back to the base class. Output goes through a SQLWriter held as the
 * transform file's document, which destroy closes and detaches. getTableDefaultTransformStrategies
 * picks the default table steps from the file's option value.
 */
package com.norrolix.dts.plugin.oracle.sql.transformer;

import com.norrolix.common.task.Task;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.OracleDbService;
import com.norrolix.dts.core.transformer.TransformerExecutor;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.dm7.sql.task.AddCheckTask;
import com.norrolix.dts.plugin.dm7.sql.task.AddForeignKeyTask;
import com.norrolix.dts.plugin.dm7.sql.task.AddPrimaryKeyTask;
import com.norrolix.dts.plugin.dm7.sql.task.AddUniqueTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateClassTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateCommentTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateContextTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateDirectoryTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateIndexTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateMViewTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreatePackageTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateProcedureTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateSchemaTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateSequenceTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateSynonymTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateTableTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateTriggerTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateTypeTask;
import com.norrolix.dts.plugin.dm7.sql.task.CreateViewTask;
import com.norrolix.dts.plugin.dm7.sql.task.DeleteRowTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropClassTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropContextTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropDirectoryTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropMViewTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropPackageTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropProcedureTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropSequenceTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropSynonymTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropTableTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropTriggerTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropTypeTask;
import com.norrolix.dts.plugin.dm7.sql.task.DropViewTask;
import com.norrolix.dts.plugin.dm7.sql.task.GrantTask;
import com.norrolix.dts.plugin.dm7.sql.transformer.SQLTransformerExecutor;
import com.norrolix.dts.plugin.dm7.sql.transformer.SQLWriter;
import com.norrolix.dts.plugin.oracle.sql.config.TransformerConfiguration;
import com.norrolix.dts.plugin.oracle.sql.dialect.OracleSqlDialectAdapter;
import com.norrolix.dts.plugin.oracle.sql.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.OracleDialect;
import com.norrolix.dts.plugin.support.transformer.BaseTransformer;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class Transformer extends BaseTransformer {
    /**
     * Returned as a string, so this class holds no compile-time reference to the wizard class.
     */
    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.oracle.sql.gui.wizard.TransformWizard";
    private IDbService sourceDbService;
    private Dialect sourceDialect;
    private Dialect destDialect;

    public Transformer() {
        this.sourceDbService = new OracleDbService();
        this.sourceDialect = new OracleDialect();
        // The destination dialect is DM7 even though the target is a file, which matches the DM7
        // SQL task classes that createTask builds.
        this.destDialect = new Dm7Dialect();
    }

    public int getId() {
        return 10006;
    }

    public String getName() {
        return "Oracle     ==>  SQL";
    }

    @Override
    public String getWizard() {
        return WIZARD_CLASS;
    }

    @Override
    protected IConfiguration createConfiguration() {
        return new TransformerConfiguration();
    }

    @Override
    public Category getCategory() {
        // Database-to-file category, which agrees with getDestService returning null.
        return DB_TO_FILE;
    }

    @Override
    public IDbService getSourceService() {
        return this.sourceDbService;
    }

    @Override
    public IDbService getDestService() {
        // No destination database exists for this transformer, so callers always receive null
        // here.
        return null;
    }

    @Override
    public com.norrolix.dts.core.dialect.Dialect getSourceDialect() {
        return this.sourceDialect;
    }

    @Override
    public com.norrolix.dts.core.dialect.Dialect getDestDialect() {
        return this.destDialect;
    }

    @Override
    protected DialectAdapter createDialectAdapter() {
        // The adapter is given this transformer, so it can reach the dialects and services above.
        return new OracleSqlDialectAdapter(this);
    }

    @Override
    public TransformerExecutor createExecutor() {
        return new SQLTransformerExecutor();
    }

    @Override
    public Task createTask(BaseItem transformItem, int taskType) throws Exception {
        // Dispatch on the task type: for example, 16 yields the Oracle-aware CopyDataTask, 4
        // yields the DM7 CreateTableTask, and an unlisted value such as 1 reaches the base class
        // at the end. The order of the branches does not matter, because each value is tested
        // once.
        if (taskType == 16) {
            return new CopyDataTask(this, transformItem);
        } else if (taskType == 3) {
            return new DropTableTask(this, transformItem);
        } else if (taskType == 4) {
            return new CreateTableTask(this, transformItem);
        } else if (taskType == 5) {
            return new DropViewTask(this, transformItem);
        } else if (taskType == 6) {
            return new CreateViewTask(this, transformItem);
        } else if (taskType == 7) {
            return new DropSequenceTask(this, transformItem);
        } else if (taskType == 8) {
            return new CreateSequenceTask(this, transformItem);
        } else if (taskType == 9) {
            // The procedure, package, class, trigger and type drops take the matching destination
            // object from the item as a third argument. The other drops get only the item.
            return new DropProcedureTask(this, transformItem, transformItem.getDestProc());
        } else if (taskType == 10) {
            return new CreateProcedureTask(this, transformItem);
        } else if (taskType == 11) {
            return new DropPackageTask(this, transformItem, transformItem.getDestPackage());
        } else if (taskType == 12) {
            return new CreatePackageTask(this, transformItem);
        } else if (taskType == 25) {
            return new DropClassTask(this, transformItem, transformItem.getDestClass());
        } else if (taskType == 26) {
            return new CreateClassTask(this, transformItem);
        } else if (taskType == 13) {
            return new CreateIndexTask(this, transformItem);
        } else if (taskType == 14) {
            return new CreateCommentTask(this, transformItem);
        } else if (taskType == 15) {
            return new DeleteRowTask(this, transformItem);
        } else if (taskType == 17) {
            return new AddPrimaryKeyTask(this, transformItem);
        } else if (taskType == 19) {
            return new AddUniqueTask(this, transformItem);
        } else if (taskType == 20) {
            return new AddCheckTask(this, transformItem);
        } else if (taskType == 18) {
            return new AddForeignKeyTask(this, transformItem);
        } else if (taskType == 2) {
            // Schema creation likewise receives the item's destination schema explicitly.
            return new CreateSchemaTask(this, transformItem, transformItem.getDestSchema());
        } else if (taskType == 22) {
            // The item's data is cast to a Privilege array. Non-null data of any other type makes
            // the cast throw ClassCastException, and null passes through to GrantTask unchanged.
            return new GrantTask(this, transformItem, (Privilege[])transformItem.getData());
        } else if (taskType == 27) {
             return new DropTriggerTask(this, transformItem, transformItem.getDestTrigger());
        } else if (taskType == 21) {
            return new CreateTriggerTask(this, transformItem);
        } else if (taskType == 24) {
            return new DropSynonymTask(this, transformItem);
        } else if (taskType == 23) {
            return new CreateSynonymTask(this, transformItem);
        } else if (taskType == 30) {
            return new DropTypeTask(this, transformItem, transformItem.getDestType());
        } else if (taskType == 31) {
            return new CreateTypeTask(this, transformItem);
        } else if (taskType == 32) {
            return new DropDirectoryTask(this, transformItem);
        } else if (taskType == 33) {
            return new CreateDirectoryTask(this, transformItem);
        } else if (taskType == 34) {
            return new DropContextTask(this, transformItem);
        } else if (taskType == 35) {
            return new CreateContextTask(this, transformItem);
        } else if (taskType == 28) {
            return new DropMViewTask(this, transformItem);
        } else if (taskType == 29) {
            return new CreateMViewTask(this, transformItem);
        } else {
            // Any task type not listed above is left to the base transformer, which decides
            // whether it is supported.
            return super.createTask(transformItem, taskType);
        }
    }

    @Override
    public void destroy() {
        // Base-class teardown runs first, and the SQL writer attached to the transform file is
        // released afterwards.
        super.destroy();
        // The transform file can be absent, for example when no output file was set up, so it is
        // null-checked before use.
        TransformFile file = ((TransformerMetaData) this.getMetaData()).getTransformFile();
        if (file != null) {
            // The file's document is expected to be the SQLWriter that the SQL tasks write to. A
            // null document means there is nothing to close.
            SQLWriter writer = (SQLWriter) file.getDocument();
            if (writer != null) {
                try {
                    // An IOException on close is ignored, so destroy still detaches the writer and
                    // finishes without throwing.
                    writer.close();
                } catch (IOException e) {
                }
                // Detaching the document means a second destroy finds no writer and does not try
                // to close it again.
                file.setDocument(null);
            }
        }
    }

    // source type: Oracle database
    @Override
    public int getSourceType() {
        return 4;
    }

    // destination type: SQL file
    @Override
    public int getDestType() {
        return 19;
    }

    @Override
    public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
        Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
        // The metadata's transform file is taken to be a SqlTransformFile, because its option
        // decides which table steps run by default.
        SqlTransformFile transformFile = (SqlTransformFile) ((TransformerMetaData) this.getMetaData())
                .getTransformFile();
        // option 2: data only, option 1: structure only, otherwise both
        if (transformFile.getOption() == 2) {
            // Option 2 (data only) yields just row inserts and identity insert, so no CREATE or
            // constraint steps are added.
            strategies.add(TransformStrategy.INSERT_ROW);
            strategies.add(TransformStrategy.IDENTITY_INSERT);
        } else if (transformFile.getOption() == 1) {
            // Option 1 (structure only) yields table creation with keys, checks, unique
            // constraints, indexes and comments, but no row inserts.
            strategies.add(TransformStrategy.CREATE);
            strategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY); 
            strategies.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
            strategies.add(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS);
            strategies.add(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS);
            strategies.add(TransformStrategy.TRANSFORM_INDEXES);
            strategies.add(TransformStrategy.TRANSFORM_COMMENTS);
        } else {
            // Any other option, such as 0 or 3, yields the union of the two sets above: structure
            // and data together.
            strategies.add(TransformStrategy.CREATE);
            strategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
            strategies.add(TransformStrategy.INSERT_ROW);
            strategies.add(TransformStrategy.IDENTITY_INSERT);
            strategies.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
            strategies.add(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS);
            strategies.add(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS);
            strategies.add(TransformStrategy.TRANSFORM_INDEXES);
            strategies.add(TransformStrategy.TRANSFORM_COMMENTS);
        }
        return strategies;
    }

}
