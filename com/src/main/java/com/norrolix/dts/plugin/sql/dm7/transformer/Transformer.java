/*
 * Plugin entry for importing a SQL script file into a DM database. It supplies the fixed id,
 * display name, wizard class name and source/destination type codes, and creates the configuration
 * and metadata objects. It uses the DM7 dialect on both sides and the DM7 database service for the
 * destination only. createTasks turns each item into a single CopyDataTask, which does the actual
 * reading and execution.
 */
package com.norrolix.dts.plugin.sql.dm7.transformer;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.sql.dm7.config.TransformerConfiguration;
import com.norrolix.dts.plugin.sql.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

import java.util.ArrayList;
import java.util.List;

public class Transformer extends ToDmTransformer {

	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.sql.dm7.gui.wizard.TransformWizard"; //$NON-NLS-1$

	/**
	 * Created per transformer instance and returned unchanged by the getters below.
	 */
	private IDbService destService = new Dm7DbService();
	private Dialect sourceDialect = new Dm7Dialect();
	private Dialect destDialect = new Dm7Dialect();

	public int getId() {
		return 10004;
	}

	public String getName() {
		// Display name: the "SQL ==>" label followed by the DM version text from
		// DmVersionShowUtil.
		return "SQL        ==>  " + DmVersionShowUtil.getShowDmVersionStr(true);//$NON-NLS-1$
	}

	public String getWizard() {
		return WIZARD_CLASS;
	}

	@Override
	protected IConfiguration createConfiguration() {
		return new TransformerConfiguration();
	}

	public Category getCategory() {
		return FILE_TO_DM;
	}

	@Override
	protected TransformerMetaData createMetaData() {
		return new DmTransformerMetaData(this);
	}

	/**
	 * No source database service, since the source is a script file (category FILE_TO_DM).
	 */
	public IDbService getSourceService() {
		return null;
	}

	public IDbService getDestService() {
		return destService;
	}

	public Dialect getSourceDialect() {
		return sourceDialect;
	}

	public Dialect getDestDialect() {
		return destDialect;
	}

	public int getSourceType() {
		return 19;
	}

	public int getDestType() {
		return 1;
	}

	/**
	 * Each item yields exactly one task, and that task does both the reading and the executing.
	 */
	public List<ITask> createTasks(BaseItem item) throws Throwable {
		List<ITask> tasks = new ArrayList<ITask>();
		tasks.add( new CopyDataTask(this, item));
		return tasks;
	}
}
