/*
 * Describes a transfer from a Dm7-dialect database to Excel files and turns each item into the
 * tasks that do it. Items of type -1 get workbook create and save tasks according to their
 * strategies. Items of types 0 to 2 first get an ExcelTransformFile: the base directory comes from
 * the metadata, and a default name is built when the name is empty. They then get one
 * CopyDataTask. The metadata's multi-thread flag is switched off at construction, and the source
 * and destination dialects are separate Dm7Dialect instances.
 */
package com.norrolix.dts.plugin.dm7.excel.transformer;

import com.norrolix.common.task.ITask;
import com.norrolix.common.task.Task;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.dm7.excel.config.TransformerConfiguration;
import com.norrolix.dts.plugin.dm7.excel.task.AnalyzeTransformTask;
import com.norrolix.dts.plugin.dm7.excel.task.CopyDataTask;
import com.norrolix.dts.plugin.dm7.excel.task.CreateExcelWorkbookTask;
import com.norrolix.dts.plugin.dm7.excel.task.SaveExcelWorkbookTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTransformTask;
import com.norrolix.dts.plugin.support.transformer.BaseTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Transformer extends BaseTransformer {
    private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.excel.gui.wizard.TransformWizard";

    private Dialect sourceDialect = new Dm7Dialect();

    private Dialect destDialect = new Dm7Dialect();

    private IDbService sourceService = new Dm7DbService();

    public Transformer() {
        // Set in the constructor, so the flag is already in the metadata before any caller reads
        // it.
        getMetaData().setMultiThread(false);
    }

    @Override
    public int getId() {
        return 1002;
    }

    @Override
    public String getName() {
        // The version text from DmVersionShowUtil comes first and the fixed arrow to EXCEL
        // follows; String.valueOf turns a null version into the text "null".
        return new StringBuilder(String.valueOf(DmVersionShowUtil.getShowDmVersionStr(true, 3)))
                .append("        ==>  EXCEL").toString();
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
    protected DialectAdapter createDialectAdapter() {
        DialectAdapter dialectAdapter = new DialectAdapter(this);
        return dialectAdapter;
    }

    @Override
    public IDbService getSourceService() {
        return sourceService;
    }

    @Override
    public IDbService getDestService() {
        // Returns null: the category is DM_TO_FILE and no destination database service is held.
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
    public List<ITask> createTasks(BaseItem item) throws Throwable {
        List<ITask> tasks = new ArrayList<ITask>();
        // For the workbook item only the strategies present add tasks, and create is added before
        // save, so with both the list runs create then save; with neither the list stays empty.
        if (item.getItemType() == -1) {
            if (item.getTransformStrategies().contains(TransformStrategy.CREATE_FILE)) {
                tasks.add(new CreateExcelWorkbookTask(this));
            }
            if (item.getTransformStrategies().contains(TransformStrategy.SAVE_FILE)) {
                tasks.add(new SaveExcelWorkbookTask(this));
            }
        }

        // Data items must be TransformItem instances holding an ExcelTransformFile or nothing, or
        // the casts below throw ClassCastException.
        if (item.getItemType() == 0
                || item.getItemType() == 1
                || item.getItemType() == 2) {
            TransformItem transformItem = (TransformItem) item;
            ExcelTransformFile transformFile = (ExcelTransformFile) transformItem
                    .getTransformFile();

            // The file is attached to the item so that later tasks reading the item find the same
            // object.
            if (transformFile == null) {
                transformFile = new ExcelTransformFile();
                transformItem.setTransformFile(transformFile);
            }
            // The base directory is overwritten from the metadata every time, even for a file the
            // item already had.
            transformFile.setBaseDir(((TransformerMetaData) getMetaData()).getTransformFile()
                    .getBaseDir());

            String fileName = transformFile.getFileName();

            // A name already set on the item is kept; only a null or empty name is replaced by the
            // default.
            if (StringUtil.isEmpty(fileName)) {
                fileName = createDefaultTransformFileName(transformItem);
                transformFile.setFileName(fileName);
            }

            // Only types 0 to 2 reach this switch, so the default branch cannot be hit from here.
            switch (transformItem.getItemType()) {
                case 0:
                case 1:
                case 2:
                    Task copyDataTask = new CopyDataTask(this, transformItem);
                    copyDataTask.setData(transformItem);
                    tasks.add(copyDataTask);
                    break;
                default:
                    throw new RuntimeException("error transform item type");
            }
        }
        // Item types other than -1 and 0 to 2 yield an empty list.
        return tasks;
    }

    /**
     * Builds an item's file name from the metadata's transform file. Example: source catalog
     * "SRC", schema "HR", table "EMP", metadata file name "/out", with '/' as separator, gives
     * "/out/SRC_HR_EMP" plus the default suffix. With an empty catalog and no metadata file name
     * the result is "HR_EMP" plus the suffix.
     */
    public String createDefaultTransformFileName(TransformItem transformItem) {
        ExcelTransformFile transformFile = (ExcelTransformFile) ((TransformerMetaData) getMetaData())
                .getTransformFile();

        String file = transformFile.getFileName();

        // In single-file mode every item shares the metadata's file name, which is returned
        // unchanged.
        if (transformFile.isOne()) {
            return file;
        }

        String catalog = getMetaData().getSourceCatalog();
        String fileName = new StringBuilder(StringUtil.isNotEmpty(catalog) ? (catalog + '_')
                : "").append(transformItem.getDestTable().getSchemaName())
                .append('_').append(transformItem.getDestTable().getName())
                .append(transformFile.getDefaultFileSuffix()).toString();

        if (StringUtil.isNotEmpty(file)) {
            // The configured name is treated as a directory and created if it is not on disk yet.
            File f = new File(file);
            if (!f.exists()) {
                f.mkdirs();
            }
            // A separator is added only when missing, so "/out" becomes "/out/" and "/out/" stays
            // as it is.
            char endChar = file.charAt(file.length() - 1);
            if (endChar != File.separatorChar) {
                file += File.separatorChar;
            }
            return file + fileName;
        } else {
            return fileName;
        }
    }

    @Override
    public int getSourceType() {
        return 1;
    }

    @Override
    public int getDestType() {
        return 15;
    }

    @Override
    protected BaseAnalyzeTransformTask createAnalyTask(
            BaseItem item,
            BaseExecutor executor) {
        return new AnalyzeTransformTask(this, executor);
    }

    @Override
    public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
        // A new empty set comes back on every call, whatever destTableExist is.
        Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
        return strategies;
    }

}
