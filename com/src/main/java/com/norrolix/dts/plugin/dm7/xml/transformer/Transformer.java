/*
 * Transformer plugin that exports objects from a DM source database into an XML file. It uses DM7
 * dialects for both sides and Dm7DbService for the source, and it returns no destination service
 * because the target is a file. createTasks maps each item to tasks by its item type: an item of
 * type -1 yields the file create and save tasks, and other types yield one object task, plus a
 * data copy for table items when rows are to be inserted. destroy releases the XML writer still
 * attached to the transform file.
 */
package com.norrolix.dts.plugin.dm7.xml.transformer;

import com.norrolix.common.task.ITask;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.dm7.dm7.dialect.Dm7Dm7DialectAdapter;
import com.norrolix.dts.plugin.dm7.xml.config.TransformerConfiguration;
import com.norrolix.dts.plugin.dm7.xml.task.AnalyzeTransformTask;
import com.norrolix.dts.plugin.dm7.xml.task.BaseXMLTask;
import com.norrolix.dts.plugin.dm7.xml.task.CopyDataTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateClassTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateContextTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateDirectoryTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateFunctionTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreatePackageTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateProcedureTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateSchemaTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateSequenceTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateSynonymTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateTableTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateTriggerTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateTypeTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateViewTask;
import com.norrolix.dts.plugin.dm7.xml.task.CreateXMLTask;
import com.norrolix.dts.plugin.dm7.xml.task.SaveXMLTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTransformTask;
import com.norrolix.dts.plugin.support.transformer.BaseTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 转换器
 * 
 * @category com.norrolix.dts.plugin.dm7.xml.transformer
 */
public class Transformer extends BaseTransformer
{

    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.xml.gui.wizard.TransformWizard";

    private Dialect sourceDialect = new Dm7Dialect();

    private Dialect destDialect = new Dm7Dialect();

    private IDbService sourceService = new Dm7DbService();

    /**
     * In this class the map is only ever cleared, both when a new executor is created and when the
     * transformer is destroyed.
     */
    private Map<Integer, Integer> itemCountMap = new HashMap<Integer, Integer>();

    /**
     * @see com.norrolix.dts.plugin.support.transformer.BaseTransformer#getId()
     */
    @Override
    public int getId()
    {
        return 1003;
    }

    @Override
    public String getName()
    {
        // The display name is the DM version string followed by an arrow to XML.
        return DmVersionShowUtil.getShowDmVersionStr(true, 3)
                + "        ==>  XML";
    }

    @Override
    public BaseExecutor createExecutor()
    {
        // The counts are reset before each new executor, so nothing carries over from an earlier
        // run.
        itemCountMap.clear();
        return super.createExecutor();
    }

    @Override
    public String getWizard()
    {
        return WIZARD_CLASS;
    }

    @Override
    protected IConfiguration createConfiguration()
    {
        return new TransformerConfiguration();
    }

    @Override
    public Category getCategory()
    {
        return DM_TO_FILE;
    }

    @Override
    protected DialectAdapter createDialectAdapter()
    {
        return new Dm7Dm7DialectAdapter(this);
    }

    @Override
    public IDbService getSourceService()
    {
        return sourceService;
    }

    @Override
    public IDbService getDestService()
    {
        // The destination is a file, so there is no destination database service.
        return null;
    }

    @Override
    public Dialect getSourceDialect()
    {
        return sourceDialect;
    }

    @Override
    public Dialect getDestDialect()
    {
        return destDialect;
    }

