/*
 * Configures a transform whose source is read through Dm7DbService and Dm7Dialect and whose output
 * is SQL text instead of a database. It supplies identity values, the configuration, a dialect
 * adapter and an SQLTransformerExecutor that opens and closes the output writer around the tasks.
 * Numeric task types are mapped to the task classes of this package. The default table strategies
 * depend on the option of the SqlTransformFile stored in the metadata, and destroy closes any main
 * writer still left on that file.
 */
package com.norrolix.dts.plugin.dm7.sql.transformer;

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
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerExecutor;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.dm7.sql.config.TransformerConfiguration;
import com.norrolix.dts.plugin.dm7.sql.dialect.Dm7SqlDialectAdapter;
import com.norrolix.dts.plugin.dm7.sql.task.AddCheckTask;
import com.norrolix.dts.plugin.dm7.sql.task.AddForeignKeyTask;
import com.norrolix.dts.plugin.dm7.sql.task.AddPrimaryKeyTask;
import com.norrolix.dts.plugin.dm7.sql.task.AddUniqueTask;
import com.norrolix.dts.plugin.dm7.sql.task.CopyDataTask;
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
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.transformer.BaseTransformer;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class Transformer extends BaseTransformer {
	/**
	 * Fully qualified wizard class name, handed out as a plain string by getWizard.
	 */
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.sql.gui.wizard.TransformWizard";
	
	/**
	 * Source metadata comes from Dm7DbService; there is no destination service.
	 */
	private IDbService sourceService = new Dm7DbService();
    
    /**
     * Source and destination each get their own Dm7Dialect instance, so generated SQL uses the
     * same dialect as the source.
     */
    private Dialect sourceDialect = new Dm7Dialect();
    
    private Dialect destDialect = new Dm7Dialect();
    
	@Override
	public int getId() {
		return 1004;
	}

	@Override
	public String getName() {
		// The display name is the label from DmVersionShowUtil followed by an arrow to SQL, so a
		// label L yields "L        ==>  SQL".
		return new StringBuilder(DmVersionShowUtil.getShowDmVersionStr(true, 3)).append("        ==>  SQL").toString();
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
    	return DM_TO_FILE;
    }
    
    @Override
    public IDbService getSourceService() {
        return sourceService;
    }
    
    @Override
    public IDbService getDestService() {
        // Returns null: there is no destination database, because output goes through the
        // SQLWriter instead.
        return null;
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
    protected DialectAdapter createDialectAdapter() {
    	return new Dm7SqlDialectAdapter(this);
    }
    
    @Override
    public TransformerExecutor createExecutor() {
    	// Each call returns a new executor whose hooks open the SQLWriter on the transform file
    	// before tasks run and close it afterwards.
    	return new SQLTransformerExecutor();
    }
	
	@Override
    public Task createTask(BaseItem transformItem, int taskType) throws Exception {
		// Picks the task class for the numeric type; types with no case here, such as 1, fall
		// through to BaseTransformer.createTask at the end.
		switch (taskType) {
			case 16:
				return new CopyDataTask(this, transformItem);
			case 3:
				return new DropTableTask(this, transformItem);
			case 4:
				return new CreateTableTask(this, transformItem);
			case 5:
				return new DropViewTask(this, transformItem);
			case 6:
				return new CreateViewTask(this, transformItem);
			case 7:
				return new DropSequenceTask(this, transformItem);
			case 8:
				return new CreateSequenceTask(this, transformItem);
			case 9:
				// Drop tasks for procedures, packages, classes, triggers and types also get the
				// matching destination object from the item; the other drop tasks take only the
				// item.
				return new DropProcedureTask(this, transformItem, transformItem.getDestProc());
			case 10:
				return new CreateProcedureTask(this, transformItem);
			case 11:
				return new DropPackageTask(this, transformItem, transformItem.getDestPackage());
			case 12:
				return new CreatePackageTask(this, transformItem);
			case 25:
				return new DropClassTask(this, transformItem, transformItem.getDestClass());
			case 26:
				return new CreateClassTask(this, transformItem);
			case 13:
				return new CreateIndexTask(this, transformItem);
			case 14:
				return new CreateCommentTask(this, transformItem);
			case 15:
				return new DeleteRowTask(this, transformItem);
			case 17:
				return new AddPrimaryKeyTask(this, transformItem);
			case 19:
				return new AddUniqueTask(this, transformItem);
			case 20:
				return new AddCheckTask(this, transformItem);
			case 18:
				return new AddForeignKeyTask(this, transformItem);
			case 2:
				// The schema task also receives the item's destination schema.
				return new CreateSchemaTask(this, transformItem, transformItem.getDestSchema());
			case 22:
	        	// The item's data is cast to Privilege[], so a grant item must carry that array or
	        	// a ClassCastException is thrown.
	        	return new GrantTask(this, transformItem, (Privilege[])transformItem.getData());
	        case 27:
	        	return new DropTriggerTask(this, transformItem, transformItem.getDestTrigger());
	        case 21:
	        	return new CreateTriggerTask(this, transformItem);
	        case 24:
	        	return new DropSynonymTask(this, transformItem);
	        case 23:
	        	return new CreateSynonymTask(this, transformItem);
	        case 30:
	        	return new DropTypeTask(this, transformItem, transformItem.getDestType());
	        case 31:
	        	return new CreateTypeTask(this, transformItem);	        	
	        case 32:
	        	return new DropDirectoryTask(this, transformItem);
	        case 33:
	        	return new CreateDirectoryTask(this, transformItem);
	        case 34:
	        	return new DropContextTask(this, transformItem);
	        case 35:
	        	return new CreateContextTask(this, transformItem);	        	
	        case 28:
	        	return new DropMViewTask(this, transformItem);
	        case 29:
	        	return new CreateMViewTask(this, transformItem);
        }
		return super.createTask(transformItem, taskType);
	}
	
	@Override
    public void destroy() {
        super.destroy();
        // Closes the main writer if one is still stored, swallowing any IOException, and clears
        // the document even when the close fails.
        TransformFile transformFile = ((TransformerMetaData)getMetaData()).getTransformFile();
        // Nothing is done when the metadata holds no transform file.
        if (transformFile != null) {
        	SQLWriter writer = (SQLWriter)((SqlTransformFile) transformFile).getDocument();
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
                ((SqlTransformFile) transformFile).setDocument(null);
            }
        }
    }
	
	@Override
	public int getSourceType() {
		return 1;
	}

	@Override
	public int getDestType() {
		return 19;
	}
	
	 @Override
    public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
		 // A new set is built on every call, so changing it affects only the caller.
		 Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
	     // The cast requires the metadata to hold a SqlTransformFile, not any other TransformFile.
	     SqlTransformFile transformFile = (SqlTransformFile)((TransformerMetaData)getMetaData()).getTransformFile();
	     // Option 2 yields only INSERT_ROW and IDENTITY_INSERT, with no CREATE, key or constraint
	     // strategies.
	     if (transformFile.getOption() == 2) {
	    	 strategies.add(TransformStrategy.INSERT_ROW);
	    	 strategies.add(TransformStrategy.IDENTITY_INSERT);
	     } else if (transformFile.getOption() == 1) {
	    	 // Option 1 yields CREATE plus key, constraint, index and comment strategies, seven in
	    	 // all, but no row insertion.
	    	 strategies.add(TransformStrategy.CREATE);
	    	 strategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
	         strategies.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
	         strategies.add(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS);
	         strategies.add(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS);
	         strategies.add(TransformStrategy.TRANSFORM_INDEXES);
	         strategies.add(TransformStrategy.TRANSFORM_COMMENTS);
	     } else {
			 // Any other option value combines both sets: the seven option-1 strategies plus
			 // INSERT_ROW and IDENTITY_INSERT, nine in all.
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
