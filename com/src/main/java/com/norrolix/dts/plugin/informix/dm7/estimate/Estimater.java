/*
 * Describes the Informix migration estimate to BaseEstimater through fixed answers: id, display
 * name, wizard class, category, source and destination types, two dialects and two database
 * services. The dialects and services are built once per instance in field initialisers, and the
 * same objects come back on every call. Any state they hold is therefore shared by everything that
 * uses this estimater. The id and the type numbers match Transformer, and both classes use the
 * same InformixDmDialectAdapter. Task creation is left entirely to the base class.
 */
package com.norrolix.dts.plugin.informix.dm7.estimate;

import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.service.db.InformixDbService;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.plugin.informix.dm7.dialect.InformixDmDialectAdapter;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.InformixDialect;

/**
 * 
 * Informix数据库迁移评估器
 *
 */
public class Estimater extends BaseEstimater{

	/**
	 * The wizard is named only by this fully qualified class-name string. The string must be kept
	 * in step with that class's package and name, because a rename is not caught at compile time.
	 */
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.informix.dm7.gui.wizard.estimate.EstimateWizard";
	
	private Dialect sourceDialect = new InformixDialect();
	private Dialect destDialect = new Dm7Dialect();
	
	private IDbService sourceService = new InformixDbService();
	private IDbService destService = new Dm7DbService();
	
	@Override
	public int getId() {
		return 16;
	}

	@Override
	public String getName() {
		// Unlike Transformer.getName, the destination part of this name is fixed text and does not
		// come from DmVersionShowUtil.
		return "Informix   ==>  DM";
	}


	@Override
	public String getWizard() {
		return WIZARD_CLASS;
	}


	@Override
	public Category getCategory() {
		return DB_TO_DM;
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
	public int getSourceType() {
		return 6;
	}


	@Override
	public int getDestType() {
		return 1;
	}


	@Override
	protected DialectAdapter createDialectAdapter() {
		return new InformixDmDialectAdapter(this);
	}
	
	@Override
	public ITask createTask(BaseItem item, int taskType) throws Exception {
		return super.createTask(item, taskType);
	}
	
}