    @Override
    public List<ITask> createTasks(BaseItem item)
    {
        List<ITask> tasks = new ArrayList<ITask>();
        // A null item gives an empty list rather than an exception.
        if (item == null)
        {
            return tasks;
        }
        if (item.getItemType() == -1)
        {
            // When an item has both CREATE_FILE and SAVE_FILE, CreateXMLTask comes before
            // SaveXMLTask in the same list.
            if (item.getTransformStrategies().contains(TransformStrategy.CREATE_FILE))
            {
                tasks.add(new CreateXMLTask(this));
            }
            if (item.getTransformStrategies().contains(TransformStrategy.SAVE_FILE))
            {
                tasks.add(new SaveXMLTask(this));
            }
        }

        // The type checks are independent ifs, but the tested values are distinct, so one item
        // matches at most one branch. An item type with no branch gets an empty list.
        if (item.getItemType() == 17)
        {
            CreateDirectoryTask xmlTask = new CreateDirectoryTask(this, item);
            tasks.add(xmlTask);
        }
        if (item.getItemType() == 19)
        {
            CreateContextTask xmlTask = new CreateContextTask(this, item);
            tasks.add(xmlTask);
        }

        if (item.getItemType() == 3)
        {
            BaseXMLTask createSchemaTask = new CreateSchemaTask(this, item);
            tasks.add(createSchemaTask);
        }
        // One variable is reused for whichever object task the item type selects.
        BaseXMLTask xmlTask = null;

        if (item.getItemType() == 0 || item.getItemType() == 1)
        {
            Set<TransformStrategy> transformStrategies = item.getTransformStrategies();
            xmlTask = new CreateTableTask(this, item);
            tasks.add(xmlTask);
            // For example, with strategies CREATE, INSERT_ROW and DISPLAY_ROWNUM, the list holds a
            // CreateTableTask and then a CopyDataTask. That copy task has showNum true and both
            // separate-file flags false.
            if (transformStrategies.contains(TransformStrategy.INSERT_ROW)
                    || transformStrategies.contains(TransformStrategy.DELETE_AND_INSERT_ROW))
            {
                CopyDataTask copyDataTask = new CopyDataTask(this, item);
                copyDataTask.setSaveInSeperateFile(transformStrategies
                        .contains(TransformStrategy.SAVE_DATA_IN_SEPARATE_FILE));
                copyDataTask.setSaveLobInSeperateFile(transformStrategies
                        .contains(TransformStrategy.SAVE_LOB_IN_SEPARATE_FILE));
                copyDataTask.setShowNum(transformStrategies.contains(TransformStrategy.DISPLAY_ROWNUM));
                tasks.add(copyDataTask);
            }
        }

        if (item.getItemType() == 2)
        {
            xmlTask = new CreateViewTask(this, item);
            tasks.add(xmlTask);
        }

        if (item.getItemType() == 4)
        {
            xmlTask = new CreateSequenceTask(this, item);
            tasks.add(xmlTask);
        }
        if (item.getItemType() == 5)
        {
            // This branch casts the item to TransformItem, so an item of type 5 that is some other
            // BaseItem fails with a ClassCastException.
            xmlTask = new CreateProcedureTask(this, (TransformItem) item);
            tasks.add(xmlTask);
        }
        if (item.getItemType() == 6)
        {
            xmlTask = new CreateFunctionTask(this, item);
            tasks.add(xmlTask);
        }
        if (item.getItemType() == 7)
        {
            xmlTask = new CreatePackageTask(this, item);
            tasks.add(xmlTask);
        }
        if (item.getItemType() == 9)
        {
            xmlTask = new CreateClassTask(this, item);
            tasks.add(xmlTask);
        }
        if (item.getItemType() == 15)
        {
            xmlTask = new CreateTypeTask(this, item);
            tasks.add(xmlTask);
        }

        // Item types 8 and 11 both produce a CreateSynonymTask.
        if (item.getItemType() == 8 || item.getItemType() == 11)
        {
            xmlTask = new CreateSynonymTask(this, item);
            tasks.add(xmlTask);
        }

        if (item.getItemType() == 12)
        {
            xmlTask = new CreateTriggerTask(this, item);
            tasks.add(xmlTask);
        }
        return tasks;
    }

    @Override
    public void destroy()
    {
        // The base cleanup runs first. The writer is then closed if the transform file still holds
        // one, which also covers a run where SaveXMLTask never executed.
        super.destroy();
        itemCountMap.clear();
        // The metadata must be a TransformerMetaData for this cast to succeed.
        TransformFile file = ((TransformerMetaData) getMetaData()).getTransformFile();
        if (file != null)
        {
            XMLStreamWriter xmlStreamWriter = (XMLStreamWriter) file.getDocument();
            if (xmlStreamWriter != null)
            {
                xmlStreamWriter.close();
            }
        }
    }

    @Override
    protected BaseAnalyzeTransformTask createAnalyTask(BaseItem item, BaseExecutor executor)
    {
        return new AnalyzeTransformTask(this, executor);
    }

    @Override
    public int getSourceType()
    {
        return 1;
    }

    @Override
    public int getDestType()
    {
        return 16;
    }

    @Override
    public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist)
    {
        // The same eight strategies are returned whether or not the destination table exists, and
        // each call builds a new set.
        Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
        strategies.add(TransformStrategy.CREATE);
        strategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
        strategies.add(TransformStrategy.INSERT_ROW);
        strategies.add(TransformStrategy.IDENTITY_INSERT);
        strategies.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
        strategies.add(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS);
        strategies.add(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS);
        strategies.add(TransformStrategy.TRANSFORM_INDEXES);
        return strategies;
    }

}
