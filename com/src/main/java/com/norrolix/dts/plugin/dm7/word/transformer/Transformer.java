/*
 * Sets up a transfer from a DM database to a file, where the name shown to the user ends in "==>
 * WORD". The source side uses a Dm7DbService and both dialects are Dm7Dialect instances. There is
 * no destination database service. createTasks turns each item into tasks by its item type: a type
 * -1 item yields document create and/or save tasks, and types 0 to 2 yield one CopyDataTask. The
 * analysis task comes from createAnalyTask, and the constructor forces single-threaded execution.
 */
package com.norrolix.dts.plugin.dm7.word.transformer;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.dm7.word.config.TransformerConfiguration;
import com.norrolix.dts.plugin.dm7.word.task.AnalyzeTransformTask;
import com.norrolix.dts.plugin.dm7.word.task.CopyDataTask;
import com.norrolix.dts.plugin.dm7.word.task.CreateWordTask;
import com.norrolix.dts.plugin.dm7.word.task.SaveWordTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTransformTask;
import com.norrolix.dts.plugin.support.transformer.BaseTransformer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Transformer extends BaseTransformer {

	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.dm7.word.gui.wizard.TransformWizard";

	/**
	 * 源方言
	 */
	private Dialect sourceDialect = new Dm7Dialect();

	/**
	 * 目标方言
	 */
	private Dialect destDialect = new Dm7Dialect();

	private IDbService sourceDbService = new Dm7DbService();

	public Transformer() {
		super();
		// Runs after super(), so this false value replaces whatever the base constructor put in
		// the metadata.
		getMetaData().setMultiThread(false); // 强制不多线程
	}

	@Override
	public int getId() {
		return 1005;
	}

	@Override
	public String getName() {
		// The display name is the version string from DmVersionShowUtil, followed by a fixed arrow
		// label.
		return DmVersionShowUtil.getShowDmVersionStr(true, 3) + "        ==>  WORD";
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
		return new DialectAdapter(this);
	}

	@Override
	public IDbService getSourceService() {
		return sourceDbService;
	}

	/**
	 * The category is DM_TO_FILE, so there is no destination database: this returns null, and
	 * callers must not rely on a destination service.
	 */
	@Override
	public IDbService getDestService() {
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
		List<ITask> tasks = new ArrayList<>();
		// Item types not listed here fall through, and the method returns an empty task list.
		switch (item.getItemType())
		{
		case -1:
			// The two strategies are checked independently. An item holding both yields the create
			// task first and then the save task; an item holding neither yields no tasks.
			if (item.getTransformStrategies().contains(TransformStrategy.CREATE_FILE))
				tasks.add(new CreateWordTask(this));
			if (item.getTransformStrategies().contains(TransformStrategy.SAVE_FILE))
				tasks.add(new SaveWordTask(this));
			break;
		case 0:
		case 1:
		case 2:
			// Types 0, 1 and 2 all share one data copy path. The item's strategies only decide
			// whether LOBs are saved in a separate file.
			CopyDataTask copyDataTask = new CopyDataTask(this, item);
			copyDataTask.setSaveLobInSeperateFile(item.getTransformStrategies().contains(TransformStrategy.SAVE_LOB_IN_SEPARATE_FILE));
			tasks.add(copyDataTask);
			break;
		}
		return tasks;
	}

	@Override
	protected BaseAnalyzeTransformTask createAnalyTask(BaseItem item, BaseExecutor executor) {
		AnalyzeTransformTask task = new AnalyzeTransformTask(this, executor);
		return task;
	}

	@Override
	public int getSourceType() {
		return 1;
	}

	@Override
	public int getDestType() {
		return 18;
	}

	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
		Set<TransformStrategy> strategies = new HashSet<>();
		return strategies;
	}

}
