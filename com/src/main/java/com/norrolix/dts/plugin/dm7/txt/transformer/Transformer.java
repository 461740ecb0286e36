/*
 * Sets up an export from a database read through Dm7Dialect and a Dm7DbService to TXT files, with
 * no destination database service. For each transform item, createTasks gives the item a
 * TxtTransformFile if it lacks one, copies the run's base directory into it and fills in a default
 * file name when none is set. It then returns one CopyDataTask configured for splitting.
 * createDefaultTransformFileName builds that name from the source catalog and the destination
 * table, under the directory held in the metadata's transform file.
 */
package com.norrolix.dts.plugin.dm7.txt.transformer;

import com.norrolix.common.task.ITask;
import com.norrolix.common.task.Task;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.dm7.txt.config.TransformerConfiguration;
import com.norrolix.dts.plugin.dm7.txt.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.transformer.BaseTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Transformer extends BaseTransformer {
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.txt.gui.wizard.TransformWizard";

	private Dialect sourceDialect;

	private Dialect destDialect;
	private IDbService sourceService;

	/**
	 * Dialects and source service are built once per transformer and returned unchanged by the
	 * getters, so every task created from this instance shares them.
	 */
	public Transformer() {
		sourceDialect = new Dm7Dialect();
		destDialect = new Dm7Dialect();
		sourceService = new Dm7DbService();
	}

	public int getId() {
		return 1001;
	}

	public String getName() {
		return DmVersionShowUtil.getShowDmVersionStr(true, 3) +"        ==>  TXT";
	}

	public String getWizard() {
		return (WIZARD_CLASS);
	}

	protected IConfiguration createConfiguration() {
		return new TransformerConfiguration();
	}

	public Category getCategory() {
		return (DM_TO_FILE);
	}

	protected DialectAdapter createDialectAdapter() {
		return (new DialectAdapter(this));
	}

	@Override
	public IDbService getSourceService() {
		return this.sourceService;
	}
	@Override
	public IDbService getDestService() {
		// There is no database on the destination side; output goes to files, matching the
		// DM_TO_FILE category.
		return null;
	}

	public Dialect getSourceDialect() {
		return (this.sourceDialect);
	}

	public Dialect getDestDialect() {
		return (this.destDialect);
	}

	public List<ITask> createTasks(BaseItem item) throws Throwable {
		TransformItem transformItem = (TransformItem) item;
		List<ITask> tasks = new ArrayList<ITask>();
		// Item types other than 0, 1 and 2 get an empty task list rather than an error, so such
		// items produce no work.
		if (transformItem.getItemType() != 0
				&& transformItem.getItemType() != 1
				&& transformItem.getItemType() != 2) {
			return tasks;
		}
		TxtTransformFile transformFile = (TxtTransformFile) transformItem.getTransformFile();
		if (transformFile == null) {
			transformFile = new TxtTransformFile();
			transformItem.setTransformFile(transformFile);
		}

		// The base directory always comes from the run's metadata, overwriting what the item's
		// file held, so every item writes under the same base.
		transformFile.setBaseDir(((TransformerMetaData) getMetaData()).getTransformFile().getBaseDir());

		String fileName = transformFile.getFileName();
		// Only an empty name is replaced; a name already set on the file is kept.
		if (StringUtil.isEmpty(fileName)) {
			fileName = createDefaultTransformFileName(transformItem);
			transformFile.setFileName(fileName);
		}

		Task task = null;
		switch (transformItem.getItemType()) {
		case 0:
		case 1:
		case 2:
			task = new CopyDataTask(this, transformItem);
			// Splitting is turned on only when the item's strategies include TRANSFORM_SPLIT_TXT;
			// the split size is passed either way.
			task.setData(transformItem);
			((CopyDataTask) task).setNeedSpilt(
					transformItem.getTransformStrategies().contains(TransformStrategy.TRANSFORM_SPLIT_TXT));
			((CopyDataTask) task).setSpliteSize(transformFile.getSplitSize());
			tasks.add((ITask) task);
			return tasks;
		}

		throw (new RuntimeException("error transform item type"));
	}

	public String createDefaultTransformFileName(TransformItem transformItem) {
		TransformerMetaData metaData = (TransformerMetaData) getMetaData();

		String catalog = metaData.getSourceCatalog();

		// Example: catalog DB, schema S and table T give DB_S_T.txt; with an empty catalog the
		// prefix and its underscore are dropped, giving S_T.txt.
		String fileName = (StringUtil.isNotEmpty(catalog) ? (catalog + '_') : "")
				+ transformItem.getDestTable().getSchemaName() + '_' + transformItem.getDestTable().getName() + ".txt";
		String dir = null;
		if (metaData.getTransformFile() != null) {
			dir = metaData.getTransformFile().getFileName();
		}

		// With directory /out the result is /out/DB_S_T.txt; the directory is created if missing,
		// and a separator is added only when dir does not already end with one. With no directory
		// the bare file name is returned.
		if (StringUtil.isNotEmpty(dir)) {
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			if (dir.charAt(dir.length() - 1) != File.separatorChar) {
				dir = dir + File.separatorChar;
			}
			return dir + fileName;
		}

		return fileName;
	}
	
	@Override
	public int getSourceType() {
		return 1;
	}
	
	@Override
	public int getDestType() {
		return 17;
	}

	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
		Set<TransformStrategy> strategies = new HashSet<>();
		return strategies;
	}
}
